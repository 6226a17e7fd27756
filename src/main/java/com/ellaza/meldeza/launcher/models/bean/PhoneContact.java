/*
 * Holds one phone-book number with its contact's name and sort key, set and read through plain
 * accessors with no checks or conversions.
 */
package com.ellaza.meldeza.launcher.models.bean;

/**
 * One number of the phone book with its contact's name and sort key.
 */
public class PhoneContact {
    private String name;
    private String sortKey;
    private String phone;
    /**
     * Stays 0 until setContact_id is called, since an int field defaults to zero.
     */
    private int contact_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getContact_id() {
        return contact_id;
    }

    public void setContact_id(int contact_id) {
        this.contact_id = contact_id;
    }
}
