package com.ellaza.mapdal;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Java view of one node in the world manager hierarchy. Every query method checks the ID first and
 * only calls native code when the ID is not INVALID_ID.
 */
public class WmrObject {
	private static final String TAG = "[WmrObject]";
	public static final int INVALID_ID = -1;

	private int mWmrObjId = INVALID_ID;
	public short level; /* level in world manager hierarchy */
	public boolean specialAdmin; /* special administration? 如果是香港、澳门、台湾特殊管理区，则为true。 */
	public Rect area; /* 该区域覆盖的矩形 */
	public Point pos; /* 该区域的中心位置 */
	public String chsName; /* 该区域的中文名字 */
	public String adminCode; /* Admin Code */
	public boolean isVirtualObj; // 是否是虚拟节点的标志位

	/* Construct. */
	public WmrObject(int id) {
		// With INVALID_ID the object keeps ID -1 and no native call is made, so every query on it
		// returns INVALID_ID, 0 or null.
		if (id != INVALID_ID) {
			mWmrObjId = id;
			nativeCreate(mWmrObjId, this);
		}
	}
	
	/* Construct. */
	private WmrObject(int id, short level, boolean specialAdmin,
			int areaLeft, int areaTop, int areaRight, int areaBottom,
			int posX, int posY, String chsName, String adminCode, boolean isVirtualObj) {
		set(id, level, specialAdmin, areaLeft, areaTop, areaRight, areaBottom,
				posX, posY, chsName, adminCode, isVirtualObj);
	}
	
	/* Set this object using information from world manager.
     * 
     * id: WorldManager ID
	 * level: level in world manager hierarchy
	 * specialAdmin: special administration? 如果是香港、澳门、台湾、特殊管理区，则为true。 
	 * areaLeft, areaTop, areaRight, areaBottom: 该区域覆盖的矩形 
	 * posX, posY: 该区域的中心位置 
	 * chsName: 该区域的中文名字 
	 * adminCode: character-string representation of adminCode
	 * isVirtualObj: 虚拟节点标志位
     */
	private void set(int id, short level, boolean specialAdmin,
			int areaLeft, int areaTop, int areaRight, int areaBottom,
			int posX, int posY, String chsName, String adminCode, boolean isVirtualObj) {
		// Builds a new Rect and a new Point on each call. Earlier references to area and pos are
		// not changed.
		mWmrObjId = id;
		this.level = level;
		this.specialAdmin = specialAdmin;
		area = new Rect(areaLeft, areaTop, areaRight, areaBottom);
		pos = new Point(posX, posY);
		this.chsName = chsName;
		this.adminCode = adminCode;
		this.isVirtualObj = isVirtualObj;
	}

	public int getId() {
		return mWmrObjId;
	}

	/*
	 * Get next sibling ID. Returns INVALID_ID if this object is invalid.
	 */
	public int getNextSiblingId() {
		// Returns INVALID_ID without a native call when this object has no valid ID.
		if (mWmrObjId != INVALID_ID) {
			return nativeGetNextSibling(mWmrObjId);
		}

		return INVALID_ID;
	}

	/*
	 * Get first child ID. Returns INVALID_ID if this object is invalid.
	 */
	public int getFirstChildId() {
		if (mWmrObjId != INVALID_ID) {
			return nativeGetFirstChild(mWmrObjId);
		}

		return INVALID_ID;
	}

	/**
	 * Get first child。And the virtual child depend on withVirtualNode value.
	 * @param withVirtualNode 是否遍历虚拟子节点的标志位。
	 * 若withVirtualNode为true，则虚拟正常子节点都要遍历；
	 * 若withVirtualNode为false，则只遍历非虚拟子节点，虚拟子节点不参与遍历。
	 * @return 若第一个子节点找到，则返回其ID，未找到则返回无效ID
	 */
	public int getFirstChildIdWithVirtualNode(boolean withVirtualNode) {
		// When withVirtualNode is true, virtual and normal children are both considered. When
		// false, only non-virtual children are.
		if (mWmrObjId != INVALID_ID) {
			return nativeGetFirstChildWithVirtualNode(mWmrObjId, withVirtualNode);
		}

		return INVALID_ID;
	}

	/*
	 * Get parent ID. Returns INVALID_ID if this object is invalid.
	 */
	public int getParentId() {
		if (mWmrObjId != INVALID_ID) {
			return nativeGetParent(mWmrObjId);
		}
		return INVALID_ID;
	}

	/**
	 * 根据名字查询子节点
	 * 
	 * @param tag 根据这个来匹配查询子节点
	 * @return 返回查询的ID
	 */
	public int getChildIdByName(String tag) {
		// The match is done by tag in native code. An invalid object returns INVALID_ID.
		if (mWmrObjId != INVALID_ID) {
			return nativeFindChild(mWmrObjId, tag);
		}
		return INVALID_ID;
	}
	
