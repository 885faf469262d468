/*
 * Plain mutable holder. contactCount stays 0 and contactNames stays null until the setters are
 * called, so a reader sees those values for an entry that was never filled.
 */
package models;

/**
 * What one backup file holds: how many of its cards have a phone, and the names of its cards.
 */
public class BackupEntry {
    private int contactCount;
    private String contactNames;

    public int getContactCount() {
        return contactCount;
    }

    public void setContactCount(int contactCount) {
        this.contactCount = contactCount;
    }

    public String getContactNames() {
        return contactNames;
    }

    public void setContactNames(String contactNames) {
        this.contactNames = contactNames;
    }
}
