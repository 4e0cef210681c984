/*
 * Landing screen with two routes: creating a wallet opens TermsService, and restoring one opens
 * BackupOptionsActivity. Neither click finishes this activity, so Back from the next screen
 * returns here.
 */
package multi.erc20.devgenesis.token.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class WalletCreation extends AppCompatActivity {

    Button create_new_wallet, restore_wallet;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why this comes first
        // in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.wallet_creation_landing);

        create_new_wallet = findViewById(R.id.create_wallet);
        restore_wallet = findViewById(R.id.restore_wallet);

        create_new_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WalletCreation.this, TermsService.class));
            }
        });

        restore_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WalletCreation.this, BackupOptionsActivity.class));

            }
        });
    }
}
