/*
 * Lets the user send either ether or an ERC-20 token: it collects a receiver address, an amount
 * and a gas tier, checks them against the locally stored balance, asks for confirmation through
 * ConfirmationBottomSheet, then signs and broadcasts the transaction with web3j. Ether is
 * recognised wherever currencyAddress equals the user's own stored address; any other
 * currencyAddress is treated as a token contract. Text watchers on the amount and gas limit fields
 * start EstimateTxnFee, whose result rewrites the shared gas fields and the three tier fees;
 * arrowIndicatorHandler then shows the selected tier and copies its price into the gas price
 * field. The confirm callback checks the passphrase and hands the bundled values to
 * SubmitTxnAsynTask, whose outcome appears as a snackbar.
 */
package multi.erc20.devgenesis.token.wallet.newdesign;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import multi.erc20.devgenesis.token.wallet.Constants;
import multi.erc20.devgenesis.token.wallet.ContactActivity;
import multi.erc20.devgenesis.token.wallet.ContractManagerDB;
import multi.erc20.devgenesis.token.wallet.R;
import multi.erc20.devgenesis.token.wallet.SimpleScannerActivity;
import multi.erc20.devgenesis.token.wallet.newdesign.homefragments.ConfirmationBottomSheet;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.crypto.WalletUtils;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.Web3jFactory;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.methods.request.Transaction;
import org.web3j.protocol.core.methods.response.EthEstimateGas;
import org.web3j.protocol.core.methods.response.EthGasPrice;
import org.web3j.protocol.core.methods.response.EthGetTransactionCount;
import org.web3j.protocol.core.methods.response.EthSendTransaction;
import org.web3j.protocol.http.HttpService;
import org.web3j.utils.Convert;
import org.web3j.utils.Numeric;

/**
 * Hosts the send form as a dialog fragment and receives the confirmation sheet's result through
 * ConfirmButtonListener; its state lives in fields shared by the view listeners and the two inner
 * tasks, whose onPreExecute and onPostExecute run on the UI thread and so may touch the views
 * directly.
 */
public class SendFragmentDailog extends DialogFragment   implements ConfirmationBottomSheet.ConfirmButtonListener  {
    /**
     * CONFIRMATION_TAG registers the sheet with the activity's fragment manager when it is shown,
     * and onConfirmButtonClick uses the same tag to look the sheet up again before dismissing it.
     */
    private static final String TAG = "SendFragmentDailog", CONFIRMATION_TAG = "CONFIRMATION";

    LinearLayout feeLayout;
    EditText enteredAmountEt, receiversAddressEditText, gasLimitEt, gasPriceEt;
    ContractManagerDB contractManagerDB;
    SharedPreferences pref;
    TextView totalBalanceTv, inputAmountSymbolTV, estimatedTxnFee, slowTxnFeeTV, fastTxnFeeTV, fastestTxnFeeTV;
    /**
     * currencyAddress is the key for every ContractManagerDB lookup and decides ether versus
     * token; currencyBalance holds the balance already cut to four decimals, and every amount
     * check compares against that string rather than the stored value.
     */
    String currencyAddress, currencySymbol, currencyBalance, userEtherAddress, userPassphrase;
    View rootView;
    TextInputLayout gas_limit_input_layout;
    LinearLayout fastestFeeLayout, fastFeeLayout,slowFeeLayout;
    ImageView fastestArrowIndicator,fastArrowIndicator,slowArrowIndicator;
    CircularProgressButton nextBtn;
    ConfirmationBottomSheet bottomSheetFragment;
    ProgressBar feeProgressBar;
    /**
     * Gas limit is in gas units and gas price in gwei (SubmitTxnAsynTask converts it with
     * Convert.Unit.GWEI), so dividing their product by 1e9 gives ether; with the defaults slow is
     * 21000*3*1/1e9 = 0.000063, fast 21000*9/1e9 = 0.000189 and fastest 21000*30/1e9 = 0.00063.
     * The three fees are computed once here and again only in EstimateTxnFee.onPostExecute, so
     * changing gasLimitNetwork elsewhere does not move them.
     */
    double gasLimitNetwork = 21000, gasPriceNetwork = 3, slowGasPriceMultipliyer = 1,
            fastGasPriceMultipliyer = 3, fastestGasPriceMultipliyer = 10, slowTxnFee = (gasLimitNetwork * gasPriceNetwork * slowGasPriceMultipliyer) / 1000000000,
            fastTxnFee = (gasLimitNetwork * (gasPriceNetwork * fastGasPriceMultipliyer)) / 1000000000,
            fastestTxnFee = (gasLimitNetwork * (gasPriceNetwork * fastestGasPriceMultipliyer)) / 1000000000;

    /**
     * Keys of the three fee tiers; selectedFeeType starts on FAST, is changed only by
     * arrowIndicatorHandler, and picks the fee used by the confirmation bundle and by the
     * entire-balance shortcut.
     */
    private static final String FASTEST_FEE_TYPE = "FASTEST", FAST_FEE_TYPE = "FAST", SLOW_FEE_TYPE = "SLOW";
    String selectedFeeType = FAST_FEE_TYPE;
    boolean isEntireBalanceClicked = false;

