/*
 * Declares no members, so implementing it only marks a type.
 */
package com.ellaza.android.net;

public interface NetCallback {

}
