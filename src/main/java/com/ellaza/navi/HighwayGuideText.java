package com.ellaza.navi;

/**
 * <ul>
 * <li>高速引导信息条目里路线的信息</li>
 * </ul>
 */
public class HighwayGuideText {
	/** 路名号。*/
	public String text;
	/** 类型。<b>0 非路名号；1 国家高速路；2 省级高速路；3 国道；4 省道；5 县道；6 乡道（城镇道）；7 其它专用道路</b>*/
	public int roadNumberType;

  @Override
  public String toString() {
    return "HighwayGuideText [text=" + text + ", roadNumberType=" + roadNumberType + "]";
  }

  private HighwayGuideText(String text, int roadNumberType) {
	  this.text = text;
	  this.roadNumberType = roadNumberType;
  }
  
	/**
	 * <ul>
	 * <li>高速引导的路线信息的路线类型</li>
	 * <li>{@link HighwayGuideItem}</li>
	 * <li>{@link HighwayGuideText}</li>
	 * </ul>
	 */
  public static class RoadNumberType {
    /** 非路名号*/
		public static final int none = 0;
		/** 国家高速路*/
		public static final int nationalHighway = 1;
		/** 省级高速路*/
		public static final int provincialHighway = 2;
		/** 国道*/
		public static final int nationalRoad = 3;
		/** 省道*/
		public static final int provincialRoad = 4;
		/** 县道*/
		public static final int countyRoad = 5;
		/** 乡道（城镇道）*/
		public static final int townRoad = 6;
		/** 其它专用道路*/
		public static final int specialUseRoad = 7;
	}
}
