/*
 * Carries one page's values to the next. Every field can be changed through a setter and is null
 * or zero until set.
 */
package com.ellaza.android.model;

import java.util.ArrayList;

/** The data one page hands to the next when it shows it. */
public class FilterObj {

	private Object tag;
	private int flag;
	private int position;
	private int action;
	private int type;
	private String key;
	private ArrayList<Object> objs;

	public FilterObj() {
	}

	public FilterObj(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * action has no getter, so the receiving page cannot read it from this class.
	 */
	public void setAction(int action) {
		this.action = action;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public ArrayList<Object> getObjs() {
		return objs;
	}

	/**
	 * The list is stored by reference, so later changes by the sender are visible to the receiver.
	 */
	public void setObjs(ArrayList<Object> objs) {
		this.objs = objs;
	}
}
