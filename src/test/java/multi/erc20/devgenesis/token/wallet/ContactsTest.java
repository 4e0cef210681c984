/*
 * Tests the contact list, the contact editor and the QR scanner in Robolectric against
 * DatabaseHandler. Screens are not chained: an intent one activity starts is captured with
 * getNextStartedActivity and handed to a newly built activity. Results are checked both on screen
 * and in the database rows. Touches go through RecyclerView as MotionEvents, so the list's own
 * handling decides between a tap and a long press.
 */
package multi.erc20.devgenesis.token.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The contact list, its editor, and the QR scanner that also fills in an address.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private static final String ALICE = "0x1111111111111111111111111111111111111111";
    /**
     * Both are well-formed 40-digit hex addresses; the test expects Save to accept them.
     */
    private static final String BOB = "0x2222222222222222222222222222222222222222";
    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseHandler db = new DatabaseHandler(context);

    private ContactActivity contacts(String task) {
        // The TASKNAME extra chooses what a tap on a row does: with "Assestsfragment" it opens the
        // editor, and with "FUNDTRANSFER" it returns the address as the result.
        Intent intent = new Intent(context, ContactActivity.class).putExtra("TASKNAME", task);
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
        Screen.texts(activity);
        return activity;
    }

    private static View row(ContactActivity activity, int position) {
        // getChildAt counts laid-out children, so position matches the adapter position only while
        // the list starts at its first row.
        return ((RecyclerView) activity.findViewById(R.id.contacts_recycler_view)).getChildAt(position);
    }

    /** A finger on the row for the time given, then lifted, as the list's touch handling sees it. */
    private static void finger(ContactActivity activity, int position, long millis) {
        RecyclerView rows = activity.findViewById(R.id.contacts_recycler_view);
        // Touches land 10 px from the left and 5 px below the row's top, inside that row.
        float x = 10, y = rows.getChildAt(position).getTop() + 5;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the clock by the hold time lets the long-press timer fire before the up event
        // when the hold is long enough; 1000 ms is a long press and 50 ms is a tap.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        // The up event's time is now plus millis, so the gesture's length matches the time the
        // clock advanced.
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + millis, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static String names(List<Contact> contacts) {
        StringBuilder names = new StringBuilder();
        for (Contact contact : contacts) {
            names.append(contact.get_name()).append(' ');
        }
        // Names are joined by spaces; an empty list gives "".
        return names.toString().trim();
    }

    @Test
    public void addThenEditAContact() {
        ContactActivity list = contacts("Assestsfragment");
        assertTrue(Screen.texts(list).contains("No contacts to show"));
        Screen.press(list, "+ Add contact");
        // The add button only starts AddContacts, so the captured intent is used to build it here.
        AddContacts add = Robolectric.buildActivity(AddContacts.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.contact_name)).setText("Alice");
        ((EditText) add.findViewById(R.id.contact_address)).setText("0x12");
        Screen.press(add, "Save");
        // "0x12" is too short to pass the address check, so the field shows an error and nothing
        // is saved.
        assertEquals("Invalid address", ((EditText) add.findViewById(R.id.contact_address)).getError().toString());
        ((EditText) add.findViewById(R.id.contact_address)).setText(ALICE);
        Screen.press(add, "Save");
        assertTrue(add.isFinishing());

        // A newly built list reads the saved contact from the database.
        ContactActivity shown = contacts("Assestsfragment");
        assertTrue(Screen.texts(shown).contains("Alice"));
        assertFalse(Screen.texts(shown).contains("No contacts to show"));
        row(shown, 0).performClick();
        Intent edit = shadowOf(shown).getNextStartedActivity();
        // The edit intent carries the address as the key of the contact to change.
        assertEquals(ALICE, edit.getStringExtra("CONTACTADDRESS"));
        AddContacts editor = Robolectric.buildActivity(AddContacts.class, edit).setup().get();
        assertEquals("Alice", ((EditText) editor.findViewById(R.id.contact_name)).getText().toString());
        ((EditText) editor.findViewById(R.id.contact_name)).setText("Alicia");
        Screen.press(editor, "Save");
        // Only the name changes; the row keeps its address and stays a single row.
        assertEquals("Alicia", names(db.getAllContacts()));
        assertEquals(ALICE, db.getAllContacts().get(0).get_address());
    }

    @Test
    public void longPressDeletesAfterAsking() {
        db.addContact(new Contact("Alice", ALICE));
        db.addContact(new Contact("Bob", BOB));
        ContactActivity list = contacts("Assestsfragment");
        // A held finger opens a confirm dialog instead of the editor; the negative button leaves
        // both rows.
        finger(list, 0, 1000);
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        Screen.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Alice Bob", names(db.getAllContacts()));

        // performLongClick reaches the same confirmation without a touch gesture; the positive
        // button deletes Alice.
        row(list, 0).performLongClick();
        Screen.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Bob", names(db.getAllContacts()));
        assertFalse(Screen.texts(list).contains("Alice"));
    }

    @Test
    public void swipeRemovesTheRowUntilUndo() throws Exception {
        db.addContact(new Contact("Alice", ALICE));
        db.addContact(new Contact("Bob", BOB));
        ContactActivity list = contacts("Assestsfragment");
        RecyclerView rows = list.findViewById(R.id.contacts_recycler_view);
        // The ItemTouchHelper is the list's first item decoration, and its callback is read from
        // the private mCallback field, so onSwiped can be called without a drag gesture.
        ItemTouchHelper swiper = (ItemTouchHelper) rows.getItemDecorationAt(0);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) callback.get(swiper);
        // Adapter position 1 is Bob, so the swipe removes his row.
        swipe.onSwiped(rows.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);

        assertEquals(1, rows.getAdapter().getItemCount());
        // The removal shows a snackbar, and its Undo restores the row.
        assertTrue(Screen.texts(list).contains("Bob removed from cart!"));
        Screen.press(list, "UNDO");
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(Screen.texts(list).contains("Bob"));
        // Three seconds let the snackbar go; after the Undo, both contacts are still in the
        // database.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("Alice Bob", names(db.getAllContacts()));

        // Bob's row moves up when Alice's is swiped, without being bound again
        swipe.onSwiped(rows.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        // After the swipe, adapter position 0 holds Bob's row, and the confirmed long press
        // deletes Bob from the database.
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Screen.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Alice is still stored, since her swipe removed only the row until her snackbar goes.
        assertEquals("Alice", names(db.getAllContacts()));
        // once Alice's snackbar goes without Undo, she is gone from the database too
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("", names(db.getAllContacts()));
    }

    @Test
    public void tapForATransferReturnsTheAddress() {
        db.addContact(new Contact("Bob", BOB));
        ContactActivity list = contacts("FUNDTRANSFER");
        // A 50 ms touch is a tap, which in the transfer task finishes the list with the address as
        // its result, without starting another screen.
        finger(list, 0, 50);

        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(BOB, shadowOf(list).getResultIntent().getStringExtra("result"));
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void scannerReturnsTheScannedText() {
        SimpleScannerActivity scanner = Robolectric.buildActivity(SimpleScannerActivity.class).setup().get();
        // handleResult is called directly with a QR result whose text is Bob's address; the raw
        // bytes and points are null.
        scanner.handleResult(new Result(BOB, null, null, BarcodeFormat.QR_CODE));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(BOB, shadowOf(scanner).getResultIntent().getStringExtra("result"));
    }
}
