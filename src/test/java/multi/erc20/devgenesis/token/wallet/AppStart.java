package multi.erc20.devgenesis.token.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a launcher would, in Robolectric: opens the manifest's launcher activity, lets
 * each screen run until it opens the next one, and prints what every screen it reaches shows.
 * Then it reads a person's commands from standard input, one a line, until "quit" or the end:
 * "press TEXT" presses what shows TEXT (in an open dialog first), "type N TEXT" types into the
 * N-th text field in layout order, "back" presses back, "wait" lets the app work for five seconds.
 * Run by the README's start command; surefire's default run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final Deque<Activity> screens = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit") && !screens.isEmpty(); line = in.readLine()) {
            String[] words = line.trim().split(" ", 3);
            View root = dialog() != null ? dialog().getWindow().getDecorView() : screens.peek().getWindow().getDecorView();
            if (words[0].equals("press") && words.length > 1) {
                Screen.press(root, line.trim().substring(6));
            } else if (words[0].equals("type") && words.length == 3) {
                fields(root).get(Integer.parseInt(words[1]) - 1).setText(words[2]);
            } else if (words[0].equals("back")) {
                screens.peek().onBackPressed();
            } else if (!words[0].equals("wait")) {
                System.out.println("commands: press TEXT | type N TEXT | back | wait | quit");
                continue;
            }
            settle(words[0].equals("wait") ? 100 : 20);
            if (shadowOf(screens.peek()).peekNextStartedActivity() == null && !screens.peek().isFinishing()) {
                show();
            }
            follow();
        }
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(screen, intent).setup().get());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        show();
        follow();
    }

    /** Opens what the top screen started, or drops finished screens and shows the top one. */
    private void follow() throws Exception {
        Intent next = shadowOf(screens.peek()).getNextStartedActivity();
        if (next != null) {
            open(next);
            return;
        }
        if (screens.peek().isFinishing()) {
            while (!screens.isEmpty() && screens.peek().isFinishing()) {
                screens.pop();
            }
            show();
        }
    }

    private void show() {
        if (screens.isEmpty()) {
            return;
        }
        System.out.println("== " + screens.peek().getClass().getSimpleName() + " ==");
        print(Screen.texts(screens.peek()));
        if (dialog() != null) {
            System.out.println("  -- dialog --");
            print(Screen.texts(dialog().getWindow().getDecorView()));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    private static void print(List<String> texts) {
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static List<EditText> fields(View root) {
        List<EditText> fields = new ArrayList<>();
        for (View view : root.getTouchables()) {
            if (view instanceof EditText) {
                fields.add((EditText) view);
            }
        }
        return fields;
    }

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
