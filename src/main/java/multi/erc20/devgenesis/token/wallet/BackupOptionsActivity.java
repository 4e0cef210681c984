/*
 * Offers the restore choices; its only button opens RestoreByMnemonicActivity.
 */
package multi.erc20.devgenesis.token.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The ways to restore a wallet: from its mnemonic.
 */
public class BackupOptionsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_options);
        findViewById(R.id.restore_by_mnemonic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so Back from the restore screen returns here.
                startActivity(new Intent(BackupOptionsActivity.this, RestoreByMnemonicActivity.class));
            }
        });
    }
}
