package multi.erc20.devgenesis.token.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a launcher would, in Robolectric: opens the manifest's launcher activity, lets
 * each screen run until it opens the next one, and prints what every screen it reaches shows.
 * Run by the README's start command; surefire's default run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            System.out.println("== " + screen.getSimpleName() + " ==");
            for (String text : Screen.texts(activity)) {
                System.out.println("  " + text);
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
