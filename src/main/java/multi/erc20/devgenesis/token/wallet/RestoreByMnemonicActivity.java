/*
 * Restores a wallet from a typed or pasted mnemonic phrase. The restore button checks that the
 * field is non-empty and opens a passphrase dialog. Its Yes handler empties the wallet folder on
 * external storage and derives credentials from the mnemonic through MyWalletUtils. It then saves
 * the address, passphrase, private key hex, creation method and mnemonic to shared preferences,
 * writes a passphrase-encrypted wallet file with web3j, and opens the dashboard as a new task. Any
 * exception along that path shows an error toast and leaves the user on this screen.
 */
package multi.erc20.devgenesis.token.wallet;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sdsmdg.tastytoast.TastyToast;

import java.io.File;

import multi.erc20.devgenesis.token.wallet.newdesign.DashboardActivity;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.WalletUtils;

public class RestoreByMnemonicActivity extends AppCompatActivity {
    RelativeLayout close;
    private static final String TAG="restoremnemonic";
    EditText mnemonicEditText;
    Button restoreBtn;
    ImageView pasteMnemonic;
    SharedPreferences pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_by_mnemonic);
        mnemonicEditText = findViewById(R.id.enter_mnemonic_editText);
        restoreBtn = findViewById(R.id.restore_from_private_key);
        pasteMnemonic = findViewById(R.id.paste_mnemonic);
        close = findViewById(R.id.close_backup_now);
        pref=getSharedPreferences("CoinXionPrefs",MODE_PRIVATE);
        pasteMnemonic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
                // Each lookup is guarded, so an unavailable clipboard or an empty clip leaves the
                // field unchanged.
                ClipData clip = clipboard != null ? clipboard.getPrimaryClip() : null;
                ClipData.Item item = clip != null ? clip.getItemAt(0) : null;
                if (item != null) {
                    String mnemonic = item.getText().toString();
                    mnemonicEditText.setText(mnemonic);
                }
            }
        });
        restoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mnemonic = mnemonicEditText.getText().toString();
                Log.e(TAG, "onClick");
                // An empty field never reaches the passphrase dialog; only the error toast is
                // produced.
                if (!TextUtils.isEmpty(mnemonic)) {
                    showAlertDialog(mnemonic);
                } else {
                    TastyToast.makeText(getApplicationContext(), "Ether Private Key First", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestoreByMnemonicActivity.this.onBackPressed();
            }
        });
    }
    /**
     * Turns a hex string into bytes, two digits per byte, high digit first; for "abc" the padding
     * gives "0abc", which yields the bytes 0x0a and 0xbc.
     */
    private byte[] hexStringToByteArray(String s) {
        // an odd-length hex string needs its leading zero back
        if (s.length() % 2 != 0) {
            s = "0" + s;
        }
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Character.digit parses each hex digit; shifting the first one left by 4 places it in
            // the high half of the byte before the second is added.
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }
    public void showAlertDialog(final String mnemonic) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText edittext = new EditText(getApplicationContext());
        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setMessage("Enter wallet Passphrase.");
        builder.setTitle("Passphrase");
        builder.setView(edittext);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                String passphrase = edittext.getText().toString();
                // With an empty passphrase only a toast is shown, and since the button click
                // already closed the dialog, the user must press restore again.
                if (!TextUtils.isEmpty(passphrase)) {
                    try {
                        // clear any previous wallet files before writing the restored one
                        File wallet_dir = new File(Environment.getExternalStorageDirectory(), ".Erc20wallet");
                        // Only direct children are deleted, and only when the path is an existing
                        // directory, so list() is never called on a missing path or a plain file.
                        if (wallet_dir.isDirectory()) {
                            String[] children = wallet_dir.list();
                            for (int i = 0; i < children.length; i++) {
                                new File(wallet_dir, children[i]).delete();
                            }
                        }

                        // Created after clearing so generateWalletFile below has a destination
                        // folder.
                        if (!wallet_dir.exists()) {
                            wallet_dir.mkdirs();
                        }

                        String path = Environment.getExternalStorageDirectory().toString() + "/.Erc20wallet";

                        Credentials credentials = MyWalletUtils.createWalletFromMnemonic(getApplicationContext(),mnemonic);
                        Log.e(TAG, "onClick: restore");
                        // The private key goes through its hex form and back to bytes;
                        // BigInteger.toString(16) drops leading zeros and can give an odd length,
                        // which hexStringToByteArray pads. The rebuilt key pair is the one
                        // encrypted into the wallet file.
                        ECKeyPair keypair = ECKeyPair.create(hexStringToByteArray(credentials.getEcKeyPair().getPrivateKey().toString(16)));
                        String public_address = credentials.getAddress();
                        Log.e(TAG, "public address "+public_address);
                        // Each value is applied in its own edit, and all of them are saved before
                        // the wallet file is written, so an exception from generateWalletFile
                        // still leaves these preferences updated.
                        pref.edit().putString("public_address",public_address).apply();
                        pref.edit().putString("passphrase",passphrase).apply();
                        pref.edit().putString(getString(R.string.private_key), credentials.getEcKeyPair().getPrivateKey().toString(16)).apply();
                        pref.edit().putString("WALLETCREATEDBY","mnemonic").apply();
                        pref.edit().putString("WALLETMNEMONIC",mnemonic).apply();
                        // Passing false for useFullScrypt selects web3j's lighter scrypt
                        // parameters; the returned file name is only logged.
                        Log.e(TAG, "onClick: file generated"+WalletUtils.generateWalletFile(passphrase, keypair, new File(path), false));
                        Toast.makeText(getApplicationContext(), "Successfully Restored", Toast.LENGTH_SHORT).show();
                        Intent myIntent=new Intent(RestoreByMnemonicActivity.this.getApplicationContext(),DashboardActivity.class);
                        // Clearing the task removes this screen and whatever is below it from the
                        // back stack, so Back from the dashboard does not return here.
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(myIntent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        TastyToast.makeText(getApplicationContext(), "It seems that your entered private key is wrong", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                } else {
                    TastyToast.makeText(getApplicationContext(), "Enter Passphrase", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Cancel closes the dialog without touching storage or preferences.
                dialog.cancel();
            }
        });

        builder.show();
    }
}
