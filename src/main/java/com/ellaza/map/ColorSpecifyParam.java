/*
 * Bundles the per-point color indices, the palette and the merge mode for a colored polyline. The
 * fields are package-private, and ColorfulPolylineOverlay.create reads them directly and forwards
 * them to native code.
 */
package com.ellaza.map;

import java.util.Arrays;

/**
 * 创建彩色折线时，通过ColorSpecifyParam指定颜色信息，包括颜色索引，调色板和颜色的合并规则。<br>
 */
public class ColorSpecifyParam {
	/**
	 * 各点的颜色索引，每个索引是一个字节。<br>
	 */
	byte[] segColorIndices;
	/**
	 * 本条线段使用的调色板。
	 */
	int[] pallette;
	/**
	 * 指定线段两端点颜色不同时的混合规则（具体参见ColorMergeMode）。<br>
	 */
	int mergeMode;
	
	/**
	 * 折线颜色的合并模式。<br>
	 */
	public class ColorMergeMode {
		/**
		 * 不合并，两端点使用不同的颜色。
		 */
	    public static final int noMerge = 0;
	    /**
	     * 在RGBA空间做合并计算。
	     */
	    public static final int byRGBA = 1;
	    /**
	     * 在调色盘的顺序空间中做合并计算。
	     */
	    public static final int byIndex = 2;
	};
    
	/**
	 * 构造函数。<br>
	 * @param segColorIndices : 各点的颜色索引。 <br>
	 * @param pallette : 本条线段使用的调色板。 <br>
	 * @param mergeMode : 指定线段两端点颜色不同时的混合规则（具体参见ColorMergeMode）。 <br>
	 */
	public ColorSpecifyParam(byte[] segColorIndices, int[] pallette, int mergeMode) {
		// Both arrays are kept by reference, so later changes the caller makes to them show up
		// here and in any overlay created afterwards.
		this.segColorIndices = segColorIndices;
		this.pallette = pallette;
		this.mergeMode = mergeMode;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("ColorSpecifyParam [segColorIndices=");
		// Arrays.toString prints null for a missing array instead of throwing.
		builder.append(Arrays.toString(segColorIndices));
		builder.append(", pallette=");
		builder.append(Arrays.toString(pallette));
		builder.append(", mergeMode=");
		builder.append(mergeMode);
		builder.append("]");
		return builder.toString();
	}
}
