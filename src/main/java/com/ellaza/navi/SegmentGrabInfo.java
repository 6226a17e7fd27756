/*
 * Holds one road segment result: an id, the intersection point and direction, and several road
 * attributes. `getShapePoints` fetches the segment's shape from native code on each call, using
 * the stored id and point count.
 */
package com.ellaza.navi;

import android.graphics.Point;

public class SegmentGrabInfo {
  public long dSegmentId;

  public Point intersectionPos;

  public short intersectionDir;

  public int deviation;

  public int priority;

  public int length;

  public int widthLevel;

  public String name;

  private int mPointsNum;

  protected boolean valid;

  /**
   * When `valid` is false, every other field keeps its default (0 or null), so `getShapePointsNum`
   * returns 0 and `intersectionPos` is null.
   */
  private SegmentGrabInfo(boolean valid, long dSegmentId, int x, int y, short intersectionDir,
      int deviation, int priority, int length, int widthLevel, String name, int pointsNum) {
    this.valid = valid;
    if (this.valid) {
      this.dSegmentId = dSegmentId;
      this.intersectionPos = new Point(x, y);
      this.intersectionDir = intersectionDir;
      this.deviation = deviation;
      this.priority = priority;
      this.length = length;
      this.widthLevel = widthLevel;
      this.name = name;
      this.mPointsNum = pointsNum;
    }
  }

  public int getShapePointsNum() {
    return mPointsNum;
  }

  public Point[] getShapePoints() {
    // No caching: each call returns a new result from native code, built from `dSegmentId` and
    // `mPointsNum`.
    return nativeGetShapePoints(dSegmentId, mPointsNum);
  }

  private static native Point[] nativeGetShapePoints(long dSegmentId, int pointsNum);

  @Override
  public String toString() {
    return "SegmentGrabInfo [dSegmentId=" + dSegmentId + ", intersectionPos=" + intersectionPos
        + ", intersectionDir=" + intersectionDir + ", deviation=" + deviation + ", priority="
        + priority + ", length=" + length + ", widthLevel=" + widthLevel + ", name=" + name
        + ", pointsNum=" + mPointsNum + ", valid=" + valid + "]";
  }
}
