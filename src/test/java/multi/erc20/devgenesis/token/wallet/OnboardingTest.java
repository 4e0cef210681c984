/*
 * Walks the onboarding activities under Robolectric, one screen at a time. Each test builds an
 * activity, presses buttons by their text through Screen.press, then checks the next started
 * activity, toasts, field errors and CoinXionPrefs. PIN entry is checked for length, deletion,
 * confirmation and unlocking. Wallet creation is checked for its passphrase rules, for failing
 * when the wallet folder cannot be made, and for the stored mnemonic, address, key and keystore
 * file. Restoring from the saved mnemonic under a new passphrase must give back the same address.
 */
package multi.erc20.devgenesis.token.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.web3j.crypto.WalletUtils;

import java.io.File;

import multi.erc20.devgenesis.token.wallet.newdesign.DashboardActivity;

/**
 * From the welcome screen to an unlocked wallet: the PIN, creating, backing up and restoring.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The preferences file the screens read and write. Tests seed it before building a screen and
     * read it afterwards.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("CoinXionPrefs", 0);

    /**
     * Gives the drawable resource a PIN dot's background was inflated from, so tests can see which
     * drawable the dot shows.
     */
    private int dot(android.app.Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void welcomeLeadsToSettingThePin() {
        WelcomeScreens welcome = Robolectric.buildActivity(WelcomeScreens.class).setup().get();
        Screen.press(welcome, "Get started");
        assertEquals(PinActivity.class.getName(), Screen.started(welcome));
    }

    @Test
    public void setPinNeedsFourDigitsAndDeleteTakesTheLastBack() {
        PinActivity pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        // Three digits and Next show a message and start nothing.
        Screen.press(pin, "1", "2", "3", "Next");
        assertTrue(Screen.texts(pin).contains("Please Fill all the Numbers"));
        assertNull(Screen.started(pin));

        // DEL takes back the 4, so the 9 completes 1239, which is passed on in UNLOCKPASSWORD.
        Screen.press(pin, "4", "DEL", "9", "Next");
        Intent confirm = shadowOf(pin).getNextStartedActivity();
        assertEquals(PinActivityConfirm.class.getName(), confirm.getComponent().getClassName());
        assertEquals("1239", confirm.getStringExtra("UNLOCKPASSWORD"));
    }

    @Test
    public void confirmPinStoresAMatchAndClearsAMismatch() {
        // The confirm screen gets the PIN to match in UNLOCKPASSWORD. It acts on the fourth digit
        // without a Next press.
        Intent intent = new Intent(context, PinActivityConfirm.class).putExtra("UNLOCKPASSWORD", "1234").putExtra("fromActivity", "Pin");
        PinActivityConfirm confirm = Robolectric.buildActivity(PinActivityConfirm.class, intent).setup().get();
        Screen.press(confirm, "1", "2", "3", "5");
        assertTrue(Screen.texts(confirm).contains("Invalid PIN. Please try again."));
        // After the mismatch the fourth dot shows circuler_shape_dots_view, and no PIN is stored.
        assertEquals(R.drawable.circuler_shape_dots_view, dot(confirm, R.id.mpin_4));
        assertNull(prefs.getString("UNLOCKPASSWORD", null));

        Screen.press(confirm, "1", "2", "3", "4");
        // A matching entry stores the PIN and moves on to wallet creation.
        assertEquals("1234", prefs.getString("UNLOCKPASSWORD", null));
        assertEquals(WalletCreation.class.getName(), Screen.started(confirm));
    }

    @Test
    public void unlockOpensTheWalletOnlyWithTheRightPin() {
        // With a stored PIN but no passphrase, the right PIN leads to wallet creation. Once a
        // passphrase is stored, it leads to the dashboard, and a wrong PIN starts nothing.
        prefs.edit().putString("UNLOCKPASSWORD", "2468").apply();
        UnlockScreen noWallet = Robolectric.buildActivity(UnlockScreen.class).setup().get();
        Screen.press(noWallet, "2", "4", "6", "8");
        assertEquals(WalletCreation.class.getName(), Screen.started(noWallet));

        prefs.edit().putString("passphrase", "secret").apply();
        UnlockScreen unlock = Robolectric.buildActivity(UnlockScreen.class).setup().get();
        Screen.press(unlock, "2", "4", "6", "7");
        assertTrue(Screen.texts(unlock).contains("Invalid Application PIN. Please try again."));
        assertNull(Screen.started(unlock));
        Screen.press(unlock, "2", "4", "6", "8");
        assertEquals(DashboardActivity.class.getName(), Screen.started(unlock));
    }

    /** Creates a wallet through the screens and returns the passphrase screen. */
    private PassPhraseActivity createWallet(String passphrase) throws Exception {
        // Goes from the landing screen to terms to the passphrase screen, building each from the
        // intent the previous one started. It then waits for the passphrase screen to start its
        // next activity.
        WalletCreation landing = Robolectric.buildActivity(WalletCreation.class).setup().get();
        Screen.press(landing, "Create new wallet");
        TermsService terms = Robolectric.buildActivity(TermsService.class, shadowOf(landing).getNextStartedActivity()).setup().get();
        Screen.press(terms, "Accept");
        PassPhraseActivity create = Robolectric.buildActivity(PassPhraseActivity.class, shadowOf(terms).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.enter_passphrase)).setText(passphrase);
        ((EditText) create.findViewById(R.id.confirm_passphrase)).setText(passphrase);
        Screen.press(create, "Submit");
        Chain.await("the new wallet", () -> shadowOf(create).peekNextStartedActivity() != null);
        return create;
    }

    @Test
    public void createWalletChecksTheFieldsThenStoresTheMnemonicWallet() throws Exception {
        PassPhraseActivity check = Robolectric.buildActivity(PassPhraseActivity.class).setup().get();
        EditText passphrase = check.findViewById(R.id.enter_passphrase), confirm = check.findViewById(R.id.confirm_passphrase);
        passphrase.setText("one");
        Screen.press(check, "Submit");
        // With only the first field filled, the error lands on the confirm field.
        assertEquals("Passphrase required.", confirm.getError().toString());
        confirm.setText("two");
        Screen.press(check, "Submit");
        assertEquals("PassPhrase and Confirm PassPhrase not matched please enter again", ShadowToast.getTextOfLatestToast());
        // A mismatch clears both fields.
        assertEquals("", passphrase.getText().toString() + confirm.getText());

        // a plain file where the wallet folder goes: no wallet file can be written there
        File blocked = new File(Environment.getExternalStorageDirectory(), ".Erc20wallet");
        // createNewFile returns true only if the file did not exist, so the block is in place.
        assertTrue(blocked.createNewFile());
        passphrase.setText("one");
        confirm.setText("one");
        Screen.press(check, "Submit");
        // Creation fails with a toast, starts nothing and stores no address.
        Chain.await("the failed wallet", () -> "Wallet could not be created. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(check).peekNextStartedActivity());
        assertNull(prefs.getString("public_address", null));
        // Deleting the file lets the folder be made for the wallet created next.
        assertTrue(blocked.delete());

        PassPhraseActivity create = createWallet("my pass");
        assertEquals(BackupWallet.class.getName(), Screen.started(create));
        String mnemonic = prefs.getString("WALLETMNEMONIC", "");
        // The stored mnemonic has 12 words. The address MyWalletUtils derives from it is the
        // stored public_address.
        assertEquals(12, mnemonic.split(" ").length);
        String address = MyWalletUtils.createWalletFromMnemonic(context, mnemonic).getAddress();
        assertEquals(address, prefs.getString("public_address", null));
        assertEquals("my pass", prefs.getString("passphrase", null));
        assertEquals("mnemonic", prefs.getString("WALLETCREATEDBY", null));
        // Exactly one keystore file is written. Decrypted with the passphrase, it gives the same
        // address, and its private key in hex matches private_key.
        File[] files = new File(Environment.getExternalStorageDirectory(), ".Erc20wallet").listFiles();
        assertEquals(1, files.length);
        assertEquals(address, WalletUtils.loadCredentials("my pass", files[0]).getAddress());
        assertEquals(prefs.getString("private_key", null),
                WalletUtils.loadCredentials("my pass", files[0]).getEcKeyPair().getPrivateKey().toString(16));
    }

    @Test
    public void backupShowsTheMnemonicAndGoesOnToTheDashboard() {
        // The backup screen shows the mnemonic from WALLETMNEMONIC as stored.
        prefs.edit().putString("WALLETMNEMONIC", "alpha beta gamma").apply();
        BackupWallet backup = Robolectric.buildActivity(BackupWallet.class).setup().get();
        assertTrue(Screen.texts(backup).contains("alpha beta gamma"));
        Screen.press(backup, "I have written it down");
        assertEquals(DashboardActivity.class.getName(), Screen.started(backup));
    }

    @Test
    public void restoreFromTheMnemonicGivesBackTheSameAddress() throws Exception {
        createWallet("first pass");
        String mnemonic = prefs.getString("WALLETMNEMONIC", null), address = prefs.getString("public_address", null);
        // Clearing the preferences leaves only the mnemonic in the test's hands. The keystore
        // folder on storage is not cleared.
        prefs.edit().clear().apply();

        WalletCreation landing = Robolectric.buildActivity(WalletCreation.class).setup().get();
        Screen.press(landing, "Restore wallet");
        BackupOptionsActivity options = Robolectric.buildActivity(BackupOptionsActivity.class, shadowOf(landing).getNextStartedActivity()).setup().get();
        Screen.press(options, "Restore from mnemonic");
        RestoreByMnemonicActivity restore = Robolectric.buildActivity(RestoreByMnemonicActivity.class, shadowOf(options).getNextStartedActivity()).setup().get();
        Screen.press(restore, "Restore");
        // Restore with an empty field shows a toast and goes no further.
        assertEquals("Ether Private Key First", ShadowToast.getTextOfLatestToast());

        ((EditText) restore.findViewById(R.id.enter_mnemonic_editText)).setText(mnemonic);
        Screen.press(restore, "Restore");
        // Confirming the dialog without a passphrase gives Enter Passphrase.
        Screen.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Enter Passphrase", ShadowToast.getTextOfLatestToast());

        Screen.press(restore, "Restore");
        // The new passphrase goes into the dialog's EditText, found by Screen.find in its decor
        // view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) Screen.find(dialog.getWindow().getDecorView(), EditText.class)).setText("second pass");
        Screen.press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The restored wallet has the first wallet's address, now under the second passphrase, and
        // the dashboard opens.
        assertEquals(address, prefs.getString("public_address", null));
        assertEquals("second pass", prefs.getString("passphrase", null));
        assertEquals(DashboardActivity.class.getName(), Screen.started(restore));
        File[] files = new File(Environment.getExternalStorageDirectory(), ".Erc20wallet").listFiles();
        // The first keystore file listed decrypts with the new passphrase to the same address, and
        // its private key matches private_key.
        assertEquals(address, WalletUtils.loadCredentials("second pass", files[0]).getAddress());
        assertEquals(WalletUtils.loadCredentials("second pass", files[0]).getEcKeyPair().getPrivateKey().toString(16),
                prefs.getString("private_key", null));
    }
}
