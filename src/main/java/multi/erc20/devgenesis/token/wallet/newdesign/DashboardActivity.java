package multi.erc20.devgenesis.token.wallet.newdesign;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import multi.erc20.devgenesis.token.wallet.ContractManagerDB;
import multi.erc20.devgenesis.token.wallet.R;
import multi.erc20.devgenesis.token.wallet.newdesign.homefragments.MarketDataFragment;
import multi.erc20.devgenesis.token.wallet.newdesign.homefragments.YourAssetsFragment;

/**
 * The home screen: the wallet's assets and the market, one tab each. The ether row, keyed by the
 * user's own address, is put into ContractManagerDB here; the options menu's search, contacts and
 * preferences items are handled by the shown fragment.
 */
public class DashboardActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        String userEtherAddress = getSharedPreferences("CoinXionPrefs", MODE_PRIVATE).getString(getString(R.string.public_address), null);
        new ContractManagerDB(this).insertItem(userEtherAddress, "Ethereum", "ETH", "0.0", "18");

        TabLayout tabs = findViewById(R.id.dashboard_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.title_assets));
        tabs.addTab(tabs.newTab().setText(R.string.title_market));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        if (savedInstanceState == null) {
            showTab(0);
        }
    }

    private void showTab(int position) {
        Fragment fragment = position == 0 ? new YourAssetsFragment() : new MarketDataFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.dashboard_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);
        return true;
    }
}
