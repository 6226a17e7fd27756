/*
 * Checks the weather page against the weather server at 127.0.0.1. Tests place the phone with
 * Started.at, wait for the home weather widget, and open the page (position 10019) through
 * lnlyt_weather. Expected values come from the same server by weather(); assertTemperature takes a
 * fetch made before and one made after the app's own request. The first test also pages to the
 * forecast, counts its drawn icons, and opens a stored destination's city. The second moves the
 * phone to another city and checks that its limit and weather follow.
 */
package com.ellaza.meldeza.launcher.weather.views;

import static com.ellaza.meldeza.launcher.Started.main;
import static com.ellaza.meldeza.launcher.Started.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.meldeza.launcher.Started;
import com.ellaza.meldeza.launcher.models.dao.UserMsg;

import device.Device;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The weather page: today's weather of the place, the forecast, a favourite city's weather. */
@RunWith(RobolectricTestRunner.class)
public class WeatherPageTest {

    @After
    public void tearDown() throws Exception {
        Started.end();
    }

    @Test
    public void todayTheForecastAndAFavouriteCitysWeatherShow() throws Exception {
        Device.Phone phone = Started.agreed();
        // driven to before: a car park in Shanghai (the engine's data)
        PoiFavorite carPark = new PoiFavorite(new Point(12147500, 3123200));
        carPark.name = "人民广场停车场";
        // The destination enters the history before the page opens, so the favourites list has it
        // to show.
        UserMsg.addHisDest(carPark);
        // This fetch is the "before" bound for assertTemperature, and the one after the page opens
        // is the "after" bound.
        JSONObject beijing = weather(116.40, 39.90);
        Started.at(phone, 116.40, 39.90);
        Started.until(phone, "the weather", () -> Started.shown(phone, "tv_weather_temperature2"));
        phone.command("click lnlyt_weather");
        assertEquals(10019, main(phone).getCurrentPagePosition());

        assertEquals("北京市，北京", text(phone, "tv_weather_city"));
        // Beijing's gale warning, in the today view's row of alarms after its label
        assertEquals("大风预警", ((TextView) ((ViewGroup) phone.view("lnlyt_weather_alarm")).getChildAt(1)).getText().toString());
        assertTemperature(beijing, weather(116.40, 39.90), text(phone, "tv_temperature"));
        // The wear index must have some text, and the sport index must not be the placeholder
        // "未知".
        assertTrue(text(phone, "tv_index_info_wear").length() > 0 && !text(phone, "tv_index_info_sport").equals("未知"));

        ((ViewPager) phone.view("vp_weather_content")).setCurrentItem(1);
        // The main looper is idled after the page change so the dot for page two is selected
        // before the check.
        phone.idle();
        assertTrue(phone.view("imv_weather_index_two").isSelected());
        // The forecast view draws into an offscreen 1280×600 bitmap. Robolectric's shadow canvas
        // records each draw in a text description that is searched below.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1280, 600, Bitmap.Config.ARGB_8888));
        phone.view("fv_weather_forecast").draw(canvas);
        // a day and a night icon for yesterday and each day forecast
        int days = beijing.getJSONArray("hisforecast").length() + beijing.getJSONArray("forecast").length();
        // The limit -1 keeps trailing empty pieces, so pieces minus one is the number of 40×40
        // bitmaps drawn. For example, 1 past day and 6 forecast days give 7 days and 14 icons.
        assertEquals(2 * days, shadowOf(canvas).getDescription().split("Bitmap \\(40 x 40\\)", -1).length - 1);

        phone.command("click imv_weather_fav");
        Started.until(phone, "the destinations", () -> Started.shown(phone, "rlyt_fav_item"));
        assertEquals("人民广场停车场", text(phone, "tv_fav_des_des"));
        assertEquals("所在城市：上海市", text(phone, "tv_fav_des_city"));
        // Shanghai's "before" bound is fetched ahead of the click that makes the app ask.
        JSONObject shanghai = weather(121.475, 31.232);
        phone.command("click rlyt_fav_item");
        Started.until(phone, "Shanghai's weather", () -> text(phone, "tv_weather_city").equals("上海市，上海"));
        assertTemperature(shanghai, weather(121.475, 31.232), text(phone, "tv_temperature"));

        // a second visit lists the destination once; cleared, it stays cleared
        phone.command("click imv_weather_fav");
        Started.until(phone, "the destinations again", () -> Started.shown(phone, "rlyt_fav_item"));
        assertEquals(1, ((RecyclerView) phone.view("fav_list")).getAdapter().getItemCount());
        phone.command("click fav_clear");
        phone.command("click btn_negative");
        // After the clear dialog is answered, the history is gone from UserMsg, not just from the
        // list.
        assertEquals("", UserMsg.getHisDest());
    }

    @Test
    public void aFixInAnotherCityBringsItsWeatherAndLimitHomeAndNoAlarmsLeaveNoAlarmRow() throws Exception {
        Device.Phone phone = Started.agreed();
        Started.at(phone, 116.40, 39.90);
        Started.until(phone, "Beijing's weather", () -> Started.shown(phone, "tv_weather_temperature2"));
        phone.command("wait 1000"); // the app takes a fix a second
        // The second position, about a second later, is in Hangzhou; the home widget then shows
        // that city's limit without opening the page.
        Started.at(phone, 120.16, 30.27);
        phone.command("wait 1000");
        Started.until(phone, "Hangzhou's limit", () -> text(phone, "tv_limit_num").equals("不限"));
        phone.command("click lnlyt_weather");
        Started.until(phone, "Hangzhou's weather", () -> text(phone, "tv_weather_city").equals("杭州市，浙江"));
        // With no alarms, the row has no children at all, not even its label.
        assertEquals(0, ((ViewGroup) phone.view("lnlyt_weather_alarm")).getChildCount());
    }

    /** The server's temperature of the hour, asked before and after the app asked (the hour may turn meanwhile). */
    private static void assertTemperature(JSONObject before, JSONObject after, String shown) throws Exception {
        // Either hour's temperature with "℃" appended may match, since the hour can change between
        // the server's answers.
        String[] hours = {before.getJSONObject("currentWeather").getString("temperature") + "℃",
                after.getJSONObject("currentWeather").getString("temperature") + "℃"};
        assertTrue(shown, shown.equals(hours[0]) || shown.equals(hours[1]));
    }

    /** The weather the weather server gives for the point now. */
    private static JSONObject weather(double longitude, double latitude) throws Exception {
        // The coordinates go into the query with Java's double text form, and only the response's
        // "data" object is returned.
        try (InputStream in = new URL("http://127.0.0.1/weather/p1/forecastByLocation?lng=" + longitude + "&lat=" + latitude).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }
}
