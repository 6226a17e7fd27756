/*
 * Shared accessor pair for an app id and a user id, so that callers can stamp identity on
 * different record types.
 */
package com.ellaza.android.statistics;

public interface IdentityHolder {
    void   setAppId (String id);
    String getAppId ();
    void   setUserId(String id);
    String getUserId();
}
