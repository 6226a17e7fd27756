/*
 * Stand-in for the WeChat device server and the group-navigation server (car-service.example,
 * /welink/car/ and /welink/group/) and for the voice server (service.example, /welink/wechatu,
 * getInfor_stream and getWelinkJsp). It keeps devices with their QR tickets, bound users and
 * waiting messages; navigation groups with their members, invite codes (bind ids), avatars and
 * positions; and uploaded voices. A run binds a device with scanDevice() (a WeChat user scanning
 * the device's QR code) and sends it a location with sendDeviceLocation().
 */
package server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps every device, user, group, invite code and voice in static maps, all read and changed
 * under one lock, which both the request handlers and the run's own helpers go through. A device
 * exists only after qrcode.do names its link_id; scanDevice then binds a user to it, bind.do
 * reports that binding, and messages queued by sendDeviceLocation come back once from get_msg.do,
 * which empties the queue. On the group side, login.do creates a group, or finds it by its id or
 * by its hid and username, and gives each listed member a user id. invite.do hands out six-digit
 * codes that the group bind.do resolves, and location.do stores one member's position and answers
 * every member that has one, until stop.do clears it. An uploaded voice can be fetched raw or,
 * when SpliceStream is true, behind a three-byte header of length, type and seconds.
 */
public final class WelinkService {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Object LOCK = new Object();

    /** A device by its link id: its QR ticket, the WeChat user bound to it and its messages. */
    static final class Device {
        final String deviceId = "gh_" + WeChatWeb.hex(6);
        final String qrTicket = "http://we.qq.com/d/" + WeChatWeb.hex(12);
        String openId;
        final List<JSONObject> messages = new ArrayList<>();
    }

    static final class User {
        final String openId = "o" + WeChatWeb.hex(12);
        final String nickname;
        final long subscribed = System.currentTimeMillis() / 1000;

        User(String nickname) {
            this.nickname = nickname;
        }
    }

    static final class Member {
        final String userId = "u" + WeChatWeb.hex(6);
        final String guin;
        String userName;
        String nickname;
        byte[] avatar;
        Double lat;
        Double lng;

        Member(String guin) {
            this.guin = guin;
        }
    }

    static final class Group {
        final String id = "g" + WeChatWeb.hex(6);
        String key;
        String nickname;
        final Map<String, Member> members = new LinkedHashMap<>();
    }

    private static final Map<String, Device> DEVICES = new LinkedHashMap<>();
    private static final Map<String, User> USERS = new LinkedHashMap<>();
    private static final Map<String, Group> GROUPS = new LinkedHashMap<>();
    /** Invite code to {group id, user id}. */
    private static final Map<String, String[]> BIND_IDS = new LinkedHashMap<>();
    private static final Map<String, byte[]> VOICES = new LinkedHashMap<>();
    private static final Map<String, String> VOICE_HEADERS = new LinkedHashMap<>();

    /** A WeChat user scans the device QR code holding the ticket: the device is bound to it; its openid. */
    public static String scanDevice(String qrTicket, String nickname) {
        synchronized (LOCK) {
            for (Device device : DEVICES.values()) {
                if (device.qrTicket.equals(qrTicket)) {
                    User user = new User(nickname);
                    USERS.put(user.openId, user);
                    device.openId = user.openId;
                    return user.openId;
                }
            }
            return null;
        }
    }

    /** The QR ticket of the device that asked for one last, as its QR code shows it; null if none did. */
    public static String newestTicket() {
        synchronized (LOCK) {
            String ticket = null;
            for (Device device : DEVICES.values()) {
                ticket = device.qrTicket;
            }
            return ticket;
        }
    }

    /** The bound user shares a location with the device. */
    public static void sendDeviceLocation(String openId, String label, double latitude, double longitude) throws JSONException {
        synchronized (LOCK) {
            for (Device device : DEVICES.values()) {
                if (openId.equals(device.openId)) {
                    JSONObject poi = new JSONObject().put("label", label).put("latitude", latitude)
                            .put("longitude", longitude).put("scale", 15);
                    device.messages.add(new JSONObject().put("msg_id", String.valueOf(System.nanoTime()))
                            .put("msg_type", "wxmsg_poi").put("device_id", device.deviceId).put("device_type", "car")
                            .put("user", openId).put("services", new JSONObject().put("wxmsg_poi", poi)));
                }
            }
        }
    }

