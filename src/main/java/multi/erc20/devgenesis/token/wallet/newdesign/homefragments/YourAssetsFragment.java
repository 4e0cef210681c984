/*
 * Shows the user's ether balance and saved ERC-20 token balances in a RecyclerView. The rows come
 * from ContractManagerDB and are refreshed against an Ethereum node through web3j. onViewCreated
 * loads the table into assetsListData and binds the adapter. It then asks a web service for the
 * tokens held by the stored address, writes them into the table, and ends by starting a balance
 * refresh. TokenDetails is the background task: on a worker thread it reads ether or token
 * balances and writes them to the database; on the UI thread it either completes the add-token
 * dialog or reloads the list through updateList. Swipe-to-refresh, onStart and the end of the
 * token sync each start a full balance refresh.
 */
package multi.erc20.devgenesis.token.wallet.newdesign.homefragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import multi.erc20.devgenesis.token.wallet.Constants;
import multi.erc20.devgenesis.token.wallet.ContactActivity;
import multi.erc20.devgenesis.token.wallet.ContractDataModel;
import multi.erc20.devgenesis.token.wallet.ContractManagerDB;
import multi.erc20.devgenesis.token.wallet.Human_sol_human;
import multi.erc20.devgenesis.token.wallet.R;
import multi.erc20.devgenesis.token.wallet.db.SponseredDB;
import multi.erc20.devgenesis.token.wallet.newdesign.CurrencyDetailActivity;
import multi.erc20.devgenesis.token.wallet.newdesign.PreferencesActivity;
import multi.erc20.devgenesis.token.wallet.newdesign.adapters.AssetsListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.WalletUtils;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.Web3jFactory;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.methods.response.EthGetBalance;
import org.web3j.protocol.http.HttpService;
import org.web3j.tx.Contract;
import org.web3j.tx.ManagedTransaction;
import org.web3j.utils.Convert;
import org.web3j.utils.Numeric;

/**
 * The fragment is its own listener three ways: the adapter calls onLoadView to bind each row, a
 * pull on the swipe layout calls onRefresh, and search text reaches onQueryTextChange.
 */
public class YourAssetsFragment extends Fragment implements AssetsListAdapter.AssetsListListener, SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {
    private static final String TAG = "YourAssetsFragment";
    RecyclerView assetsRecyclerView;

    /**
     * The same list object is handed to the adapter, and updateList clears and refills it in
     * place. The adapter keeps this reference, so replacing the field with a new list would leave
     * the adapter showing the old one.
     */
    ArrayList<ContractDataModel> assetsListData = new ArrayList<>();
    AssetsListAdapter assetsListAdapter;
    Context context;
    View view;
    FloatingActionButton addCustomTokenFab;
    SwipeRefreshLayout swipeRefreshLayout;
    ContractManagerDB db;
    RequestQueue requestQueue;
    SharedPreferences pref;
    /**
     * The stored public address also serves as the key of the ether row: a row whose contract
     * address equals it, ignoring case, is treated as ether rather than a token everywhere below.
     */
    String userEtherAddress;
    /**
     * Holds the most recent refresh task; each updateBalance call replaces it with a new one.
     */
    TokenDetails tokenDetailsUpdateBal;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The address is read once at creation, so a later change to the preference is not seen
        // until the fragment is created again.
        pref = Objects.requireNonNull(getActivity()).getSharedPreferences("CoinXionPrefs", Context.MODE_PRIVATE);
        userEtherAddress = pref.getString(getString(R.string.public_address), null);

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the dialogs, intents and database helpers below; onAttach runs before
        // onCreateView, which already needs it to build ContractManagerDB.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_your_assets, container, false);

