package com.ellaza.meldeza.launcher.weather.models.dao;

import android.graphics.Color;
import android.text.TextUtils;

import com.meldeza.welink.launcher.R;

/**
 * Turns the codes of the weather server into display text, icons and colours.
 */
public class WeatherData {

    /**
     * Icons of the six life indices, in the order wear, wash car, UV, tourism, traffic, sport.
     */
    public static final int[] WEATHER_INDEX_TYPE_ICON = {
            R.drawable.weather_index_wear, R.drawable.weather_index_wash, R.drawable.weather_index_uv,
            R.drawable.weather_index_tourism, R.drawable.weather_index_traffic, R.drawable.weather_index_sport};

    /**
     * Same order as WEATHER_INDEX_TYPE_ICON; one index must name the same kind in both arrays.
     */
    public static final String[] WEATHER_INDEX_TYPE_TITLE = {"穿衣", "洗车", "紫外线", "旅游", "交通", "运动"};

    /**
     * Weather codes (two digits) with their text and their day and night icons.
     */
    private static final Object[][] WEATHERS = {
            {"00", "晴", R.drawable.weather_sunny_day, R.drawable.weather_sunny_night},
            {"01", "多云", R.drawable.weather_cloudy_day, R.drawable.weather_cloudy_night},
            {"02", "阴", R.drawable.weather_overcast, R.drawable.weather_overcast},
            {"03", "阵雨", R.drawable.weather_rain, R.drawable.weather_rain},
            {"04", "雷阵雨", R.drawable.weather_thunder, R.drawable.weather_thunder},
            {"05", "雷阵雨伴有冰雹", R.drawable.weather_thunder, R.drawable.weather_thunder},
            {"06", "雨夹雪", R.drawable.weather_snow, R.drawable.weather_snow},
            {"07", "小雨", R.drawable.weather_rain, R.drawable.weather_rain},
            {"08", "中雨", R.drawable.weather_rain, R.drawable.weather_rain},
            {"09", "大雨", R.drawable.weather_rain, R.drawable.weather_rain},
            {"10", "暴雨", R.drawable.weather_rain, R.drawable.weather_rain},
            {"13", "阵雪", R.drawable.weather_snow, R.drawable.weather_snow},
            {"14", "小雪", R.drawable.weather_snow, R.drawable.weather_snow},
            {"15", "中雪", R.drawable.weather_snow, R.drawable.weather_snow},
            {"16", "大雪", R.drawable.weather_snow, R.drawable.weather_snow},
            {"17", "暴雪", R.drawable.weather_snow, R.drawable.weather_snow},
            {"18", "雾", R.drawable.weather_fog, R.drawable.weather_fog},
            {"19", "冻雨", R.drawable.weather_rain, R.drawable.weather_rain},
            {"20", "沙尘暴", R.drawable.weather_haze, R.drawable.weather_haze},
            {"29", "浮尘", R.drawable.weather_haze, R.drawable.weather_haze},
            {"30", "扬沙", R.drawable.weather_haze, R.drawable.weather_haze},
            {"53", "霾", R.drawable.weather_haze, R.drawable.weather_haze}};

    /**
     * The position is the wind code, so reordering this array changes the label of every code.
     */
    private static final String[] WIND_DIRECTIONS = {"无持续风向", "东北风", "东风", "东南风", "南风",
            "西南风", "西风", "西北风", "北风", "旋转风"};

    /**
     * Alarm kinds by the first two digits of an alarm type code.
     */
    private static final String[] ALARM_TYPES = {"", "台风", "暴雨", "暴雪", "寒潮", "大风", "沙尘暴",
            "高温", "干旱", "雷电", "冰雹", "霜冻", "大雾", "霾", "道路结冰"};

    /**
     * Returns the display text at [0] and the icon's drawable id (an Integer) at [1]. A code not
     * in the table is shown as it came, with the unknown icon; a text already known by its name
     * is matched too.
     */
    public static Object[] weatherInfo(String weather, boolean night) {
        // Null and empty fall through to the unknown row.
        if (!TextUtils.isEmpty(weather)) {
            // Linear scan, first match wins. Codes missing from the table, such as "11", get the
            // unknown icon.
            for (Object[] row : WEATHERS) {
                // Matching the text as well lets a value that was already converted (element [0]
                // of an earlier result) map to the same row again.
                if (row[0].equals(weather) || row[1].equals(weather)) {
                    return new Object[]{row[1], night ? row[3] : row[2]};
                }
            }
        }
        // Never returns null; a null code shows as empty text.
        return new Object[]{weather == null ? "" : weather, R.drawable.weather_unknown};
    }

    /**
     * Wind direction code 0..9 to its text; any other value is returned as it is.
     */
    public static String windDirection(String code) {
        try {
            // trim accepts " 3". A null or non-numeric code throws, is caught, and is returned
            // unchanged (null becomes "").
            int index = Integer.parseInt(code.trim());
            if (index >= 0 && index < WIND_DIRECTIONS.length) {
                return WIND_DIRECTIONS[index];
            }
        } catch (Exception e) {
        }
        return code == null ? "" : code;
    }

    /**
     * Colour of the air quality label by AQI band: good, moderate, unhealthy for some, unhealthy,
     * very unhealthy, hazardous.
     */
    public static int airIndexColor(int aqi) {
        // Upper bounds are inclusive: 50 is the first band and 51 the second. Negative values fall
        // in the first band, and anything above 300 gets the last colour.
        if (aqi <= 50) {
            return Color.rgb(0x2E, 0x9E, 0x44);
        } else if (aqi <= 100) {
            return Color.rgb(0xC9, 0xA2, 0x00);
        } else if (aqi <= 150) {
            return Color.rgb(0xE0, 0x6C, 0x00);
        } else if (aqi <= 200) {
            return Color.rgb(0xD0, 0x1C, 0x1C);
        } else if (aqi <= 300) {
            return Color.rgb(0x8E, 0x24, 0x9E);
        }
        return Color.rgb(0x7E, 0x00, 0x23);
    }

    /**
     * Colour of an alarm by its level name (蓝色, 黄色, 橙色, 红色); grey for anything else.
     */
    public static int alarmLevel(String level) {
        if (level != null) {
            // Only the first character is compared, so the level name matches with or without a
            // suffix.
            if (level.startsWith("蓝")) {
                return Color.rgb(0x1E, 0x6F, 0xD9);
            } else if (level.startsWith("黄")) {
                return Color.rgb(0xC9, 0xA2, 0x00);
            } else if (level.startsWith("橙")) {
                return Color.rgb(0xE0, 0x6C, 0x00);
            } else if (level.startsWith("红")) {
                return Color.rgb(0xD0, 0x1C, 0x1C);
            }
        }
        return Color.GRAY;
    }

    /**
     * Alarm name from its type code, whose first two digits name the kind ("0519" is a gale
     * alarm); an unknown code is shown as it is.
     */
    public static CharSequence alarmType(String type) {
        try {
            // "0519" gives "05", so kind is 5. A code shorter than two characters, or a null one,
            // throws and is caught.
            int kind = Integer.parseInt(type.substring(0, 2));
            // Kind 0 and kinds past the table's end fall through to the raw code.
            if (kind > 0 && kind < ALARM_TYPES.length) {
                return ALARM_TYPES[kind] + "预警";
            }
        } catch (Exception e) {
        }
        return type == null ? "" : type;
    }
}
