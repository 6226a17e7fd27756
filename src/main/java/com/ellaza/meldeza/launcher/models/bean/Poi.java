/*
 * Holds one place result as plain fields and derives numbers from three of its strings on demand.
 * getLon and getLat split naviLocation on commas, the two position getters parse position as a
 * JSON object, and the price and rating methods parse extra as a JSON object. Every derived getter
 * catches all exceptions and falls back to 0 or false, so a missing, null or malformed source
 * string looks the same as a real zero.
 */
package com.ellaza.meldeza.launcher.models.bean;

import org.json.JSONObject;

public class Poi {
    private String caption;
    private String name;
    private String address;
    private String naviLocation;
    private double distance;
    private String position;
    private String briefalias;
    private String extra;

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNaviLocation() {
        return naviLocation;
    }

    public void setNaviLocation(String naviLocation) {
        this.naviLocation = naviLocation;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getBriefalias() {
        return briefalias;
    }

    public void setBriefalias(String briefalias) {
        this.briefalias = briefalias;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * naviLocation is read as two comma-separated numbers, the first for this method and the
     * second for getLat: "121.47,31.23" gives 121.47 and 31.23. A null string, a missing second
     * part or a non-number is swallowed by the catch and returns 0.
     */
    public double getLon() {
        double number = 0;
        try {
            number = Double.parseDouble(naviLocation.split(",")[0]);
        } catch (Exception e) {
        }
        return number;
    }

    public double getLat() {
        double number = 0;
        try {
            number = Double.parseDouble(naviLocation.split(",")[1]);
        } catch (Exception e) {
        }
        return number;
    }

    /**
     * position is parsed again on each call, as in {"lng":121.47,"lat":31.23}. This method reads
     * lng and the one below reads lat, each returning 0 when its key is absent or JSON null, or
     * when position is null or not an object.
     */
    public double getSougouLon() {

        double number = 0;
        try {
            JSONObject jsonObject = new JSONObject(position);
            if (!jsonObject.isNull("lng")) {
                number = jsonObject.getDouble("lng");
            }
        } catch (Exception e) {
        }
        return number;
    }


    public double getSougouLat() {

        double number = 0;
        try {
            JSONObject jsonObject = new JSONObject(position);
            String key = "lat";
            if (!jsonObject.isNull(key)) {
                number = jsonObject.getDouble(key);
            }
        } catch (Exception e) {
        }
        return number;
    }

    /**
     * has is true whenever the key exists, even when its value is JSON null, and getPrice returns
     * 0 in that case. extra that is null or not a JSON object gives false, and isHasRating works
     * the same way for rating.
     */
    public boolean isHasPrice() {
        boolean isHave = false;
        try {
            JSONObject extraObj = new JSONObject(extra);
            isHave = extraObj.has("price");
        } catch (Exception e) {
            isHave = false;
        }
        return isHave;
    }

    public boolean isHasRating() {
        boolean isHave = false;
        try {
            JSONObject extraObj = new JSONObject(extra);
            isHave = extraObj.has("rating");
        } catch (Exception e) {
            isHave = false;
        }
        return isHave;
    }

    public double getPrice() {
        double number = 0;
        try {
            JSONObject jsonObject = new JSONObject(extra);
            String key = "price";
            if (!jsonObject.isNull(key)) {
                number = jsonObject.getDouble(key);
            }
        } catch (Exception e) {
        }
        return number;
    }

    /**
     * getInt coerces numbers, so a rating stored as 4.5 comes back as 4; a missing key, a JSON
     * null or an unparseable extra gives 0.
     */
    public int getRating() {
        int number = 0;
        try {
            JSONObject jsonObject = new JSONObject(extra);
            String key = "rating";
            if (!jsonObject.isNull(key)) {
                number = jsonObject.getInt(key);
            }
        } catch (Exception e) {
        }
        return number;
    }

    /**
     * caption and extra are left out of the printed form.
     */
    @Override
    public String toString() {
        return "Poi{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", naviLocation='" + naviLocation + '\'' +
                ", distance=" + distance +
                ", position='" + position + '\'' +
                ", briefalias='" + briefalias + '\'' +
                '}';
    }
}
