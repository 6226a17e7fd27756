/*
 * Bundles the memory limit, result cap, search range and event listener that BusQuery.init passes
 * to nativeInit.
 */
package com.ellaza.bus;

/** 公交线路查询初始化参数 */
public	final class	BusQueryInitParams {

	/** 期望内存大小限制 */
	public	int	desiredMemorySize;

	/** 最大查询结果数 */
	public	int	maxResultNumber;

	/** 周边查询范围 */
	public	int	searchRange;

	/**
	 * 构造函数
	 * @param	desiredMemorySize 期望内存大小限制
	 */
	public	BusQueryInitParams(int desiredMemorySize, int maxResultNumber, int searchRange, BusQuery.Listener msgListener) {
		this.desiredMemorySize = desiredMemorySize;
		this.maxResultNumber = maxResultNumber;
		this.searchRange = searchRange;
		this.callback = msgListener;
	}

	/** 事件回调接口 */
	public	BusQuery.Listener	callback;

	/** 构造函数 */
	public	BusQueryInitParams() {
		// The three numeric fields get their defaults from native code; callback stays null, so
		// callers who want events assign it before calling BusQuery.init.
		nativeSetDefault(this);
		callback = null;
	}

	@Override
	public String toString() {
		return "BusQueryInitParams [desiredMemorySize=" + desiredMemorySize +
				", maxResultNumber=" + maxResultNumber + ", searchRange=" +
				searchRange + ", callback=" + callback + "]";
	}

	// 调用native函数设置默认值
	private static native void nativeSetDefault(BusQueryInitParams defaultParam);
}
