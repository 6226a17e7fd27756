/*
 * Stand-in for the XiMa (Ximalaya) open API and its play statistics (host cloud-api.example in
 * stubs/hosts), endpoints of StandInServer. Albums and tracks come from stubs/xima/catalogue.txt;
 * a track's play urls serve its audio file from stubs/xima/ (generated sine tones). It keeps the
 * tokens it issued, each user's subscribed albums and every play record uploaded.
 */
package server;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class XiMaEndpoints {
    static final String AUDIO_URL = "http://cloud-api.example/xima/audio/";
    static final Path FOLDER = Paths.get("stubs", "xima");
    static final int UID = 1;

    private static final Map<String, Integer> accessTokens = new HashMap<>();
    private static final Map<String, Integer> refreshTokens = new HashMap<>();
    private static final Map<Integer, Set<String>> subscribed = new HashMap<>();
    private static final Map<String, Integer> recordsByDevice = new HashMap<>();

    private XiMaEndpoints() {
    }

    /** .../access_token with a code, or .../refresh_token with a refresh token: a new token pair. */
    static synchronized StandInServer.Reply token(StandInServer server, StandInServer.Request request) {
        Map<String, String> params = params(request);
        int uid;
        if (request.path.endsWith("/refresh_token")) {
            Integer known = refreshTokens.remove(params.get("refresh_token"));
            if (known == null) {
                return error(400, 206, "invalid refresh_token");
            }
            uid = known;
        } else if (params.containsKey("code") && !params.get("code").isEmpty()) {
            uid = UID;
        } else {
            return error(400, 205, "no authorization code");
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, uid);
        refreshTokens.put(refresh, uid);
        // expires_in is 7200, but this stub never expires a token, unlike an OAuth 2 server, which
        // refuses an access token after its lifetime.
        return new StandInServer.Reply(200, "{\"access_token\":\"" + access + "\",\"refresh_token\":\"" + refresh
                + "\",\"expires_in\":7200,\"uid\":" + uid + "}");
    }

    /** user_info of the token's user. */
    static synchronized StandInServer.Reply user(StandInServer server, StandInServer.Request request) {
        Integer uid = accessTokens.get(params(request).get("access_token"));
        if (uid == null) {
            return error(401, 206, "invalid access_token");
        }
        return new StandInServer.Reply(200, "{\"id\":" + uid + ",\"nickname\":\"listener" + uid + "\",\"avatar_url\":\"\"}");
    }

    /** get_albums_by_uid lists the token user's albums; add_or_delete (operation_type 1 adds, 0 drops) changes them. */
    static synchronized StandInServer.Reply subscribe(StandInServer server, StandInServer.Request request) throws IOException {
        Map<String, String> params = params(request);
        Integer uid = accessTokens.get(params.get("access_token"));
        if (uid == null) {
            return error(401, 206, "invalid access_token");
        }
        Set<String> albums = subscribed.computeIfAbsent(uid, k -> new LinkedHashSet<String>());
        if (request.path.endsWith("/add_or_delete")) {
            String album = params.get("album_id");
            if (albumTitle(album) == null) {
                return error(404, 404, "no album " + album);
            }
            if ("1".equals(params.get("operation_type"))) {
                albums.add(album);
            } else {
                albums.remove(album);
            }
            return new StandInServer.Reply(200, "{\"album_id\":" + album + ",\"subscribed\":" + albums.contains(album) + "}");
        }
        StringBuilder json = new StringBuilder("{\"subscribe_albums\":[");
        for (String album : albums) {
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                    .append("{\"id\":").append(album).append(",\"album_title\":\"").append(albumTitle(album)).append("\"}");
        }
        return new StandInServer.Reply(200, json.append("]}").toString());
    }

    /** .../list: the albums; .../browse?album_id=: the album's tracks with their play urls. */
    static StandInServer.Reply albums(StandInServer server, StandInServer.Request request) throws IOException {
        StringBuilder json = new StringBuilder();
        if (request.path.endsWith("/browse")) {
            String album = params(request).get("album_id");
            if (albumTitle(album) == null) {
                return error(404, 404, "no album " + album);
            }
            json.append("{\"album_id\":").append(album).append(",\"tracks\":[");
            for (String[] line : catalogue()) {
                if (line[0].equals("track") && line[1].equals(album)) {
                    json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                            .append("{\"id\":\"").append(line[2]).append("\",\"title\":\"").append(line[3])
                            .append("\",\"duration\":\"").append(seconds(line[4]))
                            .append("\",\"playUrl64\":\"").append(AUDIO_URL).append(line[4])
                            .append("\",\"playUrl32\":\"").append(AUDIO_URL).append(line[4]).append("\"}");
                }
            }
        } else {
            json.append("{\"albums\":[");
            for (String[] line : catalogue()) {
                if (line[0].equals("album")) {
                    json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                            .append("{\"id\":").append(line[1]).append(",\"album_title\":\"").append(line[2]).append("\"}");
                }
            }
        }
        return new StandInServer.Reply(200, json.append("]}").toString());
    }

    /** A track's audio file. */
    static StandInServer.Reply audio(StandInServer server, StandInServer.Request request) throws IOException {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        for (String[] line : catalogue()) {
            if (line[0].equals("track") && line[4].equals(name)) {
                return new StandInServer.Reply(200, Files.readAllBytes(FOLDER.resolve(name)), "audio/wav");
            }
        }
        return error(404, 404, "no audio " + name);
    }

    /**
     * A play record (form fields in the body, apiKey in the query): checks its fields and the
     * track, counts it for the device and answers the device's count.
     */
    static synchronized StandInServer.Reply playRecord(StandInServer server, StandInServer.Request request) throws IOException {
        Map<String, String> form = form(new String(request.body, StandardCharsets.UTF_8));
        if (request.query.getOrDefault("apiKey", "").isEmpty()) {
            return error(401, 1, "no apiKey");
        }
        for (String key : new String[]{"deviceId", "client_os_type", "track_id", "duration", "played_secs", "started_at", "play_type"}) {
            if (!form.containsKey(key) || form.get(key).isEmpty()) {
                return error(400, 2, "no " + key);
            }
        }
        if (trackFile(form.get("track_id")) == null) {
            return error(404, 3, "no track " + form.get("track_id"));
        }
        for (String key : new String[]{"duration", "played_secs", "started_at"}) {
            if (!form.get(key).matches("-?[0-9]+")) {
                return error(400, 4, key + " is not a number");
            }
        }
        int count = recordsByDevice.merge(form.get("deviceId"), 1, Integer::sum);
        return new StandInServer.Reply(200, "{\"ret\":0,\"track_id\":" + form.get("track_id") + ",\"records\":" + count + "}");
    }

    /** The fields of an url-encoded form. */
    static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The query's parameters and, as a web server reads them, those of a body sent as a form. */
    private static Map<String, String> params(StandInServer.Request request) {
        Map<String, String> params = new HashMap<>(request.query);
        if (request.type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(form(new String(request.body, StandardCharsets.UTF_8)));
        }
        return params;
    }

    private static StandInServer.Reply error(int status, int code, String desc) {
        return new StandInServer.Reply(status, "{\"error_no\":" + code + ",\"error_code\":\"" + code + "\",\"error_desc\":\"" + desc + "\"}");
    }

    private static String albumTitle(String id) throws IOException {
        for (String[] line : catalogue()) {
            if (line[0].equals("album") && line[1].equals(id)) {
                return line[2];
            }
        }
        return null;
    }

    private static String trackFile(String id) throws IOException {
        for (String[] line : catalogue()) {
            if (line[0].equals("track") && line[2].equals(id)) {
                return line[4];
            }
        }
        return null;
    }

    /** Whole seconds of a PCM WAV file: its data size over its byte rate. */
    private static long seconds(String file) throws IOException {
        byte[] wav = Files.readAllBytes(FOLDER.resolve(file));
        int byteRate = (wav[28] & 0xff) | (wav[29] & 0xff) << 8 | (wav[30] & 0xff) << 16 | (wav[31] & 0xff) << 24;
        return (wav.length - 44) / byteRate;
    }

    private static List<String[]> catalogue() throws IOException {
        List<String[]> lines = new ArrayList<>();
        for (String line : Files.readAllLines(FOLDER.resolve("catalogue.txt"), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                lines.add(line.split("\t"));
            }
        }
        return lines;
    }
}