    /** A member of a group logged in on the group-navigation server shares a position (by their nicknames). */
    public static boolean moveMember(String group, String nickname, double latitude, double longitude) {
        synchronized (LOCK) {
            Member member = member(group, nickname);
            if (member != null) {
                member.lat = latitude;
                member.lng = longitude;
            }
            return member != null;
        }
    }

    /** The position a member of the group shares ({latitude, longitude}), null when none. */
    public static double[] position(String group, String nickname) {
        synchronized (LOCK) {
            Member member = member(group, nickname);
            return member == null || member.lat == null ? null : new double[] {member.lat, member.lng};
        }
    }

    private static Member member(String group, String nickname) {
        for (Group g : GROUPS.values()) {
            if (!g.nickname.equals(group)) {
                continue;
            }
            for (Member member : g.members.values()) {
                if (nickname.equals(member.nickname)) {
                    return member;
                }
            }
        }
        return null;
    }

    /** /welink/car/{qrcode,bind,userinfo,get_msg}.do, and head/OPENID: the user's head image */
    static StandInServer.Reply device(StandInServer server, StandInServer.Request request) throws JSONException {
        String call = request.path.substring("/welink/car/".length());
        String linkId = request.query.get("link_id");
        synchronized (LOCK) {
            if (call.startsWith("head/")) {
                User user = USERS.get(call.substring("head/".length()));
                return user == null ? new StandInServer.Reply(404, "no such user")
                        : new StandInServer.Reply(200, WeChatWeb.png(user.openId), "image/png");
            }
            if (call.equals("userinfo.do")) {
                User user = USERS.get(request.query.get("openid"));
                if (user == null) {
                    return json(new JSONObject().put("errcode", 40003).put("errmsg", "invalid openid"));
                }
                return json(new JSONObject().put("subscribe", 1).put("openid", user.openId).put("nickname", user.nickname)
                        .put("sex", 0).put("language", "zh_CN").put("city", "").put("province", "").put("country", "")
                        .put("headimgurl", "http://car-service.example/welink/car/head/" + user.openId)
                        .put("subscribe_time", user.subscribed).put("unionid", "").put("remark", "").put("groupid", 0));
            }
            if (linkId == null || linkId.isEmpty()) {
                return json(new JSONObject().put("status", 1).put("msg", "no link_id"));
            }
            Device device = DEVICES.get(linkId);
            if (call.equals("qrcode.do")) {
                if (device == null) {
                    device = new Device();
                    DEVICES.put(linkId, device);
                }
                return json(new JSONObject().put("status", 0).put("content",
                        new JSONObject().put("deviceid", device.deviceId).put("qrticket", device.qrTicket)));
            }
            if (device == null) {
                return json(new JSONObject().put("status", 2).put("msg", "no such device"));
            }
            if (call.equals("bind.do")) {
                return json(new JSONObject().put("status", 0).put("content", new JSONObject()
                        .put("status", device.openId != null ? 1 : 0).put("open_id", device.openId != null ? device.openId : "")));
            }
            if (call.equals("get_msg.do")) {
                JSONArray messages = new JSONArray(device.messages);
                device.messages.clear();
                return json(new JSONObject().put("status", 0).put("megs", messages));
            }
            return new StandInServer.Reply(404, "no such call " + call);
        }
    }

