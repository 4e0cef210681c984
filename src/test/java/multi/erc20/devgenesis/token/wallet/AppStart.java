package multi.erc20.devgenesis.token.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a launcher would, in Robolectric, and plays the host's part as Android does:
 * creates the manifest's content providers, opens the launcher activity, lets each screen run
 * until it opens the next one, pauses and stops the screen below a new one, destroys finished
 * screens and resumes the one below with any result it asked for, and prints what every screen it
 * reaches shows. Then it reads a person's commands from standard input, one a line, until "quit"
 * or the end (see HELP): after each it prints the screen the command leaves, then lets the clock
 * run five seconds and follows what that delayed work opened or finished. Run by the README's
 * start command; surefire's default run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final String HELP = "commands: press TEXT | hold TEXT | type N TEXT | search TEXT"
            + " | menu TITLE | back | wait | offline | online | launch | quit";

    /** An open screen: its controller, the intent that opened it and the request code (-1: none). */
    private static final class Shown {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Shown(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final Deque<Shown> screens = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        // unclosed databases are the app's own; their leak traces would bury the screens
        dalvik.system.CloseGuard.setEnabled(false);
        Context context = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            String[] words = line.trim().split(" ", 3);
            String rest = words.length > 1 ? line.trim().substring(words[0].length() + 1) : "";
            if (words[0].equals("offline") || words[0].equals("online")) {
                // the device's network, as airplane mode turns it off and on; the app reads it when it checks
                shadowOf(network).setActiveNetworkInfo(words[0].equals("online") ? connected : null);
                System.out.println("  the network is " + (words[0].equals("online") ? "on" : "off"));
                continue;
            }
            if (screens.isEmpty() && !words[0].equals("launch")) {
                System.out.println("the app is closed: launch opens it again");
                continue;
            }
            View root = screens.isEmpty() ? null : dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
            try {
                if (words[0].equals("press") && !rest.isEmpty()) {
                    press(root, rest);
                } else if (words[0].equals("hold") && !rest.isEmpty()) {
                    reach(root, rest, true).performLongClick();
                } else if (words[0].equals("type") && words.length == 3) {
                    EditText field = fields(root).get(Integer.parseInt(words[1]) - 1);
                    // typing clears the field's error, as a keyboard's key events do; one the app sets again stays
                    field.setError(null);
                    field.setText(words[2]);
                } else if (words[0].equals("search")) {
                    SearchView search = (SearchView) Screen.find(top().getWindow().getDecorView(), SearchView.class);
                    if (search == null) {
                        throw new IllegalArgumentException("no search field here");
                    }
                    search.setIconified(false);
                    search.setQuery(rest, false);
                } else if (words[0].equals("menu") && !rest.isEmpty()) {
                    if (Screen.find(top().getWindow().getDecorView(), ActionMenuView.class) == null) {
                        throw new IllegalArgumentException("no menu here");
                    }
                    Menu menu = Screen.menu(top());
                    menu.performIdentifierAction(item(menu, rest).getItemId(), 0);
                } else if (words[0].equals("back")) {
                    if (dialog() != null) {
                        dialog().onBackPressed();
                    } else {
                        top().onBackPressed();
                    }
                } else if (words[0].equals("launch")) {
                    launch();
                    continue;
                } else if (!words[0].equals("wait")) {
                    System.out.println(HELP);
                    continue;
                }
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                System.out.println("  cannot: " + e.getMessage());
                continue;
            }
            settle(words[0].equals("wait") ? 100 : 20);
            if (shadowOf(top()).peekNextStartedActivityForResult() == null && !top().isFinishing()) {
                // the screen the command leaves, with what it shows only for a moment (a snackbar, a progress dialog)
                show();
                // while a person reads it, its clock runs on: delayed work, as the splash's, comes due
                ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
                settle(20);
            }
            follow();
        }
    }

    private Activity top() {
        return screens.peek().activity();
    }

    /** Ends every open screen, as closing the app does, and opens the launcher activity; the data stays. */
    private void launch() throws Exception {
        while (!screens.isEmpty()) {
            end(screens.pop());
        }
        Context context = RuntimeEnvironment.getApplication();
        open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), -1);
    }

    private void open(Intent intent, int requestCode) throws Exception {
        Shown below = screens.peek();
        boolean pause = below != null && below.activity().isResumed();
        if (pause) {
            below.controller.pause();
        }
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Shown shown = new Shown(Robolectric.buildActivity(screen, intent).setup(), intent, requestCode);
        if (pause) {
            below.controller.stop();
        }
        // a new task's screen ends the screens below it; finished screens end now
        boolean clear = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        for (Iterator<Shown> it = screens.iterator(); it.hasNext(); ) {
            Shown old = it.next();
            if (clear || old.activity().isFinishing()) {
                it.remove();
                end(old);
            }
        }
        screens.push(shown);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        show();
        follow();
    }

    /** Opens what was started, or ends the finished top screen and brings back the one below. */
    private void follow() throws Exception {
        ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
        if (next != null) {
            open(next.intent, next.requestCode);
            return;
        }
        if (!top().isFinishing()) {
            return;
        }
        Shown done = screens.pop();
        if (done.activity().isResumed()) {
            done.controller.pause();
        }
        while (!screens.isEmpty() && top().isFinishing()) {
            end(screens.pop());
        }
        if (!screens.isEmpty()) {
            Shown below = screens.peek();
            below.controller.restart();
            if (done.requestCode >= 0) {
                ShadowActivity finished = shadowOf(done.activity());
                shadowOf(below.activity()).receiveResult(done.intent, finished.getResultCode(), finished.getResultIntent());
            }
            below.controller.resume();
        }
        done.controller.stop().destroy();
        if (screens.isEmpty()) {
            System.out.println("== the app is closed ==");
        } else {
            settle(20);
            show();
            follow();
        }
    }

    private static void end(Shown shown) {
        if (shown.activity().isResumed()) {
            shown.controller.pause().stop();
        }
        shown.controller.destroy();
    }

    private void show() {
        if (screens.isEmpty()) {
            return;
        }
        System.out.println("== " + top().getClass().getSimpleName() + " ==");
        print(Screen.texts(top()));
        errors(top().getWindow().getDecorView());
        if (dialog() != null) {
            System.out.println("  -- dialog --");
            print(Screen.texts(dialog().getWindow().getDecorView()));
            errors(dialog().getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    /** The error each text field shows beside it. */
    private static void errors(View root) {
        List<EditText> fields = fields(root);
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getError() != null) {
                System.out.println("  error at field " + (i + 1) + ": " + fields.get(i).getError());
            }
        }
    }

    private static void print(List<String> texts) {
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    /** The top screen's newest dialog that still shows, or null. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0 && !screens.isEmpty(); i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && owner == top()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                return menu.getItem(i);
            }
        }
        throw new IllegalArgumentException("no menu item \"" + title + "\"");
    }

    /**
     * Presses what shows the text or has it as content description, as a finger would: in a list,
     * the tap goes through the list's touch handling, so its tap listeners see it too.
     */
    private static void press(View root, String text) {
        View view = reach(root, text, false);
        RecyclerView list = null;
        for (View up = view; up.getParent() instanceof View; up = (View) up.getParent()) {
            if (up.getParent() instanceof RecyclerView) {
                list = (RecyclerView) up.getParent();
                break;
            }
        }
        if (list == null) {
            view.performClick();
            return;
        }
        int[] at = new int[2], origin = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + view.getWidth() / 2f, y = at[1] - origin[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * The view a finger pressing (or holding) the text reaches: a matching view that takes the
     * press first, else the nearest one around the first match that does.
     */
    private static View reach(View root, String text, boolean hold) {
        List<View> matches = new ArrayList<>();
        collect(root, text, matches);
        if (matches.isEmpty()) {
            throw new IllegalArgumentException("nothing shows \"" + text + "\"");
        }
        for (View view : matches) {
            if (hold ? view.isLongClickable() : view.isClickable()) {
                return view;
            }
        }
        return Screen.reached(matches.get(0), hold);
    }

    private static void collect(View view, String text, List<View> matches) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if ((view instanceof TextView && ((TextView) view).getText().toString().equals(text))
                || text.equals(String.valueOf(view.getContentDescription()))) {
            matches.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, matches);
            }
        }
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
