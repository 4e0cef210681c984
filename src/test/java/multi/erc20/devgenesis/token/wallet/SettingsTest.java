/*
 * Checks the preferences screen's two entries and the ResetApplication and ResetNonce screens they
 * start, with the passphrase "Open Sesame" and one contact stored before each test. Each reset
 * asks for the passphrase in a dialog that answer fills and confirms, and a wrong passphrase only
 * shows a toast. ResetApplication restarts DashboardActivity after a delay with the task cleared.
 * It deletes contacts only when the contacts option was chosen first.
 */
package multi.erc20.devgenesis.token.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import multi.erc20.devgenesis.token.wallet.newdesign.DashboardActivity;
import multi.erc20.devgenesis.token.wallet.newdesign.PreferencesActivity;

/**
 * The preferences and the two resets behind them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The contacts table is read directly to see whether a reset wiped it.
     */
    private final DatabaseHandler contacts = new DatabaseHandler(context);

    @Before
    public void wallet() {
        context.getSharedPreferences("CoinXionPrefs", 0).edit().putString("passphrase", "Open Sesame").apply();
        contacts.addContact(new Contact("Alice", "0x1111111111111111111111111111111111111111"));
    }

    /**
     * Types into the first text field of the newest dialog and presses its positive button.
     */
    private static void answer(String passphrase) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) Screen.find(dialog.getWindow().getDecorView(), EditText.class)).setText(passphrase);
        Screen.press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void preferencesOpenBothResets() {
        PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        Screen.press(preferences, "Reset application");
        // Screen.started takes each start off the queue, so the second check sees only the nonce
        // screen's start.
        assertEquals(ResetApplication.class.getName(), Screen.started(preferences));
        Screen.press(preferences, "Reset nonce");
        assertEquals(ResetNonce.class.getName(), Screen.started(preferences));
    }

    @Test
    public void resetApplicationNeedsThePassphraseAndWipesContactsOnlyWhenAsked() {
        ResetApplication reset = Robolectric.buildActivity(ResetApplication.class).setup().get();
        Screen.press(reset, "Reset");
        answer("wrong");
        assertEquals("Wrong Passphrase", ShadowToast.getTextOfLatestToast());
        assertNull(Screen.started(reset));

        Screen.press(reset, "Reset");
        // The passphrase check ignores case: "open sesame" is accepted against the stored "Open
        // Sesame".
        answer("open sesame");
        // Moves the main looper's clock two seconds ahead so the delayed restart has run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent dashboard = shadowOf(reset).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, dashboard.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Without the contacts option the reset keeps Alice.
        assertEquals(1, contacts.getAllContacts().size());

        ResetApplication wipe = Robolectric.buildActivity(ResetApplication.class).setup().get();
        // Choosing the option before Reset makes the same flow delete every contact.
        Screen.press(wipe, "Also delete all contacts");
        Screen.press(wipe, "Reset");
        answer("Open Sesame");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(DashboardActivity.class.getName(), Screen.started(wipe));
        assertEquals(0, contacts.getAllContacts().size());
    }

    @Test
    public void resetNonceNeedsThePassphrase() {
        ResetNonce reset = Robolectric.buildActivity(ResetNonce.class).setup().get();
        Screen.press(reset, "Reset Nonce");
        answer("wrong");
        // The wrong-passphrase toast here ends with a space, unlike ResetApplication's.
        assertEquals("Wrong Passphrase ", ShadowToast.getTextOfLatestToast());
        Screen.press(reset, "Reset Nonce");
        answer("Open Sesame");
        assertEquals("Nonce Reset successfully ", ShadowToast.getTextOfLatestToast());
    }
}
