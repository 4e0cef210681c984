/*
 * Reads the mnemonic stored in the CoinXionPrefs preferences under MyKeys.WALLETMNEMONIC and shows
 * it; the done button then starts DashboardActivity as the root of a new task.
 */
package multi.erc20.devgenesis.token.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import multi.erc20.devgenesis.token.wallet.newdesign.DashboardActivity;

/**
 * Shows the new wallet's mnemonic so that it can be written down, then goes on to the dashboard.
 */
public class BackupWallet extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_wallet);
        TextView mnemonic = findViewById(R.id.backup_mnemonic);
        // When no mnemonic has been stored, the text view is left blank.
        mnemonic.setText(getSharedPreferences("CoinXionPrefs", MODE_PRIVATE).getString(MyKeys.WALLETMNEMONIC, ""));
        findViewById(R.id.backup_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BackupWallet.this, DashboardActivity.class);
                // Clearing the task removes this screen and the ones before it, so Back from the
                // dashboard leaves the app instead of returning to the mnemonic.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
