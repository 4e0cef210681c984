/*
 * Shows one currency's header and its recent transaction history for the user's wallet address.
 * onCreateView inflates the layout once and wires the list to the adapter. It also reads the
 * wallet address from shared preferences, and reads the currency's symbol, name and balance from
 * the local contract store using the address passed in the arguments. onViewCreated then starts
 * the history request and fills the header. The response rebuilds the shared list from its JSON
 * "result" array, and the adapter calls back into viewOnLOad to bind each row. When the wallet
 * address equals the currency address, the currency is handled as plain ether; otherwise it is
 * handled as a token contract.
 */
package multi.erc20.devgenesis.token.wallet.newdesign.homefragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import multi.erc20.devgenesis.token.wallet.Constants;
import multi.erc20.devgenesis.token.wallet.ContractManagerDB;
import multi.erc20.devgenesis.token.wallet.R;
import multi.erc20.devgenesis.token.wallet.newdesign.HistoryDetailsActivity;
import multi.erc20.devgenesis.token.wallet.newdesign.QRCodeDialogFragment;
import multi.erc20.devgenesis.token.wallet.newdesign.SendFragmentDailog;
import multi.erc20.devgenesis.token.wallet.newdesign.adapters.TransactionHistoryAdaptor;
import multi.erc20.devgenesis.token.wallet.newdesign.utils.HistoryDataModel;

