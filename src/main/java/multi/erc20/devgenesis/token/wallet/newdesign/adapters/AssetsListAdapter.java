/*
 * Shows the wallet's token rows in a RecyclerView and narrows them by a search query on token name
 * or symbol. The constructor keeps the caller's list as both the shown list and the list that
 * filtering searches. RecordFilter builds a new list of matches, or falls back to that source list
 * when the query is empty. Its result then replaces the shown list and refreshes every row. A
 * listener fills each row from the shown list, and one adapter-wide viewType picks the row layout.
 */
package multi.erc20.devgenesis.token.wallet.newdesign.adapters;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import multi.erc20.devgenesis.token.wallet.ContractDataModel;
import multi.erc20.devgenesis.token.wallet.R;

public class AssetsListAdapter extends RecyclerView.Adapter<AssetsListAdapter.AssetsHolder>  implements Filterable {
    /**
     * Rows currently shown, which getItemCount and binding read; the filter replaces this
     * reference with its result list.
     */
    ArrayList<ContractDataModel> dataModels = new ArrayList<>();
    /**
     * The list handed to the constructor, not a copy. Filtering searches it, so rows the caller
     * adds to it later are found by a query.
     */
    ArrayList<ContractDataModel> holdDataForFilter = new ArrayList<>();
    /**
     * Built on first request and then reused, so every query goes through the same RecordFilter
     * instance.
     */
    private Filter recordFilter;

    AssetsListListener listListener;
    /**
     * 1 selects token_list_in_details_view and any other value selects assets_item, for every row
     * alike.
     */
    int viewType = 0;

    public AssetsListAdapter(ArrayList<ContractDataModel> dataModels, AssetsListListener listListener,int viewType) {
        this.dataModels = dataModels;
        this.listListener = listListener;
        holdDataForFilter = dataModels;
        this.viewType = viewType;

    }

    @NonNull
    @Override
    public AssetsHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        // The per-row view type argument i is not consulted; only the value given to the
        // constructor decides the layout.
        if(viewType == 1){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.token_list_in_details_view, viewGroup, false);
        }
        else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.assets_item, viewGroup, false);
        }

        return new AssetsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AssetsHolder holder, int pos) {
        // The listener gets the shown list itself, so after a query pos indexes the filtered list,
        // matching the count getItemCount returned.
        listListener.onLoadView(holder, pos, dataModels);
    }

    @Override
    public int getItemCount() {
        return dataModels.size();
    }

    @Override
    public Filter getFilter() {
        if (recordFilter == null) {
            recordFilter = new RecordFilter();
        }
        return recordFilter;
    }

    private class RecordFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            Filter.FilterResults filterResults = new Filter.FilterResults();

            // A null or empty query returns the whole handed list, which clears the filter.
            if (charSequence != null && charSequence.length() != 0) {
                ArrayList<ContractDataModel> tempList = new ArrayList<ContractDataModel>();

                // keep tokens whose name or symbol contains the query
                for (ContractDataModel token : holdDataForFilter) {
                    // Both sides are lowercased and trimmed before the substring test, so the
                    // query " ETH " becomes "eth" and matches a token named "Ethereum" or one
                    // whose symbol is "WETH".
                    if (token.getTOKEN_NAME().toLowerCase().trim().contains(charSequence.toString().toLowerCase().trim()) || token.getTOKEN_SYMBOL().toLowerCase().trim().contains(charSequence.toString().toLowerCase().trim())) {
                        tempList.add(token);
                    }
                }

                filterResults.count = tempList.size();
                filterResults.values = tempList;
            } else {
                filterResults.count = holdDataForFilter.size();
                // The source list itself is returned, not a copy, so clearing the query puts the
                // constructor's list object back as the shown list.
                filterResults.values = holdDataForFilter;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults filterResults) {
            // Filter runs this on the UI thread after performFiltering finishes in the background;
            // the cast holds because values is always an ArrayList here.
            dataModels = (ArrayList<ContractDataModel>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Views are looked up by id in whichever layout was inflated; an id absent from that layout
     * leaves its field null.
     */
    public static class AssetsHolder extends RecyclerView.ViewHolder{
        public TextView assetName;
        public TextView assetBal;
        public TextView assetBalUSD;
        public ImageView assetIcon;
        public ConstraintLayout rootLayout;

        public AssetsHolder(View itemView) {
            super(itemView);
            assetName=itemView.findViewById(R.id.asset_name);
            assetBal=itemView.findViewById(R.id.asset_balance);
            assetBalUSD=itemView.findViewById(R.id.asset_balance_usd);
            assetIcon=itemView.findViewById(R.id.icon);
            rootLayout = itemView.findViewById(R.id.root_layout);
        }
    }
    /**
     * Implementations read dataModels.get(position) and write it into the holder's views.
     */
    public interface AssetsListListener{
        void onLoadView(AssetsHolder holder, int position,
                        ArrayList<ContractDataModel> dataModels);
    }
}
