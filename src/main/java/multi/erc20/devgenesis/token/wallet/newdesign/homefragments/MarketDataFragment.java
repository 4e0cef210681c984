/*
 * Shows a list of market prices and lets the user filter it from a search box in the options menu.
 * onAttach keeps the context used by the request queue, layout manager, toasts and menu code.
 * onCreateView builds the list and adapter over marketDataList, and onViewCreated turns on the
 * options menu and starts the fetch. The response, a JSON array of coin objects, is copied into
 * marketDataList and the adapter is refreshed. The adapter calls onLoadView to bind each row,
 * which also saves ether's USD price to shared preferences, and each change of search text goes
 * with the full list to the adapter's filter.
 */
package multi.erc20.devgenesis.token.wallet.newdesign.homefragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Objects;

import multi.erc20.devgenesis.token.wallet.ContactActivity;
import multi.erc20.devgenesis.token.wallet.Constants;
import multi.erc20.devgenesis.token.wallet.R;
import multi.erc20.devgenesis.token.wallet.newdesign.PreferencesActivity;
import multi.erc20.devgenesis.token.wallet.newdesign.adapters.MarketViewAdapter;
import multi.erc20.devgenesis.token.wallet.newdesign.datamodels.MarketDataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class MarketDataFragment extends Fragment
        implements MarketViewAdapter.MarketDataListListener, SearchView.OnQueryTextListener {


    RecyclerView marketDataRecyclerView;
    MarketViewAdapter marketDataLIstAdapter;

    /**
     * The adapter shares this list: the fetch fills it, and the search filter is handed it on
     * every text change.
     */
    ArrayList<MarketDataModel> marketDataList = new ArrayList<>();
    ShimmerFrameLayout shimmerFrameLayout;
    View view;
    SharedPreferences pref;
    /**
     * This is set in onAttach and used in place of getContext() by the request, the menu code and
     * the row binding.
     */
    Context context;


    public MarketDataFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_market_data, container, false);
        shimmerFrameLayout = view.findViewById(R.id.shimmer_view);
        // The shimmer is a loading placeholder that runs until the fetch succeeds or fails.
        shimmerFrameLayout.startShimmer();
        marketDataRecyclerView = view.findViewById(R.id.recycler_view);
        marketDataLIstAdapter = new MarketViewAdapter(marketDataList, this);
        marketDataRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        marketDataRecyclerView.setAdapter(marketDataLIstAdapter);
        // These preferences are where onLoadView stores ether's USD price.
        pref = Objects.requireNonNull(getActivity()).getSharedPreferences("CoinXionPrefs", Context.MODE_PRIVATE);

        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this, the menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);
        Objects.requireNonNull(getActivity()).setTitle(R.string.title_market);

        // The fetch runs each time the view is created, not only the first time.
        getMarketData(context, Constants.MARKET_TICKER_URL);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        try {
            // No menu is inflated here; the search item is looked up in a menu built elsewhere,
            // and if it is absent no listener is set. Any failure, such as an action view that is
            // not a SearchView, is caught and the menu is left as it is.
            SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
            MenuItem searchItem = menu.findItem(R.id.searchBar);
            if (searchItem != null) {
                SearchView searchView = (SearchView) searchItem.getActionView();
                // The searchable configuration comes from the host activity, while text changes
                // are sent to this fragment.
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
                searchView.setOnQueryTextListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            // The two known items start their screens and return true to consume the event, and
            // any other item goes to the superclass.
            case R.id.preferences:
                startActivity(new Intent(context, PreferencesActivity.class));
                return true;
            case R.id.contacts:
                intent = new Intent(context, ContactActivity.class);
                // The extra tells the contacts screen which screen opened it.
                intent.putExtra("TASKNAME", "MarketDatafragment");
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onLoadView(MarketViewAdapter.ItemHolder holder, int position, ArrayList<MarketDataModel> item) {
        try {
            holder.name.setText(item.get(position).getName());
            holder.symbol.setText(item.get(position).getSymbol());
            // Both prices are shown to four decimals in the default locale, so "0.123456" becomes
            // "$0.1235" and "0.00001234" becomes "0.0000 BTC".
            holder.priceInUsd.setText("$" + String.format("%.4f", Double.parseDouble(item.get(position).getPriceUsd())));
            holder.priceInBTC.setText(String.format("%.4f", Double.parseDouble(item.get(position).getPriceBtc())) + " BTC");

            // The icon is loaded by lowercase symbol plus ".png" from a remote icon set, and the
            // generic token drawable shows while it loads.
            Picasso.get().load("https://raw.githubusercontent.com/cjdowner/cryptocurrency-icons/master/128/icon/" + item.get(position).getSymbol().toLowerCase() + ".png")
                    .placeholder(R.drawable.icon_erc_token)
                    .into(holder.imageView);

            // Ether's USD price is saved under "ether_price" when its row is bound, so the stored
            // value changes as that row is shown, not when data arrives.
            if (item.get(position).getSymbol().toLowerCase().equalsIgnoreCase("eth")) {
                pref.edit().putString("ether_price", item.get(position).getPriceUsd()).apply();
            }
            if (item.get(position).getPercentChange24h() != null) {
                // A negative change shows in red with its own minus sign, so "-2.3" gives "-2.3%
                // in 24H". Zero or positive shows in green with a plus added, so "1.5" gives
                // "+1.5% in 24H".
                if (Double.parseDouble(item.get(position).getPercentChange24h()) < 0) {
                    holder.perChangeIn24h.setTextColor(Color.RED);
                    holder.perChangeIn24h.setText(item.get(position).getPercentChange24h() + "% in 24H");
                } else {
                    holder.perChangeIn24h.setTextColor(getResources().getColor(R.color.transaction_green));
                    holder.perChangeIn24h.setText("+" + item.get(position).getPercentChange24h() + "% in 24H");
                }

            }
            if (item.get(position).getPercentChange1h() != null) {
                // The 1-hour change follows the same rule. A non-numeric 24-hour value throws
                // before this point and leaves this label unset.
                if (Double.parseDouble(item.get(position).getPercentChange1h()) < 0) {
                    holder.perChangeIn1h.setTextColor(Color.RED);
                    holder.perChangeIn1h.setText(item.get(position).getPercentChange1h() + "% in 1H");

                } else {
                    holder.perChangeIn1h.setTextColor(getResources().getColor(R.color.transaction_green));
                    holder.perChangeIn1h.setText("+" + item.get(position).getPercentChange1h() + "% in 1H");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the ticker array at url and rebuilds marketDataList from it, using the context
     * passed in for the queue and the toasts.
     */
    private void getMarketData(Context context, String url) {
        Log.e("Constraints", "getMarketData: .......................................................");
        // Instantiate the RequestQueue.
        marketDataList.clear();
        // A new request queue is created on every fetch, and its threads stop when its one request
        // is done.
        final RequestQueue queue = Volley.newRequestQueue(context);
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Constraints", "onResponse: " + response);
                        try {

                            // The body must be a top-level JSON array. Each element is read as a
                            // string and reparsed as an object, and any missing key becomes an
                            // empty string.
                            JSONArray coinJsonArray = new JSONArray(response);
                            for (int i = 0; i < coinJsonArray.length(); i++) {

                                MarketDataModel market = new MarketDataModel();
                                JSONObject jsonObject = new JSONObject(coinJsonArray.optString(i));
                                market.setId(jsonObject.optString("id"));
                                market.setName(jsonObject.optString("name"));
                                market.setSymbol(jsonObject.optString("symbol"));
                                market.setRank(jsonObject.optString("rank"));
                                market.setPriceUsd(jsonObject.optString("price_usd"));
                                market.setPriceBtc(jsonObject.optString("price_btc"));
                                market.set24hVolumeUsd(jsonObject.optString("24h_volume_usd"));
                                market.setMaxSupply(jsonObject.optString("market_cap_usd"));
                                market.setAvailableSupply(jsonObject.optString("available_supply"));
                                market.setTotalSupply(jsonObject.optString("total_supply"));
                                market.setMaxSupply(jsonObject.optString("max_supply"));
                                market.setPercentChange1h(jsonObject.optString("percent_change_1h"));
                                market.setPercentChange7d(jsonObject.optString("percent_change_7d"));
                                market.setPercentChange24h(jsonObject.optString("percent_change_24h"));
                                market.setLastUpdated(jsonObject.optString("last_updated"));
                                marketDataList.add(market);
                            }
                            // The list is shown and the shimmer stopped after a parsed response.
                            // On a network error or a JSONException the shimmer stops and a toast
                            // tells of it.
                            shimmerFrameLayout.stopShimmer();
                            shimmerFrameLayout.setVisibility(View.GONE);
                            marketDataRecyclerView.setVisibility(View.VISIBLE);
                            marketDataLIstAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            shimmerFrameLayout.stopShimmer();
                            shimmerFrameLayout.setVisibility(View.GONE);
                            Toast.makeText(context, "Unable to load market", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Constraints", "onErrorResponse: " + error);
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
                Toast.makeText(context, "Unable to load market", Toast.LENGTH_LONG).show();

            }
        });

        // The 300000 ms gives each attempt a five-minute initial timeout, with Volley's default
        // retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
            @Override
            public void onRequestFinished(Request<String> request) {
                queue.stop();
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true marks the submit as handled, so the SearchView does not fire a search
        // intent of its own.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The full list and the current text are passed on every change; what is shown is left to
        // the adapter's filter.
        marketDataLIstAdapter.dataFilter(marketDataList, newText);
        return true;
    }
}
