/*
 * Holds an administrative-region border built through the private constructor: an id, an edge
 * count, the number of points on each edge, and the points of all edges in one flat array.
 */
package com.ellaza.mapdal;

import android.graphics.Point;

import java.util.Arrays;

/**
 * 行政区域边界
 */
public final class AdminBorder {
    
    public int id;
    public int edgeNum;
    public int[] edgePointNum;
    public Point[] points;

    @Internal
    private AdminBorder(int id, int edgeNum, int[] edgePointNum, int[] coordinates) {
        this.id = id;
        this.edgeNum = edgeNum;
        this.edgePointNum = edgePointNum;
        
        // coordinates holds x,y pairs one after another, so {10,20,30,40} gives the two points
        // (10,20) and (30,40).
        points = new Point[coordinates.length / 2];
        for (int i = 0; i < coordinates.length; i += 2) {
            points[i / 2] = new Point(coordinates[i], coordinates[i + 1]);
        }
    }
    
    @Override
    public String toString() {
        // The points array is not included, so the text stays short even for large borders.
        return "AdminBorder [id=" + id + ", edgeNum=" + edgeNum
                + ", edgePointNum=" + Arrays.toString(edgePointNum) + "]";
    }
}
