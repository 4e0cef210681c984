/*
 * Asks for the PIN a second time and compares it with the one passed in the UNLOCKPASSWORD extra.
 * Digits accumulate in mPinText as on the first PIN screen, but typing the fourth digit calls
 * nextBtnClicked directly from updateMpinView, so no button press is needed. On a match, the
 * fromActivity extra picks the route: "Pin" saves the PIN and opens WalletCreation in a fresh
 * task, while any other value opens DashboardActivity. A mismatch clears the entry for another
 * try. AsyncTaskRunner holds a wallet-creation path that encrypts a new key with the PIN.
 */
package multi.erc20.devgenesis.token.wallet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crash.FirebaseCrash;

import java.io.File;

import multi.erc20.devgenesis.token.wallet.newdesign.DashboardActivity;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.WalletUtils;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.Web3jFactory;
import org.web3j.protocol.http.HttpService;

public class PinActivityConfirm extends AppCompatActivity {
    private String mPinText;
    private ImageView passcode1;
    private ImageView passcode2;
    private ImageView passcode3;
    private ImageView passcode4;
    LinearLayout linear_layout;
    Button next;
    /**
     * Expected PIN from the previous screen. If the extra is absent it is null, equalsIgnoreCase
     * then returns false, and every entry is rejected.
     */
    String unlockPassword;
    /**
     * Chooses where a correct PIN leads; only "Pin", in any letter case, selects the setup route.
     */
    String from_activity;
    ProgressDialog progressDialog;
    SharedPreferences pref;
    String public_address;
    Web3j web3;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_confirm);
        web3 = Web3jFactory.build(new HttpService("https://kovan.infura.io/YOUR_INFURA_PROJECT_ID"));
        unlockPassword = getIntent().getStringExtra("UNLOCKPASSWORD");
        from_activity = getIntent().getStringExtra("fromActivity");
        mPinText = "";
        initializeView();
    }

    private void initializeView() {
        linear_layout = findViewById(R.id.confirm_linear);
        next = findViewById(R.id.confirm_passphrase);
        passcode1 = findViewById(R.id.mpin_1);
        passcode2 = findViewById(R.id.mpin_2);
        passcode3 = findViewById(R.id.mpin_3);
        passcode4 = findViewById(R.id.mpin_4);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private String removeLastChar(String string) {
        if (string.length() > 0) {
            string = string.substring(0,string.length() - 1);
        }
        return string;
    }

    /**
     * Same dot mapping as the first PIN screen, except that filling the fourth dot also submits
     * the PIN.
     */
    private void updateMpinView(int charLength,boolean isAddOrRemove ) {

        switch (charLength)
        {
            case 1:
                if(isAddOrRemove)
                    passcode1.setBackgroundResource(R.drawable.circuler_shape_dots_checked_view);
                else
                    passcode1.setBackgroundResource(R.drawable.circuler_shape_dots_view);
                break;
            case 2:
                if(isAddOrRemove)
                    passcode2.setBackgroundResource(R.drawable.circuler_shape_dots_checked_view);
                else
                    passcode2.setBackgroundResource(R.drawable.circuler_shape_dots_view);
                break;
            case 3:
                if(isAddOrRemove)
                    passcode3.setBackgroundResource(R.drawable.circuler_shape_dots_checked_view);
                else
                    passcode3.setBackgroundResource(R.drawable.circuler_shape_dots_view);
                break;
            case 4:
                if(isAddOrRemove) {
                    passcode4.setBackgroundResource(R.drawable.circuler_shape_dots_checked_view);
                    // Runs after the dot is drawn and after the fourth digit is already in
                    // mPinText, since the digit handlers append before calling this method. On a
                    // mismatch, nextBtnClicked resets mPinText to empty, and the calling handler
                    // does not touch it afterwards.
                    nextBtnClicked();
                } else
                    passcode4.setBackgroundResource(R.drawable.circuler_shape_dots_view);
                break;

            default:
                break;
        }

    }

    public void clickDelete(View view) {
        if(mPinText.length()>0)
        {
            // Uses the length before removal so the dot of the deleted digit is emptied. This path
            // passes false, so it never reaches the submit in case 4.
            updateMpinView(mPinText.length(), false);
            mPinText = removeLastChar(mPinText);
        }
    }

    public void clickEight(View view) {
        // Presses beyond four digits are ignored, e.g. "1234" stays as it is.
        if (mPinText.length() < 4) {
            mPinText += "8";
            updateMpinView(mPinText.length(), true);
        }
    }

    public void clickFive(View view) {
        if (mPinText.length() < 4) {
            mPinText += "5";
            updateMpinView(mPinText.length(), true);
        }
    }

    public void clickFour(View view) {
        if (mPinText.length() < 4) {
            mPinText += "4";
            updateMpinView(mPinText.length(), true);
        }
    }

    public void clickNine(View view) {
        if (mPinText.length() < 4) {
            mPinText += "9";
            updateMpinView(mPinText.length(), true);
        }
    }

    public void clickOne(View view) {
        if (mPinText.length() < 4) {
            mPinText += "1";
            updateMpinView(mPinText.length(), true);
        }
    }

    public void clickSeven(View view) {
        if (mPinText.length() < 4) {
            mPinText += "7";
            updateMpinView(mPinText.length(), true);
        }
    }

    public void clickSix(View view) {
        if (mPinText.length() < 4) {
            mPinText += "6";
            updateMpinView(mPinText.length(), true);
        }
    }

    public void clickThree(View view) {
        if (mPinText.length() < 4) {
            mPinText += "3";
            updateMpinView(mPinText.length(), true);
        }
    }

    public void clickTwo(View view) {
        if (mPinText.length() < 4) {
            mPinText += "2";
            updateMpinView(mPinText.length(), true);
        }
    }

    public void clickZero(View view) {
        if (mPinText.length() < 4) {
            mPinText += "0";
            updateMpinView(mPinText.length(), true);
        }
    }
    public void nextBtnClicked(){
        // equalsIgnoreCase behaves like equals here because the entry holds only digits.
        if(mPinText.length() >= 4)
        {
            if(mPinText.equalsIgnoreCase(unlockPassword)) {

                // First setup saves the PIN as UNLOCKPASSWORD. The task-clearing flags make
                // WalletCreation the only screen in a new task, so neither PIN screen stays on the
                // back stack.
                if (from_activity.equalsIgnoreCase("Pin")) {
                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("CoinXionPrefs", MODE_PRIVATE).edit();
                    editor.putString("UNLOCKPASSWORD", unlockPassword);
                    editor.apply();

                    Intent intent =new Intent(getApplicationContext(),WalletCreation.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            |Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }
                else {

                    // Any other origin treats this as an unlock: the dashboard opens, and this
                    // screen finishes so back does not return to it.
                    startActivity(new Intent(PinActivityConfirm.this, DashboardActivity.class));
                    finish();
                }



            }
            else {
                Snackbar snackbar = Snackbar.make(linear_layout, "Invalid PIN. Please try again.", Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                TextView textView = snackBarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(getResources().getColor(android.R.color.white));
                snackbar.show();
                // Resetting the text and all four dots together keeps the dots in step with the
                // emptied entry for the next attempt.
                mPinText = "";
                passcode1.setBackgroundResource(R.drawable.circuler_shape_dots_view);
                passcode2.setBackgroundResource(R.drawable.circuler_shape_dots_view);
                passcode3.setBackgroundResource(R.drawable.circuler_shape_dots_view);
                passcode4.setBackgroundResource(R.drawable.circuler_shape_dots_view);

            }

        }
        else {
            Snackbar snackbar = Snackbar.make(linear_layout, "Pleaase fill all the numbers", Snackbar.LENGTH_LONG);
            View snackBarView = snackbar.getView();
            snackBarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            TextView textView = snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(getResources().getColor(android.R.color.white));
            snackbar.show();
        }
    }

    /**
     * Background job that clears the hidden .Erc20wallet folder, creates a new random key pair and
     * writes its keystore file encrypted with unlockPassword. It then reads the file back to
     * record the address. onPreExecute shows progressDialog and onPostExecute dismisses it.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;

        @Override
        protected String doInBackground(String... params) {

            try {

                File folder = new File(Environment.getExternalStorageDirectory(),
                        ".Erc20wallet");//the dot makes this directory hidden to the user
                if (folder.isDirectory()) { //clearing the directory before generating it(Hidden directory)
                    String[] children = folder.list();
                    for (int i = 0; i < children.length; i++) {
                        new File(folder, children[i]).delete();
                    }
                }


                if (!folder.exists()) {
                    folder.mkdirs(); // making the folder to store the wallet
                }


                String destination = Environment.getExternalStorageDirectory()
                        .toString() + "/.Erc20wallet";

                // generateNewWalletFile makes a fresh random key rather than one from a mnemonic,
                // so, unlike the passphrase screen, no mnemonic is stored on this path.
                String walletFileName = WalletUtils.generateNewWalletFile(unlockPassword, new File(destination), false);


                Credentials credentials = WalletUtils.loadCredentials(unlockPassword, destination + "/" + walletFileName);

                Log.d("public_address","" + credentials.getAddress());
                pref.edit().putString("public_address", credentials.getAddress()).apply();

                // Assigns the activity field, which onPostExecute writes to preferences.
                public_address = credentials.getAddress();


            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrash.report(e);
            }

            // Returns "result" even after a caught exception, so onPostExecute always proceeds,
            // and public_address keeps whatever value it had.
            return "result";
        }


        @Override
        protected void onPostExecute(String result) {
            // execution of result of Long time consuming operation

            progressDialog.cancel();


            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("CoinXionPrefs", MODE_PRIVATE).edit();
            editor.putString("public_address", public_address);
            editor.putString("passphrase", unlockPassword);
            // commit writes synchronously, unlike apply, so the values are on disk before
            // BackupWallet is started.
            editor.commit();



            Intent intent = new Intent(PinActivityConfirm.this, BackupWallet.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            // Same from_activity value that the passphrase flow sends to BackupWallet.
            intent.putExtra("from_activity", "pinactivity");
            startActivity(intent);
            finish();
        }


        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }
    }
}
