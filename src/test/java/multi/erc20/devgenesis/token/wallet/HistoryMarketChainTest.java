/*
 * Checks a currency screen's transfer history and the dashboard's market list under Robolectric,
 * against data from the Chain helper. The history tests fund a fresh wallet with ether and tokens
 * and store matching entries. They then open the currency screen with Screen.currency and wait for
 * the formatted amounts. The market test opens the dashboard and waits for the ticker to load. It
 * then reads the first coin card and the ether price saved to preferences.
 */
package multi.erc20.devgenesis.token.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import multi.erc20.devgenesis.token.wallet.newdesign.CurrencyDetailActivity;
import multi.erc20.devgenesis.token.wallet.newdesign.DashboardActivity;
import multi.erc20.devgenesis.token.wallet.newdesign.HistoryDetailsActivity;

/**
 * A currency's history from the explorer stand-in, and the market list from its ticker file.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryMarketChainTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void historyListsEtherAndTokenTransfersAndOpensTheirDetails() throws Exception {
        String user = Chain.newWallet();
        // Transfers in to the wallet, so the history rows read with a plus sign.
        Chain.sendEther(user, "1.25");
        Chain.sendTokens(user, "4");
        ContractManagerDB db = new ContractManagerDB(context);
        db.insertItem(user, "Ethereum", "ETH", "1.25", "18");
        db.insertItem(Chain.token(), "Stand-in Token", "STT", "4.0000", "18");

        CurrencyDetailActivity ether = Screen.currency(user);
        Chain.await("the ether history", () -> Screen.texts(ether).contains("+1.2500 ETH"));
        assertTrue(Screen.texts(ether).contains("(ETH)"));
        // Received amounts use the recevied_type color.
        assertEquals(context.getResources().getColor(R.color.recevied_type),
                ((TextView) Screen.withText(ether.findViewById(R.id.recycler_view), "+1.2500 ETH")).getCurrentTextColor());
        RecyclerView rows = ether.findViewById(R.id.recycler_view);
        // Pressing the first row starts HistoryDetailsActivity. Built from that same intent, its
        // first text holds the wallet address in lower case.
        rows.getChildAt(0).performClick();
        Intent opened = shadowOf(ether).getNextStartedActivity();
        assertEquals(HistoryDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(Screen.texts(Robolectric.buildActivity(HistoryDetailsActivity.class, opened).setup().get())
                .get(0).contains(user.toLowerCase()));
        // The back arrow finishes the screen.
        ether.findViewById(R.id.back_image_view).performClick();
        assertTrue(ether.isFinishing());

        CurrencyDetailActivity token = Screen.currency(Chain.token());
        Chain.await("the token history", () -> Screen.texts(token).contains("+4.0000 STT"));
        // The token screen shows the token's name beside its history.
        assertTrue(Screen.texts(token).contains("Stand-in Token"));
    }

    @Test
    public void historyAmountsShowWhereTheLocaleWritesADecimalComma() throws Exception {
        Locale locale = Locale.getDefault();
        // With a German default locale the amount must still read with a dot. The finally block
        // restores the old locale so later tests do not run in German.
        Locale.setDefault(Locale.GERMANY);
        try {
            String user = Chain.newWallet();
            Chain.sendEther(user, "1.25");
            new ContractManagerDB(context).insertItem(user, "Ethereum", "ETH", "1.25", "18");
            CurrencyDetailActivity ether = Screen.currency(user);
            Chain.await("the ether history", () -> Screen.texts(ether).contains("+1.2500 ETH"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void marketListsTheTickerAndKeepsTheEtherPrice() throws Exception {
        Chain.newWallet();
        // as the platform does at the app's start for the provider the manifest declares
        Robolectric.setupContentProvider(PicassoProvider.class);
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        // The ticker's three coins load while the assets tab is still shown, so the Market tab
        // opens on a filled list.
        Chain.await("the ticker fetched while the assets show", () -> rows.getAdapter().getItemCount() == 3);
        ((TabLayout) activity.findViewById(R.id.dashboard_tabs)).getTabAt(1).select();

        Chain.await("the ticker", () -> Screen.texts(activity).contains("Bitcoin"));
        // Values from the ticker: Bitcoin's price with four decimals, 1.0000 BTC, and the LINK
        // symbol.
        assertTrue(Screen.texts(activity).containsAll(java.util.Arrays.asList("$42000.5000", "1.0000 BTC", "LINK")));
        TextView bitcoinDay = rows.getChildAt(0).findViewById(R.id.change_in_24h);
        assertEquals("-1.35% in 24H", bitcoinDay.getText().toString());
        // A negative 24 hour change is shown in red; a positive 1 hour change gets a plus sign.
        assertEquals(Color.RED, bitcoinDay.getCurrentTextColor());
        assertEquals("+0.12% in 1H", ((TextView) rows.getChildAt(0).findViewById(R.id.change_in_1h)).getText().toString());
        // the card keeps its 4dp margin
        assertEquals(Math.round(4 * context.getResources().getDisplayMetrics().density), rows.getChildAt(0).getLeft());
        // The fetch also saves the ether price as text under ether_price in CoinXionPrefs.
        assertEquals("2200.25", context.getSharedPreferences("CoinXionPrefs", 0).getString("ether_price", null));
    }
}
