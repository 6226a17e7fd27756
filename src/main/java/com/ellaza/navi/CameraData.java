/*
 * Carries one camera record: map position, type, facing angle, speed limit, the vehicle's absolute
 * and route distances to it, the distance at which it is announced, and whether it was registered
 * by the user. All fields are public and mutable, and toString prints every one of them.
 */
package com.ellaza.navi;

import android.graphics.Point;

/**
 * 电子眼数据
 *
 */
public class CameraData{

    /**
     * 电子眼的位置
     */
    public Point position;

    /**
     * 电子眼的类型
     */
    public int type;

    /**
     * 自车位置距电子眼绝对距离
     */
    public int absDistance;

    /**
     * 电子眼正对角度
     */
    public short angle;

    /**
     * 限速值
     */
    public short speedLimit;

    /**
     * 距电子眼的距离
     */
    public int distance;

    /**
     *  触发播报电子眼的距离
     */
    public int reportDistance;

    /**
     * 是否已经注册的电子眼
     * ture 是
     * false 不是 系统电子眼
     */
    public boolean isUserCamera;


    /**
     * The constructor is protected, so only classes in this package or subclasses can build
     * records. The separate x and y values are wrapped in a new Point.
     */
    protected CameraData (int x, int y, int type, int absDistance, short angle, short speedLimit,
                          int distance, int reportDistance, boolean isUserCamera ){



        this.position = new Point(x, y);
        this.type     = type;
        this.absDistance = absDistance;
        this.angle = angle;
        this.speedLimit = speedLimit;
        this.distance = distance;
        this.reportDistance = reportDistance;
        this.isUserCamera = isUserCamera;


    }

    @Override
    public String toString() {
        return "CameraData [position=" + position + ", type=" + type
                + ", absDistance=" + absDistance + ", angle=" + angle
                + ", speedLimit=" + speedLimit + ", distance=" + distance
                + ", reportDistance=" + reportDistance + ", isUserCamera="
                + isUserCamera + "]";
    }


}
