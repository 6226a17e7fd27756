/*
 * Stand-in for the servers the launcher's pages call, endpoints of StandInServer (their hosts in
 * stubs/hosts, the https ones in the certificate of stubs/standin.p12). Data come from
 * stubs/pages/ and are computed from the request:
 *   /weather/p1/forecastByLocation  the weather of the city nearest to lng/lat (stubs/pages/cities.txt):
 *                    temperatures from its latitude and the day of the year, the weather, wind and air
 *                    of each day drawn from the city and the day, the life indices from them
 *                    (weather-api.example, weather-ebo.example)
 *   /weather/p1/alarmByLocation  the alarms of that city (stubs/pages/alarms.txt)
 *   /opentsp/cms/api/carlimit/search  today's driving limit of the city ct (stubs/pages/limits.txt,
 *                    by weekday; carlimit.example)
 *   /project/welink/topic-config/  the hot-topic entries (stubs/pages/topic.txt) and their icons,
 *                    drawn as PNG (cloud.example)
 *   /news/           channels, a page of a channel's news and a news item (stubs/pages/news.txt;
 *                    news.example)
 *   /problem/addProblem  a feedback (multipart form): checks its fields and keeps it (feedback.example)
 *   /radio/p5/auth   the XiMa H5 authorisation of a device: a code for it, which the XiMa token
 *                    endpoint takes (cloud-api.example)
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class PagesEndpoints {
    static final Path FOLDER = Paths.get("stubs", "pages");

    /** Weather codes by kind: clear, clouds, rain, thunder, snow, fog, haze. */
    private static final String[] WEATHERS = {"00", "01", "02", "07", "08", "04", "14", "18", "53"};
    private static final String[] AIR = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};

    /** Feedback kept, in the order it came. */
    static final List<Map<String, String>> feedbacks = new ArrayList<>();
    /** XiMa authorisation codes by device. */
    private static final Map<String, String> xiMaCodes = new HashMap<>();

    private PagesEndpoints() {
    }

    static List<String[]> records(String name) throws IOException {
        List<String[]> lines = new ArrayList<>();
        for (String line : Files.readAllLines(FOLDER.resolve(name), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                lines.add(line.split("\t"));
            }
        }
        return lines;
    }

    private static StandInServer.Reply json(Object json) {
        return new StandInServer.Reply(200, json.toString());
    }

    // ---------- weather ----------

    /** The city of cities.txt nearest to the point, as {city, province, lng, lat}. */
    static String[] nearestCity(double lng, double lat) throws IOException {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String[] city : records("cities.txt")) {
            double dx = (Double.parseDouble(city[2]) - lng) * Math.cos(Math.toRadians(lat));
            double dy = Double.parseDouble(city[3]) - lat;
            double d = dx * dx + dy * dy;
            if (d < bestDistance) {
                bestDistance = d;
                best = city;
            }
        }
        return best;
    }

    /** What a city's weather is on a day: drawn from the city and the day, so it stays the same all day. */
    static final class Day {
        final String weather;
        final String nightWeather;
        final int high;
        final int low;
        final int windDirection;
        final int windPower;
        final int aqi;

        Day(String city, double lat, LocalDate date) {
            Random random = new Random(city.hashCode() * 31L + date.toEpochDay());
            double seasonal = -Math.cos(2 * Math.PI * (date.getDayOfYear() - 15) / 365.0);
            double mean = 24 - 0.7 * (lat - 22) + (8 + 0.4 * (lat - 22)) * seasonal;
            high = (int) Math.round(mean + 4 + random.nextInt(5) - 2);
            low = (int) Math.round(mean - 4 + random.nextInt(5) - 2);
            String day = WEATHERS[random.nextInt(WEATHERS.length)];
            String night = WEATHERS[random.nextInt(WEATHERS.length)];
            // below freezing, rain falls as snow
            weather = low < 0 && (day.equals("07") || day.equals("08")) ? "14" : day;
            nightWeather = low < 0 && (night.equals("07") || night.equals("08")) ? "14" : night;
            windDirection = random.nextInt(10);
            windPower = 1 + random.nextInt(5);
            boolean wet = weather.equals("07") || weather.equals("08") || weather.equals("04") || weather.equals("14");
            aqi = wet ? 20 + random.nextInt(60) : weather.equals("53") ? 160 + random.nextInt(120) : 30 + random.nextInt(150);
        }

        boolean wet() {
            return weather.equals("07") || weather.equals("08") || weather.equals("04") || weather.equals("14");
        }
    }

    static StandInServer.Reply forecast(StandInServer server, StandInServer.Request request) throws IOException, JSONException {
        double lng = Double.parseDouble(request.query.get("lng"));
        double lat = Double.parseDouble(request.query.get("lat"));
        int days = Integer.parseInt(request.query.getOrDefault("forecasttype", "7"));
        int hisDays = Integer.parseInt(request.query.getOrDefault("hisday", "1"));
        String[] city = nearestCity(lng, lat);
        double cityLat = Double.parseDouble(city[3]);
        LocalDateTime now = LocalDateTime.now();
        LocalDate today = now.toLocalDate();
        Day current = new Day(city[0], cityLat, today);

        JSONObject data = new JSONObject();
        data.put("serverDate", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        data.put("location", new JSONObject().put("cityname", city[0]).put("adminname", city[1]));
        // the temperature of the hour, between the night's low and the day's high (warmest at 14:00)
        double hourFactor = (1 + Math.cos(2 * Math.PI * (now.getHour() - 14) / 24.0)) / 2;
        int temperature = (int) Math.round(current.low + (current.high - current.low) * hourFactor);
        boolean night = now.getHour() < 6 || now.getHour() >= 18;
        data.put("currentWeather", new JSONObject()
                .put("weather", night ? current.nightWeather : current.weather)
                .put("temperature", String.valueOf(temperature))
                .put("windDirection", String.valueOf(current.windDirection))
                .put("windPower", String.valueOf(current.windPower))
                .put("visibility", String.valueOf(current.weather.equals("18") ? 1 : current.wet() ? 8 : 20)));
        data.put("weatherAir", new JSONObject().put("aqi", current.aqi).put("desc", airDesc(current.aqi)));
        data.put("index", new JSONObject().put("indices", indices(current, temperature)));
        JSONArray forecast = new JSONArray();
        for (int i = 0; i < days; i++) {
            forecast.put(dayJson(city[0], cityLat, today.plusDays(i), true));
        }
        data.put("forecast", forecast);
        JSONArray history = new JSONArray();
        for (int i = hisDays; i >= 1; i--) {
            history.put(dayJson(city[0], cityLat, today.minusDays(i), false));
        }
        data.put("hisforecast", history);
        return json(new JSONObject().put("code", "1").put("detail", "query success").put("data", data));
    }

    private static JSONObject dayJson(String city, double lat, LocalDate date, boolean withNight) throws JSONException {
        Day day = new Day(city, lat, date);
        JSONObject json = new JSONObject()
                .put("time", date + "T00:00:00")
                .put("dayWeather", day.weather)
                .put("dayTemperature", day.high)
                .put("nightTemperature", day.low)
                .put("nightWindDirection", String.valueOf(day.windDirection))
                .put("nightWindPower", String.valueOf(day.windPower));
        if (withNight) {
            json.put("nightWeather", day.nightWeather);
        }
        return json;
    }

    static String airDesc(int aqi) {
        int band = aqi <= 50 ? 0 : aqi <= 100 ? 1 : aqi <= 150 ? 2 : aqi <= 200 ? 3 : aqi <= 300 ? 4 : 5;
        return AIR[band];
    }

    /** The six life indices (wear 19, car wash 9, UV 33, tourism 3, traffic 31, sport 32) of the day. */
    private static JSONArray indices(Day day, int temperature) throws JSONException {
        boolean sunny = day.weather.equals("00");
        boolean poorSight = day.weather.equals("18") || day.weather.equals("53") || day.wet();
        String wear = temperature < 5 ? "寒冷，建议穿羽绒服" : temperature < 15 ? "较冷，建议穿毛衣外套"
                : temperature < 25 ? "舒适，建议穿长袖" : "炎热，建议穿短袖";
        return new JSONArray()
                .put(index(19, wear))
                .put(index(9, day.wet() ? "不宜洗车" : "适宜洗车"))
                .put(index(33, sunny ? "紫外线强" : day.weather.equals("01") ? "紫外线中等" : "紫外线弱"))
                .put(index(3, day.wet() ? "较不宜出游" : "适宜出游"))
                .put(index(31, poorSight ? "路况较差，谨慎驾驶" : "路况良好"))
                .put(index(32, day.wet() || day.aqi > 150 ? "不宜户外运动" : "适宜户外运动"));
    }

    private static JSONObject index(int type, String desc) throws JSONException {
        return new JSONObject().put("type", type).put("desc", desc);
    }

    static StandInServer.Reply alarm(StandInServer server, StandInServer.Request request) throws IOException, JSONException {
        String[] city = nearestCity(Double.parseDouble(request.query.get("lng")), Double.parseDouble(request.query.get("lat")));
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        JSONArray data = new JSONArray();
        for (String[] alarm : records("alarms.txt")) {
            if (alarm[0].equals(city[0])) {
                data.put(new JSONObject().put("cityName", city[0]).put("provinceName", city[1])
                        .put("alarmType", alarm[1]).put("alarmLevel", alarm[2]).put("alarmContent", alarm[3])
                        .put("publicTime", today + "0600").put("time", today + "0600").put("cpName", "气象台"));
            }
        }
        return json(new JSONObject().put("code", "1").put("detail", "query success").put("data", data));
    }

    /** Today's limit of the city: the pair of its weekday, none on weekends or for cities without limits. */
    static StandInServer.Reply carLimit(StandInServer server, StandInServer.Request request) throws IOException, JSONException {
        String city = request.query.getOrDefault("ct", "");
        if (city.isEmpty()) {
            return json(new JSONObject().put("status", 1).put("msg", "no city"));
        }
        DayOfWeek weekday = LocalDate.now().getDayOfWeek();
        String nums = "不限";
        for (String[] limit : records("limits.txt")) {
            if (limit[0].equals(city) && weekday.getValue() <= 5) {
                nums = limit[weekday.getValue()];
            }
        }
        return json(new JSONObject().put("status", 0).put("msg", "ok")
                .put("data", new JSONObject().put("city", city).put("date", LocalDate.now().toString()).put("nums", nums)));
    }

    // ---------- hot topic ----------

    static StandInServer.Reply topic(StandInServer server, StandInServer.Request request) throws IOException, JSONException {
        String path = request.path;
        if (path.contains("/icon/")) {
            String mark = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
            for (String[] entry : records("topic.txt")) {
                if (entry[0].equals(mark)) {
                    return new StandInServer.Reply(200, png(48, 48, Integer.parseInt(entry[3], 16)), "image/png");
                }
            }
            return new StandInServer.Reply(404, "no icon " + mark);
        }
        String iconBase = "https://cloud.example" + path.substring(0, path.indexOf("/topic-config/") + "/topic-config/".length()) + "icon/";
        JSONArray config = new JSONArray();
        for (String[] entry : records("topic.txt")) {
            config.put(new JSONObject().put("mark", entry[0]).put("status", entry[1]).put("iconType", entry[2])
                    .put("icon", iconBase + entry[0] + ".png").put("title", entry[4]));
        }
        return json(new JSONObject().put("code", 200).put("message", "success")
                .put("data", new JSONObject().put("config", config)));
    }

    /** A PNG of one colour (RGB). */
    static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        header.write(intBytes(width));
        header.write(intBytes(height));
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static byte[] intBytes(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(intBytes(data.length));
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(intBytes((int) crc.getValue()));
    }

    // ---------- news ----------

    private static JSONObject newsJson(String[] item, boolean withContent) throws JSONException {
        String[] paragraphs = item[6].split("\\|");
        JSONObject json = new JSONObject().put("newsId", item[1]).put("pubDate", item[3]).put("source", item[4])
                .put("title", item[5]).put("abstracts", paragraphs[0]).put("newsType", "text").put("author", item[4]);
        if (withContent) {
            json.put("content", String.join("\n", paragraphs));
        }
        return json;
    }

    static StandInServer.Reply news(StandInServer server, StandInServer.Request request) throws IOException, JSONException {
        List<String[]> records = records("news.txt");
        if (request.path.endsWith("/channels")) {
            JSONArray channels = new JSONArray();
            for (String[] r : records) {
                if (r[0].equals("channel")) {
                    channels.put(new JSONObject().put("id", Integer.parseInt(r[1])).put("name", r[2]));
                }
            }
            return json(new JSONObject().put("code", 1).put("data", channels));
        }
        if (request.path.endsWith("/list")) {
            String channel = request.query.getOrDefault("channel", "");
            int page = Math.max(1, Integer.parseInt(request.query.getOrDefault("page", "1")));
            int size = Math.max(1, Integer.parseInt(request.query.getOrDefault("size", "10")));
            List<String[]> items = new ArrayList<>();
            for (String[] r : records) {
                if (r[0].equals("news") && r[2].equals(channel)) {
                    items.add(r);
                }
            }
            items.sort((a, b) -> b[3].compareTo(a[3]));
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
                list.put(newsJson(items.get(i), false));
            }
            int totalPages = (items.size() + size - 1) / size;
            return json(new JSONObject().put("code", 1)
                    .put("data", new JSONObject().put("totalPages", totalPages).put("list", list)));
        }
        if (request.path.endsWith("/detail")) {
            String id = request.query.getOrDefault("newsId", "");
            for (String[] r : records) {
                if (r[0].equals("news") && r[1].equals(id)) {
                    return json(new JSONObject().put("code", 1).put("data", newsJson(r, true)));
                }
            }
            return json(new JSONObject().put("code", 0).put("message", "no news " + id));
        }
        return new StandInServer.Reply(404, "no such news request");
    }

    // ---------- feedback ----------

    /** The fields of a multipart form; the boundary is the body's first line. */
    static Map<String, String> multipart(byte[] body) {
        Map<String, String> fields = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.UTF_8);
        int end = text.indexOf("\r\n");
        if (end < 0) {
            return fields;
        }
        String boundary = text.substring(0, end);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            fields.put(name, value);
        }
        return fields;
    }

    static StandInServer.Reply feedback(StandInServer server, StandInServer.Request request) throws JSONException {
        Map<String, String> fields = multipart(request.body);
        for (String key : new String[]{"problemType", "problemInfo", "phoneModel", "welinkVersion"}) {
            if (!fields.containsKey(key)) {
                return new StandInServer.Reply(400, new JSONObject().put("code", 1).put("msg", "no " + key).toString());
            }
        }
        if (fields.get("problemInfo").trim().isEmpty()) {
            return new StandInServer.Reply(400, new JSONObject().put("code", 2).put("msg", "empty problemInfo").toString());
        }
        int id;
        synchronized (feedbacks) {
            feedbacks.add(fields);
            id = feedbacks.size();
        }
        return json(new JSONObject().put("code", 0).put("msg", "success").put("data", new JSONObject().put("id", id)));
    }

    // ---------- XiMa H5 authorisation ----------

    /** The code of the device (the same one until it is taken for tokens). */
    static StandInServer.Reply xiMaAuth(StandInServer server, StandInServer.Request request) throws JSONException {
        String device = request.query.getOrDefault("deviceId", "");
        if (device.isEmpty()) {
            return new StandInServer.Reply(400, new JSONObject().put("error_no", 205).put("error_desc", "no deviceId").toString());
        }
        String code;
        synchronized (xiMaCodes) {
            code = xiMaCodes.computeIfAbsent(device, d -> Integer.toHexString(d.hashCode()) + "-" + (xiMaCodes.size() + 1));
        }
        return json(new JSONObject().put("code", code).put("deviceId", device));
    }
}
