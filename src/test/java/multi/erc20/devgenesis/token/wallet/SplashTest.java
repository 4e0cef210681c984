/*
 * Launches Splash and follows where it leads. A fresh install goes to WelcomeScreens and stores a
 * gas price. A stored unlock PIN goes to UnlockScreen after the old wallet folder is moved and the
 * private key cached. A missing connection shows a retry dialog, and the storage permission answer
 * either continues or closes. launch advances the main looper three seconds so Splash's delayed
 * work has run before the started activity is read.
 */
package multi.erc20.devgenesis.token.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.crypto.WalletUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("CoinXionPrefs", 0);

    private Splash launch() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return splash;
    }

    @Test
    public void newInstallFetchesTheGasPriceAndReachesWelcome() throws Exception {
        Splash splash = launch();
        assertEquals(WelcomeScreens.class.getName(), Screen.started(splash));
        // The gas price is not set at once, so the test waits for the preference to appear before
        // checking it.
        Chain.await("the gas price", () -> prefs.getString("CURRENTGASPRICE", null) != null);
        // the stand-in's node asks 1 gwei, which the gas station gives in tenths
        assertEquals("10", prefs.getString("CURRENTGASPRICE", null));
    }

    @Test
    public void storedPinGoesToUnlockAfterMovingTheOldWalletFolderAndCachingTheKey() throws Exception {
        ECKeyPair key = Keys.createEcKeyPair();
        File old = new File(Environment.getExternalStorageDirectory(), ".CoinXion");
        old.mkdirs();
        // Writes a wallet file for a fresh key into the .CoinXion folder under external storage,
        // the folder Splash is expected to move.
        WalletUtils.generateWalletFile("pass", key, old, false);
        // A stored UNLOCKPASSWORD selects the unlock route, and the stored passphrase is the one
        // the wallet file was written with.
        prefs.edit().putString("UNLOCKPASSWORD", "1234").putString("passphrase", "pass").apply();

        Intent unlock = shadowOf(launch()).getNextStartedActivity();
        assertEquals(UnlockScreen.class.getName(), unlock.getComponent().getClassName());
        assertEquals("pass", unlock.getStringExtra("passphrase"));
        // The old folder is gone, and the new .Erc20wallet folder holds exactly the one moved
        // file.
        assertFalse(old.exists());
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), ".Erc20wallet").list().length);
        // The cached key is the private key in unpadded lowercase hex, as BigInteger.toString(16)
        // writes it.
        assertEquals(key.getPrivateKey().toString(16), prefs.getString("private_key", null));
    }

    @Test
    public void withoutConnectionTheDialogRetriesAndExits() {
        // With no active network, Splash shows its No Internet Connection dialog.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Splash splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screen.texts(dialog.getWindow().getDecorView()).contains("No Internet Connection"));

        // Positive retries, and with the network still missing a fresh dialog appears. Negative
        // then finishes Splash without starting any screen.
        Screen.press(dialog, DialogInterface.BUTTON_POSITIVE);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        Screen.press(again, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        assertEquals(null, Screen.started(splash));
    }

    @Test
    public void storagePermissionAnswerOpensWelcomeOrCloses() {
        String[] asked = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        Splash granted = Robolectric.buildActivity(Splash.class).setup().get();
        // The answer goes straight to onRequestPermissionsResult for the write permission. Granted
        // continues to WelcomeScreens; denied shows a toast and finishes.
        granted.onRequestPermissionsResult(2909, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(WelcomeScreens.class.getName(), Screen.started(granted));

        Splash denied = Robolectric.buildActivity(Splash.class).setup().get();
        denied.onRequestPermissionsResult(2909, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());
    }
}