    public SendFragmentDailog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the form, reads the currency from the arguments, wires every listener and selects
        // the FAST tier last so the gas price field and fee label hold values before the user
        // types anything.
        rootView = inflater.inflate(R.layout.send_qr_code_dialog_fragment, container, false);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        totalBalanceTv = rootView.findViewById(R.id.total_balance);
        inputAmountSymbolTV = rootView.findViewById(R.id.input_amount_symbol);
        gas_limit_input_layout = rootView.findViewById(R.id.gas_limit_input_layout);

        // The stored passphrase defaults to null and the address to an empty string; both are
        // compared later, the passphrase in onConfirmButtonClick and the address to tell ether
        // from tokens.
        pref = getContext().getSharedPreferences("CoinXionPrefs", Context.MODE_PRIVATE);
        userPassphrase = pref.getString("passphrase", null);
        contractManagerDB = new ContractManagerDB(getContext());
        userEtherAddress = pref.getString("public_address", "");

        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                currencyAddress = bundle.getString(getString(R.string.currency_address_to_next_activity));
                currencySymbol = contractManagerDB.getSymbol(currencyAddress);
                currencyBalance = contractManagerDB.getBalance(currencyAddress);
                // The balance is truncated, not rounded, to four places, e.g. a stored
                // "1.23456789" becomes "1.2345", so the form never offers more than the stored
                // amount.
                currencyBalance = BigDecimal.valueOf(Double.parseDouble(currencyBalance)).setScale(4, RoundingMode.DOWN).toPlainString();
                totalBalanceTv.setText("Balance: " + currencyBalance + " " + currencySymbol);
                toolbar.setTitle("Send "+ currencySymbol);
                inputAmountSymbolTV.setText(currencySymbol);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Ether sends get the plain-transfer gas limit of 21000; token sends, which run contract
        // code, get 80000, and for them this value is later written into the locked gas limit
        // field.
        if(userEtherAddress.equalsIgnoreCase(currencyAddress)){
            gasLimitNetwork = 21000;
        }else{
            gasLimitNetwork = 80000;
        }

        nextBtn = rootView.findViewById(R.id.next_btn);
        // Validates the form and, if it passes, opens the confirmation sheet with the values it
        // needs; nothing is sent from here.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String receivers_address = receiversAddressEditText.getText().toString();
                    String entered_amount = enteredAmountEt.getText().toString();
                    String gasLimit = gasLimitEt.getText().toString();
                    String gasPrice = gasPriceEt.getText().toString();
                    EditText errorField = null;
                    String errorMessage = "";
                    boolean hasError = false;
                    // The fee is read back from the label text by taking its first word, e.g.
                    // "0.00018900 ETH" gives 0.000189; arrowIndicatorHandler formats that label
                    // with Locale.US so this parse always meets a dot decimal point.
                    Double netFees = Double.parseDouble(estimatedTxnFee.getText().toString().split("\\s+")[0]);
                            Double difference = Double.parseDouble(currencyBalance);
                    Log.e("symbol", currencySymbol);
                    // Only the first failing check is reported, in this order: empty receiver,
                    // empty amount, empty gas limit, empty gas price, malformed address, then
                    // amount against balance; the error is set on that one field and it takes
                    // focus.
                    if (TextUtils.isEmpty(receivers_address)) {
                        hasError = true;
                        errorMessage = getString(R.string.field_required);
                        errorField = receiversAddressEditText;
                    } else if (TextUtils.isEmpty(entered_amount)) {
                        hasError = true;
                        errorMessage = getString(R.string.field_required);
                        errorField = enteredAmountEt;
                    } else if (TextUtils.isEmpty(gasLimit)) {
                        hasError = true;
                        errorMessage = getString(R.string.field_required);
                        errorField = gasLimitEt;
                    } else if (TextUtils.isEmpty(gasPrice)) {
                        hasError = true;
                        errorMessage = getString(R.string.field_required);
                        errorField = gasPriceEt;
                    } else if (!WalletUtils.isValidAddress(receivers_address)) {
                        hasError = true;
                        errorMessage = getString(R.string.invalid_address);
                        errorField = receiversAddressEditText;
                    } else if(currencyAddress.equalsIgnoreCase(userEtherAddress)){
                        if (Double.parseDouble(entered_amount) >= Double.parseDouble(currencyBalance)) {
                            hasError = true;
                            errorMessage = getString(R.string.amount_warring);
                            errorField = enteredAmountEt;
                        }
                    } else if(!currencyAddress.equalsIgnoreCase(userEtherAddress)){
                        if (Double.parseDouble(entered_amount) > Double.parseDouble(currencyBalance)) {
                            hasError = true;
                            errorMessage = getString(R.string.amount_warring);
                            errorField = enteredAmountEt;
                        }
                    }