        try{
            //swipe to refresh
            swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
            // With the fragment as listener, a pull-down calls onRefresh, and the spinner is
            // turned off again in TokenDetails.onPostExecute.
            swipeRefreshLayout.setOnRefreshListener(this);

            addCustomTokenFab = view.findViewById(R.id.floatingActionButton);
            addCustomTokenFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addNewTokenDialog();
                }
            });


            // The database helper must exist before onViewCreated, which reads the saved contracts
            // from it straight away.
            db = new ContractManagerDB(context);

            assetsRecyclerView = view.findViewById(R.id.recyclerview);
            // Puts one fixed token row into the contract table each time the view is created, so
            // it is part of the list onViewCreated reads.
            db.insertItem("0xbf4a2ddaa16148a9d0fa2093ffac450adb7cd4aa", "Ethereum Money", "ETHMNY", "0.0", "2");

            return view;
        }catch (Exception e){
            // The inflated view is returned whether or not the setup above throws.
            return view;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would not be called for
        // this fragment.
        setHasOptionsMenu(true);

        ArrayList<ContractDataModel> arrayList = db.getcontractAddresses();

        // The field outlives the view, so clearing it first keeps a recreated view from showing
        // every row twice.
        assetsListData.clear();
        assetsListData.addAll(arrayList);
        assetsListAdapter = new AssetsListAdapter(assetsListData, this, 0);
        assetsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        assetsRecyclerView.setAdapter(assetsListAdapter);
        Objects.requireNonNull(getActivity()).setTitle(R.string.title_assets);
        // A new queue is made each time the view is created; getAutoSyncTokens stops it once its
        // single request finishes.
        requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        // Called last because its response handler calls updateList, which needs the adapter set
        // above.
        getAutoSyncTokens();
    }

    /**
     * Binds one row from the list the adapter passes in. It sets name and balance, a click that
     * opens the detail screen, and for token rows a long press that offers deletion. Ether rows
     * also get an icon and a dollar value.
     */
    @Override
    public void onLoadView(final AssetsListAdapter.AssetsHolder holder, final int position, final ArrayList<ContractDataModel> dataModels) {
        try {
            holder.assetName.setText(dataModels.get(position).getTOKEN_NAME());
            // A row with no balance gets "0.00" written to the database and shown, for example
            // "0.00 ABC". The in-memory row keeps its null until the next updateList reloads the
            // table.
            if(dataModels.get(position).getTOKEN_BALANCE()!= null){
                // Shows the stored string followed by the symbol, for example "1.5000 ABC".
                holder.assetBal.setText(MessageFormat.format("{0} {1}", dataModels.get(position).getTOKEN_BALANCE(), dataModels.get(position).getTOKEN_SYMBOL()));
            }else{
                db.updateTokenBalance(dataModels.get(position).getCONTRACT_ADDRESS(),"0.00");
                holder.assetBal.setText(MessageFormat.format("0.00 {0}", dataModels.get(position).getTOKEN_SYMBOL()));
            }

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(context, CurrencyDetailActivity.class);
                        // The position is read at click time, not taken from the bind, because
                        // rows shift after a delete without being bound again.
                        intent.putExtra(getString(R.string.currency_address_to_next_activity),dataModels.get(holder.getAdapterPosition()).getCONTRACT_ADDRESS());
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            try {
                // Only token rows can be deleted; the ether row never gets a long-press handler.
                if(!dataModels.get(position).getCONTRACT_ADDRESS().equalsIgnoreCase(userEtherAddress)){
                    holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // The row's position now: rows below a deleted one move up without
                            // being bound again.
                            final int at = holder.getAdapterPosition();
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                AlertDialog alertDialog = builder.setTitle("Delete")
                                        .setMessage("Do you want to Delete")
                                        .setIcon(R.drawable.ic_delete_white_24dp)
                                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Deletes the held row, first from the database and
                                                // then from the adapter's list.
                                                db.deleteRow(dataModels.get(at).getCONTRACT_ADDRESS());
                                                dataModels.remove(at);
                                                assetsListAdapter.notifyItemRemoved(at);

                                            }
                                        })
                                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create();
                                alertDialog.show();
                            }catch (Exception e){
                            e.printStackTrace();
                            }
                            // The long press is consumed, so the row's click does not fire on release.
                            return true;
                        }
                    });
                }else{
                    // A recycled holder may carry a token row's delete.
                    holder.rootLayout.setOnLongClickListener(null);
                }
            }catch (Exception e){
                e.printStackTrace();
            }


            // For the ether row, the dollar value is the "ether_price" preference times the
            // balance. The price defaults to 1 when unset. For example, a price of 2000 and a
            // balance of 0.5 gives "$1000.0000".
            if(dataModels.get(position).getCONTRACT_ADDRESS().equalsIgnoreCase(userEtherAddress)){
                holder.assetIcon.setImageResource(R.drawable.ic_ethereum_svg);
                holder.assetBalUSD.setVisibility(View.VISIBLE);
                double etherPrice = Double.parseDouble(pref.getString("ether_price", "1"));
                double etherBalance = Double.parseDouble(dataModels.get(position).getTOKEN_BALANCE());
                double usdETH = etherPrice * etherBalance;



                holder.assetBalUSD.setText("$"+ String.format("%.4f", usdETH));
            }
            else{
                holder.assetIcon.setImageResource(R.drawable.icon_erc_token);
                holder.assetBalUSD.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens a dialog with fields for address, symbol, name and decimals. When the input passes the
     * checks, a TokenDetails task reads the contract, and on success it inserts the row using the
     * typed name, symbol and decimals.
     */
    public void addNewTokenDialog(){
        try {
            final Dialog addTokenDialog = new Dialog(context);
            addTokenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            addTokenDialog.setCancelable(true);
            addTokenDialog.setContentView(R.layout.add_new_token_dialog);
            addTokenDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final EditText contract_add = addTokenDialog.findViewById(R.id.contract_address_editext);
            final EditText token_sym = addTokenDialog.findViewById(R.id.enterTokenName);
            final EditText token_name = addTokenDialog.findViewById(R.id.token_name);
            final EditText token_decimal = addTokenDialog.findViewById(R.id.token_decimals);

            // The address is checked as it is typed. An empty field is left without an error, and
            // a bad address shows an error but blocks nothing until the add button's own check.
            contract_add.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.e(TAG, "afterTextChanged: " + s.toString());
                    if(!TextUtils.isEmpty(s.toString())){
                        if(!WalletUtils.isValidAddress(s.toString())){
                            contract_add.setError(getString(R.string.invalid_address));
                        }
                    }
                }
            });


            final ImageView pasteContractAddress_Btn = addTokenDialog.findViewById(R.id.paste_contract_address_add);
            final CircularProgressButton addTokenDialogBtn = addTokenDialog.findViewById(R.id.addToken_btn);

            // Copies the text of the first clipboard item into the address field; nothing happens
            // when the clipboard is empty.
            pasteContractAddress_Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = null;
                    if (clipboard != null) {
                        clip = clipboard.getPrimaryClip();
                    }

                    ClipData.Item item = null;
                    if (clip != null) {
                        item = clip.getItemAt(0);
                    }

                    if (item != null) {
                        String pastedData = item.getText().toString();
                        contract_add.setText(pastedData);
                    }
                }
            });


            addTokenDialogBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String contractAdd = contract_add.getText().toString();
                    String tokenSym = token_sym.getText().toString();
                    String tokenDec = token_decimal.getText().toString();
                    String tokenName = token_name.getText().toString();

                    // The checks run in a fixed order: address, symbol, name, then decimals. Only
                    // the first empty field gets the error and focus. After that comes the
                    // duplicate check and then the address format, so a saved address reports
                    // "Contract Already in list" before its format is looked at.
                    String error = "";
                    EditText emptyBox = null;

                    boolean cancel = false;
                    if (contractAdd.isEmpty()) {
                        error = "Contract Address required.";
                        cancel = true;
                        emptyBox = contract_add;

                    } else if (tokenSym.isEmpty()) {
                        error = "Token symbol required.";
                        cancel = true;
                        emptyBox = token_sym;
                    } else if (tokenName.isEmpty()) {
                        error = "Token name required.";
                        cancel = true;
                        emptyBox = token_name;
                    } else if (tokenDec.isEmpty()) {
                        error = "Token decimals required.";
                        cancel = true;
                        emptyBox = token_decimal;
                    }

                    ContractManagerDB contractManagerDB = new ContractManagerDB(context);

                    if (cancel) {
                        emptyBox.setError(error);
                        emptyBox.requestFocus();
                    } else if(contractManagerDB.isContractSaved(contractAdd)){
                        contract_add.setError("Contract Already in list");
                        contract_add.requestFocus();
                    }
                    else if(!WalletUtils.isValidAddress(contractAdd)){
                        contract_add.setError(getString(R.string.invalid_address));
                        contract_add.requestFocus();
                    }
                    else {
                        // The spinner starts here and TokenDetails.onPostExecute reverts it,
                        // whether or not the contract could be read.
                        addTokenDialogBtn.startAnimation();

                        // balanceOnly true makes onPostExecute insert the row when the read
                        // succeeds. The dialog is passed so the task can read its fields and close
                        // it.
                        TokenDetails tokenDetails = new TokenDetails(contractAdd,addTokenDialog, true, false);

                        tokenDetails.execute();
                    }


                }
            });

            addTokenDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class TokenDetails extends AsyncTask<String, String, Map<String, String>>{
        String contractAddress;
        Dialog dialog;
        boolean balanceOnly = false;
        boolean refreshBalance = false;
        String userPriveteKey;
        /**
         * The listed assets when the task starts, copied on the UI thread, which refills the list.
         */
        ArrayList<ContractDataModel> rows;
        /**
         * Arguments in order: address to read, dialog or null, balanceOnly, and refreshBalance.
         * With a dialog and balanceOnly false, onPostExecute fills the dialog's symbol, name and
         * decimals from the contract instead of inserting.
         */
        public TokenDetails(String contractAddress, Dialog dialog, boolean balanceOnly, boolean refreshBalance){
            this.contractAddress = contractAddress;
            this.dialog = dialog;
            this.balanceOnly = balanceOnly;
            this.refreshBalance = refreshBalance;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rows = new ArrayList<>(assetsListData);
            try {
                if(getActivity() != null){
                    // The key stays null when the fragment has no activity. The contract branch
                    // turns the key into credentials, which the wrapper's load call takes.
                    userPriveteKey = pref.getString(getString(R.string.private_key),"");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected Map<String, String> doInBackground(String... strings) {
            Map<String, String> tokenMap = new HashMap<>();


            try {

                // A new web3j client is built for each run of the task, pointed at
                // Constants.MAINNET.
                Web3j web3j = Web3jFactory.build(new HttpService(Constants.MAINNET));

                String publicAddress = pref.getString(getString(R.string.public_address), null);

                String totalTokens = null;
                String decimals = null;
                String symbol = null;
                String name = null;

                // Ether branch: the balance in wei is turned into ether, so 1500000000000000000
                // wei becomes "1.5". The value is saved both in the preferences and in the ether
                // row. totalTokens and decimals stay null, so the map gets only "etherBalance".
                if(userEtherAddress.equalsIgnoreCase(contractAddress)){
                    String etherBalance = String.valueOf(Convert.fromWei(String.valueOf( web3j.ethGetBalance(  userEtherAddress, DefaultBlockParameterName.LATEST).sendAsync().get().getBalance()),Convert.Unit.ETHER));
                    tokenMap.put("etherBalance", etherBalance);
                    pref.edit().putString("ETHERSAVEDBALANCE", etherBalance).apply();
                    if(etherBalance != null && !TextUtils.isEmpty(etherBalance)){
                        db.updateTokenBalance(userEtherAddress,etherBalance);
                    }else {
                        db.updateTokenBalance(userEtherAddress,"0.00");
                    }


                }
                else {
                    // Prefixing "0x0" puts the stored hex key into the form Numeric.decodeQuantity
                    // parses.
                    Credentials credentialsObject = Credentials.create(ECKeyPair.create(Numeric.decodeQuantity("0x0" + userPriveteKey)));

                    Human_sol_human human =
                            Human_sol_human.load(
                                    contractAddress, web3j, credentialsObject, ManagedTransaction.GAS_PRICE, Contract.GAS_LIMIT);

                    // The four contract reads run one after another, and any failure jumps to the
                    // outer catch. An unreadable contract therefore leaves the map empty, which
                    // the add-token flow reports as "Unable to read contract".
                    BigInteger balanceOfCust = human.balanceOf(publicAddress).send();
                    totalTokens = balanceOfCust.toString();
                    decimals = human.decimals().sendAsync().get().toString();
                    symbol = human.symbol().sendAsync().get();
                    name = human.name().sendAsync().get();

                    // Divides the raw balance by 10^decimals and keeps four places, cut rather than
                    // rounded up and written with a point: 1500000000000000000 with 18 decimals
                    // gives "1.5000". The division is done in double.
                    String balance = BigDecimal.valueOf(Double.parseDouble(totalTokens) / Math.pow(10, Double.valueOf(decimals))).setScale(4, RoundingMode.DOWN).toPlainString();

                    if(balance != null && !TextUtils.isEmpty(balance)){
                        db.updateTokenBalance(contractAddress,balance);
                    }else {
                        db.updateTokenBalance(contractAddress,"0.00");
                    }
                }

                // refresh the stored balance of every listed asset
                if(refreshBalance)
                    for (int i = 0; i < rows.size(); i++){
                        String address = rows.get(i).getCONTRACT_ADDRESS();
                        String tokenDecimals = rows.get(i).getTOKEN_DECIMALS();
                        Log.e(TAG, "doInBackground: " + address);
                        if(userEtherAddress.equalsIgnoreCase(address)){
                            String etherBalance = String.valueOf(Convert.fromWei(String.valueOf( web3j.ethGetBalance(  userEtherAddress, DefaultBlockParameterName.LATEST).sendAsync().get().getBalance()),Convert.Unit.ETHER));
                            db.updateTokenBalance(address,etherBalance);
                            continue;
                        }
                        else try {
                            Credentials credentialsObjectNew = Credentials.create(ECKeyPair.create(Numeric.decodeQuantity("0x0" + userPriveteKey)));
                            Human_sol_human humanActual =
                                    Human_sol_human.load(
                                            address, web3j, credentialsObjectNew, ManagedTransaction.GAS_PRICE, Contract.GAS_LIMIT);

                            BigInteger balOfToken = humanActual.balanceOf(publicAddress).send();
                            String tokensTotal = balOfToken.toString();
                            // Same conversion as above: a raw balance of 2500000 with 6 decimals
                            // is stored as "2.5000".
                            String tokenBal = BigDecimal.valueOf(Double.parseDouble(tokensTotal) / Math.pow(10, Double.valueOf(tokenDecimals))).setScale(4, RoundingMode.DOWN).toPlainString();


                            db.updateTokenBalance(address,tokenBal);
                        }catch (Exception e){
                            e.printStackTrace();
                        }


                    }

                // Only the token branch sets these, so the name, symbol, balance and decimals keys
                // exist just for a contract read that got this far.
                if (totalTokens != null && decimals != null) {
                    String tokenbalance = BigDecimal.valueOf(Double.parseDouble(totalTokens) / Math.pow(10, Double.valueOf(decimals))).setScale(4, RoundingMode.DOWN).toPlainString();


                    tokenMap.put("name", name);
                    tokenMap.put("symbol", symbol);
                    tokenMap.put("tokenBalance", tokenbalance);
                    tokenMap.put("decimals", decimals);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Empty when the token branch failed before any entry was put; onPostExecute treats an
            // empty map as a failed read.
            return tokenMap;
        }

        @Override
        protected void onPostExecute(Map<String, String> map) {
            super.onPostExecute(map);

            Log.e(TAG, "onPostExecute: " + map);
            try{
                if (dialog != null){
                    // The toast is shown and the button animation reverted; a contract that could
                    // not be read is not inserted and the dialog stays open.
                    if(map.isEmpty()){
                        Toast.makeText(context,"Unable to read contract", Toast.LENGTH_LONG).show();
                    }
                    CircularProgressButton addTokenDialogBtn = dialog.findViewById(R.id.addToken_btn);
                    addTokenDialogBtn.revertAnimation();
                    EditText token_sym = dialog.findViewById(R.id.enterTokenName);
                    EditText token_name = dialog.findViewById(R.id.token_name);
                    EditText token_decimal = dialog.findViewById(R.id.token_decimals);

                    // The inserted row uses the typed name, symbol and decimals, together with the
                    // balance read from the chain. The dialog closes only on this success path.
                    if(balanceOnly && !map.isEmpty()){
                        db.insertItem(contractAddress , token_name.getText().toString(), token_sym.getText().toString(), map.get("tokenBalance"), token_decimal.getText().toString());
                        dialog.dismiss();
                        updateList();
                    }else if(!balanceOnly){
                        token_sym.setText(map.get("symbol"));
                        token_name.setText(map.get("name"));
                        token_decimal.setText(map.get("decimals"));
                    }
                }else {
                    // Refresh path: a token's fresh balance is written again, and the list is
                    // reloaded from the database.
                    if(!contractAddress.equalsIgnoreCase(userEtherAddress) && map.get("tokenBalance") != null && !TextUtils.isEmpty(map.get("tokenBalance"))){
                        db.updateTokenBalance(contractAddress,map.get("tokenBalance"));
                    }

                    updateList();
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Runs even after an exception, so the list always shows what the table holds once
                // the task ends. The spinner is cleared for every refresh run, including those
                // started by onStart or the token sync.
                updateList();
                if(refreshBalance){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    }
    /**
     * Reloads the shared list from the table in place and rebinds every row, so in-memory rows
     * match the database after each task or sync.
     */
    private void updateList(){
        assetsListData.clear();
        assetsListData.addAll(db.getcontractAddresses());
        assetsListAdapter.notifyDataSetChanged();

    }

    /**
     * Starts a task for the ether row with refreshBalance set, so it reads ether and then every
     * listed token; no dialog is involved.
     */
    private void updateBalance(){
        tokenDetailsUpdateBal = new TokenDetails(userEtherAddress,null, false, true);
        tokenDetailsUpdateBal.execute();
    }
    @Override
    public void onRefresh() {
        // Pull-to-refresh runs the same full refresh as onStart.
        updateBalance();
    }
    /**
     * Acts only when the menu holds the searchBar item. It connects the search view to the
     * activity's searchable info and sends query changes to this fragment.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            final SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
            final MenuItem menuItem = menu.findItem(R.id.searchBar);

            if (menuItem != null) {
                final SearchView searchView = (SearchView) menuItem.getActionView();
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
                searchView.setOnQueryTextListener(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Contacts opens with a fixed TASKNAME extra; preferences opens with none. Other items
        // fall through to the default handling.
        switch (item.getItemId()){
            case R.id.contacts:
                Intent intent = new Intent(context,ContactActivity.class);
                intent.putExtra("TASKNAME","Assestsfragment");
                startActivity(intent);

                return true;
            case R.id.preferences:
                startActivity(new Intent(context, PreferencesActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.e(TAG, "onQueryTextSubmit: " + query);
        // Returning false leaves submit to SearchView's own handling; filtering already happens on
        // each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.e(TAG, "onQueryTextChange: " + newText);

        // Filters the adapter on every keystroke; an empty query goes to the same filter.
        assetsListAdapter.getFilter().filter(newText);
        return true;
    }

    /**
     * Fetches the address's token holdings from Constants.ADDRESS_INFO_URL. Each token is inserted
     * into both ContractManagerDB and SponseredDB, then the list is reloaded and a full refresh is
     * started.
     */
    private void getAutoSyncTokens(){
        String url = Constants.ADDRESS_INFO_URL + userEtherAddress + "?apiKey=YOUR_ETHPLORER_API_KEY";
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("tokens")) {
                                JSONArray tokensArray = jsonObject.getJSONArray("tokens");

                                // Each entry gives the contract address, name, symbol and decimals
                                // from "tokenInfo" and the raw balance. The other fields read here
                                // are not stored.
                                for (int i = 0; i < tokensArray.length(); i++) {
                                    JSONObject jsonToken = tokensArray.getJSONObject(i);
                                    JSONObject jsonTokenInfo = jsonToken.getJSONObject("tokenInfo");

                                    String address = jsonTokenInfo.optString("address");

                                    String name = jsonTokenInfo.optString("name");
                                    String decimals = jsonTokenInfo.optString("decimals");
                                    String symbol = jsonTokenInfo.optString("symbol");
                                    String totalSupply = jsonTokenInfo.optString("totalSupply");
                                    String owner = jsonTokenInfo.optString("owner");
                                    String lastUpdated = jsonTokenInfo.optString("lastUpdated");
                                    String issuancesCount = jsonTokenInfo.optString("issuancesCount");
                                    String holdersCount = jsonTokenInfo.optString("holdersCount");
                                    String ethTransfersCount = jsonTokenInfo.optString("ethTransfersCount");

                                    String balance = jsonToken.optString("balance");
                                    String totalIn = jsonToken.optString("totalIn");
                                    String totalOut = jsonToken.optString("totalOut");


                                    // The raw balance divided by 10^decimals, kept as Java's
                                    // double text: "2500000" with 6 decimals gives "2.5", and very
                                    // small amounts come out in forms such as "1.0E-4".
                                    String value = Double.parseDouble(balance)/ Math.pow(10,Double.valueOf(decimals))+ "";

                                    ContractManagerDB contractManagerDB = new ContractManagerDB(context);
                                    SponseredDB sponseredDB = new SponseredDB(context);
                                    // The app logo is encoded as a Base64 PNG for each token and
                                    // stored with its row in SponseredDB.
                                    Bitmap largeIconn = BitmapFactory.decodeResource(context.getResources(),
                                            R.mipmap.app_logo);
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    largeIconn.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                    byte[] b = baos.toByteArray();
                                    //Get encoded Image | ENCODED IMAGE FORMAT: Base64
                                    String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
                                    contractManagerDB.insertItem(address, name, symbol, value,decimals);
                                    sponseredDB.insertItem(address,name,symbol,encodedImage, decimals);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            // Runs even when the JSON cannot be parsed, so the list is reloaded
                            // and a refresh started after any response.
                            updateList();
                            updateBalance();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        requestQueue.add(stringRequest);
        // The queue serves this one request; its threads stop when it is done.
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
            @Override
            public void onRequestFinished(Request<String> request) {
                requestQueue.stop();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start of the fragment refreshes every balance; on first display this runs alongside
        // the refresh that getAutoSyncTokens starts when its response arrives.
        updateBalance();
    }
}
