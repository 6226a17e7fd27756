package com.ellaza.meldeza.launcher.models.bean;

/**
 * One frame of the guidance, as NaviManager reads it from the engine and the car is told it:
 * the road, the next turn and its distance, what is left of the route and the speeds.
 */
public class NaviGuidInfo {
    /** The turn icon of the next manoeuvre (the engine's code). */
    private int icon;
    /** The road the car is on. */
    private String name;
    /** The road after the next turn. */
    private String nextName;
    /** Metres to the next turn. */
    private String distanceToCurrPoint;
    /** Heading of the car, degrees from north. */
    private String direction;
    /** Metres to the destination. */
    private String remainDistance;
    /** Seconds to the destination, a decimal number. */
    private String remainTime;
    /** km/h, 0 = none. */
    private int limitSpeed;
    /** Metres to the next camera, -1 = none. */
    private int cameraDistance;
    /** km/h. */
    private int currSpeed;
    /** How much of the way to the next turn is done, 0-100. */
    private int percentToCurrPoint;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNextName() {
        return nextName;
    }

    public void setNextName(String nextName) {
        this.nextName = nextName;
    }

    /**
     * Distances, direction and remaining time are strings and must be parsed before any
     * comparison, e.g. "1200" means 1.2 km.
     */
    public String getDistanceToCurrPoint() {
        return distanceToCurrPoint;
    }

    public void setDistanceToCurrPoint(String distanceToCurrPoint) {
        this.distanceToCurrPoint = distanceToCurrPoint;
    }

    /**
     * Degrees from north as text, e.g. "90" is east.
     */
    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getRemainDistance() {
        return remainDistance;
    }

    public void setRemainDistance(String remainDistance) {
        this.remainDistance = remainDistance;
    }

    /**
     * A decimal number of seconds, e.g. "754.5" is about 12.6 minutes.
     */
    public String getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    /**
     * A new bean already reads 0 here, the value for no limit.
     */
    public int getLimitSpeed() {
        return limitSpeed;
    }

    public void setLimitSpeed(int limitSpeed) {
        this.limitSpeed = limitSpeed;
    }

    /**
     * A new bean reads 0 here, not the -1 that means no camera, until the setter is called.
     */
    public int getCameraDistance() {
        return cameraDistance;
    }

    public void setCameraDistance(int cameraDistance) {
        this.cameraDistance = cameraDistance;
    }

    public int getCurrSpeed() {
        return currSpeed;
    }

    public void setCurrSpeed(int currSpeed) {
        this.currSpeed = currSpeed;
    }

    /**
     * For example, 40 means 40% of the way to the next turn is behind the car.
     */
    public int getPercentToCurrPoint() {
        return percentToCurrPoint;
    }

    public void setPercentToCurrPoint(int percentToCurrPoint) {
        this.percentToCurrPoint = percentToCurrPoint;
    }
}
