/*
 * Builds and sends a signed Ethereum transfer, either plain ether or an ERC-20 token, from the
 * wallet whose address and passphrase sit in shared preferences. onCreate reads the token name,
 * balance and contract address from the launching intent, seeds gas fields from a saved network
 * gas price, and wires the recipient, amount and gas controls. The send button runs a chain of
 * checks, may warn about low gas, then asks for the passphrase; a match starts MyAsyncTask for
 * ether or TokenAsync for tokens. Both tasks sign with the keystore file found on external
 * storage, share the status field for the resulting hash, and show it in a tappable snackbar.
 */
package multi.erc20.devgenesis.token.wallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.concurrent.Future;

import org.web3j.crypto.CipherException;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.crypto.WalletUtils;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.Web3jFactory;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.methods.response.EthGetBalance;
import org.web3j.protocol.core.methods.response.EthGetTransactionCount;
import org.web3j.protocol.core.methods.response.EthSendTransaction;
import org.web3j.protocol.core.methods.response.TransactionReceipt;
import org.web3j.protocol.http.HttpService;
import org.web3j.utils.Convert;
import org.web3j.utils.Numeric;

public class TransferClass extends AppCompatActivity implements View.OnFocusChangeListener {

    TextView balance_token, advance_, contactTv;
    LinearLayout entire_balance;
    LinearLayout send_tokens, advanced_layout, paste_, contacts_, root_layout;
    ImageView qrcode_scan;
    EditText name_addess, amount;
    RelativeLayout back_from_detail;
    SharedPreferences pref;

    /**
     * Tracks whether the advanced gas panel is open; the advance_ click handler flips it together
     * with the panel visibility and button label.
     */
    boolean flag = false;
    /**
     * status holds the hash of the last submitted transaction, or null; each background task
     * resets it before sending and returns it to its onPostExecute.
     */
    String token_name, token_balance, token_contract_address, _to_address, status;
    /**
     * Gas price in gwei and gas limit in gas units, kept as text; onCreate seeds them and the send
     * path overwrites both with the edit-text values before a task reads them.
     */
    String gaspriceFromNetwork, gaslimitFromNetwork;
    ProgressDialog progressDialog;
    RadioButton heigh, medium, low;
    SeekBar seekBar;
    EditText gaslimitEditText, gaspriceEditText;
    TextView gasLimitValue;
    double token_amount_to_send; // token_amount_to_send in token.
    String dbAmount;
    Web3j web3;
    String public_address, pass_phrase;
    Credentials credentials;
    EthGetBalance ethGetBalance = null;
    /**
     * Gas price in wei that the radio buttons set, starting at 30 gwei; the signed transactions
     * take their price from gaspriceFromNetwork instead.
     */
    BigInteger GAS_PRICE = BigInteger.valueOf(30_000_000_000L);
    int preMin = 0;
    int preMax = 1000000;
    boolean cretentialsStatus;
    Thread thread;

