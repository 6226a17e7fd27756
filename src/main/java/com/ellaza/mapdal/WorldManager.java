package com.ellaza.mapdal;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Singleton wrapper over native world manager calls. Every public query returns -1, null, false or
 * DataState.uninitialized until init() has been called.
 */
public class WorldManager {
	private static final String TAG = "[WorldManager]";

	/**
	 * Result codes of getDataState. Only the value 0 means the data is usable.
	 */
	public class DataState {
		/*
		 * 数据状态。
		 * -1	WorldManager尚未初始化
		 * 0	OK, map data can be access with limited functions。
		 * 1	invalid<WmrObjId>: the id is invalid.
		 * 2	Map data has not been downloaded in local system.
		 * 3	Map data is invalid, need re-download.
		 * 4	User not authorized, expired。
		 * 5	GUID mis-matched, this user is not authorized to the MapPackage.
		 */
		public static final int ok = 0; /* OK, map data can be access with limited functions。 */
		public static final int invalidWmrObjId = 1; /* invalid<WmrObjId>: the id is invalid. */
		public static final int notExists = 2; /* Map data has not been downloaded in local system. */
		public static final int invalid = 3; /* Map data is invalid, need re-download. */
		public static final int notAuthorized = 4; /* User not authorized, expired。 */
		public static final int guidMissmatch = 5; /* GUID mis-matched, this user is not authorized to the MapPackage. */
		/**
		 * Returned by getDataState without a native call when init() has not run.
		 */
		public static final int uninitialized = -1; /* WorldManager uninitialized。 */
	}

	/**
	 * Bit flags that can be ORed together. For example, province | city = 3, and all = 0xff
	 * selects every level.
	 */
	public class DistrictLevel {
		public static final int province = 1;
		public static final int city = 2;
		public static final int village = 4;
		public static final int pedAdmin = 8;// 步行道县区
		public static final int all = 0xff; /* all level of world manager */
	}
	
	/**
	 * Static flag shared by the single instance. It guards every public call into native code.
	 */
	private static boolean mInited = false;
	
	/* 静态类, for singleton implementation. */
	private static class SingletonHolder {
		/**
		 * Created on first use of getInstance through class-holder lazy initialisation.
		 */
		public final static WorldManager instance = new WorldManager();
	}
	
	private WorldManager() {
	}
	
	/* public method, to get instance of WorldManager. */
	public static WorldManager getInstance() {
		return SingletonHolder.instance;
	}
	
	public boolean isInited() {
		return mInited;
	}
	
	/* 初始化WM。 */
	public void init() {
		// A repeat call does nothing, so the native init runs only once until cleanup() is called.
		if (!mInited) {
			nativeInit();
			mInited = true;
		}
	}
	
	/* 释放WM。 */
	public void cleanup() {
		// Resets the flag so that init() can run the native init again later.
		if (mInited) {
			nativeCleanup();
			mInited = false;
		}
	}
	
	// /////////////////////////////////////////////////////////////////////////////
	// Native Methods.
	// /////////////////////////////////////////////////////////////////////////////
	/* 初始化WM。 */
	private native static void nativeInit();
	/* 释放WM。 */
	private native static void nativeCleanup();
	/* Get root of world manager hierarchy. */
	private native static int nativeGetRoot();
	/* Get data file name of World Manager Object, without extension. */
	private native static String nativeGetDataFileWithoutExt(int id); /* wmrId */
	
	/* Query AvfObject IDs within the given bound. levels: level flags
	 * (which are binary-OR-ed), see DistrictLevel. */
	private native static int[] nativeQueryAvfObjects(int left, int top,
			int right, int bottom, int levels);
	
	/**
	 * 查询POI
	 */
	private native static int[] nativeQueryPoiObjects(int left, int top,
			int right, int bottom, int classId);
	
	/**
	 * 查询周边POI
	 */
	private native static PoiWmrObj[] nativeQueryPoiWmrObj(
			int x, int y, int range, int classId);
	
	/* Get WmrID from world position. */
	private native static int nativeGetIdByPosition(int x, int y);
	
	/* Get AdminCode from WmrID. */
	private native static int nativeGetAdminCodeByWmrId(int wmrId);
	
	/* Get WmrID from AdminCode. */
	private native static int nativeGetIdByAdminCode(int adminCode);
	
	/* Get bounding box of the world. */
	private native static Rect nativeGetWorldBound();
	
	/**
	 * 判断数据是否存在
	 */
	private native static boolean nativeDataExits(int i);
	
	/**
	 * 获取0achina node的ID
	 * @return id
	 */
	private native static int nativeGet0achinaNode();
	
	/*
	 * 根据关键字或者PY模糊查询
	 * 
	 * @param levels 层级，可用的多个值相或，见DistrictLevel定义
	 * 
	 * @param keyword 关键字
	 * 
	 * @param limit 最大个数
	 */
	private native static int[] nativeQueryByKeywordOrPY(int levels, String keyword, int offset, int limit);
	
	/* Get region name from world position. */
	private native static String nativeGetRegionName(int x, int y, int levels);

	/* Get PedAdmin from world position. */
	private native static String nativeGetPedAdminRegionName(int x, int y);

	/* get complete region name of the special position. */
	private native static String nativeGetCompleteRegionName(int x, int y, int levels);
	
	/* Get whole region's data state */
	private native static int  nativeGetDataState(int wmrId);
	
	/* Get WmrID from admin code string. */
	private native static int nativeGetWmrIdByAdminCodeStr(String adminCodeStr);
	
	/* get ped district' info of the special city. */
	private native static DistrictInfo nativeGetPedObjArray(int wmrId);
	
