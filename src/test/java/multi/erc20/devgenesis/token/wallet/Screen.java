package multi.erc20.devgenesis.token.wallet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: what a screen shows, as the texts of its visible views in layout order.
 */
final class Screen {
    private Screen() {
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    static List<String> texts(Activity activity) {
        ShadowLooper.idleMainLooper();
        return texts(activity.getWindow().getDecorView());
    }

    /** Presses a dialog's button and lets its click reach the listener. */
    static void press(android.app.Dialog dialog, int button) {
        ((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the first visible view that shows the text, as a finger would. */
    static void press(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\" in " + texts(root));
        }
        reached(view, false).performClick();
    }

    /** The view a finger pressing (or holding) this one reaches: it, or the nearest around it that takes the press. */
    static View reached(View view, boolean hold) {
        while (!(hold ? view.isLongClickable() : view.isClickable()) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    static void press(Activity activity, String... texts) {
        for (String text : texts) {
            press(activity.getWindow().getDecorView(), text);
        }
    }

    /** The first visible view that shows the text, or null. */
    static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The class name of the next activity the screen started, taken off the queue, or null. */
    static String started(Activity activity) {
        android.content.Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** A currency's details, opened as its asset row opens them. */
    static multi.erc20.devgenesis.token.wallet.newdesign.CurrencyDetailActivity currency(String address) {
        return currencyScreen(address).get();
    }

    /** The same with its controller, so a test can have the system recreate it. */
    static org.robolectric.android.controller.ActivityController<multi.erc20.devgenesis.token.wallet.newdesign.CurrencyDetailActivity> currencyScreen(String address) {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.Intent intent = new android.content.Intent(context, multi.erc20.devgenesis.token.wallet.newdesign.CurrencyDetailActivity.class)
                .putExtra(context.getString(R.string.currency_address_to_next_activity), address);
        return org.robolectric.Robolectric.buildActivity(multi.erc20.devgenesis.token.wallet.newdesign.CurrencyDetailActivity.class, intent).setup();
    }

    /** The activity's fragment of the type whose view is up, or null. */
    static <T extends android.support.v4.app.Fragment> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The activity's options menu, as its action bar holds it. */
    static android.view.Menu menu(Activity activity) {
        return ((android.support.v7.widget.ActionMenuView) find(activity.getWindow().getDecorView(),
                android.support.v7.widget.ActionMenuView.class)).getMenu();
    }

    /** The first view of the type, depth first. */
    static View find(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
