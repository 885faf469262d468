/*
 * Public fields with no checks; all three stay null until assigned.
 */
package models;

/**
 * A raw contact flagged as deleted: its raw contact id, name and number.
 */
public class DeletedContact {
    public String id;
    public String name;
    public String number;
}
