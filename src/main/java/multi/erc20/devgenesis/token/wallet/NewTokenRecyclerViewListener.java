/*
 * Callback that receives a token row's holder and its position through onLoad.
 */
package multi.erc20.devgenesis.token.wallet;

public interface NewTokenRecyclerViewListener {

    void onLoad(TokensRecyclerView.TokenItemHolder tokenItemHolder,int pos);

}
