/*
 * Drives complete sends against Chain through the newer send screen, reached from a currency's
 * details, and through the older TransferClass screen, then checks Chain's balances.
 * sendFromTheSendScreen and transfer script the taps and text a user would enter. Each step that
 * depends on earlier work is gated on Chain.await with a condition on what the screen shows. Ether
 * sends open the screen by the wallet's own address and use a 21000 gas limit. Token sends open it
 * by Chain.token() and use 80000.
 */
package multi.erc20.devgenesis.token.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import multi.erc20.devgenesis.token.wallet.newdesign.CurrencyDetailActivity;
import multi.erc20.devgenesis.token.wallet.newdesign.homefragments.ConfirmationBottomSheet;

/**
 * Sends through the chain stand-in: ether and a token from the send screen of a currency's
 * details, and from the old transfer screen; the chain's balances move by the amount.
 */
@RunWith(RobolectricTestRunner.class)
public class SendChainTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContractManagerDB db = new ContractManagerDB(context);

    /**
     * True only when some text starts with the prefix directly followed by 0x, so a hash line
     * showing null or nothing does not count as a send.
     */
    private static boolean shows(List<String> texts, String prefix) {
        for (String text : texts) {
            if (text.startsWith(prefix + "0x")) {
                return true;
            }
        }
        return false;
    }

    /** A new wallet holding this much ether on the chain, with its ether row saved as the dashboard does. */
    private String walletWithEther(String ether) throws Exception {
        // The wallet's address doubles as its ether row's contract address, which is why the ether
        // tests open the currency screen with that address.
        String user = Chain.newWallet();
        Chain.sendEther(user, ether);
        db.insertItem(user, "Ethereum", "ETH", ether, "18");
        return user;
    }

    /** A null amount takes the entire balance from the amount field's end icon. */
    private void sendFromTheSendScreen(String currency, String receiver, String amount, String gasLimit, boolean recreate) throws Exception {
        // setup brings the activity to the resumed state, and the controller is kept so the
        // activity can be recreated later.
        ActivityController<CurrencyDetailActivity> screen = Screen.currencyScreen(currency);
        CurrencyDetailActivity activity = screen.get();
        activity.findViewById(R.id.header_send_btn).performClick();
        // The send screen's fields only appear after the header's send button has taken effect, so
        // typing waits for the receiver field.
        Chain.await("the send screen", () -> activity.findViewById(R.id.receivers_address) != null);
        ((EditText) activity.findViewById(R.id.receivers_address)).setText(receiver);
        EditText amountField = activity.findViewById(R.id.entered_amount);
        if (amount != null) {
            amountField.setText(amount);
        } else {
            // A single ACTION_UP near the field's right end and one pixel from its top lands on
            // the end icon, which fills in the whole balance instead of a typed amount.
            amountField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP, amountField.getRight() - 1, 1, 0));
        }
        ((EditText) activity.findViewById(R.id.gas_limit)).setText(gasLimit);
        // Next is pressed only after the fee layout becomes visible, once a fee for the entered
        // gas limit has been estimated.
        Chain.await("the fee estimate", () -> activity.findViewById(R.id.feelayout).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.next_btn).performClick();

        Chain.await("the confirmation sheet", () -> Screen.fragment(activity, ConfirmationBottomSheet.class) != null);
        // as on a rotation, the system may recreate the screen under the sheet
        CurrencyDetailActivity shown = recreate ? screen.recreate().get() : activity;
        // After a recreate the sheet must come back on the new activity, so the passphrase and the
        // confirm press go to the restored fragment.
        Chain.await("the restored sheet", () -> Screen.fragment(shown, ConfirmationBottomSheet.class) != null);
        ConfirmationBottomSheet sheet = Screen.fragment(shown, ConfirmationBottomSheet.class);
        ((EditText) sheet.getView().findViewById(R.id.passphrase)).setText(Chain.PASSPHRASE);
        sheet.getView().findViewById(R.id.confirm_btn).performClick();
        Chain.await("the transaction hash", () -> shows(Screen.texts(shown), "Transaction hash: "));
    }

    @Test
    public void sendScreenSendsEther() throws Exception {
        String user = walletWithEther("2");
        String receiver = Chain.randomAddress();

        sendFromTheSendScreen(user, receiver, "0.5", "21000", false);
        // compareTo ignores scale, so 0.5 matches however many trailing zeros the returned balance
        // has.
        assertEquals(0, new BigDecimal("0.5").compareTo(Chain.etherBalance(receiver)));
    }

    @Test
    public void sendScreenSendsAToken() throws Exception {
        String user = walletWithEther("1");
        // The wallet holds 1 ether for gas and 5 tokens. The saved row uses Chain.token() as its
        // address, so the send screen is opened by the token contract.
        Chain.sendTokens(user, "5");
        db.insertItem(Chain.token(), "Stand-in Token", "STT", "5.0000", "18");
        String receiver = Chain.randomAddress();

        sendFromTheSendScreen(Chain.token(), receiver, "2", "80000", false);
        assertEquals(0, new BigDecimal("2").compareTo(Chain.tokenBalance(receiver)));
        assertEquals(0, new BigDecimal("3").compareTo(Chain.tokenBalance(user)));
    }

    @Test
    public void sendScreenConfirmsAfterTheSystemRecreatesIt() throws Exception {
        String user = walletWithEther("2");
        String receiver = Chain.randomAddress();

        sendFromTheSendScreen(user, receiver, "0.5", "21000", true);
        assertEquals(0, new BigDecimal("0.5").compareTo(Chain.etherBalance(receiver)));
    }

    @Test
    public void sendScreenSendsTheEntireTokenBalanceUnderACommaLocale() throws Exception {
        String user = walletWithEther("1");
        Chain.sendTokens(user, "4.99999");
        db.insertItem(Chain.token(), "Stand-in Token", "STT", "4.99999", "18");
        String receiver = Chain.randomAddress();

        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, which the entire-balance amount must
        // survive. The finally block restores the default locale so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            sendFromTheSendScreen(Chain.token(), receiver, null, "80000", false);
        } finally {
            Locale.setDefault(locale);
        }
        // four places, cut, not rounded up past the holding
        assertEquals(0, new BigDecimal("4.9999").compareTo(Chain.tokenBalance(receiver)));
    }

    private TransferClass transfer(Intent extras, String receiver, String amount, boolean sent) throws Exception {
        // A saved ether balance of 1 lets the transfer screen pass its zero-ether check. That
        // check reads this preference, as the validation test shows, not the chain.
        context.getSharedPreferences("CoinXionPrefs", 0).edit().putString("ETHERSAVEDBALANCE", "1").apply();
        // The caller's intent carries only extras; setClass points it at TransferClass.
        TransferClass activity = Robolectric.buildActivity(TransferClass.class, extras.setClass(context, TransferClass.class)).setup().get();
        ((EditText) activity.findViewById(R.id.name_addess)).setText(receiver);
        ((EditText) activity.findViewById(R.id.amount)).setText(amount);
        // With valid fields, the send press opens a passphrase dialog, taken below as the newest
        // dialog.
        activity.findViewById(R.id.send_tokens).performClick();

        Dialog passphrase = ShadowDialog.getLatestDialog();
        ((EditText) Screen.find(passphrase.getWindow().getDecorView(), EditText.class)).setText(Chain.PASSPHRASE);
        Screen.press(passphrase, DialogInterface.BUTTON_POSITIVE);
        // The progress dialog closing marks the end of the send, whether it succeeded or failed.
        Chain.await("the send", () -> !activity.progressDialog.isShowing());
        // a receipt for a sent transaction only, not a failed one's null or an earlier hash
        assertEquals(sent, Screen.texts(activity).toString().contains(sent ? "Transaction Reciept 0x" : "Transaction Reciept"));
        return activity;
    }

    @Test
    public void transferScreenChecksItsFieldsAndTheSavedEtherBalance() throws Exception {
        // Starts with a name and balance extra but no saved ether balance, so the checks can be
        // tripped one at a time.
        Intent intent = new Intent(context, TransferClass.class).putExtra("Name_Token", "Ethereum").putExtra("balance", "1");
        TransferClass activity = Robolectric.buildActivity(TransferClass.class, intent).setup().get();
        EditText address = activity.findViewById(R.id.name_addess), amount = activity.findViewById(R.id.amount);
        View send = activity.findViewById(R.id.send_tokens);
        // Each press shows only the first failing check's toast. The order is empty address, zero
        // saved ether balance, empty amount, invalid address, then a gas limit not above 60000, so
        // fixing one field at a time walks through them.
        send.performClick();
        assertEquals("Address cant be empty", ShadowToast.getTextOfLatestToast());
        address.setText(Chain.randomAddress());
        send.performClick();
        assertEquals("Ether balance can't be Zero.", ShadowToast.getTextOfLatestToast());

        context.getSharedPreferences("CoinXionPrefs", 0).edit().putString("ETHERSAVEDBALANCE", "1").apply();
        send.performClick();
        assertEquals("Amount cant be empty", ShadowToast.getTextOfLatestToast());
        amount.setText("0.1");
        address.setText("0x1234");
        send.performClick();
        assertEquals("Invalid Address", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        address.setText(Chain.randomAddress());
        ((android.widget.SeekBar) activity.findViewById(R.id.gas_limit)).setProgress(50000);
        send.performClick();
        assertEquals("Gas Limit must be more than 60000", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transferScreenSendsEther() throws Exception {
        String user = Chain.newWallet();
        Chain.sendEther(user, "1");
        String receiver = Chain.randomAddress();

        transfer(new Intent().putExtra("Name_Token", "Ethereum").putExtra("balance", "1"), receiver, "0.25", true);
        assertEquals(0, new BigDecimal("0.25").compareTo(Chain.etherBalance(receiver)));
    }

    @Test
    public void transferScreenSendsAToken() throws Exception {
        String user = Chain.newWallet();
        Chain.sendEther(user, "1");
        Chain.sendTokens(user, "4");
        db.insertItem(Chain.token(), "Stand-in Token", "STT", "4.0000", "18");
        String receiver = Chain.randomAddress();

        // The contract address extra turns the screen into a transfer of that token.
        transfer(new Intent().putExtra("Name_Token", "Stand-in Token").putExtra("balance", "4")
                .putExtra("token_contract_address", Chain.token()), receiver, "1.5", true);
        assertEquals(0, new BigDecimal("1.5").compareTo(Chain.tokenBalance(receiver)));
        assertTrue(Chain.tokenBalance(user).compareTo(new BigDecimal("2.5")) == 0);
    }

    @Test
    public void transferScreenShowsNoReceiptWhenTheSendFails() throws Exception {
        Chain.newWallet(); // no ether on the chain, though the saved balance still shows some
        db.insertItem(Chain.token(), "Stand-in Token", "STT", "4.0000", "18");
        String receiver = Chain.randomAddress();

        // With no ether on the chain, both the ether send and the token send must fail and show no
        // receipt. This holds even though the saved balances let the screen's checks pass.
        transfer(new Intent().putExtra("Name_Token", "Ethereum").putExtra("balance", "1"), receiver, "0.25", false);
        transfer(new Intent().putExtra("Name_Token", "Stand-in Token").putExtra("balance", "4")
                .putExtra("token_contract_address", Chain.token()), receiver, "1.5", false);
    }
}
