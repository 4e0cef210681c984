package multi.erc20.devgenesis.token.wallet.newdesign;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import multi.erc20.devgenesis.token.wallet.R;
import multi.erc20.devgenesis.token.wallet.newdesign.homefragments.DetailsFragment;

/**
 * Hosts DetailsFragment for the currency whose contract address it was started with. The
 * fragment and the screens it opens fill the whole content view.
 */
public class CurrencyDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String key = getString(R.string.currency_address_to_next_activity);
            Bundle args = new Bundle();
            args.putString(key, getIntent().getStringExtra(key));
            DetailsFragment fragment = new DetailsFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
