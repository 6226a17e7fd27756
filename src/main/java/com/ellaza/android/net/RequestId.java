/*
 * Serializable holder of a single int request ID, with a plain getter and setter.
 */
package com.ellaza.android.net;

import java.io.Serializable;

/**
 * 请求ID
 */
public class RequestId implements Serializable {

	/** 请求ID */
	private int ID;

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		ID = id;
	}

}
