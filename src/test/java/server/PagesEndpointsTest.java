package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/**
 * The pages' stand-in servers over the hosts the code names (https ones through the stand-in's
 * certificate). Run in Robolectric's sandbox like the other tests of the server, so all share one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagesEndpointsTest {

    @Before
    public void start() throws Exception {
        StandInServer.shared();
    }

    private static String request(String url, String contentType, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return connection.getResponseCode() + " " + out.toString(StandardCharsets.UTF_8.name());
    }

    private static JSONObject get(String url) throws Exception {
        String reply = request(url, null, null);
        assertTrue(reply, reply.startsWith("200 "));
        return new JSONObject(reply.substring(4));
    }

    @Test
    public void weatherIsTheNearestCitysAndColderInTheNorthInWinter() throws Exception {
        String url = "https://weather-api.example/weather/p1/forecastByLocation?language=zh_CN&level=2&has24hour=false&forecasttype=7&hisday=1&cata=json";
        JSONObject beijing = get(url + "&lng=116.39&lat=39.91").getJSONObject("data");
        JSONObject guangzhou = get(url + "&lng=113.27&lat=23.12").getJSONObject("data");
        assertEquals("北京市", beijing.getJSONObject("location").getString("cityname"));
        assertEquals("广州市", guangzhou.getJSONObject("location").getString("cityname"));
        assertEquals(7, beijing.getJSONArray("forecast").length());
        assertEquals(LocalDate.now() + "T00:00:00", beijing.getJSONArray("forecast").getJSONObject(0).getString("time"));
        assertEquals(LocalDate.now().minusDays(1) + "T00:00:00", beijing.getJSONArray("hisforecast").getJSONObject(0).getString("time"));
        assertEquals(6, beijing.getJSONObject("index").getJSONArray("indices").length());
        double north = 0, south = 0;
        for (int i = 0; i < 7; i++) {
            north += beijing.getJSONArray("forecast").getJSONObject(i).getDouble("dayTemperature");
            south += guangzhou.getJSONArray("forecast").getJSONObject(i).getDouble("dayTemperature");
        }
        // the same day asked again is the same weather
        assertEquals(beijing.getJSONArray("forecast").toString(), get(url + "&lng=116.40&lat=39.90").getJSONObject("data").getJSONArray("forecast").toString());
        assertTrue(north < south);
    }

    @Test
    public void drivingLimitFollowsTheWeekday() throws Exception {
        String city = URLEncoder.encode("北京市", "UTF-8");
        JSONObject data = get("https://carlimit.example/opentsp/cms/api/carlimit/search?tp=46_1&ch=utf-8&ak=k&ct=" + city).getJSONObject("data");
        String[] pairs = {"1,6", "2,7", "3,8", "4,9", "5,0", "不限行", "不限行"};
        assertEquals(pairs[LocalDate.now().getDayOfWeek().getValue() - 1], data.getString("nums"));
        assertEquals("不限行", get("https://carlimit.example/opentsp/cms/api/carlimit/search?ct=" + URLEncoder.encode("上海市", "UTF-8"))
                .getJSONObject("data").getString("nums"));
    }

    @Test
    public void newsComeAPageAtATimeAndAnItemWithItsText() throws Exception {
        JSONObject first = get("https://news.example/news/list?channel=1&page=1&size=5").getJSONObject("data");
        JSONObject second = get("https://news.example/news/list?channel=1&page=2&size=5").getJSONObject("data");
        assertEquals(2, first.getInt("totalPages"));
        assertEquals(5, first.getJSONArray("list").length());
        assertEquals(1, second.getJSONArray("list").length());
        String newest = first.getJSONArray("list").getJSONObject(0).getString("newsId");
        JSONObject item = get("https://news.example/news/detail?newsId=" + newest).getJSONObject("data");
        assertEquals("n106", newest);
        assertTrue(item.getString("content").contains("\n"));
    }

    @Test
    public void feedbackIsKeptWhenItsFieldsAreThere() throws Exception {
        String form = "--b\r\nContent-Disposition: form-data; name=\"problemType\"\r\n\r\n其他\r\n"
                + "--b\r\nContent-Disposition: form-data; name=\"problemInfo\"\r\n\r\n地图不显示\r\n"
                + "--b\r\nContent-Disposition: form-data; name=\"phoneModel\"\r\n\r\nX1\r\n"
                + "--b\r\nContent-Disposition: form-data; name=\"welinkVersion\"\r\n\r\n1.0\r\n--b--\r\n";
        int before = PagesEndpoints.feedbacks.size();
        String reply = request("http://feedback.example/problem/addProblem", "multipart/form-data; boundary=b", form.getBytes(StandardCharsets.UTF_8));
        assertTrue(reply, reply.startsWith("200 "));
        assertEquals(before + 1, PagesEndpoints.feedbacks.size());
        assertEquals("地图不显示", PagesEndpoints.feedbacks.get(before).get("problemInfo"));
        assertTrue(request("http://feedback.example/problem/addProblem", "multipart/form-data; boundary=b",
                "--b\r\nContent-Disposition: form-data; name=\"problemType\"\r\n\r\n其他\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8)).startsWith("400 "));
    }

    @Test
    public void xiMaAuthorisationCodeIsExchangedForTokens() throws Exception {
        String code = get("https://cloud-api.example/radio/p5/auth?apiKey=k&deviceId=car-1").getString("code");
        assertEquals(code, get("https://cloud-api.example/radio/p5/auth?apiKey=k&deviceId=car-1").getString("code"));
        assertNotEquals(code, get("https://cloud-api.example/radio/p5/auth?apiKey=k&deviceId=car-2").getString("code"));
        JSONObject tokens = get("https://cloud-api.example/radio/p2/oauth2/access_token?apiKey=k&code=" + code + "&deviceId=car-1");
        assertEquals("listener1", get("https://cloud-api.example/radio/p2/profile/user_info?access_token=" + tokens.getString("access_token")).getString("nickname"));
    }

    @Test
    public void hotTopicEntriesPointAtTheirIcons() throws Exception {
        JSONObject reply = get("https://cloud.example/project/welink/topic-config/epidemic/topic/configures?apiKey=k");
        assertEquals("success", reply.getString("message"));
        JSONObject entry = reply.getJSONObject("data").getJSONArray("config").getJSONObject(0);
        assertEquals("launcher_Operate", entry.getString("mark"));
        assertTrue(request(entry.getString("icon"), null, null).startsWith("200 \uFFFDPNG"));
    }
}
