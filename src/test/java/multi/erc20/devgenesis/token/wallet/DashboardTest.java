/*
 * Drives the dashboard and currency detail activities under Robolectric against the Chain helper.
 * Each test checks what the screens show, what they store in ContractManagerDB and which
 * activities they start. Every test first makes a wallet with Chain.newWallet. It then opens the
 * dashboard through dashboard(), which waits for the asset rows, or opens a currency screen
 * through Screen.currency. Fee estimates, ticker loads and history loads are not assumed done:
 * each is waited for with Chain.await under a label before the screen is read. Views are found by
 * resource id or by their text, with the row, error and decode helpers.
 */
package multi.erc20.devgenesis.token.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import multi.erc20.devgenesis.token.wallet.newdesign.CurrencyDetailActivity;
import multi.erc20.devgenesis.token.wallet.newdesign.DashboardActivity;
import multi.erc20.devgenesis.token.wallet.newdesign.PreferencesActivity;
import multi.erc20.devgenesis.token.wallet.newdesign.homefragments.ConfirmationBottomSheet;

/**
 * The dashboard and a currency's screens: the menu and tabs, deleting and searching, receiving,
 * the send screen's checks and fees, and the history's direction. The chain stand-in answers.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * The application context under Robolectric. The database opened on it is the store the
     * activities read, so entries inserted here show on their screens.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContractManagerDB db = new ContractManagerDB(context);

    /**
     * Builds and starts a DashboardActivity, then waits until the Ethereum Money row is on screen,
     * so callers can look up asset rows at once. It throws if interrupted while waiting.
     */
    private DashboardActivity dashboard() throws InterruptedException {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Chain.await("the asset rows", () -> Screen.texts(activity).contains("Ethereum Money"));
        return activity;
    }

    /** The asset row that shows the name. */
    private static View row(DashboardActivity activity, String name) {
        // Only rows the RecyclerView has laid out are its children. A row that is not bound is not
        // found and null comes back, and a caller pressing it would then fail with a
        // NullPointerException.
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Screen.texts(rows.getChildAt(i)).contains(name)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void dashboardPutsTheEtherRowAndOffersItsMenuAndTabs() throws Exception {
        String user = Chain.newWallet();
        DashboardActivity activity = dashboard();
        // The ether row spans the full width of the list.
        assertEquals(activity.findViewById(R.id.recyclerview).getWidth(), row(activity, "Ethereum").getWidth());
        // Besides the screen, the database holds an ether entry keyed by the wallet address, with
        // its 18 decimal places stored as text.
        assertEquals("Ethereum", db.getName(user));
        assertEquals("ETH", db.getSymbol(user));
        assertEquals("18", db.getDecimalPlacesfromContractAddress(user));
        assertEquals("Your Assets", activity.getTitle().toString());

        // Screen.menu gives the options menu. The search item carries a SearchView as its action
        // view, and the contacts and preferences items each start an activity.
        Menu menu = Screen.menu(activity);
        assertTrue(menu.findItem(R.id.searchBar).getActionView() instanceof SearchView);
        menu.performIdentifierAction(R.id.contacts, 0);
        Intent contacts = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), contacts.getComponent().getClassName());
        // The contacts screen is told which screen opened it through the TASKNAME extra, here
        // Assestsfragment as spelled.
        assertEquals("Assestsfragment", contacts.getStringExtra("TASKNAME"));
        menu.performIdentifierAction(R.id.preferences, 0);
        assertEquals(PreferencesActivity.class.getName(), Screen.started(activity));

        TabLayout tabs = activity.findViewById(R.id.dashboard_tabs);
        // Tab 1 is Market: the asset rows leave the screen and the title changes. Selecting tab 0
        // again brings the rows back.
        tabs.getTabAt(1).select();
        assertFalse(Screen.texts(activity).contains("Ethereum Money"));
        assertEquals("Market", activity.getTitle().toString());
        tabs.getTabAt(0).select();
        assertTrue(Screen.texts(activity).contains("Ethereum Money"));
    }

    @Test
    public void longPressDeletesATokenAfterAsking() throws Exception {
        Chain.newWallet();
        // A token entry with balance 0 and 18 decimals is added before the screen opens, so the
        // dashboard lists it beside the wallet's own rows.
        db.insertItem(Chain.token(), "Stand-in Token", "STT", "0", "18");
        DashboardActivity activity = dashboard();
        row(activity, "Ethereum Money").performLongClick();
        // The negative button cancels: the address removed further down is still saved afterwards.
        Screen.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(db.isContractSaved("0xbf4a2ddaa16148a9d0fa2093ffac450adb7cd4aa"));

        // the token above goes first, so the money row moves up without being bound again
        row(activity, "Stand-in Token").performLongClick();
        Screen.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The positive button deletes the token's entry from the database.
        assertFalse(db.isContractSaved(Chain.token()));
        row(activity, "Ethereum Money").performLongClick();
        Screen.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Deleting the money row removes that fixed address, and the row leaves the screen.
        assertFalse(db.isContractSaved("0xbf4a2ddaa16148a9d0fa2093ffac450adb7cd4aa"));
        assertFalse(Screen.texts(activity).contains("Ethereum Money"));
    }

    @Test
    public void searchFiltersTheAssetsAndTheCoins() throws Exception {
        Chain.newWallet();
        Robolectric.setupContentProvider(PicassoProvider.class);
        DashboardActivity activity = dashboard();
        SearchView search = (SearchView) Screen.menu(activity).findItem(R.id.searchBar).getActionView();
        // Upper case and a trailing space in the query still keep the money row and hide the plain
        // Ethereum row.
        search.setQuery("MONEY ", false);
        Chain.await("the filtered assets", () -> !Screen.texts(activity).contains("Ethereum"));
        assertTrue(Screen.texts(activity).contains("Ethereum Money"));
        // An empty query brings every asset back.
        search.setQuery("", false);
        Chain.await("all assets", () -> Screen.texts(activity).contains("Ethereum"));
        // the ether row now sits in the holder that showed the money row, and offers no delete
        row(activity, "Ethereum").performLongClick();
        // A long press on the ether row opens no dialog, so no delete is offered there.
        assertEquals(null, ShadowDialog.getLatestDialog());

        RecyclerView coins = activity.findViewById(R.id.recycler_view);
        // The market list fills while the assets tab shows. It is awaited at its three coins
        // before the tab switch.
        Chain.await("the ticker", () -> coins.getAdapter().getItemCount() == 3);
        ((TabLayout) activity.findViewById(R.id.dashboard_tabs)).getTabAt(1).select();
        search = (SearchView) Screen.menu(activity).findItem(R.id.searchBar).getActionView();
        // On the Market tab the same search filters the coins: link keeps Chainlink alone, one
        // item of the three.
        search.setQuery("link", false);
        Chain.await("the filtered coins", () -> coins.getAdapter().getItemCount() == 1);
        assertTrue(Screen.texts(activity).contains("Chainlink"));
        assertFalse(Screen.texts(activity).contains("Bitcoin"));
    }

    /**
     * Reads the QR code drawn in an ImageView back to its text. The bitmap's ARGB pixels go
     * through a luminance source and a hybrid binarizer to the zxing reader. It throws if the
     * drawable is not a BitmapDrawable or no code is found.
     */
    private static String decode(ImageView image) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // One int per pixel. With the stride equal to the width, getPixels packs the rows back to
        // back.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The image is the whole code and nothing else; read it as such, or the reader's search
        // for finder patterns misses on a few addresses in a hundred.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void receiveShowsTheAddressAndItsQrCode() throws Exception {
        String user = Chain.newWallet();
        db.insertItem(Chain.token(), "Stand-in Token", "STT", "0", "18");
        CurrencyDetailActivity activity = Screen.currency(Chain.token());
        // The currency screen's header code encodes exactly the wallet address.
        assertEquals(user, decode(activity.findViewById(R.id.qr_code)));
        // Pressing that code shows the receive view: the address as text and a second code holding
        // the same address.
        activity.findViewById(R.id.qr_code).performClick();
        assertTrue(Screen.texts(activity).contains(user));
        assertEquals(user, decode(activity.findViewById(R.id.receive_qr_code)));

        CurrencyDetailActivity again = Screen.currency(Chain.token());
        // A fresh screen reaches the same receive view through the header's receive button.
        again.findViewById(R.id.header_receive_btn).performClick();
        assertTrue(Screen.texts(again).contains(user));
    }

    /**
     * Stores an ether entry for the wallet address with balance 1 and 18 decimals, opens its
     * currency screen and presses Send. The balance checks and the entire-balance amount below
     * work from that balance of 1.
     */
    private CurrencyDetailActivity sendScreen(String user) {
        db.insertItem(user, "Ethereum", "ETH", "1", "18");
        CurrencyDetailActivity activity = Screen.currency(user);
        activity.findViewById(R.id.header_send_btn).performClick();
        Screen.texts(activity);
        return activity;
    }

    /**
     * Returns the error set on the EditText with that id as a String. It returns null when there
     * is none, so a missing error compares equal to null.
     */
    private static String error(CurrencyDetailActivity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void sendScreenChecksItsFieldsAndThePassphrase() throws Exception {
        String user = Chain.newWallet();
        CurrencyDetailActivity activity = sendScreen(user);
        // Next with every field empty flags the address field.
        Screen.press(activity, "Next");
        assertEquals("This field is required", error(activity, R.id.receivers_address));

        ((EditText) activity.findViewById(R.id.receivers_address)).setText("0x1234");
        ((EditText) activity.findViewById(R.id.entered_amount)).setText("0.1");
        ((EditText) activity.findViewById(R.id.gas_limit)).setText("21000");
        Screen.press(activity, "Next");
        // 0x1234 is too short for an address, so the address check fails even though amount and
        // gas limit are filled.
        assertEquals("Invalid address", error(activity, R.id.receivers_address));

        ((EditText) activity.findViewById(R.id.receivers_address)).setText(Chain.randomAddress());
        ((EditText) activity.findViewById(R.id.entered_amount)).setText("1");
        Screen.press(activity, "Next");
        // With a valid address, an amount of 1 is refused against the stored balance of 1. The 0.1
        // below gets past this check.
        assertEquals("Amount exceeds your balance", error(activity, R.id.entered_amount));

        ((EditText) activity.findViewById(R.id.entered_amount)).setText("0.1");
        // Next is pressed only after the fee section is visible. The confirmation sheet is a
        // fragment that is then awaited, not assumed.
        Chain.await("the fee estimate", () -> activity.findViewById(R.id.feelayout).getVisibility() == View.VISIBLE);
        Screen.press(activity, "Next");
        Chain.await("the confirmation sheet", () -> Screen.fragment(activity, ConfirmationBottomSheet.class) != null);
        ConfirmationBottomSheet sheet = Screen.fragment(activity, ConfirmationBottomSheet.class);
        ((EditText) sheet.getView().findViewById(R.id.passphrase)).setText("not it");
        sheet.getView().findViewById(R.id.confirm_btn).performClick();
        // A passphrase that is not the wallet's gives the Wrong Passphrase toast.
        assertEquals("Wrong Passphrase", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendScreenTakesTheReceiverFromAContactOrAScan() throws Exception {
        CurrencyDetailActivity activity = sendScreen(Chain.newWallet());
        EditText receiver = activity.findViewById(R.id.receivers_address);
        activity.findViewById(R.id.contact).performClick();
        // The contact picker is started for a result, with TASKNAME set to FUNDTRANSFER.
        Intent contacts = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(ContactActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals("FUNDTRANSFER", contacts.getStringExtra("TASKNAME"));
        String picked = Chain.randomAddress();
        // Its result carries the address under the result extra, which fills the receiver field.
        shadowOf(activity).receiveResult(contacts, Activity.RESULT_OK, new Intent().putExtra("result", picked));
        assertEquals(picked, receiver.getText().toString());

        // the address field's end icon opens the scanner
        receiver.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, receiver.getRight() - 1, 1, 0));
        // The ACTION_UP one pixel in from the field's right edge starts the scanner for a result.
        // The scanned address then replaces the contact's.
        Intent scan = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(SimpleScannerActivity.class.getName(), scan.getComponent().getClassName());
        String scanned = Chain.randomAddress();
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", scanned));
        assertEquals(scanned, receiver.getText().toString());
    }

    @Test
    public void sendScreenFeesFollowTheNodePriceTheSpeedAndTheEntireBalance() throws Exception {
        String user = Chain.newWallet();
        CurrencyDetailActivity activity = sendScreen(user);
        // before any estimate: 21000 gas at 3 gwei, times 1, 3 and 10
        assertTrue(Screen.texts(activity).containsAll(Arrays.asList("0.00006300 ETH", "0.00018900 ETH", "0.00063000 ETH")));

        ((EditText) activity.findViewById(R.id.receivers_address)).setText(Chain.randomAddress());
        ((EditText) activity.findViewById(R.id.gas_limit)).setText("30000");
        ((EditText) activity.findViewById(R.id.entered_amount)).setText("0.2");
        // The wait needs both the visible fee section and 0.00018000 ETH, the middle option once
        // the node's price arrives. Before that the middle option read 0.00018900 ETH.
        Chain.await("the fee estimate", () -> activity.findViewById(R.id.feelayout).getVisibility() == View.VISIBLE
                && Screen.texts(activity).contains("0.00018000 ETH"));
        // the node asks 1 gwei; the screen doubles it: 30000 gas at 2 gwei, times 1, 3 and 10
        assertTrue(Screen.texts(activity).containsAll(Arrays.asList("0.00006000 ETH", "0.00018000 ETH", "0.00060000 ETH")));
        // The gas price field shows the selected option's price in gwei: 6.0 is the middle option,
        // 2 gwei times 3.
        assertEquals("6.0", ((TextView) activity.findViewById(R.id.gas_price)).getText().toString());

        // Picking slow shows 30000 gas at 2 gwei, 0.00006000 ETH, and sets the price to 2.0.
        // Picking fastest sets 20.0, ten times 2.
        activity.findViewById(R.id.slow_txn_fee_layout).performClick();
        assertEquals("0.00006000 ETH", ((TextView) activity.findViewById(R.id.estimated_txn_fee)).getText().toString());
        assertEquals("2.0", ((TextView) activity.findViewById(R.id.gas_price)).getText().toString());
        activity.findViewById(R.id.fastest_txn_fee_layout).performClick();
        assertEquals("20.0", ((TextView) activity.findViewById(R.id.gas_price)).getText().toString());

        // the amount field's end icon fills in the balance less the chosen (fastest) fee
        EditText amount = activity.findViewById(R.id.entered_amount);
        amount.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, amount.getRight() - 1, 1, 0));
        // 1 less the fastest fee of 0.0006 ETH is 0.9994, written with five decimals.
        assertEquals("0.99940", amount.getText().toString());
    }

    @Test
    public void historyShowsSentAmountsAsOutgoingScaledByTheirDecimals() throws Exception {
        // Chain.owner is the sending account here. Storing it as public_address makes both
        // transfers below outgoing for the screens.
        String owner = Chain.owner();
        context.getSharedPreferences("CoinXionPrefs", 0).edit().putString("public_address", owner).apply();
        Chain.sendEther(Chain.randomAddress(), "0.75");
        Chain.sendTokens(Chain.randomAddress(), "2.5");
        // Both entries carry balance 0 and 18 decimals. The token's 2.5 is shown after scaling by
        // those decimals.
        db.insertItem(owner, "Ethereum", "ETH", "0", "18");
        db.insertItem(Chain.token(), "Stand-in Token", "STT", "0", "18");

        CurrencyDetailActivity ether = Screen.currency(owner);
        Chain.await("the ether history", () -> Screen.texts(ether).contains("-0.7500 ETH"));
        // Outgoing amounts carry a minus sign, four decimals and the send_type color, for ether
        // and token alike.
        int sent = context.getResources().getColor(R.color.send_type);
        assertEquals(sent, ((TextView) Screen.withText(ether.findViewById(R.id.recycler_view), "-0.7500 ETH")).getCurrentTextColor());
        CurrencyDetailActivity token = Screen.currency(Chain.token());
        Chain.await("the token history", () -> Screen.texts(token).contains("-2.5000 STT"));
        assertEquals(sent, ((TextView) Screen.withText(token.findViewById(R.id.recycler_view), "-2.5000 STT")).getCurrentTextColor());
    }
}
