/*
 * Asks for the wallet passphrase and reports a successful nonce reset when it matches the one
 * saved in shared preferences; the shown code only changes dialogs and builds a toast. The confirm
 * button builds a fresh password dialog on each press. Its Yes handler shows the progress dialog,
 * compares the entry, and then hides or cancels that dialog on either branch. The back layout
 * finishes the activity.
 */
package multi.erc20.devgenesis.token.wallet;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.sdsmdg.tastytoast.TastyToast;

public class ResetNonce extends AppCompatActivity {
    RelativeLayout back_from_resetnonce;
    Button confirm_reset_nonce;
    SharedPreferences pref;
    ProgressDialog progressDialog;
    String public_address;
    String pass_phrase;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_nunce);
        confirm_reset_nonce = findViewById(R.id.confirm_reset_nonce);
        back_from_resetnonce = findViewById(R.id.back_from_resetnonce);
        pref = getApplicationContext().getSharedPreferences("CoinXionPrefs", MODE_PRIVATE);
        public_address = pref.getString("public_address", null);
        // Read once when the screen is created; the Yes handler compares against this copy, not
        // the live preference.
        pass_phrase = pref.getString("passphrase", null);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("processing...");
        progressDialog.setTitle("Reset Nonce...");
        progressDialog.setCancelable(false);
        back_from_resetnonce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirm_reset_nonce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(ResetNonce.this);
                final EditText edittext = new EditText(ResetNonce.this);
                edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                builder.setMessage("Enter Your wallet Passphrase.");
                builder.setTitle("Passphrase");
                builder.setView(edittext);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Shown before the comparison; each branch below closes it again, with
                        // hide on a match and cancel on a mismatch.
                        progressDialog.show();
                        String passphrase = edittext.getText().toString();
                        // The comparison ignores case, and a missing saved passphrase (null) never
                        // matches, so that case always takes the error branch.
                        if (passphrase.equalsIgnoreCase(pass_phrase)) {
                            // Closes the passphrase dialog before the success message is built.
                            dialog.dismiss();
                            progressDialog.hide();
                            // setGravity centres the success toast on screen.
                            TastyToast.makeText(getApplicationContext(), "Nonce Reset successfully ", TastyToast.LENGTH_LONG, TastyToast.SUCCESS).setGravity(Gravity.CENTER, 0, 0);
                        } else {
                            progressDialog.cancel();
                            TastyToast.makeText(getApplicationContext(), "Wrong Passphrase ", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });
    }
}
