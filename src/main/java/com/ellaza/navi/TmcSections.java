/*
 * Holds traffic data for a route bar: per-section end points, either as ratios in `ends` or as
 * pixel distances in `pixels`, plus a state per section. The private constructor picks the display
 * mode from which arrays are filled.
 */
package com.ellaza.navi;

import java.util.Arrays;

/**
 * TMC数据. TMC事实数据的结构，包含数据显示的模式，分段距离终端点，分段低级颜色状态。
 */
public class TmcSections {

  /**
   * 模式列表.
   */
  public class Mode {

    /** 无模式. */
    public static final int none = 0;

    /** 按百分比模式. */
    public static final int percent = 1;

    /** 按像素模式. */
    public static final int pixel = 2;
  }

  /**
   * 状态列表.
   */
  public class State {

    /** 未知状态. */
    public static final int unknown = 0;

    /** 通畅. */
    public static final int light = 1;

    /** 稍堵. */
    public static final int medium = 2;

    /** 拥堵. */
    public static final int heavy = 3;

    /** 堵塞. */
    public static final int blocked = 4;

    /** 无状态. */
    public static final int none = 5;
  }

  /** 图元的模式. */
  public int mode = Mode.none;

  /** 被绘制分段终端点. 这个序列是逻辑端点，不随地图缩放而变化，存放的是相对比率. */
  public float[] ends;

  /** 被绘制分段终端点. 这个序列是物理端点，随地图缩放而变化，存放的是用像素距离表示. */
  public int[] pixels;

  /** 被绘制分段终端点的低级状态. 这个序列与ends和pixels中存放的分段终端点对应，用于描绘分段的颜色信息. */
  public int[] states;

  /** 序列的长度. */
  public int length;

  @Override
  public String toString() {
    return "TmcSections [mode=" + mode + ", ends=" + Arrays.toString(ends) + ", pixels="
        + Arrays.toString(pixels) + ", states=" + Arrays.toString(states) + ", length=" + length
        + "]";
  }

  /**
   * Mode follows the array lengths: no states gives `none`, states without pixels gives `percent`,
   * and states with pixels gives `pixel`. Example: 3 states and 0 pixels gives `percent` with
   * length 3. `pixels` is only checked when `states` is not empty.
   */
  private TmcSections(float[] ends, int[] pixels, int[] status) {
    this.ends = ends;
    this.pixels = pixels;
    this.states = status;
    // `length` is taken from the states array alone, not from `ends` or `pixels`.
    this.length = status.length;
    if (status.length == 0) {
      this.mode = Mode.none;
    } else if (pixels.length == 0) {
      this.mode = Mode.percent;
    } else {
      this.mode = Mode.pixel;
    }
  }
}