	/* Get ped WmrID from world position. */
	private native static int nativeGetPedIdByPosition(int x, int y);
		
	/**
	 * Returns null when not initialised.
	 */
	public String getDataFileWithoutExt(int dataId) {
		if (mInited) {
			return nativeGetDataFileWithoutExt(dataId);
		}
		
		return null;
	}
	
	/**
	 * Returns -1 when not initialised.
	 */
	public int getRoot() {
		if (mInited) {
			return nativeGetRoot();
		}
		
		return -1;
	}

	public Rect getWorldBound() {
		if (mInited) {
			return nativeGetWorldBound();
		}
		
		return null;
	}
	
	/**
	 * The point must be non-null, because its fields are read once initialised.
	 */
	public int getIdByPosition(Point point) {
		if (mInited) {
			return nativeGetIdByPosition(point.x, point.y);
		}
		
		return -1;
	}

	/**
	 * levels takes DistrictLevel flags ORed together. Returns null, not an empty array, when not
	 * initialised.
	 */
	public int[] queryAvfObjectIds(Rect bound, int levels) {
		if (mInited) {
			return nativeQueryAvfObjects(bound.left, bound.top, bound.right, bound.bottom, levels);
		}
		
		return null;
	}
	
	public int[] queryPoiObjectIds(Rect bound, int classId) {
		if (mInited) {
			return nativeQueryPoiObjects(bound.left, bound.top, bound.right, bound.bottom, classId);
		}
		
		return null;
	}
	
	/**
	 * Returns false when not initialised, whether or not the data exists.
	 */
	public boolean dataExist(int id) {
		if (mInited) {
			return nativeDataExits(id);
		}
		
		return false;
	}
	
	/**
	 * Same as {@link #get0achinaNode()}.
	 */
	public int has0achinaNode() {
		// Returns the node ID itself, not a yes/no value. The result is -1 when not initialised.
		return get0achinaNode();
	}
	
	public int get0achinaNode() {
		if (mInited) {
			return nativeGet0achinaNode();
		}
		return -1;
	}
	
	/**
	 * offset and limit are passed through unchanged, which allows the results to be paged.
	 */
	public int[] queryByKeywordOrPY(int levels, String keyword, int offset, int limit) {
		if (mInited) {
			return nativeQueryByKeywordOrPY(levels, keyword, offset, limit);
		}
		
		return null;
	}
	
	public int getIdByAdminCode(int adminCode) {
		if (mInited) {
			return nativeGetIdByAdminCode(adminCode);
		}
		
		return -1;
	}
	
	/**
	 * Returns -1 when not initialised, the same as getIdByAdminCode.
	 */
	public int getIdByAdminCodeStr(String adminCodeStr) {
		if (mInited) {
			return nativeGetWmrIdByAdminCodeStr(adminCodeStr);
		}
		
		return -1;
	}
		
	public int getAdminCodeByWmrId(int wmrId) {
		if (mInited) {
			return nativeGetAdminCodeByWmrId(wmrId);
		}
		
		return -1;
	}
	
	/**
	 * 查询PoiWmrObj信息
	 * 
	 * @param position 中心点位置
	 * @param radius 半径
	 * @param classId 类别
	 * @return PoiWmrObj列表
	 */
	public PoiWmrObj[] queryPoiWmrObj(Point position, int radius, int classId) {
		// The position must be non-null. radius is passed to native code as the range.
		if (mInited) {
			return nativeQueryPoiWmrObj(position.x, position.y, radius, classId);
		}
		
		return null;
	}
	
	/**
	* 查询行政区域名
	* 
	* @param position 位置信息
	* @param levels 层级，可用的多个值相或，见DistrictLevel定义
	* @return 返回各个层级的行政区域名，见DistrictLevel定义
	*/
	public String getRegionNameByPosition(Point position, int levels) {
		if (mInited) {
			// If the pedAdmin bit is set, the ped lookup is used and every other level bit is
			// ignored. For example, city | pedAdmin = 10 still takes this branch.
			if ((levels & DistrictLevel.pedAdmin) == DistrictLevel.pedAdmin) {
				return nativeGetPedAdminRegionName(position.x, position.y);
			} else {
				return nativeGetRegionName(position.x, position.y, levels);
			}
		}

		return null;
	}
	
	/**
	 * 返回多级行政区域名
	 * 
	 * @param position
	 *            中心点位置
	 * @return 多级行政区域名
	 */
	public String getCompleteRegionName(Point position, int levels) {
		// Unlike getRegionNameByPosition, pedAdmin gets no special handling here. levels is passed
		// through as given.
		if (mInited) {
			return nativeGetCompleteRegionName(position.x, position.y, levels);
		}
		
		return null;
	}
	
	/*
	 *  得到当前数据的状态
	 */
	public int getDataState(int wmrId) {
		// The result should be compared against DataState constants. -1 comes only from the
		// uninitialised case.
		if (mInited) {
			return nativeGetDataState(wmrId);
		}
		
		return DataState.uninitialized;
	}
	
	/*
	 * 取得ped点信息
	 */
	public DistrictInfo getPedObjArray(int wmrObjectId) {
		if (mInited) {
			return nativeGetPedObjArray(wmrObjectId);
		}
		
		return null;	
	}
	
	/**
	 * 根据位置获取对应的步行道ID
	 * 
	 * @param position 位置信息
	 * 
	 * @return 步行道位ID，未初始化时为-1
	 */
	public int getPedIdByPosition(Point position) {
		// Returns -1 when not initialised. The position must be non-null.
		if (mInited) {
			return nativeGetPedIdByPosition(position.x, position.y);
		}
		
		return -1;
	}
}
