package com.ellaza.navi;

import java.util.Arrays;

/**
 * <ul>
 * <li>高速引导信息的条目</li>
 * </ul>
 */
public class HighwayGuideItem {
	/** 类型。*/
	public int type;
	/** 绝对距离。*/
	public int absDistance;
	/** 到达距离。*/
	public int distance;
	/** 名称。*/
	public String name;
	/** 路线信息。*/
	public HighwayGuideText[] texts;
	/** 服务区设施，值见 {@link ServiceAreaEstablishment}。*/
	public int serviceAreaEstablishment;
	/** 加油站品牌，值见 {@link ServiceAreaGasBrand}。*/
	public int serviceAreaGasBrand;
	
	/**
	 * <ul>
	 * <li>高速引导信息条目的服务区设施</li>
	 * <li>{@link HighwayGuideItem}</li>
	 * <li>{@link HighwayGuideText}</li>
	 * </ul>
	 */
	public static class ServiceAreaEstablishment {
	  /** 无*/
		public static final int none = 0x00;
    /** 餐饮*/
		public static final int restaurant = 0x01;
    /** 购物*/
		public static final int shop = 0x02;
    /** 住宿*/
		public static final int hotel = 0x04;
    /** 公共厕所*/
		public static final int publicToilet = 0x08;
    /** 加油站*/
		public static final int gasStation = 0x10;
    /** 充电站*/
		public static final int chargingStation = 0x20;
    /** 维修保养*/
		public static final int autoRepair = 0x40;	
    /** 自动取款机(ATM)*/
		public static final int atm = 0x80;
	}
	
	/**
	 * <ul>
	 * <li>高速引导信息条目的服务区品牌</li>
	 * <li>{@link HighwayGuideItem}</li>
	 * </ul>
	 */
	public static class ServiceAreaGasBrand {
	  /** 无*/
		public static final int none = 0x00;
    /** 中石油*/
		public static final int cnpc = 0x01;		// China National Petroleum Corporation（中石油）
    /** 中石化*/
		public static final int sinopec = 0x02;		// China Petroleum & Chemical Corporation（中石化）
    /** 壳牌*/
		public static final int shell = 0x04;		// Shell（壳牌）
    /** 美孚*/
		public static final int mobil = 0x08;		// Mobil（美孚）
    /** BP*/
		public static final int bp = 0x10; 			// British Petroleum（BP）
    /** 其它*/
		public static final int other = 0x20;
	}

  public HighwayGuideItem(int type, int absDistance, int distance, String name,
          HighwayGuideText[] texts, int serviceAreaEstablishment, int serviceAreaGasBrand) {
    super();
    this.type = type;
    this.absDistance = absDistance;
    this.distance = distance;
    this.name = name;
    this.texts = texts;
    this.serviceAreaEstablishment = serviceAreaEstablishment;
    // The texts array is stored by reference, not copied.
    this.serviceAreaGasBrand = serviceAreaGasBrand;
  }

  @Override
  public String toString() {
    return "HighwayGuideItem [type=" + type + ", absDistance=" + absDistance + ", distance="
            + distance + ", name=" + name + ", texts=" + Arrays.toString(texts)
            + ", serviceAreaEstablishment=" + serviceAreaEstablishment + ", serviceAreaGasBrand="
            + serviceAreaGasBrand + "]";
  }

	
}
