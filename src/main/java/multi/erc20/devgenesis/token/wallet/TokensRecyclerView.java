/*
 * Adapter for a token list in which the ArrayList of ContractDataModel supplies only the item
 * count. All binding is delegated to the listener's onLoad, which receives each holder and its
 * position and must fill the views itself. Rows are inflated from token_item_holder_recycle, and
 * TokenItemHolder caches their views.
 */
package multi.erc20.devgenesis.token.wallet;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TokensRecyclerView extends RecyclerView.Adapter<TokensRecyclerView.TokenItemHolder>{

    /**
     * The constructor keeps the caller's list reference, so later changes to that list show here
     * after the adapter is notified.
     */
    ArrayList<ContractDataModel> detailsModelArrayList;
    Context context;
    NewTokenRecyclerViewListener listener;

    public TokensRecyclerView(Context context, ArrayList<ContractDataModel> detailsModelArrayList, NewTokenRecyclerViewListener newTokenRecyclerViewListener) {
        this.context = context;
        this.detailsModelArrayList = detailsModelArrayList;
        listener=newTokenRecyclerViewListener;
    }

    @Override
    public TokenItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies layout parameters.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .token_item_holder_recycle,
                parent,false);

        return new TokenItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final TokenItemHolder holder, final int position) {

        // The adapter itself writes nothing into the row. The position indexes the same list that
        // getItemCount measures, which lets the listener look up the matching model.
        listener.onLoad(holder, position);

    }

    @Override
    public int getItemCount() {
        return detailsModelArrayList.size();
    }

    /**
     * Looks up the name, balance, icon and container views once per inflated row, so rebinding a
     * recycled row needs no further findViewById calls.
     */
    public class TokenItemHolder extends RecyclerView.ViewHolder {
        TextView tokenName, tokenBalance;
        LinearLayout tokenCellLayout;
        ImageView tokenIcon;

        public TokenItemHolder(View itemView) {
            super(itemView);
            tokenName=itemView.findViewById(R.id.newTokenName);
            tokenBalance=itemView.findViewById(R.id.newTokenBalance);
            tokenCellLayout= itemView.findViewById(R.id.token_cell_parent_linearLayout);
            tokenIcon = itemView.findViewById(R.id.token_icon_listed);
        }

    }
}
