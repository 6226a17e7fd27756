package com.meldeza.android.welink.wechat.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.meldeza.android.welink.wechat.http.ImageFetcher;
import com.meldeza.android.welink.wechat.model.DevUserInfo;
import com.meldeza.android.welink.wechat.model.DeviceMsg;
import com.meldeza.android.welink.wechat.model.LocInfo;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;
import server.WelinkService;

/** Group navigation and device binding through WechatManager, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WechatManagerTest {

    private WechatManager manager;
    /**
     * The data of the latest onGroupResponse for each code; a second response with the same code
     * replaces the first.
     */
    private final Map<Integer, Object> group = new HashMap<>();
    private final Map<Integer, Object> device = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // The same server instance serves every test in this JVM, because shared() starts it only
        // on its first call.
        StandInServer.shared();
        // Each class must declare a static field named instance, or getDeclaredField throws
        // NoSuchFieldException; setting it to null keeps each test from starting with an object an
        // earlier test left there.
        for (Class<?> singleton : new Class<?>[] {WechatManager.class, ImageFetcher.class}) {
            Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        manager = WechatManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setListener(new OnWechatLifeListener() {
            @Override
            public void onWeChatData(int what, Object data) {
            }

            @Override
            public boolean onWeChatAction(int action, Object data) {
                return true;
            }

            @Override
            public void onGroupResponse(int code, Object data, String msg) {
                group.put(code, data);
            }

            @Override
            public void onDeviceResponse(int code, Object data) {
                device.put(code, data);
            }
        });
    }

    @After
    public void tearDown() {
        // Runs after each test, before the next setUp replaces the manager.
        manager.devRelease();
    }

    @Test
    public void memberJoinsByInviteCodePushesItsPositionAndReadsTheOthers() throws Exception {
        // a member's phone logs the WeChat group in and makes an invite code for Ben
        JSONObject login = post("login.do", "{\"user\":{\"username\":\"@ann\",\"nickname\":\"Ann\",\"guin\":\"g1\"},"
                + "\"group\":{\"username\":\"@@trip\",\"hid\":\"42\",\"nickname\":\"Trip\",\"members\":["
                + "{\"username\":\"@ann\",\"nickname\":\"Ann\",\"guin\":\"g1\"},{\"username\":\"@ben\",\"nickname\":\"Ben\",\"guin\":\"g2\"}]}}");
        String groupId = login.getString("groupId");
        String ann = login.getString("userId");
        JSONArray members = login.getJSONObject("group").getJSONArray("members");
        // The test does not rely on the order of members in the answer: if member 0 has guin g2 it
        // is Ben and index 0 is taken, otherwise index 1.
        String ben = members.getJSONObject(members.getJSONObject(0).getString("guin").equals("g2") ? 0 : 1).getString("userid");
        // Asks for an invite code for Ben alone; its bindid in members[0] is what Ben's device
        // binds with below.
        JSONObject codes = post("invite.do", "{\"group\":{\"members\":[{\"userId\":\"" + ben + "\"}]},\"groupId\":\""
                + groupId + "\",\"userId\":\"" + ann + "\"}");
        // Ann's position is posted before Ben joins, so the track Ben reads later already holds
        // it.
        post("location.do", "{\"groupid\":\"" + groupId + "\",\"userid\":\"" + ann + "\",\"lat\":39.9,\"lng\":116.4}");

        manager.bindById(codes.getJSONArray("members").getJSONObject(0).getString("bindid"));
        // Binding succeeds only once location sharing is reported as started, which is why the
        // assertions wait for that code.
        waitFor(() -> group.containsKey(WechatCode.STATUS_GROUP_LOC_SHARE_STARTED));
        assertTrue(manager.isBindLogin());
        assertEquals("Ben", manager.getCurrentUserInfo().getNickName());
        assertEquals("Trip", manager.getCurrGroupInfo().getNickName());

        manager.updateLocWith(39.95, 116.45);
        waitFor(() -> group.containsKey(WechatCode.STATUS_GROUP_LOC_TRACK));
        @SuppressWarnings("unchecked")
        List<LocInfo> others = (List<LocInfo>) group.get(WechatCode.STATUS_GROUP_LOC_TRACK);
        // Only Ann is listed, at her posted 39.9, not Ben's own 39.95, so the track holds the
        // other members alone.
        assertEquals(1, others.size());
        assertEquals(ann, others.get(0).getUserid());
        assertEquals(39.9, others.get(0).getLat(), 1e-9);
    }

    @Test
    public void deviceIsBoundThroughItsQrCodeAndGetsTheUsersLocations() throws Exception {
        // The nanoTime suffix gives every run a device name that is new to a server kept running
        // between runs.
        manager.initDevice("link-" + System.nanoTime());
        waitFor(() -> device.get(WechatCode.TYPE_DEVICE_QRCODE) != null);
        Bitmap qr = (Bitmap) device.get(WechatCode.TYPE_DEVICE_QRCODE);
        // getPixels copies ARGB rows with a stride of the width, the layout RGBLuminanceSource
        // expects before ZXing decodes the ticket text.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String ticket = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();

        String openId = WelinkService.scanDevice(ticket, "Bob");
        waitFor(() -> device.containsKey(WechatCode.TYPE_DEVICE_USERINFO));
        // The device state is reported as 1 once the scan is in.
        assertEquals(1, device.get(WechatCode.TYPE_DEVICE_STATE));
        assertEquals("Bob", ((DevUserInfo) device.get(WechatCode.TYPE_DEVICE_USERINFO)).getNickname());

        WelinkService.sendDeviceLocation(openId, "North Gate", 39.9, 116.4);
        waitFor(() -> device.containsKey(WechatCode.TYPE_DEVICE_NEW_MSG));
        @SuppressWarnings("unchecked")
        DeviceMsg msg = ((List<DeviceMsg>) device.get(WechatCode.TYPE_DEVICE_NEW_MSG)).get(0);
        assertEquals("North Gate", msg.getInfo().getLabel());
        // The longitude 116.4 arrives as 116400000 in point.x, degrees times one million.
        assertEquals(116400000, msg.getInfo().getPoint().x);
        assertEquals(openId, msg.getUser());
    }

    /** A request of a group member's phone to the group-navigation server. */
    private static JSONObject post(String call, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://car-service.example/welink/group/" + call)
                .openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        // For a status of 400 or above, which serve gives when an endpoint throws, getInputStream
        // throws IOException and the test fails here.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 15 s deadline is real time; the condition is checked before the deadline, so one
        // that already holds returns at once.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs main looper tasks due within the next 50 ms of Robolectric's clock, where the
            // manager's callbacks are delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep lets the server threads and background requests advance between
            // rounds.
            Thread.sleep(20);
        }
    }
}
