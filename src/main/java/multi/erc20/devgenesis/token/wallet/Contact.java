/*
 * Immutable name and address pair that DatabaseHandler writes to and reads from its contacts
 * table.
 */
package multi.erc20.devgenesis.token.wallet;

/**
 * A contact as DatabaseHandler stores it.
 */
public class Contact {
    private final String _name;
    private final String _address;

    public Contact(String name, String address) {
        this._name = name;
        this._address = address;
    }

    public String get_name() {
        return _name;
    }

    public String get_address() {
        return _address;
    }
}
