package multi.erc20.devgenesis.token.wallet;

/**
 * One row of the contact list: a name and its ether address.
 */
public class ContactModel {
    private String contact_name;
    private String contact_address;

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_address() {
        return contact_address;
    }

    public void setContact_address(String contact_address) {
        this.contact_address = contact_address;
    }
}
