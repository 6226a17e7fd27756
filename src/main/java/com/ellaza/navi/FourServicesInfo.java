/*
 * Holds one result of a service search: name, address, two phone numbers, brand text, position and
 * distance. The constructor is private, so instances come from native code through the result
 * calls in FourServices; the fields are public and can be changed afterwards.
 */
package com.ellaza.navi;

import android.graphics.Point;

/**
 * <ul>
 * <li>四大服务查询信息</li>
 * </ul>
 */
public class FourServicesInfo {
  /** 名称 */
  public String name;
  /** 整型格式位置信息 */
  public Point pos;
  /** address */
  public String address;
  /** 销售热线*/
  public String salePhonesNumber;
  /** 维修热线*/
  public String servicePhonesNumber;
  /** 品牌信息*/
  public String brandDetial;
  /** 距离参考点距离*/
  public int distance;

  /**
   * The category argument is stored as brandDetial, and x, y are wrapped in a new Point.
   */
  private FourServicesInfo(String name, String address, String salePhone, String repairPhone, String category,
          int x, int y, int distance) {
    this.name = name;
    this.address = address;
    this.salePhonesNumber = salePhone;
    this.servicePhonesNumber = repairPhone;
    this.brandDetial = category;
    this.pos = new Point(x, y);
    this.distance = distance;
  }

  @Override
  public String toString() {
    return "FourServicesInfo [name=" + name + ", address=" + address + ", salePhonesNumber="
            + salePhonesNumber + ", servicePhonesNumber=" + servicePhonesNumber + ", brandDetial="
            + brandDetial + ", pos=" + pos + ", distance=" + distance + "]";
  }

}