	/*
	 * Get this object's children number. If this object is invalid, return 0.
	 */
	public int getChildrenNumber() {
		// An invalid object reports 0 children rather than INVALID_ID, so the result can be used
		// directly as a count.
		if (mWmrObjId != INVALID_ID) {
			return nativeGetChildrenNumber(mWmrObjId);
		}

		return 0;
	}
	
	/**
	 * Counts with the same virtual-node rule as getFirstChildIdWithVirtualNode. An invalid object
	 * returns 0.
	 */
	public int getChildrenNumberWithVirtualNode(boolean withVirtualNode) {
		if (mWmrObjId != INVALID_ID) {
			return nativeGetChildrenNumberWithVirtualNode(mWmrObjId, withVirtualNode);
		}

		return 0;
	}

	/**
	 * 获取区域的边界
	 * 
	 * @return 返回边界
	 */
	public AdminBorder getAdminBorder() {
		// Returns null for an invalid object, so callers must check the result before using it.
		if (mWmrObjId != INVALID_ID) {
			return nativeGetBorderById(mWmrObjId);
		}

		return null;
	}

	/**
	 * 获取区域中的某一级区域
	 * 
	 * @param level 需要获取的区域的层数
	 * @return 返回该层的区域名
	 */
	public String getRegionName(int level) {
		// The level argument is passed straight to native code. It is unrelated to this object's
		// level field.
		if (mWmrObjId != INVALID_ID) {
			return nativeGetRegionNameById(mWmrObjId, level);
		}

		return null;
	}

	/**
	 * 获取 admincode，若无则返回INVALID_ID(整数)
	 * 
	 * @return admincode
	 */
	public int getAdminCode() {
		// Returns INVALID_ID (-1) when the object is invalid. This is an int, separate from the
		// adminCode string field.
		if (mWmrObjId != INVALID_ID) {
			return nativeGetAdminCodeByWmrId(mWmrObjId);
		}

		return INVALID_ID;
	}

	/**
	 * 获取 子项
	 * 
	 * @return 返回子项
	 */
	public WmrObject[] getChildren() {
		// Always includes virtual children. Use getChildrenWithVirtualNode(false) to exclude them.
		if (mWmrObjId != INVALID_ID) {
			return getChildrenWithVirtualNode(true);
		}

		return null;
	}

	/**
	 * 获取子项，且包括参数，虚拟节点的影响，若withVirtualNode为true，则虚拟正常子节点都要返回。
	 * 若withVirtualNode为false，则只返回非虚拟子节点。
	 */
	public WmrObject[] getChildrenWithVirtualNode(boolean withVirtualNode) {
		// Returns null, not an empty array, for an invalid object.
		if (mWmrObjId != INVALID_ID) {
			return nativeGetChildrenWithVirtualNode(mWmrObjId, withVirtualNode);
		}
		return null;
	}
	
	@Override
	public String toString() {
		return "WmrObject [mWmrObjId=" + mWmrObjId + ", level=" + level
				+ ", specialAdmin=" + specialAdmin + ", area=" + area
				+ ", pos=" + pos + ", chsName=" + chsName + ", adminCode="
				+ adminCode + ", isVirtualObj=" + isVirtualObj + "]";
	}
	
	// /////////////////////////////////////////////////////////////////////////////
	// Native Methods.
	// /////////////////////////////////////////////////////////////////////////////
	/* Set this object using information from world manager. */
	private native static boolean nativeCreate(int id, WmrObject wmrObj);

	/*
	 * Get first child.
	 */
	private native static int nativeGetFirstChild(int id);

	/*
	 * Get first child, optionally including virtual children.
	 */
	private native static int nativeGetFirstChildWithVirtualNode(int id, boolean withVirtualNode);
	
	/*
	 * Get parent.
	 */
	private native static int nativeGetParent(int id);

	/*
	 * Get next sibling.
	 */
	private native static int nativeGetNextSibling(int id);

	/*
	 * Return this object's children number.
	 */
	private native static int nativeGetChildrenNumber(int id);
	
	private native static int nativeGetChildrenNumberWithVirtualNode(int id, boolean withVirtualNode);

	/*
	 * 根据名字查询子节点
	 */
	private native static int nativeFindChild(int id, String tag);

	/*
	 * Return adminborder that describe territorial nodes by the node id
	 */
	private native static AdminBorder nativeGetBorderById(int id);
	
	/*
	 * Return admin name by CityLevelId
	 */
	private native static String nativeGetRegionNameById(int id, int cityLevel);
	
	/*
	 * Return admincode by the node id
	 */
	private native static int nativeGetAdminCodeByWmrId(int id);
	
	/**
	 * get childs of this node
	 * @return childs of this node
	 */
	private native static WmrObject[] nativeGetChildrenWithVirtualNode(int nodeId, boolean withVirtualNode);
}
