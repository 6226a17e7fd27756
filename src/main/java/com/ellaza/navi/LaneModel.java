/*
 * Data record for one lane display: the valid lane count, the drive arrow and the LaneUsage array,
 * as delivered to LanePainter.EventHandler.
 */
package com.ellaza.navi;

import java.util.Arrays;

/**
 * <ul>
 * <li>车道信息结构体</li>
 * </ul>
 */
public class LaneModel {
  /**
   * 该绘制车道列表有效车道数
   */
  public int laneNumber;

  /**
   * 驾驶箭头
   */
  public int driveArrow;
  
  /**
   * 车道信息列表
   */
  public LaneUsage[] lanes;

  /**
   * The lanes array reference is stored as passed.
   */
  public LaneModel(int laneNumber, int driveArrow, LaneUsage[] lanes) {
    this.laneNumber = laneNumber;
    this.driveArrow = driveArrow;
    this.lanes = lanes;
  }

  @Override
  public String toString() {
    return "LaneModel [laneNumber=" + laneNumber + ", driveArrow=" + driveArrow + ", lanes="
            + Arrays.toString(lanes) + "]";
  }
}
