/*
 * Lets the user enter a contact's name and ether address and saves it through DatabaseHandler,
 * either as a new row or over the contact the screen was opened with. The CONTACTNAME extra
 * switches the screen to edit mode. That name is kept so the save can still find the old row after
 * the name field is changed. The screen closes only after a save that passed validation.
 */
package multi.erc20.devgenesis.token.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import org.web3j.crypto.WalletUtils;

/**
 * Adds a contact, or edits the one named by the extras CONTACTNAME and CONTACTADDRESS.
 */
public class AddContacts extends AppCompatActivity {
    EditText nameEditText, addressEditText;
    String editedName;
    DatabaseHandler db;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_contacts);
        nameEditText = findViewById(R.id.contact_name);
        addressEditText = findViewById(R.id.contact_address);
        db = new DatabaseHandler(getApplicationContext());
        // Null when started without the extra, which means a new contact is being added.
        editedName = getIntent().getStringExtra("CONTACTNAME");
        if (editedName != null) {
            setTitle("Edit contact");
            nameEditText.setText(editedName);
            addressEditText.setText(getIntent().getStringExtra("CONTACTADDRESS"));
        }
        findViewById(R.id.save_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEditText.getText().toString().trim();
                String address = addressEditText.getText().toString().trim();
                // The name is checked before the address, so at most one field shows an error per
                // tap; trimming first makes a name of only spaces count as empty.
                if (TextUtils.isEmpty(name)) {
                    nameEditText.setError(getString(R.string.field_required));
                } else if (!WalletUtils.isValidAddress(address)) {
                    addressEditText.setError(getString(R.string.invalid_address));
                } else {
                    if (editedName != null) {
                        // Matches rows by the old name, so a rename works, and every row stored
                        // under that old name is overwritten.
                        db.updateContact(editedName, new Contact(name, address));
                    } else {
                        db.addContact(new Contact(name, address));
                    }
                    finish();
                }
            }
        });
    }
}