                    if (hasError) {
                        errorField.setError(errorMessage);
                        errorField.requestFocus();
                    } else {
                        // A zero or negative ether balance only raises a toast here; the flow
                        // still continues to the confirmation sheet.
                        if(Double.parseDouble(contractManagerDB.getBalance(userEtherAddress)) <= 0){
                            Toast.makeText(getContext(), "Your ether balance is low", Toast.LENGTH_SHORT).show();
                        }

                         // For ether the balance must cover amount plus fee, e.g. balance 1.0,
                         // amount 0.9999 and fee 0.000189 sum to 1.000089, which is over the
                         // balance, so the gas limit field is flagged and no sheet is shown.
                         if(currencySymbol.equalsIgnoreCase("ETH")) {
                            if (BigDecimal.valueOf(difference).compareTo(new BigDecimal(entered_amount).add(BigDecimal.valueOf(netFees))) < 0) {
                                Toast.makeText(getContext(), "Your ether balance is too low for the Gas Limit Provided", Toast.LENGTH_LONG).show();
                                gasLimitEt.requestFocus();
                                gas_limit_input_layout.setError("Gas Limit is too high");
                            }else{
                                 Bundle bundle = new Bundle();
                                 bundle.putString("receiverAddress", receivers_address);
                                 bundle.putString("amount", entered_amount);
                                 bundle.putString("symbol", currencySymbol);
                                 // The fee is passed as Double.toString of the tier's value, so
                                 // small fees arrive in scientific form, e.g. 0.000189 becomes
                                 // "1.89E-4".
                                 if(selectedFeeType.equals(FAST_FEE_TYPE)){
                                     bundle.putString("fee", String.valueOf(fastTxnFee));
                                 }else if(selectedFeeType.equals(FASTEST_FEE_TYPE)){
                                     bundle.putString("fee", String.valueOf(fastestTxnFee));
                                 }else {
                                     bundle.putString("fee", String.valueOf(slowTxnFee));
                                 }
                                 bundle.putString("gasPrice", gasPrice);
                                 bundle.putString("gasLimit", gasLimit);
                                 // The sheet gets this fragment both as its listener and as its
                                 // target, and is shown on the activity's fragment manager, which
                                 // is where onConfirmButtonClick searches for it.
                                 bottomSheetFragment = new  ConfirmationBottomSheet(SendFragmentDailog.this);
                                 bottomSheetFragment.setTargetFragment(SendFragmentDailog.this, 0);
                                 bottomSheetFragment.setArguments(bundle);
                                 bottomSheetFragment.show(getActivity().getSupportFragmentManager(),
                                         CONFIRMATION_TAG);
                             }
                        } else {
                            // Token branch: it builds the same bundle but without the
                            // amount-plus-fee check, since the token balance and the ether fee are
                            // separate.
                            Bundle bundle = new Bundle();
                            bundle.putString("receiverAddress", receivers_address);
                            bundle.putString("amount", entered_amount);
                            bundle.putString("symbol", currencySymbol);
                            if(selectedFeeType.equals(FAST_FEE_TYPE)){
                                bundle.putString("fee", String.valueOf(fastTxnFee));
                            }else if(selectedFeeType.equals(FASTEST_FEE_TYPE)){
                                bundle.putString("fee", String.valueOf(fastestTxnFee));
                            }else {
                                bundle.putString("fee", String.valueOf(slowTxnFee));
                            }
                            bundle.putString("gasPrice", gasPrice);
                            bundle.putString("gasLimit", gasLimit);
                            bottomSheetFragment = new  ConfirmationBottomSheet(SendFragmentDailog.this);
                            bottomSheetFragment.setTargetFragment(SendFragmentDailog.this, 0);
                            bottomSheetFragment.setArguments(bundle);
                            bottomSheetFragment.show(getActivity().getSupportFragmentManager(),
                                    CONFIRMATION_TAG);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // These views are looked up after the next-button listener is registered; that is fine
        // because the listener reads them only when clicked.
        estimatedTxnFee = rootView.findViewById(R.id.estimated_txn_fee);
        gasLimitEt = rootView.findViewById(R.id.gas_limit);
        gasPriceEt = rootView.findViewById(R.id.gas_price);
        slowTxnFeeTV = rootView.findViewById(R.id.slow_txn_fee);
        fastTxnFeeTV = rootView.findViewById(R.id.fast_txn_fee);
        fastestTxnFeeTV = rootView.findViewById(R.id.fastest_txn_fee);
        feeProgressBar = rootView.findViewById(R.id.txn_fee_progress);
        feeLayout = rootView.findViewById(R.id.feelayout);
        fastestFeeLayout = rootView.findViewById(R.id.fastest_txn_fee_layout);
        fastFeeLayout = rootView.findViewById(R.id.fast_txn_fee_layout);
        slowFeeLayout = rootView.findViewById(R.id.slow_txn_fee_layout);
        fastestArrowIndicator = rootView.findViewById(R.id.fastest_arrow);
        fastArrowIndicator = rootView.findViewById(R.id.fast_arrow);
        slowArrowIndicator = rootView.findViewById(R.id.slow_arrow);

        // For tokens the gas limit is shown as the fixed value (gasLimitNetwork + "" gives
        // "80000.0") and made non-editable; the gas limit watcher is attached later in
        // textChangeListeners, so this setText does not start a fee estimate.
        if(!currencySymbol.equalsIgnoreCase("ETH")){
            gasLimitEt.setText(gasLimitNetwork + "");
            gasLimitEt.setFocusable(false);
            gasLimitEt.setFocusableInTouchMode(false);
        }

        // Each tier row selects its tier, which also rewrites the gas price field and the
        // estimated fee label.
        fastestFeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrowIndicatorHandler(FASTEST_FEE_TYPE);
            }
        });
        fastFeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrowIndicatorHandler(FAST_FEE_TYPE);
            }
        });
        slowFeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrowIndicatorHandler(SLOW_FEE_TYPE);
            }
        });
        receiversAddressEditText = rootView.findViewById(R.id.receivers_address);
        enteredAmountEt = rootView.findViewById(R.id.entered_amount);

        ((AppCompatActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back);
        }
        // Needed so the back arrow reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        // Watchers are attached before the default gas price is written; the gas price field has
        // no watcher, so this write starts no estimate.
        textChangeListeners();
        updateGasLimitAndPrice(gasLimitNetwork, gasPriceNetwork);
        drawablesClick();

        // Opens the contact picker under request code 2; the chosen address comes back through
        // onActivityResult.
        rootView.findViewById(R.id.contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent contactIntent = new Intent(getContext(), ContactActivity.class);
                contactIntent.putExtra("TASKNAME", "FUNDTRANSFER");
                startActivityForResult(contactIntent, 2);
            }
        });

        // Initial selection of FAST: with the defaults the gas price field shows 9.0 and the fee
        // label 0.00018900 ETH.
        arrowIndicatorHandler(FAST_FEE_TYPE);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills the three tier labels with eight decimals in the default locale, e.g. the slow
        // default shows "0.00006300 ETH"; these labels are only displayed, never parsed.
        slowTxnFeeTV.setText(MessageFormat.format("{0} ETH", String.format("%.8f", slowTxnFee)));
        fastTxnFeeTV.setText(MessageFormat.format("{0} ETH", String.format("%.8f", fastTxnFee)));
        fastestTxnFeeTV.setText(MessageFormat.format("{0} ETH", String.format("%.8f", fastestTxnFee)));

    }

    /**
     * Attaches the watchers that keep the fee estimate and the field errors in step with what the
     * user types.
     */
    private void textChangeListeners() {
        enteredAmountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A non-numeric amount makes parseDouble throw; the exception is logged and no
                // estimate starts.
                try {
                    String amountEntered = editable.toString();
                    if (!TextUtils.isEmpty(amountEntered)) {
                        double currentAmountEntered = Double.parseDouble(amountEntered);
                        Log.e(TAG, "afterTextChanged: " + currencyAddress);
                        Log.e(TAG, "afterTextChanged: " + userEtherAddress);
                        // Same thresholds as the next button: ether must stay below the balance, a
                        // token may equal it; only an amount within the limit starts a new fee
                        // estimate.
                        if(currencyAddress.equalsIgnoreCase(userEtherAddress)){
                            if(currentAmountEntered >= Double.parseDouble(currencyBalance)){
                                enteredAmountEt.setError(getString(R.string.amount_warring));
                            }else{
                                calculateFeeCall();
                            }
                        }else{
                            if (currentAmountEntered > Double.parseDouble(currencyBalance)) {
                                enteredAmountEt.setError(getString(R.string.amount_warring));
                            } else {
                                calculateFeeCall();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        receiversAddressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The address is validated on each non-empty change, in both callbacks, so the
                // error clears as soon as the text becomes a valid address.
                if (!TextUtils.isEmpty(charSequence)) {
                    validateAddress(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    validateAddress(editable.toString());
                }
            }
        });

        gasLimitEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Clears the "Gas Limit is too high" error that the next button may have set.
                    gas_limit_input_layout.setError(null);
                    String gasLimit = editable.toString();

                    if (!TextUtils.isEmpty(gasLimit)) {
                        nextBtn.setEnabled(true);
                        // The typed limit becomes the shared gasLimitNetwork before the estimate
                        // runs, because EstimateTxnFee reads that field on its background thread.
                        gasLimitNetwork = Double.parseDouble(gasLimit);

                        calculateFeeCall();
                    }else{
                        // An empty limit disables the next button until a value is typed again.
                        Toast.makeText(getActivity(),"Gas Limit cant be empty",Toast.LENGTH_SHORT).show();
                        nextBtn.setEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Drops the dialog's title bar so only the layout's own toolbar shows.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Shows or clears the invalid-address error; the field takes focus in both cases.
     */
    private void validateAddress(String address){
        if(!WalletUtils.isValidAddress(address)){
            receiversAddressEditText.setError(getString(R.string.invalid_address));
            receiversAddressEditText.requestFocus();
        }else{
            receiversAddressEditText.setError(null);
            receiversAddressEditText.requestFocus();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The save item is consumed without any action; the home arrow behaves like the back key.
        if (id == R.id.action_save) {
            return true;
        } else if (id == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts a fee estimate only when the amount is at most the balance (inclusive for ether and
     * tokens alike) and the receiver address is valid; an empty amount makes parseDouble throw,
     * which is only logged.
     */
    private void calculateFeeCall() {
        try {
            String entered_amount = enteredAmountEt.getText().toString();
            if (Double.parseDouble(entered_amount) <= Double.parseDouble(currencyBalance) &&
                    (WalletUtils.isValidAddress(receiversAddressEditText.getText().toString()))) {
                new EstimateTxnFee(receiversAddressEditText.getText().toString(), new BigDecimal(entered_amount)).execute();
                Log.e(TAG, "calculateFeeCall:2 ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the right-hand drawable of the address and amount fields into buttons: one opens the
     * QR scanner, the other fills in the entire balance.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void drawablesClick() {
        receiversAddressEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    final int DRAWABLE_RIGHT = 2;

                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // Index 2 of getCompoundDrawables is the right drawable; a release whose
                        // raw X lies within that drawable's width from the field's right edge
                        // counts as a tap on it, and a field without one throws and is caught.
                        if (motionEvent.getRawX() >= (receiversAddressEditText.getRight() - receiversAddressEditText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            // tap on the right drawable opens the QR scanner
                            Intent intent = new Intent(getContext(), SimpleScannerActivity.class);
                            // Request code 1 marks the scanner; its result is handled by
                            // onActivityResult like the contact picker's.
                            startActivityForResult(intent, 1);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        enteredAmountEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final int DRAWABLE_RIGHT = 2;

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (motionEvent.getRawX() >= (enteredAmountEt.getRight() - enteredAmountEt.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // tap on the right drawable fills in the entire balance
                        try {

                            // Nothing is filled in for a zero balance.
                            double balance = Double.parseDouble(currencyBalance);

                            if (balance > 0) {
                                if (currencySymbol.equalsIgnoreCase("ETH")) {
                                    // For ether the selected tier's fee is kept back, e.g. 1.2345
                                    // minus the fast fee 0.000189 gives 1.234311; setting the text
                                    // fires the amount watcher, which then re-estimates the fee.
                                    BigDecimal entrieBalance = BigDecimal.valueOf(Double.parseDouble(currencyBalance))
                                            .subtract(BigDecimal.valueOf(selectedFeeType.equals(FASTEST_FEE_TYPE) ? fastestTxnFee
                                                    : selectedFeeType.equals(SLOW_FEE_TYPE) ? slowTxnFee : fastTxnFee));
                                    enteredAmountEt.setText(String.valueOf(entrieBalance));
                                } else {
                                    // A token balance is used whole because its fee is paid in
                                    // ether.
                                    enteredAmountEt.setText(String.valueOf(currencyBalance));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning true consumes the tap so it does not also move the cursor.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Records the chosen tier, highlights its row and arrow, shows its fee in the estimated label
     * with Locale.US so the next button can parse it, and writes the base price times the tier
     * multiplier into the gas price field.
     */
    private void arrowIndicatorHandler(String selectedFee){
        selectedFeeType = selectedFee;
        switch (selectedFee){
            case FASTEST_FEE_TYPE:
                //handling indicator
                fastestArrowIndicator.setVisibility(View.VISIBLE);
                fastestFeeLayout.setBackground(getResources().getDrawable(R.drawable.background_selected));
                fastFeeLayout.setBackground(getResources().getDrawable(R.drawable.background));
                slowFeeLayout.setBackground(getResources().getDrawable(R.drawable.background));
                fastArrowIndicator.setVisibility(View.GONE);
                slowArrowIndicator.setVisibility(View.GONE);

                //changing the price view
                estimatedTxnFee.setText(MessageFormat.format("{0} ETH", String.format(Locale.US, "%.8f", fastestTxnFee)));
                fastestTxnFeeTV.setText(MessageFormat.format("{0} ETH", String.format("%.8f", fastestTxnFee)));

                //uddating gas limit and price edit text
                updateGasLimitAndPrice(gasLimitNetwork, gasPriceNetwork * fastestGasPriceMultipliyer);

                //disable entering gas price
                gasPriceEt.setFocusableInTouchMode(false);
                gasPriceEt.setFocusable(false);
                break;
            case FAST_FEE_TYPE:
                //handling indicator
                fastestArrowIndicator.setVisibility(View.GONE);
                fastArrowIndicator.setVisibility(View.VISIBLE);
                fastFeeLayout.setBackground(getResources().getDrawable(R.drawable.background_selected));
                fastestFeeLayout.setBackground(getResources().getDrawable(R.drawable.background));
                slowFeeLayout.setBackground(getResources().getDrawable(R.drawable.background));
                slowArrowIndicator.setVisibility(View.GONE);

                // With the default base price 3 the fast tier writes 9.0.
                updateGasLimitAndPrice(gasLimitNetwork, gasPriceNetwork * fastGasPriceMultipliyer);
                //changing the price view
                estimatedTxnFee.setText(MessageFormat.format("{0} ETH", String.format(Locale.US, "%.8f", fastTxnFee)));
                fastTxnFeeTV.setText(MessageFormat.format("{0} ETH", String.format("%.8f", fastTxnFee)));

                //disable entering gas price
                gasPriceEt.setFocusableInTouchMode(false);
                gasPriceEt.setFocusable(false);
                break;
            case SLOW_FEE_TYPE:
                //handling indicator
                fastestArrowIndicator.setVisibility(View.GONE);
                fastArrowIndicator.setVisibility(View.GONE);
                slowArrowIndicator.setVisibility(View.VISIBLE);
                slowFeeLayout.setBackground(getResources().getDrawable(R.drawable.background_selected));
                fastestFeeLayout.setBackground(getResources().getDrawable(R.drawable.background));
                fastFeeLayout.setBackground(getResources().getDrawable(R.drawable.background));

                // The slow multiplier is 1, so the base price is written unchanged.
                updateGasLimitAndPrice(gasLimitNetwork, gasPriceNetwork * slowGasPriceMultipliyer);
                estimatedTxnFee.setText(MessageFormat.format("{0} ETH", String.format(Locale.US, "%.8f", slowTxnFee)));
                slowTxnFeeTV.setText(MessageFormat.format("{0} ETH", String.format("%.8f", slowTxnFee)));
                //disable entering gas price
                gasPriceEt.setFocusableInTouchMode(false);
                gasPriceEt.setFocusable(false);
                break;
        }
    }

    /**
     * Writes only the gas price field, as the String.valueOf form of the double, e.g. 9.0 becomes
     * "9.0", which SubmitTxnAsynTask later parses as a BigDecimal.
     */
    private void updateGasLimitAndPrice(double gasLimit, double gasPrice) {
        gasPriceEt.setText(MessageFormat.format("{0}", String.valueOf(gasPrice)));
    }

    /**
     * Clearing the fields fires their watchers with empty text, and those return without
     * estimating or validating.
     */
    private void resetFields() {
        receiversAddressEditText.setText("");
        enteredAmountEt.setText("");
    }

    @Override
    public void onConfirmButtonClick(String passPhrase, Bundle bundle) {
        // Called by the confirmation sheet: it always dismisses the sheet, then starts the send
        // only if a bundle came back and the passphrase matches.
        Log.e(TAG, "onConfirmButtonClick");
        // the shown sheet, also when the system has recreated it and this screen
        bottomSheetFragment = (ConfirmationBottomSheet) getActivity().getSupportFragmentManager().findFragmentByTag(CONFIRMATION_TAG);
        bottomSheetFragment.dismiss();
        if(bundle!=null) {
            // The entered passphrase is compared case-insensitively with the one stored in
            // preferences; a mismatch shows a toast and sends nothing.
            if (passPhrase.equalsIgnoreCase(userPassphrase)) {
                String receiverAddress = bundle.getString("receiverAddress");
                String amount = bundle.getString("amount");
                String gasPrice = bundle.getString("gasPrice");
                String gasLimit = bundle.getString("gasLimit");
                new SubmitTxnAsynTask(gasPrice, gasLimit, receiverAddress, amount).execute();
            }else{
                Toast.makeText(getContext(), "Wrong Passphrase", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Signs and broadcasts the confirmed transaction off the UI thread and reports the hash or an
     * error message in the returned map.
     */
    class SubmitTxnAsynTask extends AsyncTask<Map<String, String>, Map<String, String>, Map<String, String>> {

        BigDecimal gasPrice, gasLimit, amountToBeSent,decimals;
        String receiverAddress, userPriveteKey, userPublisAddress;
        Web3j web3j;

        /**
         * Parses the bundled strings; a gas limit such as "80000.0" becomes 80000 once
         * toBigInteger drops the zero fraction.
         */
        public SubmitTxnAsynTask(String gasPrice, String gasLimit, String receiverAddress, String amountToBeSent) {
            this.gasPrice = new BigDecimal(gasPrice);
            this.gasLimit = new BigDecimal(gasLimit);
            this.receiverAddress = receiverAddress;
            this.amountToBeSent = new BigDecimal(amountToBeSent);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            nextBtn.startAnimation();
            // Runs on the UI thread: starts the button spinner, builds the client for the node at
            // Constants.MAINNET and reads the sender's address, key and the token's decimal places
            // before the background work starts.
            web3j = Web3jFactory.build(new HttpService(Constants.MAINNET));
            userPublisAddress = pref.getString(getString(R.string.public_address), "");
            userPriveteKey = pref.getString(getString(R.string.private_key), "");

            decimals = new BigDecimal( contractManagerDB.getDecimalPlacesfromContractAddress(currencyAddress));
        }

        @Override
        protected Map<String, String> doInBackground(Map<String, String>... maps) {
            String signedTransaction = null;
            Map<String, String> response = new HashMap<>();
            try {

                // The stored key is parsed as a hexadecimal number, and the key pair and sender
                // credentials are built from it.
                Credentials credentials = Credentials.create(ECKeyPair.create(Numeric.decodeQuantity("0x0" + userPriveteKey)));
                // Counting with PENDING includes transactions still waiting in the pool, so the
                // new nonce follows them, e.g. five mined and one pending gives 6.
                EthGetTransactionCount ethGetTransactionCount = web3j.ethGetTransactionCount(
                        userPublisAddress, DefaultBlockParameterName.PENDING).sendAsync().get();
                BigInteger nonce = ethGetTransactionCount.getTransactionCount();


                //If Ether Transactions
                if (pref.getString(getString(R.string.public_address), "")
                        .equalsIgnoreCase(currencyAddress)) {

                    // Gwei and ether are scaled to wei, e.g. a gas price of 9 becomes
                    // 9,000,000,000 wei and an amount of 0.5 becomes 500,000,000,000,000,000 wei.
                    RawTransaction rawTransaction = RawTransaction.createEtherTransaction(
                            nonce, Convert.toWei(gasPrice, Convert.Unit.GWEI).toBigInteger(),
                            gasLimit.toBigInteger(), receiverAddress,
                            Convert.toWei(amountToBeSent, Convert.Unit.ETHER).toBigInteger());

                    signedTransaction = Numeric.toHexString(TransactionEncoder.signMessage(rawTransaction, credentials));
                    EthSendTransaction resultTransaction =
                            web3j.ethSendRawTransaction(signedTransaction).sendAsync().get();
                    // A node error puts its message under "error"; otherwise the hash goes under
                    // the txn_hash resource key, which onPostExecute reads back.
                    if (resultTransaction.getError() == null) {
                        String hash = resultTransaction.getTransactionHash();
                        response.put(SendFragmentDailog.this.getString(R.string.txn_hash), hash);
                        Log.e(TAG, "doInBackground: hash " + hash);
                    } else {
                        response.put("error", Objects.requireNonNull(resultTransaction.getError()).getMessage());
                    }
                } else {
                    /* Transfer Token*/
                    BigDecimal amountB = amountToBeSent.multiply(new BigDecimal(Math.pow(10, decimals.doubleValue())));

                    final Function function = new Function(
                            /*this is the function that is present in the smart contract and makes a
                              transaction*/
                            "transfer",

                            /* these are the parameters to the transfer function. if there are more than one
                             parameters, they can be simply added to the array below.*/

                            Arrays.<Type>asList(new Address(receiverAddress), new Uint256(amountB.toBigInteger())),

                            /* this array is for output parameters that will be returned from the contract by
                             the call to the transactions method. we're leaving it empty now as we don't have a return statement*/
                            Collections.<TypeReference<?>>emptyList());

                    // Encodes the transfer(address,uint256) call as ABI call data: the method
                    // selector followed by the two arguments.
                    String encodedFunction = FunctionEncoder.encode(function);

                    // The transaction goes to the token contract rather than the receiver and
                    // carries no ether value; the receiver and amount travel inside the call data.
                    RawTransaction rawTransaction = RawTransaction.createTransaction(
                            nonce, Convert.toWei(gasPrice, Convert.Unit.GWEI).toBigInteger(), gasLimit.toBigInteger(),
                            currencyAddress, encodedFunction);


                    signedTransaction = Numeric.toHexString(TransactionEncoder.signMessage(rawTransaction, credentials));
                    EthSendTransaction ethSendTransaction = web3j.ethSendRawTransaction(signedTransaction).sendAsync().get();
                    Log.e(TAG, "doInBackground: ttthahsh" + ethSendTransaction.getTransactionHash());
                    String hash = ethSendTransaction.getTransactionHash();
                    // Without a hash only a fixed failure message is reported, not the node's
                    // error text.
                    if (hash != null) {
                        response.put(SendFragmentDailog.this.getString(R.string.txn_hash), hash);
                    } else {
                        response.put("error", "Transaction failed");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Only an ExecutionException, thrown by a failed node call, adds an error entry,
                // always the same fixed message; any other exception returns the map empty.
                if (e instanceof ExecutionException) {
                    Log.e(TAG, "doInBackground: " + e.getCause().getMessage());
                    response.put("error", "insufficient funds for txn fee");
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Map<String, String> response) {
            // Runs on the UI thread: stops the spinner, restores the button shape and shows the
            // hash if present, otherwise the error entry, which is null when the map is empty.
            super.onPostExecute(response);
            try {
                nextBtn.revertAnimation();
                nextBtn.setBackground(getResources().getDrawable(R.drawable.btn_shape));
                Log.e(TAG, "onPostExecute: hash " + response.toString());
                String hash = response.get(SendFragmentDailog.this.getString(R.string.txn_hash));
                String error = response.get("error");

                if (hash != null) {
                    showMessageSnackBar(hash, true);
                } else {
                    showMessageSnackBar(error, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the outcome in an indefinite snackbar; a successful hash can be tapped to open its
     * status page, and the form is cleared.
     */
    private void showMessageSnackBar(String hash, boolean success) {
        try {
            // Returns early when the fragment is no longer attached, because the calls to
            // getResources below need an attached fragment.
            if (!isAdded()) {
                return;
            }
            Snackbar snackbar = null;
            if (success) {
                // The DISMISS action has an empty handler; the snackbar closes itself when its
                // action is tapped.
                snackbar = Snackbar
                        .make(rootView, "Transaction hash: " + hash, Snackbar.LENGTH_INDEFINITE)
                        .setAction("DISMISS", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        })
                        .setActionTextColor(getResources().getColor(R.color.white));
            } else {
                snackbar = Snackbar
                        .make(rootView, "Transaction failed: " + hash, Snackbar.LENGTH_INDEFINITE)
                        .setAction("DISMISS", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        })
                        .setActionTextColor(getResources().getColor(R.color.white));

            }
            // Both outcomes share the primary-colour background and white text.
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);

            if (success) {
                TextView tv = sbView.findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.WHITE);
                // Tapping the message opens the status page, built by appending the hash to
                // Constants.TRANSACTION_STATUS_URL, in whatever app handles ACTION_VIEW.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String url = Constants.TRANSACTION_STATUS_URL + hash;
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The form is cleared only after success, so a failed send keeps the inputs for a
                // retry.
                resetFields();
            }

            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request codes 1 (scanner) and 2 (contacts) are handled alike: both return the address under
     * the "result" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: " + data);
        if (resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("result").toString();
            // Setting the text fires the address watcher, which validates the returned address.
            receiversAddressEditText.setText(result);
        }
    }

    /**
     * Fetches the network gas price, derives the base price and gas limit, and on the UI thread
     * recomputes the three tier fees and refreshes the fee views.
     */
    private class EstimateTxnFee extends AsyncTask<Map<String, String>, Map<String, String>, Map<String, String>> {


        String toAddress;
        BigDecimal amount;

        public EstimateTxnFee(String toAddress, BigDecimal amount) {
            this.toAddress = toAddress;
            this.amount = amount;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar replaces the fee rows while the estimate runs; onPostExecute swaps
            // them back.
            feeProgressBar.setVisibility(View.VISIBLE);
            feeLayout.setVisibility(View.GONE);
        }

        @Override
        protected Map<String, String> doInBackground(Map<String, String>... maps) {
            Map<String, String> map = new HashMap<>();
            //eth_estimateGas
            try {
                Web3j web3j = Web3jFactory.build(new HttpService(Constants.MAINNET));
                // The transaction count is taken for currencyAddress, which for a token is the
                // contract's own address.
                EthGetTransactionCount ethGetTransactionCount = web3j.ethGetTransactionCount(
                        currencyAddress, DefaultBlockParameterName.PENDING).sendAsync().get();

                EthGasPrice ethGasPrice = web3j.ethGasPrice().sendAsync().get();
                // The node's price in wei is cut to whole gwei and then doubled, e.g.
                // 12,500,000,000 wei gives 12 and the map stores "24".
                BigInteger gasprice = ethGasPrice.getGasPrice().divide(BigInteger.valueOf(1000000000));
                map.put("gasprice",gasprice.multiply(BigInteger.valueOf(2)).toString());
                BigInteger nonce = ethGetTransactionCount.getTransactionCount();
                // The limit comes from the shared gasLimitNetwork, i.e. the gas limit field or the
                // preset for the currency.
                BigInteger gasLimit = BigInteger.valueOf((long) gasLimitNetwork);
                // toBigInteger drops any fraction of the amount, e.g. 0.5 becomes 0.
                BigInteger value = amount.toBigInteger();
                Transaction transaction = new Transaction(
                        currencyAddress,
                        nonce, gasprice, gasLimit, toAddress, value, "");

                // The estimate is only logged; the map's gas limit is gasLimitNetwork as read
                // above.
                EthEstimateGas ethEstimateGas = web3j.ethEstimateGas(transaction).sendAsync().get();
                BigInteger txnFee = ethEstimateGas.getAmountUsed();

                Log.e(TAG, "doInBackground: price gas " + gasprice);
                Log.e(TAG, "doInBackground: limit gas " + txnFee);
                map.put("gaslimit", gasLimit.toString());
                return map;

            } catch (Exception e) {
                // If a call fails, the map holds whatever was put before it, possibly only the gas
                // price or nothing.
                e.printStackTrace();
            }

            return map;
        }

        @Override
        protected void onPostExecute(Map<String, String> map) {
            super.onPostExecute(map);
            // A missing key makes parseDouble throw; the catch below then only restores the fee
            // rows and leaves the old values in place.
            if (map != null) {
                try {
                    String gasPriceTemp = map.get("gasprice");
                    String gasLimitTemp = map.get("gaslimit");

                    // For ether the fetched limit becomes the shared one; tokens go back to the
                    // fixed 80000.
                    if(userEtherAddress.equalsIgnoreCase(currencyAddress)){
                        gasLimitNetwork = Double.parseDouble(gasLimitTemp);
                    }else{
                        gasLimitNetwork = 80000;
                    }

                    // The doubled gwei price becomes the base price that each tier multiplies.
                    gasPriceNetwork = Double.parseDouble(gasPriceTemp);

                    // With a limit of 21000 and a base price of 24: slow is 21000*24/1e9 =
                    // 0.000504, fast is three times that, 0.001512, and fastest is ten times it,
                    // 0.00504.
                    slowTxnFee = (Double.parseDouble(gasLimitTemp) * Double.parseDouble(gasPriceTemp) *
                            slowGasPriceMultipliyer) / 1000000000;

                    fastTxnFee = (Double.parseDouble(gasLimitTemp) * (Double.parseDouble(gasPriceTemp) *
                            fastGasPriceMultipliyer)) / 1000000000;

                    fastestTxnFee = (Double.parseDouble(gasLimitTemp) * (Double.parseDouble(gasPriceTemp) *
                            fastestGasPriceMultipliyer)) / 1000000000;

                    // The slow fee shown here with ten decimals is replaced a few lines below when
                    // arrowIndicatorHandler shows the selected tier.
                    String currentFeeInductedValue = String.format(Locale.US, "%.10f", slowTxnFee);
                    Log.e(TAG, "onPostExecute: " + currentFeeInductedValue);
                    estimatedTxnFee.setText(MessageFormat.format("{0} ETH", currentFeeInductedValue));
                    feeProgressBar.setVisibility(View.GONE);
                    feeLayout.setVisibility(View.VISIBLE);

                    // Writes the undoubled base price, which arrowIndicatorHandler immediately
                    // replaces with the tier's multiplied price.
                    updateGasLimitAndPrice(gasLimitNetwork, gasPriceNetwork);

                    slowTxnFeeTV.setText(MessageFormat.format("{0} ETH", String.format("%.8f", slowTxnFee)));
                    fastTxnFeeTV.setText(MessageFormat.format("{0} ETH", String.format("%.8f", fastTxnFee)));
                    fastestTxnFeeTV.setText(MessageFormat.format("{0} ETH", String.format("%.8f", fastestTxnFee)));
                    // Reapplies the current tier so its new fee and price reach the estimated
                    // label and the gas price field.
                    arrowIndicatorHandler(selectedFeeType);

                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the fee rows are made visible again so the progress bar does not
                    // stay on screen.
                    feeProgressBar.setVisibility(View.GONE);
                    feeLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