    /** /welink/group/{login,avatar,invite,bind,location,stop}.do */
    static StandInServer.Reply group(StandInServer server, StandInServer.Request request) throws JSONException {
        String call = request.path.substring("/welink/group/".length());
        synchronized (LOCK) {
            if (call.equals("bind.do")) {
                String[] bound = BIND_IDS.get(request.query.get("bindid"));
                if (bound == null) {
                    return json(new JSONObject().put("status", 404));
                }
                return json(groupInfo(GROUPS.get(bound[0]), bound[1]));
            }
            JSONObject body = new JSONObject(new String(request.body, StandardCharsets.UTF_8));
            switch (call) {
                case "login.do":
                    return login(body);
                case "avatar.do":
                    return avatars(body.getJSONObject("group"));
                case "invite.do":
                    return invite(body);
                case "location.do":
                case "stop.do":
                    Group group = GROUPS.get(body.optString("groupid"));
                    Member member = group == null ? null : byUserId(group, body.optString("userid"));
                    if (member == null) {
                        return json(new JSONObject().put("status", 404));
                    }
                    if (call.equals("stop.do")) {
                        member.lat = null;
                        member.lng = null;
                        return json(new JSONObject().put("status", 200));
                    }
                    member.lat = body.getDouble("lat");
                    member.lng = body.getDouble("lng");
                    JSONArray list = new JSONArray();
                    for (Member m : group.members.values()) {
                        if (m.lat != null) {
                            list.put(new JSONObject().put("id", m.userId).put("lat", m.lat).put("lng", m.lng));
                        }
                    }
                    return json(new JSONObject().put("status", 200).put("gs", list.length()).put("list", list));
                default:
                    return new StandInServer.Reply(404, "no such call " + call);
            }
        }
    }

    /** A WeChat group logged in by one of its members: created or updated, members by guin. */
    private static StandInServer.Reply login(JSONObject body) throws JSONException {
        JSONObject user = body.optJSONObject("user");
        JSONObject groupJson = body.optJSONObject("group");
        if (user == null || groupJson == null || user.optString("guin").isEmpty()) {
            return json(new JSONObject().put("status", 400));
        }
        String key = groupJson.optString("hid") + "/" + groupJson.optString("username");
        Group group = GROUPS.get(body.optString("groupId"));
        for (Group g : GROUPS.values()) {
            if (group == null && key.equals(g.key)) {
                group = g;
            }
        }
        if (group == null) {
            group = new Group();
            group.key = key;
            GROUPS.put(group.id, group);
        }
        group.nickname = groupJson.optString("nickname");
        JSONArray members = groupJson.optJSONArray("members");
        for (int i = 0; members != null && i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            Member member = group.members.get(m.getString("guin"));
            if (member == null) {
                member = new Member(m.getString("guin"));
                group.members.put(member.guin, member);
            }
            member.userName = m.optString("username");
            member.nickname = m.optString("nickname");
        }
        Member self = group.members.get(user.getString("guin"));
        if (self == null) {
            return json(new JSONObject().put("status", 400));
        }
        return json(groupInfo(group, self.userId));
    }

    private static StandInServer.Reply avatars(JSONObject groupJson) throws JSONException {
        JSONArray members = groupJson.optJSONArray("members");
        int kept = 0;
        for (int i = 0; members != null && i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            for (Group group : GROUPS.values()) {
                Member member = byUserId(group, m.optString("userid"));
                if (member != null) {
                    member.avatar = Base64.getMimeDecoder().decode(m.getString("data"));
                    kept++;
                }
            }
        }
        return json(new JSONObject().put("status", 200).put("count", kept));
    }

    /**
     * Invite codes: for the members listed (by userId), or, asked with only groupid and userid,
     * for a new member of the group. The asker must be a member.
     */
    private static StandInServer.Reply invite(JSONObject body) throws JSONException {
        boolean listed = body.has("group");
        Group group = GROUPS.get(listed ? body.optString("groupId") : body.optString("groupid"));
        if (group == null || byUserId(group, listed ? body.optString("userId") : body.optString("userid")) == null) {
            return json(new JSONObject().put("status", 403));
        }
        List<Member> invited = new ArrayList<>();
        if (listed) {
            JSONArray members = body.getJSONObject("group").optJSONArray("members");
            for (int i = 0; members != null && i < members.length(); i++) {
                Member member = byUserId(group, members.getJSONObject(i).optString("userId"));
                if (member != null) {
                    invited.add(member);
                }
            }
        } else {
            Member member = new Member("");
            group.members.put("new/" + member.userId, member);
            invited.add(member);
        }
        JSONArray codes = new JSONArray();
        for (Member member : invited) {
            String bindId = String.valueOf(100000 + RANDOM.nextInt(900000));
            BIND_IDS.put(bindId, new String[] {group.id, member.userId});
            codes.put(new JSONObject().put("userid", member.userId).put("bindid", bindId));
        }
        return json(new JSONObject().put("status", 200).put("groupId", group.id).put("members", codes));
    }

