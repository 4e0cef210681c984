/*
 * Turns the Gson JSON extra back into a HistoryDataModel and writes its fields into one text view
 * through MessageFormat.
 */
package multi.erc20.devgenesis.token.wallet.newdesign;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.MessageFormat;
import java.util.Date;

import multi.erc20.devgenesis.token.wallet.R;
import multi.erc20.devgenesis.token.wallet.newdesign.utils.HistoryDataModel;

/**
 * Shows one transaction of the history, sent by DetailsFragment as Gson JSON.
 */
public class HistoryDetailsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_details);
        setTitle("Transaction");
        // The extra under txn_history_details_Key must be present: Gson returns null for null
        // input, and reading fields from that null would then throw.
        HistoryDataModel txn = new Gson().fromJson(getIntent().getStringExtra(getString(R.string.txn_history_details_Key)), HistoryDataModel.class);
        TextView details = findViewById(R.id.history_details_text);
        // The timestamp is in seconds, so it is multiplied by 1000 for Date: 1500000000 becomes
        // 1500000000000 ms. A timestamp that is not a number throws NumberFormatException.
        details.setText(MessageFormat.format("Hash\n{0}\n\nFrom\n{1}\n\nTo\n{2}\n\nValue\n{3} {4}\n\nBlock\n{5}\n\nTime\n{6}\n\nGas used\n{7}\n\nConfirmations\n{8}",
                txn.getHash(), txn.getFrom(), txn.getTo(), txn.getValue(), txn.getTokenSymbol(), txn.getBlockNumber(),
                new Date(Long.parseLong(txn.getTimeStamp()) * 1000), txn.getGasUsed(), txn.getConfirmations()));
    }
}
