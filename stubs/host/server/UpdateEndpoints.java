package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app store's server of launcher releases: the newest release above the version
 * asked about (from stubs/update/releases.txt) and the release's apk, made on the fly as a zip
 * naming the release.
 */
final class UpdateEndpoints {

    private UpdateEndpoints() {
    }

    /** The releases: versionCode, versionName, description. */
    private static List<String[]> releases() throws IOException {
        List<String[]> list = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/update/releases.txt"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                list.add(line.split("\t"));
            }
        }
        return list;
    }

    /**
     * /launcher/update?versionCode=N: the newest release above N (update true, its version, desc,
     * size and url), or update false.
     */
    static StandInServer.Reply update(StandInServer server, StandInServer.Request request) throws IOException, JSONException {
        int asked = Integer.parseInt(request.query.getOrDefault("versionCode", "0"));
        String[] newest = null;
        for (String[] release : releases()) {
            int code = Integer.parseInt(release[0]);
            if (code > asked && (newest == null || code > Integer.parseInt(newest[0]))) {
                newest = release;
            }
        }
        JSONObject answer = new JSONObject().put("update", newest != null);
        if (newest != null) {
            answer.put("versionCode", Integer.parseInt(newest[0])).put("version", newest[1]).put("desc", newest[2])
                    .put("size", apk(newest).length).put("url", "https://appstore.example/launcher/apk/" + newest[0]);
        }
        return new StandInServer.Reply(200, answer.toString());
    }

    /** /launcher/apk/CODE: the release's apk. */
    static StandInServer.Reply apk(StandInServer server, StandInServer.Request request) throws IOException {
        String code = request.path.substring(request.path.lastIndexOf('/') + 1);
        for (String[] release : releases()) {
            if (release[0].equals(code)) {
                return new StandInServer.Reply(200, apk(release), "application/vnd.android.package-archive");
            }
        }
        return new StandInServer.Reply(404, "no release " + code);
    }

    private static byte[] apk(String[] release) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/release.txt"));
            zip.write(("com.meldeza.welink.launcher " + release[1] + " (" + release[0] + ")\n" + release[2] + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
