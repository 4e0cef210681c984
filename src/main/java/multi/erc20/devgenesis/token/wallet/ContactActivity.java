/*
 * Lists the contacts stored by DatabaseHandler in a RecyclerView and lets the user pick, edit or
 * delete one. The activity and ContactAdapter share one list, datalist, so changes made through
 * the adapter and reloads from the database both act on the same object. DB_Contact appends
 * database rows to that list, and every call to it after onCreate comes right after a clear.
 * Tapping a row through RecyclerItemClickListener returns its address to the caller and closes the
 * screen. A left swipe removes the row at once but deletes it from the database only if its
 * Snackbar closes without Undo, while a long press asks first and then deletes immediately.
 */
package multi.erc20.devgenesis.token.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends AppCompatActivity implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {
    RecyclerView contacts_recycler_view;
    LinearLayout No_contacts_to_show, add_contacts, contacts_recycler_view_layout, linearLayout_contact;
    /**
     * ContactAdapter is given this same list object, so its removeItem and restoreItem change this
     * list too.
     */
    ArrayList<ContactModel> datalist = new ArrayList<>();
    ContactAdapter madapter;
    ContactModel contact_model;
    DatabaseHandler db;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_fragments);
        add_contacts = findViewById(R.id.add_contacts);
        No_contacts_to_show = findViewById(R.id.No_contacts_to_show);
        contacts_recycler_view_layout = findViewById(R.id.contacts_recycler_view_layout);
        contacts_recycler_view = findViewById(R.id.contacts_recycler_view);
        linearLayout_contact = findViewById(R.id.lineatlayout_contact);

        // EditContact receives the adapter's click and long-click events, each with the row's
        // current position.
        madapter = new ContactAdapter(getApplicationContext(), datalist,new EditContact());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        contacts_recycler_view.setLayoutManager(layoutManager);
        contacts_recycler_view.setItemAnimator(new DefaultItemAnimator());
        contacts_recycler_view.setAdapter(madapter);
        // Passes 0 and LEFT with this activity as the listener, so swipes come back to onSwiped
        // below.
        new ItemTouchHelper(new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this)).attachToRecyclerView(contacts_recycler_view);
        // Visible by default. DB_Contact hides it while the database holds a contact.
        No_contacts_to_show.setVisibility(View.VISIBLE);
        // Must be set before DB_Contact runs further down, because that method reads through it.
        db = new DatabaseHandler(getApplicationContext());
        add_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Coming back from AddContacts runs onResume, which reloads the list from the
                // database.
                startActivity(new Intent(getApplicationContext(), AddContacts.class));

            }
        });
        // showing all contacts
        DB_Contact();
        contacts_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent returnIntent = new Intent();
                // The adapter and datalist use the same indices, so position points straight at
                // the tapped contact.
                returnIntent.putExtra("result", datalist.get(position).getContact_address());
                // The caller reads the address under the "result" extra, and this activity closes
                // right after.
                setResult(RESULT_OK, returnIntent);
                finish();}
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("resume", "resume");
        // onResume also runs right after onCreate, so without this clear the first load would be
        // doubled: for example, 3 contacts would show as 6 rows.
        datalist.clear();
        DB_Contact();
    }

    /**
     * Appends every stored contact to datalist without clearing it first, so callers clear
     * beforehand. With no contacts, only the placeholder shows and the adapter is not notified.
     */
    private void DB_Contact() {
        List<Contact> contacts = db.getAllContacts();
        if (contacts.size() > 0) {

            No_contacts_to_show.setVisibility(View.GONE);
            for (Contact con : contacts) {
                contact_model = new ContactModel();
                contact_model.setContact_name(con.get_name());
                contact_model.setContact_address(con.get_address());

                datalist.add(contact_model);
            }
            madapter.notifyDataSetChanged();
        }else{
            No_contacts_to_show.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        Log.d("jkb", "onSwiped() returned: ");
        Toast.makeText(ContactActivity.this, "swiped.......", Toast.LENGTH_SHORT).show();
        if (viewHolder instanceof ContactAdapter.MyViewHolder) {
            // Name, item and index are read before removeItem, because the removal shifts every
            // later row up by one.
            String name = datalist.get(viewHolder.getAdapterPosition()).getContact_name();

            final ContactModel deletedItem = datalist.get(viewHolder.getAdapterPosition());
            final int deletedIndex = viewHolder.getAdapterPosition();

            // This removes the row only from the shared list; the database row stays until the
            // Snackbar closes.
            madapter.removeItem(viewHolder.getAdapterPosition());
        // showing snack bar with Undo option

            Snackbar snackbar = Snackbar.make(linearLayout_contact, name + " removed from cart!", Snackbar.LENGTH_LONG);
            snackbar.setAction("UNDO", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // undo is selected, restore the deleted item
                    madapter.restoreItem(deletedItem, deletedIndex);
                }
            });
            snackbar.setActionTextColor(Color.YELLOW);
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar bar, int event) {
                    // without Undo, the contact is deleted from the database too
                    if (event != DISMISS_EVENT_ACTION) {
                        // Undo closes the Snackbar with DISMISS_EVENT_ACTION, so a restored
                        // contact is kept. A timeout, a swipe-away or a newer Snackbar all lead
                        // here and delete the contact by name.
                        db.deleteCont(deletedItem.getContact_name());
                    }
                }
            });
            snackbar.show();
        }
    }
    /**
     * Handles the adapter's row events: a click opens AddContacts filled in with the contact, and
     * a long press asks before deleting.
     */
    class EditContact implements ContactAdapter.ContactEditorListener{

        @Override
        public void contactEditListener(View view, ContactAdapter.MyViewHolder holder, int position) {
            // Editing depends on how this activity was started: only a TASKNAME extra other than
            // "FUNDTRANSFER" opens the editor, and otherwise the click does nothing here.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String taskname = extras.getString("TASKNAME");

                if (taskname !=null && !taskname.equals("FUNDTRANSFER")) {
                    Intent in = new Intent(getApplicationContext(), AddContacts.class);
                    in.putExtra("CONTACTNAME", datalist.get(position).getContact_name());
                    in.putExtra("CONTACTADDRESS", datalist.get(position).getContact_address());
                    // Sent as one more than the list index, so the first row sends 1.
                    in.putExtra("CONTACTPOSITION", position + 1);
                    startActivity(in);
                }
            }
        }

        @Override
        public void contactDeleteListener(View view, ContactAdapter.MyViewHolder holder, int position) {
            // ask before deleting the contact
            AlertDialog diaBox = AskOption(datalist.get(position).getContact_name());
            diaBox.show();
        }
    }

    /**
     * Builds the dialog but does not show it. Delete removes the contact by the captured name, not
     * by its position.
     */
    private AlertDialog AskOption(final String name) {
        return new AlertDialog.Builder(this)

                // set message, title, and icon
                .setTitle("Delete")
                .setMessage("Do you want to Delete")
                .setIcon(R.drawable.ic_delete_white_24dp)

                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        db.deleteCont(name);
                        // The list is cleared and reloaded so that it matches the rows left in the
                        // database.
                        datalist.clear();
                        DB_Contact();
                        // Still needed because DB_Contact skips the notify when the table is
                        // empty; after deleting the last contact, its row would otherwise stay on
                        // screen.
                        madapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }

                })


                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .create();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // Returning true lets the options menu show, but no items are added to it.
        return true;
    }
}
