/*
 * Holds one reply as five strings and reads typed values out of the detail string on demand.
 * Nearly every getter follows one pattern. It parses detail into a fresh JSONObject and reads a
 * single key if that key is present and non-null. Otherwise it returns a default of "" (0 for
 * getOption). Any exception, including one from a null or malformed detail, is caught and turns
 * into that default. Nothing is cached, so each call parses detail again and reflects the latest
 * setDetail. getNewsContent ignores the fields, and getPoiOption yields a key that getPoiType can
 * take to read the nested entry under it.
 */
package com.ellaza.meldeza.launcher.models.bean;

import java.util.Iterator;

import org.json.JSONObject;

public class SougouBean {

    private String answer;
    private String intention;
    private String input;
    /**
     * JSON object text that the getters below parse; a null or non-JSON value never throws out of
     * them and only makes them return their defaults.
     */
    private String detail;
    private String responde;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getIntention() {
        return intention;
    }

    public void setIntention(String intention) {
        this.intention = intention;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getResponde() {
        return responde;
    }

    public void setResponde(String responde) {
        this.responde = responde;
    }

    @Override
    public String toString() {
        // Prints the five raw fields, with null ones shown as null and detail as its unparsed
        // text.
        return "SougouBean{" +
                "answer='" + answer + '\'' +
                ", intention='" + intention + '\'' +
                ", input='" + input + '\'' +
                ", detail='" + detail + '\'' +
                ", responde='" + responde + '\'' +
                '}';
    }

    /**
     * Returns detail's "cmd" value; for example {"cmd":"next"} gives "next", while {"cmd":null},
     * {} or an unparsable detail all give "".
     */
    public String getCmd() {
        String cmd = "";
        try {
            JSONObject object = new JSONObject(detail);
            // isNull is true both for a missing key and for an explicit JSON null, so this one
            // check covers both cases before getString.
            if (!object.isNull("cmd")) {
                cmd = object.getString("cmd");
            }
        } catch (Exception e) {

        }
        // Callers cannot tell a missing key from a parse failure, because the empty catch above
        // leaves the "" default in both cases.
        return cmd;
    }

    /**
     * Same pattern as getCmd, reading the underscored key "music_cmd".
     */
    public String getMusicCmd() {
        String musiccmd = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("music_cmd")) {
                musiccmd = object.getString("music_cmd");
            }
        } catch (Exception e) {

        }
        return musiccmd;
    }

    public String getAction() {
        String action = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("action")) {
                action = object.getString("action");
            }
        } catch (Exception e) {

        }
        return action;
    }

    public String getMusician() {

        String musician = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("musician")) {
                musician = object.getString("musician");
            }
        } catch (Exception e) {

        }
        return musician;
    }

    public String getMusic() {

        String music = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("music")) {
                music = object.getString("music");
            }
        } catch (Exception e) {

        }
        return music;
    }

    public String getKeyword() {
        String keyword = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("keyword")) {
                keyword = object.getString("keyword");
            }
        } catch (Exception e) {

        }
        return keyword;
    }

    public String getStyle() {

        String style = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("style")) {
                style = object.getString("style");
            }
        } catch (Exception e) {

        }
        return style;
    }

    public String getInstrument() {
        String instrument = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("instrument")) {
                instrument = object.getString("instrument");
            }
        } catch (Exception e) {

        }
        return instrument;
    }

    public String getScene() {

        String scene = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("scene")) {
                scene = object.getString("scene");
            }
        } catch (Exception e) {

        }
        return scene;
    }

    public String getLanguage() {
        String language = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("language")) {
                language = object.getString("language");
            }
        } catch (Exception e) {

        }
        return language;
    }

    public String getMood() {
        String mood = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("mood")) {
                mood = object.getString("mood");
            }
        } catch (Exception e) {

        }
        return mood;
    }

    /**
     * Reads the underscored key "top_type".
     */
    public String getToptype() {
        String toptype = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("top_type")) {
                toptype = object.getString("top_type");
            }
        } catch (Exception e) {

        }
        return toptype;
    }

    public String getKey() {
        String key = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("key")) {
                key = object.getString("key");
            }
        } catch (Exception e) {

        }
        return key;
    }

    public String getSource() {
        String source = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("source")) {
                source = object.getString("source");
            }
        } catch (Exception e) {

        }
        return source;
    }

    /**
     * Reads "option" as an int, so {"option":2} gives 2. An object value such as
     * {"option":{"gas":{}}} makes getInt throw and yields 0, which callers cannot tell from a real
     * 0. That object shape is the one getPoiOption reads.
     */
    public int getOption() {
        int option = 0;
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("option")) {
                option = object.getInt("option");
            }
        } catch (Exception e) {

        }
        return option;
    }

    /**
     * Reads the key "number", not "telnumber".
     */
    public String getTelnumber() {
        String number = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("number")) {
                number = object.getString("number");
            }
        } catch (Exception e) {

        }
        return number;
    }

    public String getName() {
        String name = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("name")) {
                name = object.getString("name");
            }
        } catch (Exception e) {

        }
        return name;
    }

    public String getItem() {
        String item = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("item")) {
                item = object.getString("item");
            }
        } catch (Exception e) {

        }
        return item;
    }

    /**
     * Reads the key "hotline".
     */
    public String getTelhotline() {
        String hotline = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("hotline")) {
                hotline = object.getString("hotline");
            }
        } catch (Exception e) {

        }
        return hotline;
    }

    /**
     * Reads the underscored key "call_type".
     */
    public String getCalltype() {
        String call_type = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("call_type")) {
                call_type = object.getString("call_type");
            }
        } catch (Exception e) {

        }
        return call_type;
    }

    public String getMode() {
        String mode = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("mode")) {
                mode = object.getString("mode");
            }
        } catch (Exception e) {

        }
        return mode;
    }

    public String getEvent() {
        String event = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("event")) {
                event = object.getString("event");
            }
        } catch (Exception e) {

        }
        return event;
    }

    public String getType() {
        String type = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("type")) {
                type = object.getString("type");
            }
        } catch (Exception e) {

        }
        return type;
    }

    /**
     * Reads the underscored key "news_type".
     */
    public String getNewsContentType() {
        String type = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("news_type")) {
                type = object.getString("news_type");
            }
        } catch (Exception e) {

        }
        return type;
    }

    /**
     * Reads the same "keyword" key as getKeyword and so always returns the same value.
     */
    public String getNEWKeyword() {
        String newKeyword = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("keyword")) {
                newKeyword = object.getString("keyword");
            }
        } catch (Exception e) {

        }
        return newKeyword;
    }

    /**
     * Maps free text to one of eight category labels by substring search, without touching detail.
     * Branches are tested top to bottom and the first hit wins, so "娱乐体育" returns "娱乐". Unlike the
     * other getters nothing is caught here, so a null keyword throws NullPointerException.
     */
    public String getNewsContent(String keyword) {
        String stringID = null;

        if (keyword.contains("娱乐")) {
            stringID = "娱乐";
        } else if (keyword.contains("奥运会") || keyword.contains("世锦赛")
                || keyword.contains("全运会") || keyword.contains("运动会")
                || keyword.contains("锦标赛") || keyword.contains("公开赛")
                || keyword.contains("体育")) {
            stringID = "体育";
        } else if (keyword.contains("当地") || keyword.contains("本地")) {
            stringID = "本地";
        } else if (keyword.contains("房地产") || keyword.contains("地产")
                || keyword.contains("房产")) {
            stringID = "房产";
        } else if (keyword.contains("社会")) {
            stringID = "社会";
        } else if (keyword.contains("财经")) {
            stringID = "财经";
        } else if (keyword.contains("时尚") || keyword.contains("时装")) {
            stringID = "时尚";
        } else if (keyword.contains("汽车") || keyword.contains("车展")) {
            stringID = "汽车";
        } else {
            // No match gives "", not null, which matches the default the other getters use.
            stringID = "";
        }
        return stringID;
    }

    /**
     * Returns the first key that the iterator of the nested "option" object yields. For
     * {"option":{"gas":{...}}} it returns "gas". Only one key is returned even if the object holds
     * several. An absent, null or non-object option leaves "".
     */
    public String getPoiOption() {
        String poiOption = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("option")) {
                JSONObject jsonObjectItem = object.getJSONObject("option");
                Iterator<String> iterable = jsonObjectItem.keys();
                // An empty option object {} has no keys, so the result stays "".
                if (iterable.hasNext()) {
                    poiOption = iterable.next();
                }
            }
        } catch (Exception e) {

        }
        return poiOption;
    }

    /**
     * Looks up option as a key inside the "option" object and returns that entry's "type" string.
     * With detail {"option":{"gas":{"type":"station"}}}, getPoiType("gas") gives "station". A
     * missing key, a non-object entry or an entry without "type" all end as "".
     */
    public String getPoiType(String option) {
        String type = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("option")) {
                JSONObject jsonObjectItem = object.getJSONObject("option");

                // Only the key lookup is guarded here; getString on "type" is not, so an entry
                // lacking "type" throws and the catch turns that into "".
                if (jsonObjectItem != null && !jsonObjectItem.isNull(option)) {
                    JSONObject jsonObject = jsonObjectItem.getJSONObject(option);
                    type = jsonObject.getString("type");
                }

            }
        } catch (Exception e) {

        }
        return type;
    }

    public String getPlace() {
        String place = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("place")) {
                place = object.getString("place");
            }
        } catch (Exception e) {

        }
        return place;
    }

    public String getArrive() {
        String arrive = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("arrive")) {
                arrive = object.getString("arrive");
            }
        } catch (Exception e) {

        }
        return arrive;
    }

    /**
     * Reads the underscored key "radio_station".
     */
    public String getNewsContentRadioType() {
        String radioType = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("radio_station")) {
                radioType = object.getString("radio_station");
            }
        } catch (Exception e) {

        }
        return radioType;

    }

    /**
     * Returns the first non-null value in the priority order "name", "byartist", "type". For
     * example {"byartist":"x","type":"y"} gives "x". "type" is used only when both earlier keys
     * are missing or null.
     */
    public String getFMContentType() {
        String content = "";
        try {
            JSONObject object = new JSONObject(detail);
            if (!object.isNull("name")) {
                content = object.getString("name");
            } else if(!object.isNull("byartist")) {
                content = object.getString("byartist");
            } else if (!object.isNull("type")) {
                content = object.getString("type");
            }
        } catch (Exception e) {

        }
        return content;

    }


}