import net.glxn.qrgen.android.QRCode;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailsFragment extends Fragment implements View.OnClickListener, TransactionHistoryAdaptor.HistoryListener {
    private static final String TAG = "Details fragment";
    View rootView;
    /**
     * The adapter holds this same list instance, so rows change by clearing or adding here and
     * then calling notifyDataSetChanged.
     */
    List<HistoryDataModel> historyData = new ArrayList<>();
    RecyclerView historyRecyclerView;
    TransactionHistoryAdaptor historyAdaptor;
    SharedPreferences pref;
    ContractManagerDB contractManagerDB;
    ShimmerFrameLayout shimmerFrameLayout;

    /**
     * currencyAddress comes from the fragment arguments and userEtherAddress from shared
     * preferences. Where the two are equal (ignoring case), the screen treats the currency as
     * ether rather than a token.
     */
    String currencyAddress, currencySymbol, currencyBalance, currencyName, userEtherAddress;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if (rootView == null) {
            // The view is built only on the first call, and later calls return the kept view, so
            // the list, adapter and looked-up details carry over. onViewCreated still runs after
            // each call and fetches again.
            rootView = inflater.inflate(R.layout.details_fragment, container, false);
            historyRecyclerView = rootView.findViewById(R.id.recycler_view);

            historyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            historyAdaptor = new TransactionHistoryAdaptor(this, historyData);
            historyRecyclerView.setAdapter(historyAdaptor);
            shimmerFrameLayout = rootView.findViewById(R.id.shimmer_view);
            shimmerFrameLayout.setAlpha(1);
            // The shimmer is a loading placeholder that runs until the request ends.
            shimmerFrameLayout.startShimmer();
            pref = getActivity().getSharedPreferences("CoinXionPrefs", Context.MODE_PRIVATE);
            // This is null when no address has been saved under that key.
            userEtherAddress = pref.getString(getString(R.string.public_address), null);
            contractManagerDB = new ContractManagerDB(getContext());
            Bundle args = getArguments();
            if (args != null) {
                currencyAddress = args.getString(getString(R.string.currency_address_to_next_activity));
                // Symbol, balance and name are all looked up in the local contract store by the
                // passed address. If no arguments came, all four currency fields stay null.
                currencySymbol = contractManagerDB.getSymbol(currencyAddress);
                currencyBalance = contractManagerDB.getBalance(currencyAddress);
                currencyName = contractManagerDB.getName(currencyAddress);
                try {
                    // Reparses the stored balance with the default locale's number format and
                    // rewrites it to four decimals, so "12.345678" becomes "12.3457". If parsing
                    // fails, the raw stored string is kept.
                    currencyBalance = String.format("%.4f", NumberFormat.getNumberInstance().parse(currencyBalance).doubleValue());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


            return rootView;
        }
        return rootView;
    }

    /**
     * Replaces whatever sits in the activity's content container with the given fragment under the
     * tag, using the open transition. commit() schedules the change rather than running it at
     * once.
     */
    private void showFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.replace(android.R.id.content, fragment, tag).commit();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Ether history uses the account-transactions endpoint keyed by the wallet address alone.
        // A token's history adds its contract address and filters by the wallet. Both ask for page
        // 1 with up to 100 entries, newest first.
        String url = userEtherAddress.equalsIgnoreCase(currencyAddress) ?
                Constants.ETHERTRANSACTIONS_URL1 + userEtherAddress + "&page=1&offset=100&sort=desc&apikey=YOUR_API_KEY" :
                Constants.TOKEN_HISTORY_URL1 + currencyAddress + "&address=" + userEtherAddress + "&page=1&offset=100&sort=desc&apikey=YOUR_API_KEY";

        getTransactionHistory(url);
        // The header reads fields set in onCreateView. The request is asynchronous, so the header
        // is filled before any history arrives.
        initHeaderView();

    }


    private void initHeaderView() {
        TextView tv_currency_name, tv_currency_symbol;
        ImageView qrCode;
        Button sendButton, receiveButton;
        tv_currency_name = rootView.findViewById(R.id.header_currency_name);
        tv_currency_symbol = rootView.findViewById(R.id.header_currency_symbol);
        qrCode = rootView.findViewById(R.id.qr_code);
        sendButton = rootView.findViewById(R.id.header_send_btn);
        receiveButton = rootView.findViewById(R.id.header_receive_btn);
        qrCode.setOnClickListener(this);
        rootView.findViewById(R.id.back_image_view).setOnClickListener(this);
        receiveButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // The symbol is shown in parentheses, e.g. "(ETH)"; a null symbol prints as "(null)".
        tv_currency_symbol.setText(MessageFormat.format("({0})", currencySymbol));
        tv_currency_name.setText(currencyName);
        // The QR image encodes the wallet address, not the currency address, at 1200 by 1200
        // pixels.
        Bitmap myBitmap = QRCode.from(userEtherAddress).withSize(1200, 1200).bitmap();
        qrCode.setImageBitmap(myBitmap);


    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        Bundle args = new Bundle();
        // Both dialogs receive the currency address under the same key this fragment reads its own
        // arguments from.
        args.putString(getString(R.string.currency_address_to_next_activity), currencyAddress);
        if (i == R.id.header_send_btn) {
            Fragment fragment = new SendFragmentDailog();
            fragment.setArguments(args);
            showFragment(fragment, "SEND FRAGMENT");
        } else if (i == R.id.qr_code || i == R.id.header_receive_btn) {
            Fragment fragment = new QRCodeDialogFragment();
            fragment.setArguments(args);
            showFragment(fragment, "QR CODE FRAGEMNT");

        } else if (i == R.id.back_image_view) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void viewOnLOad(TransactionHistoryAdaptor.HistoryViewHolder holder, final int position, final List<HistoryDataModel> historyData) {

        try {
            // A fresh listener is set on every bind, so a recycled row opens the entry now at its
            // position. That entry is sent to the details activity as a Gson JSON string under a
            // string-resource key.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("ssss", "onClick: ");
                    Intent intent = new Intent(getContext(), HistoryDetailsActivity.class);
                    Gson gson = new Gson();
                    String json = gson.toJson(historyData.get(position));
                    intent.putExtra(getString(R.string.txn_history_details_Key), json);
                    startActivity(intent);

                }
            });
            holder.txnHash.setText(historyData.get(position).getHash());
            holder.blockNumber.setText(MessageFormat.format("{0} block", historyData.get(position).getBlockNumber()));
            holder.confirmation.setText(MessageFormat.format("{0} Confirmations", historyData.get(position).getConfirmations()));

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy hh.mm.ss.S aa");
            TimeZone timeZone = Calendar.getInstance().getTimeZone();
            sdf.setTimeZone(timeZone);

            // timeStamp is in seconds since the epoch, hence the multiply by 1000. A non-numeric
            // value throws here, and the outer catch skips the rest of the row, including the
            // amount.
            String date = sdf.format((new Date(Long.parseLong(historyData.get(position).getTimeStamp()) * 1000)));

            try {
                // The formatted string is parsed back into a Date, which is then written again in
                // the device locale's default date-time style.
                Date parsedDate = sdf.parse(date);
                DateFormat df = DateFormat.getDateTimeInstance();
                String dateTime = df.format(parsedDate);
                // The string is split on spaces: the first two pieces become the date label in
                // swapped order, and the last two become the time. For "Jan 5, 2019 3:04:05 PM"
                // this gives "5, Jan" and "3:04:05 PM". A failure here leaves both labels unset.
                String[] split = dateTime.split(" ");
                Log.e(TAG, "viewOnLOad: cc dd " + dateTime);

                holder.dateAndMonth.setText(MessageFormat.format("{0} {1}", split[1], split[0]));
                holder.time.setText(MessageFormat.format("{0} {1}", split[split.length - 2], split[split.length - 1]));

            } catch (Exception e) {
                e.printStackTrace();
            }



            // A row counts as sent when its sender matches the wallet address ignoring case, and
            // shows a minus sign and the send colour. Every other row shows a plus sign and the
            // received colour.
            if (historyData.get(position).getFrom().equalsIgnoreCase(userEtherAddress)) {
                holder.value.setText(MessageFormat.format("-{0} {1}", historyData.get(position).getValue(), historyData.get(position).getTokenSymbol()));
                holder.value.setTextColor(getResources().getColor(R.color.send_type));
                holder.typeIndicatorColor.setBackgroundColor(getResources().getColor(R.color.send_type));

            } else {
                holder.value.setText(MessageFormat.format("+{0} {1}", historyData.get(position).getValue(), historyData.get(position).getTokenSymbol()));
                holder.value.setTextColor(getResources().getColor(R.color.recevied_type));
                holder.typeIndicatorColor.setBackgroundColor(getResources().getColor(R.color.recevied_type));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the history at url and rebuilds historyData from the "result" array of the response.
     */
    private void getTransactionHistory(String url) {
        // The list is cleared before the request, and the adapter is told at once.
        historyData.clear();
        historyAdaptor.notifyDataSetChanged();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "onResponse: " + response);
                        try {
                            JSONObject historyJsonObject = new JSONObject(response);
                            JSONArray jsonArray = historyJsonObject.getJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                String amount = "";
                                String symbol = "";
                                try {
                                    // The raw value is scaled down from its smallest unit. For
                                    // ether it is divided by 10^18, so "1500000000000000000" gives
                                    // "1.5000". For a token it is divided by 10 to the power of
                                    // tokenDecimal, so "2500000" with 6 gives "2.5000". Locale.US
                                    // keeps a dot separator so the amount parses back below.
                                    if (userEtherAddress.equalsIgnoreCase(currencyAddress)) {
                                        amount =String.format(Locale.US, "%.4f",  Double.parseDouble(json.optString("value")) /
                                                Math.pow(10, 18));
                                        symbol = "ETH";
                                    } else {
                                        amount = String.format(Locale.US, "%.4f",  Double.parseDouble(json.optString("value")) /
                                                Math.pow(10, Double.parseDouble(json.optString("tokenDecimal"))));
                                        symbol = json.optString("tokenSymbol");
                                    }
                                } catch (Exception e) {
                                    // A missing or non-numeric value or decimals field gives "0",
                                    // and the entry is still listed.
                                    amount = "0";
                                    e.printStackTrace();
                                }

                                // Only entries whose amount parses as negative are left out.
                                if (Double.parseDouble(amount) >= 0 ) {
                                    // The other fields are copied as raw strings, and optString
                                    // gives an empty string for a missing key. The type comes from
                                    // a string resource, and the amount and symbol are the ones
                                    // worked out above.
                                    HistoryDataModel model = new HistoryDataModel(json.optString("blockNumber"),
                                            json.optString("timeStamp"), json.optString("hash"),
                                            json.optString("nonce"), json.optString("blockHash"),
                                            json.optString("transactionIndex"), json.optString("from"),
                                            json.optString("to"),
                                            amount, json.optString("gas"),
                                            json.optString("gasPrice"), json.optString("isError"),
                                            json.optString("txreceipt_status"), json.optString("input"),
                                            json.optString("contractAddress"), json.optString("cumulativeGasUsed"),
                                            json.optString("gasUsed"), json.optString("confirmations"), getString(R.string.txn_type),
                                             json.optString("tokenDecimal"), symbol);
                                    historyData.add(model);
                                }
                            }
                            // The shimmer stops after a parsed response or a network error. On a
                            // body without a "result" array it keeps running over an empty list.
                            shimmerFrameLayout.stopShimmer();
                            shimmerFrameLayout.setVisibility(View.GONE);
                            historyAdaptor.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the list stays empty and a long toast tells the user.
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
                Toast.makeText(getContext(), "Unable to load history", Toast.LENGTH_LONG).show();
            }
        });

        // Add the request to the RequestQueue.
        final RequestQueue queue = Volley.newRequestQueue(getContext());
        // Each call builds a new request queue, and its threads stop when its one request is done.
        queue.add(stringRequest);
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
            @Override
            public void onRequestFinished(Request<String> request) {
                queue.stop();
            }
        });
    }
}
