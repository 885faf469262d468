/*
 * Mutable holder for one contact. name starts as "", so a card without a name still yields a
 * non-null name, while phone stays null until it is set.
 */
package models;

/**
 * A contact read from a backup file: its name and first phone number.
 */
public class ContactItem {
    private String name = "";
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