    private static JSONObject groupInfo(Group group, String userId) throws JSONException {
        JSONArray members = new JSONArray();
        for (Member member : group.members.values()) {
            members.put(new JSONObject().put("guin", member.guin).put("status", member.lat != null ? 1 : 0)
                    .put("imgStatus", member.avatar != null ? 1 : 0).put("userid", member.userId)
                    .put("nickname", member.nickname).put("username", member.userName));
        }
        return new JSONObject().put("status", 200).put("groupId", group.id).put("userId", userId)
                .put("group", new JSONObject().put("nickname", group.nickname).put("members", members));
    }

    private static Member byUserId(Group group, String userId) {
        for (Member member : group.members.values()) {
            if (member.userId.equals(userId)) {
                return member;
            }
        }
        return null;
    }

    /**
     * /welink/wechatu?audioFormat=&type=&timeLong=: keeps the uploaded voice (the body); answers
     * its id (data) and the address of its page (url).
     */
    static StandInServer.Reply voiceUpload(StandInServer server, StandInServer.Request request) throws JSONException {
        if (request.body.length == 0) {
            return json(new JSONObject().put("status", 400));
        }
        String id = WeChatWeb.hex(8);
        synchronized (LOCK) {
            VOICES.put(id, request.body);
            // the stream's header: the voice type and its length in seconds
            VOICE_HEADERS.put(id, request.query.getOrDefault("type", "0") + "," + request.query.getOrDefault("timeLong", "0"));
        }
        return json(new JSONObject().put("status", 200).put("data", id)
                .put("url", "https://service.example/welink/getWelinkJsp?vk=" + id));
    }

    /**
     * /welink/getInfor_stream?SpliceStream=true&shortUrl=ID: the voice after a header whose first
     * byte gives its length (itself included): type and seconds; without SpliceStream the voice alone.
     */
    static StandInServer.Reply voiceStream(StandInServer server, StandInServer.Request request) {
        String id = request.query.get("shortUrl");
        synchronized (LOCK) {
            byte[] voice = VOICES.get(id);
            if (voice == null) {
                return new StandInServer.Reply(404, "no such voice");
            }
            if (!"true".equals(request.query.get("SpliceStream"))) {
                return new StandInServer.Reply(200, voice, "audio/amr");
            }
            String[] header = VOICE_HEADERS.get(id).split(",");
            byte[] stream = new byte[3 + voice.length];
            stream[0] = 3;
            stream[1] = (byte) Integer.parseInt(header[0]);
            stream[2] = (byte) Integer.parseInt(header[1]);
            System.arraycopy(voice, 0, stream, 3, voice.length);
            return new StandInServer.Reply(200, stream, "application/octet-stream");
        }
    }

    /** /welink/getWelinkJsp?vk=ID: the page of a voice, for those without the app. */
    static StandInServer.Reply voicePage(StandInServer server, StandInServer.Request request) {
        String id = request.query.get("vk");
        synchronized (LOCK) {
            if (id == null || !VOICES.containsKey(id)) {
                return new StandInServer.Reply(404, "no such voice");
            }
        }
        return new StandInServer.Reply(200, "<html><body><audio controls src=\"/welink/getInfor_stream?SpliceStream=false&shortUrl="
                + id + "\"></audio></body></html>");
    }

    private static StandInServer.Reply json(JSONObject reply) {
        return new StandInServer.Reply(200, reply.toString());
    }
}
