/*
 * Launches the home page through the Launch helpers and checks what it shows against the local
 * stubs: weather and driving limit for a fixed location, the clock, and the battery level taken
 * from a broadcast. Each tile click is checked by the main page's current position. Between tiles
 * the home button must bring that position back to 1, and Launch.end closes the page after every
 * test.
 */
package com.ellaza.meldeza.launcher.views.view;

import static com.ellaza.meldeza.launcher.views.view.Launch.main;
import static com.ellaza.meldeza.launcher.views.view.Launch.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import device.Device;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home page: clock, weather and driving limit of the place, battery status, tiles opening their pages. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @After
    public void end() {
        Launch.end();
    }

    @Test
    public void weatherAndDrivingLimitOfThePlaceShowAndTheWeatherTileOpensItsPage() throws Exception {
        Device.Phone phone = Launch.agreed();
        Launch.locate(phone, 116.40, 39.90);
        // Waits until the temperature view is visible and the limit text holds its & separator, so
        // both lookups have come back.
        Launch.until(phone, () -> phone.view("tv_weather_temperature2").getVisibility() == View.VISIBLE
                && text(phone, "tv_limit_num").contains("&"));

        JSONObject now;
        // Reads the locally served weather stub for the same location, so the expectations follow
        // whatever data it holds.
        try (InputStream in = new URL("http://127.0.0.1/weather/p1/forecastByLocation?lng=116.4&lat=39.9").openStream()) {
            now = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getJSONObject("currentWeather");
        }
        String codes = "00晴 01多云 02阴 04雷阵雨 07小雨 08中雨 14小雪 18雾 53霾 ";
        // Each entry is a two-digit code, its name and a space. The +2 skips the code, and ending
        // one past the next space keeps that space. Code 01 gives at = 6 and the expected text "多云
        // " with its trailing space.
        int at = codes.indexOf(now.getString("weather")) + 2;
        assertEquals(codes.substring(at, codes.indexOf(' ', at) + 1), text(phone, "tv_weather"));
        assertEquals(now.getString("temperature") + "℃", text(phone, "tv_weather_temperature2"));
        // Beijing's pair of the weekday, "1,6" shown as "1&6"; none at the weekend
        int weekday = LocalDate.now().getDayOfWeek().getValue();
        // getDayOfWeek gives 1 to 5 for Monday to Friday, which match the columns after the city
        // name in the tab-separated line, while 6 and 7 expect the no-limit text.
        String nums = weekday > 5 ? "不限" : Files.readAllLines(Paths.get("stubs/pages/limits.txt")).stream()
                .filter(line -> line.startsWith("北京市\t")).findFirst().get().split("\t")[weekday];
        assertEquals(weekday > 5 ? nums : nums.charAt(0) + "&" + nums.charAt(2), text(phone, "tv_limit_num"));

        phone.command("click lnlyt_weather");
        assertEquals(10019, main(phone).getCurrentPagePosition());
    }

    @Test
    public void clockAndBatteryShowAndTheTilesOpenTheirPages() throws Exception {
        // The time is read before and after launching, so a minute rolling over during startup
        // still passes; hh is the 12-hour field.
        String before = new SimpleDateFormat("hh:mm").format(new Date());
        Device.Phone phone = Launch.agreed();
        String after = new SimpleDateFormat("hh:mm").format(new Date());
        String clock = text(phone, "tv_time");
        assertTrue(clock, clock.equals(before) || clock.equals(after));

        // Level 45 on scale 50 must show as 45/50 = 90%, and the charging status must show the
        // bolt.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50)
                .putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING);
        RuntimeEnvironment.getApplication().sendBroadcast(battery);
        phone.advance(3500);
        assertEquals("90%", text(phone, "tv_home_state_electric"));
        assertEquals(View.VISIBLE, phone.view("iv_home_state_bolt").getVisibility());

        int[] pages = {7, 3, 2};
        String[] tiles = {"lnlyt_news", "lnlyt_phone", "imv_head_icon"};
        for (int i = 0; i < tiles.length; i++) {
            phone.command("click " + tiles[i]);
            assertEquals(tiles[i], pages[i], main(phone).getCurrentPagePosition());
            phone.command("click imv_home");
            assertEquals(1, main(phone).getCurrentPagePosition());
        }
    }
}
