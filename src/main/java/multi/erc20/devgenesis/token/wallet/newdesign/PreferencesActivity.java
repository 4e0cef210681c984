/*
 * Shows the preferences layout and wires its two rows: one opens ResetApplication and the other
 * opens ResetNonce. Neither click finishes this screen, so Back from either one returns to the
 * preferences.
 */
package multi.erc20.devgenesis.token.wallet.newdesign;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import multi.erc20.devgenesis.token.wallet.R;
import multi.erc20.devgenesis.token.wallet.ResetApplication;
import multi.erc20.devgenesis.token.wallet.ResetNonce;

/**
 * The wallet's settings: reset the application or the nonce.
 */
public class PreferencesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferences);
        setTitle("Preferences");
        findViewById(R.id.preference_reset_application).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PreferencesActivity.this, ResetApplication.class));
            }
        });
        findViewById(R.id.preference_reset_nonce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PreferencesActivity.this, ResetNonce.class));
            }
        });
    }
}
