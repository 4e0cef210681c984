package multi.erc20.devgenesis.token.wallet.newdesign;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import multi.erc20.devgenesis.token.wallet.ContractManagerDB;
import multi.erc20.devgenesis.token.wallet.R;
import multi.erc20.devgenesis.token.wallet.newdesign.homefragments.MarketDataFragment;
import multi.erc20.devgenesis.token.wallet.newdesign.homefragments.YourAssetsFragment;

/**
 * The home screen: the wallet's assets and the market, one tab each. Both fragments start with the
 * screen, so the market is fetched while the assets show, and a tab shows one and hides the other.
 * The ether row, keyed by the user's own address, is put into ContractManagerDB here; the options
 * menu's search, contacts and preferences items are handled by the shown fragment.
 */
public class DashboardActivity extends AppCompatActivity {
    private static final String ASSETS = "assets", MARKET = "market";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        String userEtherAddress = getSharedPreferences("CoinXionPrefs", MODE_PRIVATE).getString(getString(R.string.public_address), null);
        new ContractManagerDB(this).insertItem(userEtherAddress, "Ethereum", "ETH", "0.0", "18");

        final FragmentManager fragments = getSupportFragmentManager();
        if (savedInstanceState == null) {
            // the assets come last, so their title is the one set
            Fragment market = new MarketDataFragment();
            fragments.beginTransaction().add(R.id.dashboard_container, market, MARKET).hide(market)
                    .add(R.id.dashboard_container, new YourAssetsFragment(), ASSETS).commit();
        }
        TabLayout tabs = findViewById(R.id.dashboard_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.title_assets));
        tabs.addTab(tabs.newTab().setText(R.string.title_market));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Fragment assets = fragments.findFragmentByTag(ASSETS), market = fragments.findFragmentByTag(MARKET);
                boolean showAssets = tab.getPosition() == 0;
                fragments.beginTransaction().show(showAssets ? assets : market).hide(showAssets ? market : assets).commit();
                setTitle(tab.getText());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);
        return true;
    }
}
