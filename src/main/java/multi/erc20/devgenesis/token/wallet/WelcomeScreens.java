/*
 * Shows the welcome layout; its get-started button opens PinActivity.
 */
package multi.erc20.devgenesis.token.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * First screen of a new install: leads to setting the PIN.
 */
public class WelcomeScreens extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_screens);
        findViewById(R.id.welcome_get_started).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeScreens.this, PinActivity.class));
                // Finishing takes the welcome screen off the back stack, so Back from the PIN
                // screen does not return to it.
                finish();
            }
        });
    }
}