    Snackbar snackbar;


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_class);

        advance_ = findViewById(R.id.advance_);
        balance_token = findViewById(R.id.balance_token);
        advanced_layout = findViewById(R.id.advanced_layout);
        root_layout = findViewById(R.id.root_layout);
        send_tokens = findViewById(R.id.send_tokens);
        paste_ = findViewById(R.id.paste_);
        entire_balance = findViewById(R.id.entire_balance);
        contacts_ = findViewById(R.id.contacts_);
        back_from_detail = findViewById(R.id.back_from_detail);
        name_addess = findViewById(R.id.name_addess);
        amount = findViewById(R.id.amount);
        qrcode_scan = findViewById(R.id.qrcode_scan);
        contactTv = findViewById(R.id.contacts_transfer_textview);
        seekBar = findViewById(R.id.gas_limit);
        gasLimitValue = findViewById(R.id.gaslimit_value);
        heigh = findViewById(R.id.radioAndroid);
        medium = findViewById(R.id.radioiPhone);
        low = findViewById(R.id.radioWindows);

        // Every preference this screen reads, from gas price and wallet data to the saved ether
        // balance, comes from this one private preferences file.
        pref = getApplicationContext().getSharedPreferences("CoinXionPrefs", Context.MODE_PRIVATE);
        // The saved network gas price falls back to "5" when none is stored; the branches below
        // divide it by ten before showing it as gwei.
        gaspriceFromNetwork = pref.getString("CURRENTGASPRICE", "5");
        gaslimitFromNetwork = "21000";

        gaslimitEditText = findViewById(R.id.gas_limit_editTExt);
        gaspriceEditText = findViewById(R.id.gaspriceEdit);

        gaslimitEditText.setOnFocusChangeListener(this);
        gaspriceEditText.setOnFocusChangeListener(this);

        // The seek bar label starts at 100000 before the user moves the bar, and the send check
        // reads this label, not the gas limit edit text, for its 60000 minimum.
        gasLimitValue.setText("100000");

        // increment rate
        seekBar.incrementProgressBy(2);

        heigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 60 gwei is 60,000,000,000 wei; the edit text is given the gwei figure because
                // the send path copies that text, not GAS_PRICE, into the transaction.
                GAS_PRICE = BigInteger.valueOf(60_000_000_000L);
                gaspriceEditText.setText("60");
            }
        });

        medium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAS_PRICE = BigInteger.valueOf(50_000_000_000L);
                gaspriceEditText.setText("50");
            }
        });

        low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAS_PRICE = BigInteger.valueOf(30_000_000_000L);
                gaspriceEditText.setText("30");
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Mirrors the bar position into the label so the send check's gas limit follows
                // the bar.
                gasLimitValue.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        public_address = pref.getString("public_address", null);
        pass_phrase = pref.getString("passphrase", null);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing...");
        progressDialog.setTitle("Sending...");
        progressDialog.setCancelable(false);


        Intent intent = getIntent();
        token_name = intent.getStringExtra("Name_Token");
        token_balance = intent.getStringExtra("balance");
        Log.e("token name", token_name);
        balance_token.setText(token_balance + " " + token_name);

        // A token transfer calls a contract and needs more gas than a plain ether send, so only
        // this branch reads the contract address and raises the defaults.
        if (!token_name.equals("Ethereum")) {

            token_contract_address = intent.getStringExtra("token_contract_address").trim();
            gaspriceFromNetwork = "" + (Double.valueOf(gaspriceFromNetwork) / 10);
            gaspriceFromNetwork = "" + (Double.valueOf(gaspriceFromNetwork) + 3);
            gaslimitFromNetwork = "100000";

            gaspriceEditText.setText(gaspriceFromNetwork);
            gaslimitEditText.setText(gaslimitFromNetwork);

        } else {

            // Ether keeps the 21000 gas limit set above; with the default "5" the price shown is
            // 0.5 gwei.
            gaspriceFromNetwork = "" + (Double.valueOf(gaspriceFromNetwork) / 10);
            gaspriceEditText.setText(gaspriceFromNetwork);
            gaslimitEditText.setText(gaslimitFromNetwork);

        }


        // The advanced gas panel starts hidden, which matches flag starting false.
        advanced_layout.setVisibility(View.GONE);


        advance_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag) {

                    advance_.setText("ADVANCE");
                    advanced_layout.setVisibility(View.GONE);

                    flag = false;

                } else {

                    advance_.setText("Close ADVANCE");
                    advanced_layout.setVisibility(View.VISIBLE);

                    flag = true;


                }

            }
        });


        back_from_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();


            }
        });


        qrcode_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Request code 1; onActivityResult does not check the code, so the scanner's
                // "result" extra lands in the address field the same way a contact does.
                startActivityForResult(new Intent(TransferClass.this, SimpleScannerActivity.class), 1);
            }
        });


        paste_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClipboardManager clipboard = (ClipboardManager)

                        getSystemService(Context.CLIPBOARD_SERVICE);

                // Each step tolerates a missing clipboard, an empty clip or a non-text item by
                // leaving the address field unchanged.
                ClipData clip = clipboard != null ? clipboard.getPrimaryClip() : null;

                ClipData.Item item = clip != null ? clip.getItemAt(0) : null;

                if (item != null && item.getText() != null) {
                    String pasteData = item.getText().toString();

                    name_addess.setText(pasteData);
                }


            }
        });


        contacts_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(TransferClass.this, ContactActivity.class);
                // The TASKNAME extra tells ContactActivity that it was opened to pick a transfer
                // recipient; its reply comes back under request code 2.
                i.putExtra("TASKNAME", "FUNDTRANSFER");
                startActivityForResult(i, 2);
            }
        });


        entire_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("token name", token_name);
                // Only a positive balance fills the amount; calculateTxnFee gets the seek bar's
                // gas limit to size the fee.
                if (Double.valueOf(token_balance) > 0.0) {
                    calculateTxnFee(gasLimitValue.getText().toString(), true);
                } else
                    TastyToast.makeText(getApplicationContext(), "Low Balance", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        });

        send_tokens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // The ether balance saved in preferences is checked even for token sends,
                    // because gas is always paid in ether.
                    final String ethLastSavedBalance = pref.getString("ETHERSAVEDBALANCE", null);
                    _to_address = name_addess.getText().toString();
                    if (_to_address.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Address cant be empty", Toast.LENGTH_LONG).show();
                    } else if (ethLastSavedBalance == null || Double.parseDouble(ethLastSavedBalance) == 0) {

                        Toast.makeText(getApplicationContext(), "Ether balance can't be Zero.", Toast.LENGTH_LONG).show();
                    } else {


                        if (!amount.getText().toString().isEmpty()) {
                            token_amount_to_send = Double.parseDouble(amount.getText().toString());

                            // Only length is checked here: an address shorter than 42 characters,
                            // such as one without its 0x prefix, is rejected.
                            if (_to_address.length() >= 42) {

                                // Long.valueOf throws on non-numeric text, which the outer catch
                                // turns into the "Invalid amount or gas" toast.
                                Long gasLimit = Long.valueOf(gasLimitValue.getText().toString());
                                if (gasLimit < 60000) {
                                    TastyToast.makeText(getApplicationContext(), "Gas Limit must be more than 60000", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                } else {


                                    if (Double.valueOf(token_balance) > 0.0) {

                                        final String gaslimitEt = gaslimitEditText.getText().toString();
                                        final String gasPriceEt = gaspriceEditText.getText().toString();


                                        // A gas limit below the network default (21000 for ether,
                                        // 100000 for tokens) triggers a warning first; a low gas
                                        // price is only warned about when the limit passes.
                                        if (Double.parseDouble(gaslimitEt) < Double.parseDouble(gaslimitFromNetwork)) {


                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(TransferClass.this);
                                            builder1.setTitle("Warring!");
                                            builder1.setMessage("Lower gas limit can leads to transaction failure.");
                                            builder1.setPositiveButton(
                                                    "Continue",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            // Continue copies the edited values into the fields
                                                            // the background tasks read, then asks for the
                                                            // passphrase; Cancel leaves everything unchanged.
                                                            gaslimitFromNetwork = gaslimitEt;
                                                            gaspriceFromNetwork = gasPriceEt;

                                                            showAlertDialog();

                                                        }
                                                    });

                                            builder1.setNegativeButton(
                                                    "Cancel",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {

                                                        }
                                                    });

                                            AlertDialog alert11 = builder1.create();
                                            alert11.show();


                                        } else if (Double.parseDouble(gasPriceEt) < Double.parseDouble(gaspriceFromNetwork)) {

                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(TransferClass.this);
                                            builder1.setTitle("Warring!");
                                            builder1.setMessage("Lower gas price leads to slow transaction.");
                                            builder1.setPositiveButton(
                                                    "Continue",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            gaslimitFromNetwork = gaslimitEt;
                                                            gaspriceFromNetwork = gasPriceEt;
                                                            Log.e("ssss", "onClick: pppp " + gaspriceFromNetwork);
                                                            Log.e("ssss", "onClick: lll " + gaslimitFromNetwork);

                                                            showAlertDialog();

                                                        }
                                                    });

                                            builder1.setNegativeButton(
                                                    "Cancel",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {

                                                        }
                                                    });

                                            AlertDialog alert11 = builder1.create();
                                            alert11.show();


                                        } else {


                                            // With no warning needed, the edited values are
                                            // adopted at once and the passphrase prompt opens.
                                            gaslimitFromNetwork = gaslimitEt;
                                            gaspriceFromNetwork = gasPriceEt;

                                            showAlertDialog();

                                        }

                                    } else {
                                        TastyToast.makeText(getApplicationContext(), "Insufficient fund", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                    }

                                }
                            } else {
                                TastyToast.makeText(getApplicationContext(), "Invalid Address", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            }


                        } else {

                            TastyToast.makeText(getApplicationContext(), "Amount cant be empty", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures in the amount, gas limit or gas price text all end here, so
                    // one toast covers every malformed number.
                    TastyToast.makeText(getApplicationContext(), "Invalid amount or gas", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }

            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled scan or contact pick returns no data and is ignored.
        if (resultCode == RESULT_OK) {

            // Both the scanner and the contact picker reply with the address under the "result"
            // key.
            String result = data.getStringExtra("result").toString();
            name_addess.setText(result);
            Log.e("hh", "onActivityResult: transfer" + result);
        }
    }


    /**
     * Asks for the wallet passphrase in a masked field and, on an exact match with the stored one,
     * starts the transfer task that fits the current token.
     */
    public void showAlertDialog() {

        final AlertDialog.Builder alert = new AlertDialog.Builder(TransferClass.this);
        final EditText edittext = new EditText(TransferClass.this);
        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        alert.setMessage("Enter Your wallet Passphrase.");
        alert.setTitle("Passphrase");
        alert.setView(edittext);
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The amount and address are read again here because the user may have edited them
                // while the dialog was open.
                if (edittext.getText().toString().equals(pass_phrase)) {

                    token_amount_to_send = Double.parseDouble(amount.getText().toString());
                    _to_address = name_addess.getText().toString();

                    if (token_name.equalsIgnoreCase("Ethereum")) {

                        String gaslim = gaslimitEditText.getText().toString();
                        String gasprice = gaspriceEditText.getText().toString();

                        // For ether the edit-text gas values are copied again, overriding whatever
                        // the warning dialogs stored.
                        gaslimitFromNetwork = gaslim;
                        gaspriceFromNetwork = gasprice;

                        Log.e("rtrtrtt", "onClick: bbbbbbbbbbbbbbbbbbbbbbb " + gaslimitFromNetwork + " nunuuu " + gaspriceFromNetwork);

                        new MyAsyncTask(TransferClass.this).execute("");


                    } else {

                        // The token's decimal places come from the local contract database, keyed
                        // by contract address, and TokenAsync scales the amount with them.
                        String decimalPlaces = new ContractManagerDB(getApplicationContext()).
                                getDecimalPlacesfromContractAddress(token_contract_address);

                        decimalPlaces = decimalPlaces.trim();
                        Log.e("dd", "decimals: " + decimalPlaces);
                        Log.e("dd", "decimals: contract " + token_contract_address);
                        // The contract address must pass Constants.isAddress before any token task
                        // starts.
                        if (Constants.isAddress(token_contract_address))
                            new TokenAsync(TransferClass.this, token_contract_address, decimalPlaces).execute("");
                        else
                            TastyToast.makeText(getApplicationContext(), "Invalid Address", TastyToast.LENGTH_LONG, TastyToast.ERROR);

                    }

                } else

                {
                    // A wrong passphrase just closes the dialog with a toast; no task starts.
                    Toast.makeText(getApplicationContext(), "Wrong Passphrase", Toast.LENGTH_LONG).show();
                }


            }

        });

        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();

    }

    /**
     * Lists the hidden wallet folder under external storage and returns the path of the last entry
     * listFiles yields, or an empty string if the folder is empty; TokenAsync passes this path to
     * WalletUtils as the keystore file.
     */
    public String getOutputFilePath() {

        String extr = Environment.getExternalStorageDirectory().toString() + "/.Erc20wallet";

        String s = "";
        File[] files = new File(extr + "/").listFiles();

        // With several files, each iteration overwrites s, so only the last one in listing order
        // is kept.
        if (files.length != 0) {
            for (int i = 0; i < files.length; i++) {
                s = files[i].toString();
                System.out.println(s);
            }
        }

        return s;
    }

    private void loadCredentials() {

        thread = new Thread(new Runnable() {
            @Override
            public void run() {

                String extr = Environment.getExternalStorageDirectory().toString() + "/.Erc20wallet";
                String s = "";
                File[] files = new File(extr + "/").listFiles();

                if (files.length != 0) {
                    for (int i = 0; i < files.length; i++) {
                        s = files[i].toString();
                        System.out.println(s);
                    }
                }
                Log.e("reciept", "transaction hash " + " " + s);
                try {

                    if (credentials == null) {

                        credentials = WalletUtils.loadCredentials(pass_phrase, s);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (CipherException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

    }

    /**
     * Sends plain ether: it fetches the nonce, builds and signs a raw transaction locally, and
     * submits its hex through the node at Constants.MAINNET.
     */
    class MyAsyncTask extends AsyncTask<String, String, String> {

        Activity mContex;

        public MyAsyncTask(Activity mContex) {
            super();
            this.mContex = mContex;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is not cancelable, so the user stays on this screen until
            // onPostExecute cancels it.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Clearing status first means a failed send returns null rather than the previous
            // transaction's hash.
            status = null;
            try {

                // The gas limit text must be a whole number; text such as "21000.0" makes
                // Long.valueOf throw and the send fails through the catch below.
                BigInteger gasLimit = BigInteger.valueOf(Long.valueOf(gaslimitFromNetwork));
                Log.e("ss", "gaslimit:" + gasLimit.toString() + "gas price: " + GAS_PRICE.toString());

                web3 = Web3jFactory.build(new HttpService(Constants.MAINNET));

                // The PENDING block parameter counts transactions still waiting in the pool, so a
                // new send does not reuse the nonce of one not yet mined.
                EthGetTransactionCount ethGetTransactionCount = web3.ethGetTransactionCount(
                        public_address, DefaultBlockParameterName.PENDING).sendAsync().get();
                BigInteger nonce = ethGetTransactionCount.getTransactionCount();
                // The amount is in ether, so 0.25 becomes 250000000000000000 wei; the gas price
                // below is gwei times 10^9, so 3.5 becomes 3500000000 wei.
                BigInteger value = Convert.toWei(String.valueOf(token_amount_to_send), Convert.Unit.ETHER).toBigInteger();

                Log.e("rtrtrtt", "onClick: bbbbbbbbbbbbbbbbbbbbbbb2 " + gaslimitFromNetwork + " nunuuu " + gaspriceFromNetwork);

                // gas price is entered in gwei
                RawTransaction rawTransaction = RawTransaction.createEtherTransaction(nonce,
                        new BigDecimal(Double.valueOf(gaspriceFromNetwork) * Math.pow(10, 9)).toBigInteger(),
                        gasLimit, _to_address, value);


                Log.e("Gasssss", "value " + value + " Gas Price " + GAS_PRICE + " Gas Limit" + gasLimit + " raw transacion" + rawTransaction);

                String extr = Environment.getExternalStorageDirectory().toString() + "/.Erc20wallet";
                String s = "";
                File[] files = new File(extr + "/").listFiles();

                if (files.length != 0) {
                    for (int i = 0; i < files.length; i++) {
                        s = files[i].toString();
                        System.out.println(s);
                    }
                }
                Log.e("reciept  ", "transaction hash  " + s);

                // The credentials come from the same last-listed keystore file as
                // getOutputFilePath, unlocked with the stored passphrase; a wrong file or
                // passphrase throws into the catch.
                Credentials credentials = WalletUtils.loadCredentials(pass_phrase, s);

                // Signing happens on the device, so the node only sees the finished signed bytes.
                byte[] signedMessage = TransactionEncoder.signMessage(rawTransaction, credentials);
                String hexValue = Numeric.toHexString(signedMessage);


                // The node may answer with an error rather than throw; that error message is
                // toasted on the UI thread, and the hash read after it is then empty.
                EthSendTransaction ethSendTransaction = web3.ethSendRawTransaction(hexValue).sendAsync().get();


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ethSendTransaction.getError() != null)
                            Toast.makeText(MyAsyncTask.this.mContex, "" + ethSendTransaction.getError().getMessage(), Toast.LENGTH_LONG).show();

                    }
                });

                String transactionHash = ethSendTransaction.getTransactionHash();

                Log.e("reciept", "transaction hash" + transactionHash);

                // This value becomes the task result that onPostExecute shows in the snackbar.
                status = transactionHash;

            } catch (Exception e) {
                e.printStackTrace();
                // Each failure is reported to Firebase Crash as well as toasted, and status stays
                // null.
                FirebaseCrash.report(e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TransferClass.this, "Transaction Failed Try again", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return status;
        }

        @Override
        protected void onPostExecute(final String result) {
            // The dialog is dismissed on both success and failure, so the screen never stays
            // locked.
            progressDialog.cancel();
            // a failed send has no hash; its toast has told why
            if (result == null) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hiding the keyboard keeps it from covering the snackbar at the bottom of
            // root_layout.
            imm.hideSoftInputFromWindow(root_layout.getWindowToken(), 0);


            // The snackbar stays until dismissed so the user has time to read or tap the hash.
            snackbar = Snackbar.make(root_layout, "Transaction Reciept " + result, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("DISMISS", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });

            snackbar.setActionTextColor(getResources().getColor(R.color.white));

            View sbView = snackbar.getView();

            sbView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);

            TextView textView2 = sbView.findViewById(R.id.snackbar_text);
            textView2.setTextColor(Color.WHITE);
            // Tapping the hash text opens the transaction status page for that hash in a browser.
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The URL is the status page prefix followed directly by the hash, with no
                    // separator added.
                    final String url = Constants.TRANSACTION_STATUS_URL + result;
                    final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
            });

            snackbar.show();

            // reset the text
            amount.setText("");

        }
    }

    private void setEntireBalance(final String s, final boolean b) {
    }

    /**
     * Sends an ERC-20 transfer by calling the token contract through a generated wrapper, which
     * signs with the wallet credentials and the chosen gas price and limit.
     */
    class TokenAsync extends AsyncTask<String, String, String> {

        Activity mContex;

        String contractAddress, decimals;

        public TokenAsync(Activity mContex, String contractAddress, String decimals) {
            super();
            this.mContex = mContex;
            this.contractAddress = contractAddress;
            this.decimals = decimals;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Reset for the same reason as in MyAsyncTask: a failure must yield null, not an older
            // hash.
            status = null;
            try {
                Log.e("for token", "Token Transafer");

                // initialize Web3j instance
                web3 = Web3jFactory.build(new HttpService(Constants.MAINNET));

                // The keystore path is the last file in the hidden wallet folder, as
                // getOutputFilePath returns it.
                String PATH = getOutputFilePath();
                Credentials credentials = WalletUtils.loadCredentials(pass_phrase, PATH);


                // Holds the limit copied from the edit text on the send path; 100000 unless the
                // user changed it.
                BigInteger gasLimit = BigInteger.valueOf(Long.valueOf(gaslimitFromNetwork));


                // The wrapper is bound to the contract address with gas settings fixed at load
                // time, so every call made through it uses this price and limit.
                Human_sol_human contract = Human_sol_human.load(
                        contractAddress,
                        web3, credentials,
                        new BigDecimal(Double.valueOf(gaspriceFromNetwork) * Math.pow(10, 9)).toBigInteger(),  // setting gas price here.
                        gasLimit);                        // setting gas limit here.

                // Token units are scaled by the token's decimals: 1.5 tokens with decimals "18"
                // gives 1500000000000000000; parsing through Float accepts text such as "18.0".
                BigInteger value = BigDecimal.valueOf(token_amount_to_send).scaleByPowerOfTen((int) Float.parseFloat(decimals)).toBigInteger();

                // The transfer is a contract call to the recipient for the scaled value; sendAsync
                // returns a future for its receipt.
                Future<TransactionReceipt> receipt_transfer = contract.transfer(
                        _to_address, value
                ).sendAsync();

                // get blocks this background thread until the receipt future completes, so the
                // hash shown afterwards comes from that receipt.
                status = receipt_transfer.get().getTransactionHash();

                // get the token symbol from the contract
                String name = contract.symbol().toString();
                Log.e("kjb", "symbol name: " + name);


            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrash.report(e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any failure, including a wrong keystore, a node error or a failing
                        // contract call, shows the exception's own message.
                        Toast.makeText(TokenAsync.this.mContex, "" + e.getMessage(), Toast.LENGTH_LONG).show();

                    }
                });
            }
            return status;
        }

        @Override
        protected void onPostExecute(final String result) {
            // As in MyAsyncTask, the dialog is cancelled before the null check so a failed token
            // send also frees the screen.
            progressDialog.cancel();
            // a failed send has no hash; its toast has told why
            if (result == null) {
                return;
            }


            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(root_layout.getWindowToken(), 0);


            // Same receipt snackbar as for ether: a tap on the text opens the status page for this
            // hash.
            snackbar = Snackbar.make(root_layout, "Transaction Reciept " + result, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("DISMISS", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });

            snackbar.setActionTextColor(TransferClass.this.getResources().getColor(R.color.white));

            View sbView = snackbar.getView();

            sbView.setBackgroundColor(TransferClass.this.getResources().getColor(R.color.colorPrimary));
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);

            TextView textView2 = sbView.findViewById(R.id.snackbar_text);
            textView2.setTextColor(Color.WHITE);
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final String url = Constants.TRANSACTION_STATUS_URL + result;
                    final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
            });

            snackbar.show();

            // reset the text
            amount.setText("");

        }
    }

    /**
     * Estimates the fee at a fixed 30 gwei times the given gas limit and, with b set, fills the
     * amount field with the balance left after the fee.
     */
    private void calculateTxnFee(String gasLimitText, boolean b) {


        // The estimate uses a fixed 30 gwei in wei, not the gas price the user picked.
        BigInteger gasPrice = BigInteger.valueOf(30_000_000_000L);
        BigInteger gasLimit = BigInteger.valueOf(Long.valueOf(gasLimitText));

        // With the default label 100000, this is 30,000,000,000 × 100,000 = 3,000,000,000,000,000
        // wei.
        double val = gasPrice.longValue() * gasLimit.longValue();

        // Dividing by 10^18 converts wei to ether: 3e15 wei becomes 0.003 ether.
        double txnFee = val / 1e+18;
        Log.e("d", "txnfee: " + txnFee);
        Log.e("d", "gasprice: " + gasPrice);
        Log.e("d", "paslimit: " + gasLimit);

        if (b) {

            // the fee is paid in ether, so a token's entire balance is all of it
            double remaining_bal = Double.valueOf(token_balance) - (token_name.equals("Ethereum") ? txnFee : 0);
            // For ether, a balance of 1.0 leaves 0.997 in the amount field; a result of zero or
            // less only toasts "Low Balance" and leaves the field alone.
            if (remaining_bal > 0)
                amount.setText(remaining_bal + "");
            else
                TastyToast.makeText(getApplicationContext(), "Low Balance", TastyToast.LENGTH_LONG, TastyToast.ERROR);


        } else {

            // Here the fee is taken from the balance for every token; the only caller passes true,
            // so this branch is not reached from the shown code.
            if ((Double.valueOf(token_balance) - txnFee) > 0)
                amount.setText((Double.valueOf(token_balance) - txnFee) + "");

            else
                TastyToast.makeText(getApplicationContext(), "Low Balance", TastyToast.LENGTH_LONG, TastyToast.ERROR);


        }
    }

}
