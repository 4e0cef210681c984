/*
 * Shows market coin rows in a RecyclerView and narrows them by a search query on coin name or
 * symbol. Filtering searches a private copy of the data, taken in the constructor and replaced by
 * dataFilter. The shown list is therefore a separate reference that only the filter's result
 * changes. RecordFilter builds a list of matches, or returns the copy for an empty query, and
 * publishResults swaps it in and refreshes every row. A listener fills each row from the shown
 * list.
 */
package multi.erc20.devgenesis.token.wallet.newdesign.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import multi.erc20.devgenesis.token.wallet.R;
import multi.erc20.devgenesis.token.wallet.newdesign.datamodels.MarketDataModel;

public class MarketViewAdapter extends RecyclerView.Adapter<MarketViewAdapter.ItemHolder> implements Filterable {
    MarketDataListListener listener;
    /**
     * Rows currently shown; starts as the caller's own list and is later replaced by each filter
     * result.
     */
    ArrayList<MarketDataModel> dataList = new ArrayList<>();
    /**
     * A copy, so changes to the caller's list after construction are not searched until dataFilter
     * supplies new data.
     */
    ArrayList<MarketDataModel> holdDataForFilter = new ArrayList<>();
    private Filter recordFilter;

    public MarketViewAdapter(ArrayList<MarketDataModel> dataList, MarketDataListListener listener) {
        this.dataList = dataList;
        this.listener = listener;
        holdDataForFilter.addAll(dataList);
    }


    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.market_data_item, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int pos) {
        listener.onLoadView(holder, pos, dataList);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * Call with fresh data and the current query to refresh the rows without losing the search.
     * Filter.filter runs asynchronously, so dataList and the row count change only once
     * publishResults runs. An empty filterStatus shows the whole new copy.
     */
    public void dataFilter(ArrayList<MarketDataModel> dataList,String filterStatus){
        // Replaced, not cleared, so a filter still running and a shown list that is the old copy
        // keep their rows.
        holdDataForFilter = new ArrayList<>(dataList);
        getFilter().filter(filterStatus);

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

            if (charSequence != null && charSequence.length() != 0) {
                ArrayList<MarketDataModel> tempList = new ArrayList<MarketDataModel>();

                // keep coins whose name or symbol contains the query
                for (MarketDataModel coin : holdDataForFilter) {
                    // Matching is case-insensitive and ignores surrounding spaces: the query "Bit
                    // " becomes "bit" and keeps a coin named "Bitcoin" or one with symbol "WBTC".
                    if (coin.getName().toLowerCase().trim().contains(charSequence.toString().toLowerCase().trim()) || coin.getSymbol().toLowerCase().trim().contains(charSequence.toString().toLowerCase().trim())) {
                        tempList.add(coin);
                    }
                }

                filterResults.count = tempList.size();
                filterResults.values = tempList;
            } else {
                filterResults.count = holdDataForFilter.size();
                // The copy itself is returned for an empty query, so it becomes the shown list
                // until the next filter result replaces it.
                filterResults.values = holdDataForFilter;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults filterResults) {
            // Called on the UI thread after background filtering; the cast holds because values is
            // always an ArrayList here.
            dataList = (ArrayList<MarketDataModel>) filterResults.values;
            notifyDataSetChanged();
        }
    }


    /**
     * Declared as an inner class, not static, so each holder carries a reference to its adapter.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView name, symbol, priceInUsd, priceInBTC;
        public TextView perChangeIn1h, perChangeIn24h;
        public ImageView imageView;
        public RelativeLayout rootLayout;
        public CardView cardView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.coin_name);
            symbol = itemView.findViewById(R.id.coin_symbol);
            priceInBTC = itemView.findViewById(R.id.coin_price_in_btc);
            priceInUsd = itemView.findViewById(R.id.coin_price_in_usd);
            perChangeIn1h = itemView.findViewById(R.id.change_in_1h);
            perChangeIn24h = itemView.findViewById(R.id.change_in_24h);
            imageView = itemView.findViewById(R.id.coin_image);
            rootLayout = itemView.findViewById(R.id.root_layout);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }

    /**
     * Implementations read dataList.get(pos) and write it into the holder's views.
     */
    public interface MarketDataListListener {
        void onLoadView(ItemHolder holder, int pos, ArrayList<MarketDataModel> dataList);

    }

}
