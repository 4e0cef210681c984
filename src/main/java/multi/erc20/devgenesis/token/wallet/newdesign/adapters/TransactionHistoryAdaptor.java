/*
 * Lists transaction history rows in a RecyclerView, all inflated from one layout. Binding is left
 * to a listener, which gets the holder, the position and the history list. The row count comes
 * from the list given to the constructor, which is kept by reference. getItemViewType gives the
 * first position its own type, so RecyclerView keeps that row's holder apart from the rest even
 * though both types use the same layout.
 */
package multi.erc20.devgenesis.token.wallet.newdesign.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import multi.erc20.devgenesis.token.wallet.R;
import multi.erc20.devgenesis.token.wallet.newdesign.utils.HistoryDataModel;

public class TransactionHistoryAdaptor extends RecyclerView.Adapter<TransactionHistoryAdaptor.HistoryViewHolder> {
    /**
     * Kept by reference; when the caller changes this list, the adapter's count changes with it,
     * and the adapter must then be notified.
     */
    List<HistoryDataModel> historyData;
    HistoryListener listener;
    ArrayList<String> dataList = new ArrayList<>();



    public TransactionHistoryAdaptor(HistoryListener listener,List<HistoryDataModel> historyData) {
        this.listener = listener;
        this.historyData = historyData;
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.transaction_history_item, viewGroup, false);
        return new HistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int pos) {
        // The listener is expected to read historyData.get(pos) and fill the holder from it.
        listener.viewOnLOad(holder, pos, historyData);
    }


    @Override
    public int getItemCount() {
        return historyData.size();
    }

    @Override
    public int getItemViewType(int position) {
        Log.e("sssss", "getItemViewType: " );
        // Position 0 gets Header (1) and every other position Normal (2). RecyclerView recycles
        // holders only within one type, so the first row's holder is never reused for another row.
        if (position==0) {
            return VIEW_TYPES.Header;
        } else {
            return VIEW_TYPES.Normal;
        }
    }

    /**
     * Every view is looked up by id in transaction_history_item, the only layout this adapter
     * inflates.
     */
    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public CardView rootView;
        public TextView blockNumber, value, txnHash, confirmation, dateAndMonth;
        public TextView time;

        public View typeIndicatorColor;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_layout);
            txnHash = itemView.findViewById(R.id.transaction_hash);
            blockNumber = itemView.findViewById(R.id.block_number);
            confirmation = itemView.findViewById(R.id.confirmations);
            value = itemView.findViewById(R.id.value);
            typeIndicatorColor = itemView.findViewById(R.id.transaction_type_color_indicator);
            dateAndMonth = itemView.findViewById(R.id.date_month);
            time = itemView.findViewById(R.id.time);

        }
    }

    public interface HistoryListener {
        void viewOnLOad(HistoryViewHolder holder, int pos, List<HistoryDataModel> historyData);
    }

    /**
     * Constant values returned by getItemViewType; onCreateViewHolder does not read them.
     */
    public class VIEW_TYPES{
        public static final int Header = 1;
        public static final int Normal = 2;
    }
}
