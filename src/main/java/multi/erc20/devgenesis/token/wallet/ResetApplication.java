/*
 * Confirms an application reset behind a passphrase check, then reopens the dashboard. onCreate
 * reads the saved passphrase once from shared preferences. The checkbox listener records whether
 * contacts should be removed. The confirm button opens a password dialog whose Yes handler
 * compares the entry, deletes all contacts through DatabaseHandler only when the box was ticked,
 * and after a two second delay starts DashboardActivity in a cleared task. A wrong entry closes
 * the progress dialog and shows a toast instead.
 */
package multi.erc20.devgenesis.token.wallet;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import multi.erc20.devgenesis.token.wallet.newdesign.DashboardActivity;

public class ResetApplication extends AppCompatActivity {
    RelativeLayout back_from_resetApp;
    AppCompatCheckBox check_delete_contacts;
    /**
     * Mirrors the checkbox so the dialog callback, which runs later, can decide whether to wipe
     * contacts; it starts false to match an unticked box.
     */
    boolean check_delete_contact = false;
    Button confirm_reset;
    ProgressDialog progressDialog;
    SharedPreferences pref;
    String public_address;
    String pass_phrase;
    DatabaseHandler db;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_app);
        back_from_resetApp = findViewById(R.id.back_from_resetApp);
        check_delete_contacts = findViewById(R.id.check_delete_contacts);
        confirm_reset = findViewById(R.id.confirm_reset);
        pref = getApplicationContext().getSharedPreferences("CoinXionPrefs", MODE_PRIVATE);
        public_address = pref.getString("public_address", null);
        // Read only in onCreate, so a passphrase saved elsewhere while this screen is open is not
        // seen until the activity is recreated.
        pass_phrase = pref.getString("passphrase", null);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("processing...");
        progressDialog.setTitle("Reset Application...");
        // Not cancelable, so the user cannot dismiss it while the delayed navigation is still
        // pending.
        progressDialog.setCancelable(false);
        db=new DatabaseHandler(this);
        back_from_resetApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        check_delete_contacts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                check_delete_contact = isChecked;
            }
        });

        confirm_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(ResetApplication.this);
                final EditText edittext = new EditText(ResetApplication.this);
                edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                builder.setMessage("Enter Your wallet Passphrase.");
                builder.setTitle("Passphrase");
                builder.setView(edittext);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        progressDialog.show();
                        String passphrase = edittext.getText().toString();
                        // The match ignores case, so "Secret" and "secret" both pass; if no
                        // passphrase was saved, pass_phrase is null, equalsIgnoreCase returns
                        // false and the wrong-passphrase branch runs.
                        if (passphrase.equalsIgnoreCase(pass_phrase)) {
                            if (check_delete_contact) {
                                // Contacts are deleted on the UI thread before the delay is
                                // scheduled, so they are gone even if the activity closes during
                                // the wait.
                                db.deleteAllContact();
                            }
                            // The Handler is created on the main thread, so run executes there
                            // after 2000 ms, keeping the progress dialog on screen for that time.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.cancel();
                                    Intent myIntent=new Intent(ResetApplication.this,DashboardActivity.class);
                                    // CLEAR_TASK with NEW_TASK drops this screen and everything
                                    // below it, so Back from the dashboard does not return here.
                                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(myIntent);
                                    finish();
                                }
                            },2000);
                        } else {
                            progressDialog.cancel();
                            Toast.makeText(getApplicationContext(), "Wrong Passphrase", Toast.LENGTH_LONG).show();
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
