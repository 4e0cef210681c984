/*
 * Runs the dashboard against a live chain node reached through Chain and checks what the asset
 * list shows and stores. Each test makes a fresh wallet, funds it from the node's first account,
 * builds DashboardActivity and then polls with Chain.await, because balances arrive from
 * background work rather than during setup. Once the texts appear, it checks the stored values in
 * ContractManagerDB and the app's shared preferences.
 */
package multi.erc20.devgenesis.token.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import multi.erc20.devgenesis.token.wallet.newdesign.DashboardActivity;
import multi.erc20.devgenesis.token.wallet.newdesign.homefragments.YourAssetsFragment;

/**
 * The asset list's jobs against the chain stand-in: balances on start and on refresh, the token
 * sync, and adding a token by its contract.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsChainTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Opened on the application context, so it reads the same database the app under test writes.
     */
    private final ContractManagerDB db = new ContractManagerDB(context);

    private DashboardActivity dashboard() {
        // setup() runs create, start and resume but does not wait for network loads, so callers
        // must await what they expect.
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    @Test
    public void balancesComeFromTheNodeOnStartAndOnRefresh() throws Exception {
        String user = Chain.newWallet();
        String token = Chain.token();
        Chain.sendEther(user, "2");
        Chain.sendTokens(user, "5");
        // The token is inserted with 18 decimals before the dashboard starts, so the dashboard
        // lists it; 5 tokens show as "5.0000", with four places.
        db.insertItem(token, "Stand-in Token", "STT", "0.00", "18");

        DashboardActivity activity = dashboard();
        Chain.await("the balances", () -> Screen.texts(activity).contains("2 ETH") && Screen.texts(activity).contains("5.0000 STT"));
        // no ether price is known before the market is read, so the ether counts 1 dollar
        assertTrue(Screen.texts(activity).contains("$2.0000"));
        // The ether balance is also kept as a string in preferences, in the same "2" form the
        // node's value takes.
        assertEquals("2", context.getSharedPreferences("CoinXionPrefs", 0).getString("ETHERSAVEDBALANCE", null));

        Chain.sendEther(user, "1.5");
        ((YourAssetsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.dashboard_container)).onRefresh();
        Chain.await("the refreshed balance", () -> Screen.texts(activity).contains("3.5 ETH"));
        // The refreshed ether balance is stored under the wallet's address.
        assertEquals("3.5", db.getBalance(user));
    }

    @Test
    public void tokenSyncAddsTheTokensTheAddressHolds() throws Exception {
        String user = Chain.newWallet();
        Chain.sendTokens(user, "12.5");

        DashboardActivity activity = dashboard();
        // Nothing is inserted beforehand, so the token row can only come from the app's sync
        // finding the holding.
        Chain.await("the synced token", () -> Screen.texts(activity).contains("Stand-in Token"));
        assertTrue(db.isContractSaved(Chain.token()));
        assertEquals("18", db.getDecimalPlacesfromContractAddress(Chain.token()));
    }

    @Test
    public void addTokenReadsTheContractBalance() throws Exception {
        Locale locale = Locale.getDefault();
        // Germany's locale writes decimals with a comma; the finally block restores the default so
        // later tests keep their formats.
        Locale.setDefault(Locale.GERMANY);
        try {
            addToken();
        } finally {
            Locale.setDefault(locale);
        }
    }

    private void addToken() throws Exception {
        String user = Chain.newWallet();
        DashboardActivity activity = dashboard();
        // Waiting for the first refresh means the tokens sent next are not yet in any balance the
        // dashboard has already read.
        Chain.await("the first refresh", () -> Screen.texts(activity).contains("0 ETH"));
        Chain.sendTokens(user, "6.99999");

        activity.findViewById(R.id.floatingActionButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText address = dialog.findViewById(R.id.contract_address_editext);
        // Each press checks one rule in turn: an empty address, a malformed one, one the test
        // expects to be listed already, and then the deployed token.
        dialog.findViewById(R.id.addToken_btn).performClick();
        assertEquals("Contract Address required.", address.getError().toString());
        address.setText("0x12");
        ((EditText) dialog.findViewById(R.id.enterTokenName)).setText("STT");
        ((EditText) dialog.findViewById(R.id.token_name)).setText("Stand-in Token");
        ((EditText) dialog.findViewById(R.id.token_decimals)).setText("18");
        dialog.findViewById(R.id.addToken_btn).performClick();
        assertEquals("Invalid address", address.getError().toString());
        address.setText("0xBF4A2DDAA16148A9D0FA2093FFAC450ADB7CD4AA");
        dialog.findViewById(R.id.addToken_btn).performClick();
        assertEquals("Contract Already in list", address.getError().toString());
        address.setText(Chain.token());
        dialog.findViewById(R.id.addToken_btn).performClick();

        // The dialog closes only after the add succeeds, so this waits out the balance read too.
        Chain.await("the added token", () -> !dialog.isShowing());
        // four places with a point, whatever the locale, cut and not rounded up past the holding
        assertEquals("6.9999", db.getBalance(Chain.token()));
        // The row pairs the cut balance with the symbol typed into the dialog.
        assertTrue(Screen.texts(activity).contains("6.9999 STT"));
    }
}
