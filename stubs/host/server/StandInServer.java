/*
 * Stand-in for the servers the app calls that cannot be had here. One HTTP server on 127.0.0.1
 * (port 80 unless given) and the same endpoints over HTTPS (port 443 unless given, with the
 * self-signed certificate of stubs/standin.p12 for the https host names), those of HTTPS_ONLY over
 * HTTPS alone; the code's host names
 * reach it through stubs/hosts. Endpoints are registered by path in ENDPOINTS; each keeps every
 * request it is sent and answers from what it holds or computes:
 *   /logs/app/user/  statistics log upload (LogUploader, host upload.example)
 *   /clock/          time server (ClockResponse, address from -Dstatistics.clock.url)
 *   /jslogin, /qrcode/, /cgi-bin/mmwebwx-bin/   web WeChat (WeChatWeb: login.weixin.qq.com, wx2.qq.com,
 *                    webpush.wx2.qq.com)
 *   /welink/car/, /welink/group/   WeChat device and group-navigation servers (WelinkService,
 *                    car-service.example)
 *   /welink/wechatu, /welink/getInfor_stream, /welink/getWelinkJsp   voice server (WelinkService,
 *                    service.example)
 *   /map/project/nc/v1/datastore/  offline map data (Datastore, host datamobile.example): the
 *                    region index and each region's package, made from stubs/navicore
 *   /radio/p2/..., /xima/audio/, /openapi/play_record/  the XiMa open API (XiMaEndpoints)
 *   /getEncryptedAuthsV2.do  the link SDK's licence server (LicenseActivator, address from
 *                    -Dwelink.license.url): holds no licence, so it always refuses
 *   /weather/p1/, /opentsp/cms/api/carlimit/search, /project/welink/topic-config/, /news/,
 *                    /problem/addProblem, /radio/p5/auth  the launcher pages' weather, driving limit,
 *                    hot topic, news, feedback and XiMa authorisation (PagesEndpoints)
 * Start it with main (README.md), or from a test with shared(), whose kept(path) lists what arrived.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** One request as it arrived. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;
        /** The body's Content-Type, or "" */
        public final String type;

        Request(String method, String path, Map<String, String> query, byte[] body, String type) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.type = type;
        }
    }

    /** What an endpoint answers. */
    static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, String body) {
            this(status, body.getBytes(StandardCharsets.UTF_8), null);
        }

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    interface Endpoint {
        Reply answer(StandInServer server, Request request) throws Exception;
    }

    /** The endpoints by path prefix; issues add theirs here. */
    static final Map<String, Endpoint> ENDPOINTS = new LinkedHashMap<>();

    static {
        ENDPOINTS.put("/logs/app/user/", StandInServer::statisticsUpload);
        ENDPOINTS.put("/clock/", StandInServer::clock);
        ENDPOINTS.put("/jslogin", WeChatWeb::jslogin);
        ENDPOINTS.put("/qrcode/", WeChatWeb::qrcode);
        ENDPOINTS.put("/cgi-bin/mmwebwx-bin/", WeChatWeb::cgi);
        ENDPOINTS.put("/welink/car/", WelinkService::device);
        ENDPOINTS.put("/welink/group/", WelinkService::group);
        ENDPOINTS.put("/welink/wechatu", WelinkService::voiceUpload);
        ENDPOINTS.put("/welink/getInfor_stream", WelinkService::voiceStream);
        ENDPOINTS.put("/welink/getWelinkJsp", WelinkService::voicePage);
        ENDPOINTS.put("/map/project/nc/v1/datastore/", StandInServer::datastore);
        ENDPOINTS.put("/radio/p2/oauth2/", XiMaEndpoints::token);
        ENDPOINTS.put("/radio/p2/profile/", XiMaEndpoints::user);
        ENDPOINTS.put("/radio/p2/subscribe/", XiMaEndpoints::subscribe);
        ENDPOINTS.put("/radio/p2/albums/", XiMaEndpoints::albums);
        ENDPOINTS.put("/xima/audio/", XiMaEndpoints::audio);
        ENDPOINTS.put("/openapi/play_record/", XiMaEndpoints::playRecord);
        ENDPOINTS.put("/getEncryptedAuthsV2.do", StandInServer::licence);
        ENDPOINTS.put("/weather/p1/forecastByLocation", PagesEndpoints::forecast);
        ENDPOINTS.put("/weather/p1/alarmByLocation", PagesEndpoints::alarm);
        ENDPOINTS.put("/opentsp/cms/api/carlimit/search", PagesEndpoints::carLimit);
        ENDPOINTS.put("/project/welink/topic-config/", PagesEndpoints::topic);
        ENDPOINTS.put("/news/", PagesEndpoints::news);
        ENDPOINTS.put("/problem/addProblem", PagesEndpoints::feedback);
        ENDPOINTS.put("/radio/p5/auth", PagesEndpoints::xiMaAuth);
        ENDPOINTS.put("/launcher/update", UpdateEndpoints::update);
        ENDPOINTS.put("/launcher/apk/", UpdateEndpoints::apk);
    }

    /** The endpoints served over HTTPS alone: the group-navigation server and the app store's releases. */
    static final List<String> HTTPS_ONLY = List.of("/welink/group/", "/launcher/update", "/launcher/apk/");

    /** Salt of the upload signature, as UdsAbnormalController.encodeLogPayload adds it. */
    static final String UPLOAD_SALT = "SIGNATURE_SALT_PLACEHOLDER";

    private static StandInServer shared;

    private final HttpServer http;
    private final HttpsServer https;
    private final Map<String, List<Request>> kept = new LinkedHashMap<>();

    private StandInServer(int port, int httpsPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (Map.Entry<String, Endpoint> entry : ENDPOINTS.entrySet()) {
            final String path = entry.getKey();
            final Endpoint endpoint = entry.getValue();
            kept.put(path, new ArrayList<Request>());
            if (!HTTPS_ONLY.contains(path)) {
                http.createContext(path, exchange -> serve(path, endpoint, exchange));
            }
            https.createContext(path, exchange -> serve(path, endpoint, exchange));
        }
        http.setExecutor(Executors.newCachedThreadPool());
        https.setExecutor(Executors.newCachedThreadPool());
        http.start();
        https.start();
    }

    /** The certificate and key of stubs/standin.p12 (README.md says how it was made). */
    private static SSLContext sslContext() throws IOException {
        try (FileInputStream in = new FileInputStream("stubs/standin.p12")) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, "standin".toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, "standin".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (Exception e) {
            throw new IOException("stubs/standin.p12: " + e, e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        new StandInServer(port, httpsPort);
        System.out.println("stand-in server on 127.0.0.1:" + port + " and https :" + httpsPort + " " + ENDPOINTS.keySet());
    }

    /** The instance tests share, started on ports 80 and 443 at first use. */
    public static synchronized StandInServer shared() throws IOException {
        if (shared == null) {
            shared = new StandInServer(80, 443);
        }
        return shared;
    }

    /** The requests the endpoint at path has kept so far, oldest first. */
    public List<Request> kept(String path) {
        synchronized (kept) {
            return new ArrayList<>(kept.get(path));
        }
    }

    private void serve(String path, Endpoint endpoint, HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                    parseQuery(exchange.getRequestURI().getRawQuery()), exchange.getRequestBody().readAllBytes(),
                    exchange.getRequestHeaders().getOrDefault("Content-Type", List.of("")).get(0));
            synchronized (kept) {
                kept.get(path).add(request);
            }
            reply = endpoint.answer(this, request);
        } catch (Exception e) {
            reply = new Reply(400, String.valueOf(e));
        }
        byte[] body = reply.body;
        if (reply.type != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
        }
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /**
     * A gzip-compressed JSON log with data_length and signature (md5 of the body and the salt) in
     * the query. Answers {"code":0} when length, signature and content hold, otherwise a non-zero
     * code and the reason; LogUploader clears its rows only on code 0.
     */
    static Reply statisticsUpload(StandInServer server, Request request) throws IOException {
        String length = request.query.get("data_length");
        if (length == null || Integer.parseInt(length) != request.body.length) {
            return new Reply(200, "{\"code\":1,\"msg\":\"data_length does not match the body\"}");
        }
        ByteArrayOutputStream salted = new ByteArrayOutputStream();
        salted.write(request.body);
        salted.write(UPLOAD_SALT.getBytes(StandardCharsets.UTF_8));
        if (!md5Hex(salted.toByteArray()).equals(request.query.get("signature"))) {
            return new Reply(200, "{\"code\":2,\"msg\":\"bad signature\"}");
        }
        String json = gunzip(request.body);
        if (!json.startsWith("{\"header\":") || !json.contains(",\"body\":")) {
            return new Reply(200, "{\"code\":3,\"msg\":\"not a log upload\"}");
        }
        return new Reply(200, "{\"code\":0}");
    }

    /** Answers the server's current time in milliseconds, as plain text. */
    static Reply clock(StandInServer server, Request request) {
        return new Reply(200, String.valueOf(System.currentTimeMillis()));
    }

    /** The engine's data files, whose records the map data packages hold. */
    static File navicoreData() {
        return new File(System.getProperty("navicore.data", "stubs/navicore"));
    }

    private static List<String[]> records(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(navicoreData(), name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    /**
     * The package of a region: a header line, then the records of pois.txt whose district lies in
     * the city of districts.txt with the region's admin code; null for a region not offered.
     */
    static String regionPackage(String id) throws IOException {
        String name = null;
        for (String[] region : records("regions.txt")) {
            if (region[0].equals(id)) {
                name = region[2];
            }
        }
        if (name == null) {
            return null;
        }
        List<String> districts = new ArrayList<>();
        for (String[] d : records("districts.txt")) {
            if (d[1].equals(id)) {
                districts.add(d[0]);
            }
        }
        for (String[] d : records("districts.txt")) {
            if (districts.contains(d[3])) {
                districts.add(d[0]);
            }
        }
        StringBuilder data = new StringBuilder("# map data of " + id + " " + name + "\n");
        for (String[] poi : records("pois.txt")) {
            if (districts.contains(poi[6])) {
                data.append(String.join("\t", poi)).append('\n');
            }
        }
        return data.toString();
    }

    /**
     * Offline map data under .../<country>/<root id>/: "index" answers the regions of regions.txt,
     * one a line (id, parent id, name, package size in bytes); "<id>.dat" answers the region's
     * package (an id such as cn/cmr holds a slash); anything else is not found.
     */
    static Reply datastore(StandInServer server, Request request) throws IOException {
        String[] rest = request.path.substring("/map/project/nc/v1/datastore/".length()).split("/", 3);
        String file = rest.length == 3 ? rest[2] : "";
        if (file.equals("index")) {
            StringBuilder index = new StringBuilder();
            for (String[] region : records("regions.txt")) {
                index.append(region[0]).append('\t').append(region[1]).append('\t').append(region[2]).append('\t')
                        .append(regionPackage(region[0]).getBytes(StandardCharsets.UTF_8).length).append('\n');
            }
            return new Reply(200, index.toString());
        }
        String data = file.endsWith(".dat") ? regionPackage(file.substring(0, file.length() - 4)) : null;
        return data == null ? new Reply(404, "no region " + file) : new Reply(200, data);
    }

    /**
     * The link SDK's licence server. It holds no licence for any device, so for the device named by
     * the request's mac it answers code 4000 (no licence for this device), which LicenseActivator
     * reports as L003: never a licence.
     */
    static Reply licence(StandInServer server, Request request) {
        String device = request.query.get("mac");
        return new Reply(200, "{\"code\":4000,\"msg\":\"no licence for device " + device + "\"}");
    }

    /** The text of a gzip-compressed body. */
    public static String gunzip(byte[] body) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
