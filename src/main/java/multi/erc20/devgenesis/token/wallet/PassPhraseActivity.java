/*
 * Collects a passphrase twice and, when the entries match, builds an Ethereum wallet on a
 * background thread before opening the backup screen. AsyncTaskRunner empties the hidden
 * .Erc20wallet folder on external storage and generates a mnemonic. It writes a keystore file for
 * the mnemonic's key, encrypted with the passphrase, then decrypts that file to read the address
 * and private key. pass_phrase, mnemonic and public_address are set on the click and background
 * paths and read again in onPostExecute, which saves them to CoinXionPrefs.
 */
package multi.erc20.devgenesis.token.wallet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.firebase.crash.FirebaseCrash;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.File;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.WalletUtils;

public class PassPhraseActivity extends AppCompatActivity {
    EditText passphraseEditText;
    EditText confirmpassphraseEditText;
    String mnemonic;
    SharedPreferences pref;
    Button submit, back;
    ProgressBar progressBar;
    RelativeLayout close;
    String pass_phrase;
    String public_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_phrase);

        passphraseEditText = findViewById(R.id.enter_passphrase);
        confirmpassphraseEditText = findViewById(R.id.confirm_passphrase);

        submit = findViewById(R.id.btn_submit_pass_phrase);
        back = findViewById(R.id.btn_back_from_passphrase);
        pref = getSharedPreferences("CoinXionPrefs", MODE_PRIVATE);

        progressBar = findViewById(R.id.progress_bar);
        close = findViewById(R.id.close_backup_now);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If both fields are empty, the first branch runs and marks only the confirm
                // field. An empty first field with a filled confirm field fails equals and gets
                // the mismatch toast.
                pass_phrase = passphraseEditText.getText().toString();
                String confirmPass = confirmpassphraseEditText.getText().toString();
                if (confirmPass.isEmpty()) confirmpassphraseEditText.setError("Passphrase required.");
                else if(pass_phrase.equals(confirmPass)) {
                    // execute calls onPreExecute on this thread before returning, and that hides
                    // the bar. Showing the bar has to come after execute, or it would stay hidden
                    // while the wallet is built.
                    new AsyncTaskRunner().execute();
                    progressBar.setVisibility(View.VISIBLE);

                }
                else{
                    TastyToast.makeText(getApplicationContext(),"PassPhrase and Confirm PassPhrase not matched please enter again",TastyToast.LENGTH_LONG,TastyToast.ERROR);
                passphraseEditText.setText("");
                    confirmpassphraseEditText.setText("");
                }

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    /**
     * Reads the mnemonic argument as a hex private key and makes a key pair from those bytes. It
     * writes that key's keystore file to destinationDirectory and logs the file name.
     */
    private void createWalletUTCOfMnemonic(String mnemonic, String passphrase, String destinationDirectory) throws Exception {
        //using the ECKeypair to generate the wallet on the destination location
        Log.e("aaaaaa", "onClick: file generated" + WalletUtils.generateWalletFile(passphrase, ECKeyPair.create(hexStringToByteArray(mnemonic)), new File(destinationDirectory), false));
    }

    /**
     * Packs each pair of hex characters into one byte, high nibble first: "0aff" gives {0x0a,
     * (byte) 0xff}. An odd length makes the last pass read charAt(len) and throw. A non-hex
     * character makes Character.digit return -1 and yields a wrong byte without any error.
     */
    private byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;

        @Override
        protected String doInBackground(String... params) {

            try {

                File folder = new File(Environment.getExternalStorageDirectory(),
                        ".Erc20wallet");//the dot makes this directory hidden to the user
                if (folder.isDirectory()) {
                    String[] children = folder.list();
                    for (int i = 0; i < children.length; i++) {
                        new File(folder, children[i]).delete();
                    }
                }


                if (!folder.exists()) {
                    folder.mkdirs();
                }


                String destination = Environment.getExternalStorageDirectory()
                        .toString() + "/.Erc20wallet";


                mnemonic = MyWalletUtils.generateMnemonic();
                // web3j encrypts the key pair with pass_phrase into a keystore JSON file in
                // destination and returns just its name. Passing false selects the lighter scrypt
                // settings.
                String walletFileName = WalletUtils.generateWalletFile(pass_phrase,
                        MyWalletUtils.createWalletFromMnemonic(getApplicationContext(), mnemonic).getEcKeyPair(), new File(destination), false);


                Credentials credentials = WalletUtils.loadCredentials(pass_phrase, destination + "/" + walletFileName);
                String public_address = credentials.getAddress();
                pref.edit().putString("public_address", public_address).apply();
                // BigInteger.toString(16) drops leading zeros, so a key whose top byte is zero is
                // saved with fewer than 64 hex digits.
                String private_key = credentials.getEcKeyPair().getPrivateKey().toString(16);
                pref.edit().putString(getString(R.string.private_key), private_key).apply();
                // Sets the outer field that onPostExecute saves; the local of the same name above
                // shadows it.
                PassPhraseActivity.this.public_address = credentials.getAddress();

            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrash.report(e);
                // null tells onPostExecute to hide the progress bar and show the error toast
                // instead of moving on.
                return null;
            }

            return "result";
        }


        @Override
        protected void onPostExecute(String result) {
            // execution of result of Long time consuming operation

            if (result == null) {
                progressBar.setVisibility(View.GONE);
                TastyToast.makeText(getApplicationContext(), "Wallet could not be created. Please try again.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                return;
            }
            progressBar.setVisibility(View.VISIBLE);


            // This is the same file as pref, so public_address is written again here together with
            // the passphrase, the creation method and the mnemonic.
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("CoinXionPrefs", MODE_PRIVATE).edit();
            editor.putString("public_address", public_address);
            editor.putString("passphrase", pass_phrase);
            editor.putString("WALLETCREATEDBY","mnemonic");
            editor.putString("WALLETMNEMONIC",mnemonic);
            editor.apply();



            Intent intent = new Intent(getApplicationContext(),BackupWallet.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from_activity","pinactivity");
            startActivity(intent);
            finish();
        }


        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }
    }
}
