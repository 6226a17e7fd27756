package com.ellaza.android.guid;

/** A GUID as stored: the GUID, the features used once (comma separated) and the hash over both. */
class GUIDRecord {
    String guid;
    /**
     * May be null. saveGuid hashes a null the same as an empty list.
     */
    String firstUseList;
    String hash;

    GUIDRecord(String guid, String firstUseList, String hash) {
        this.guid = guid;
        this.firstUseList = firstUseList;
        this.hash = hash;
    }
}
