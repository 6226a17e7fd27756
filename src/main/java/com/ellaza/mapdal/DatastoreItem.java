/*
 * Java view of one node in the datastore tree, built through the private constructor from a native
 * pointer and copies of the node's attributes. Child nodes are fetched from native code on first
 * request and cached, and finalize frees the native pointer when the object is collected.
 */
package com.ellaza.mapdal;

import java.util.Arrays;

public class DatastoreItem {
	public class State {
		public static final int notDownloaded = 0;
		public static final int hasUpdate = 1;
		public static final int upToDate = 2;
	}

	/**
	 * Native pointer for this node; finalize sets it to 0 after freeing it.
	 */
	private long mDatastoreItem = 0;
	private DatastoreItem[] mSubDatastoreItems;

	public String name;
	public String id;
	public int state; // See State class
	public int localDataSize;
	public int fullUpdateDataSize;
	public int incrementUpdateDataSize;
	public String description;
	public boolean hasSubnodes;

	private DatastoreItem(long dataItem, String name, String id,
			int state, int localDataSize, int fullUpdateDataSize,
			int incrementUpdateDataSize, String description,
			boolean hasSubnodes) {
		mDatastoreItem = dataItem;
		
		this.name = name;
		this.id = id;
		this.state = state;
		this.localDataSize = localDataSize;
		this.fullUpdateDataSize = fullUpdateDataSize;
		this.incrementUpdateDataSize = incrementUpdateDataSize;
		this.description = description;
		this.hasSubnodes = hasSubnodes;
	}

	/**
	 * The cache is filled only while it is still null, so if native code returns null, the next
	 * call asks again.
	 */
	public DatastoreItem[] getSubnodes() {
		if (mSubDatastoreItems == null) {
			mSubDatastoreItems = nativeGetSubnodes(mDatastoreItem);
		}
		return mSubDatastoreItems;
	}

	/**
	 * Replaces the cache; passing null makes the next getSubnodes call fetch from native code.
	 */
	public void setSubnodes(DatastoreItem[] subnodes) {
		mSubDatastoreItems = subnodes;
	}

	// Native methods

	private static native DatastoreItem[] nativeGetSubnodes(long datastoreItem);

	private static native void nativeDestory(long datastoreItem);

	@Override
	protected void finalize() throws Throwable {
		if (mDatastoreItem != 0) {
			nativeDestory(mDatastoreItem);
			mDatastoreItem = 0;
		}
		super.finalize();
	}

	@Override
	public String toString() {
		return "DatastoreItem [mDatastoreItem=" + mDatastoreItem + ", name="
				+ name + ", id=" + id + ", state=" + state
				+ ", localDataSize=" + localDataSize + ", fullUpdateDataSize="
				+ fullUpdateDataSize + ", incrementUpdateDataSize="
				+ incrementUpdateDataSize + ", description=" + description
				+ ", isHasSubnodes=" + hasSubnodes + ", mSubDatastoreItems="
				+ Arrays.toString(mSubDatastoreItems) + "]";
	}

}
