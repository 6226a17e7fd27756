/*
 * Stand-in for the web WeChat servers (login.weixin.qq.com, wx2.qq.com, webpush.wx2.qq.com, all
 * over https): QR login (uuid, QR image, scan state 408/201/200 with the redirect, expiry 400), the
 * login page with the session keys, init, contacts and groups, status notify, sync check (held
 * until a message waits) and sync (handing over the waiting messages once), sending text and
 * location, voice download, icons and logout. Accounts, their contacts and messages are kept in
 * memory. A run makes an account with account(), logs it in with scan() (the phone scanning and
 * confirming the QR code shown), and posts messages from its friends with post()/postVoice().
 */
package server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeChatWeb {

    /** Base of the session host the login redirects to. */
    static final String WX_HOST = "https://wx2.qq.com";
    /** Longest hold of a login poll or a sync check with nothing to tell, in ms. */
    static long hold = 2000;
    /** Age at which a QR code expires, in ms. */
    static long qrLifetime = 240_000;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Object LOCK = new Object();
    private static final List<Account> ACCOUNTS = new ArrayList<>();
    private static final Map<String, Login> LOGINS = new LinkedHashMap<>();

    /** A contact of an account: a friend, or a group with its members. */
    public static final class Contact {
        public final String userName;
        public final String nickName;
        final List<Contact> members = new ArrayList<>();
        final byte[] icon;

        Contact(String userName, String nickName) {
            this.userName = userName;
            this.nickName = nickName;
            this.icon = png(userName);
        }

        boolean isGroup() {
            return userName.startsWith("@@");
        }
    }

    /** A WeChat account with its contacts, its web session and its messages. */
    public static final class Account {
        public final String uin = String.valueOf(1_000_000_000L + RANDOM.nextInt(1_000_000_000));
        public final Contact self;
        final Map<String, Contact> contacts = new LinkedHashMap<>();
        /** Messages for the account that its session has not synced yet. */
        final List<JSONObject> waiting = new ArrayList<>();
        final List<JSONObject> sent = new ArrayList<>();
        final Map<String, byte[]> voices = new LinkedHashMap<>();
        String skey;
        String sid;
        String passTicket;
        boolean online;
        int syncSeq = 1;

        Account(String nickName) {
            self = new Contact("@" + hex(16), nickName);
        }

        /** A friend; its user name. */
        public String addFriend(String nickName) {
            Contact friend = new Contact("@" + hex(16), nickName);
            synchronized (LOCK) {
                contacts.put(friend.userName, friend);
            }
            return friend.userName;
        }

        /** A group of the account and the given friends; its user name. */
        public String addGroup(String nickName, String... friends) {
            Contact group = new Contact("@@" + hex(16), nickName);
            synchronized (LOCK) {
                group.members.add(self);
                for (String friend : friends) {
                    group.members.add(contacts.get(friend));
                }
                contacts.put(group.userName, group);
            }
            return group.userName;
        }

        /** A text from a friend, or from a member of a group ("member:<br/>text"). */
        public String post(String from, String member, String text) {
            return add(from, 1, 0, member == null ? text : member + ":<br/>" + text, "", "", null);
        }

        /** A voice message from a friend. */
        public String postVoice(String from, byte[] voice) {
            return add(from, 34, 0, "", "", "", voice);
        }

        /** A location shared by a friend, or by a member of a group. */
        public String postLocation(String from, String member, String label, double lat, double lng) {
            String content = label + ":<br/>/cgi-bin/mmwebwx-bin/webwxgetpubliclinkimg?url=" + hex(8) + "&pictype=location";
            String xml = "<?xml version=\"1.0\"?>\n<msg>\n\t<location x=\"" + lat + "\" y=\"" + lng
                    + "\" scale=\"16\" label=\"" + label + "\" maptype=\"0\" poiname=\"[位置]\" />\n</msg>\n";
            return add(from, 1, 48, member == null ? content : member + ":<br/>" + content,
                    "http://apis.map.qq.com/uri/v1/geocoder?coord=" + lat + "," + lng, xml, null);
        }

        /** The messages the account sent (each a "Msg" of webwxsendmsg), oldest first. */
        public List<JSONObject> sent() {
            synchronized (LOCK) {
                return new ArrayList<>(sent);
            }
        }

        public boolean online() {
            synchronized (LOCK) {
                return online;
            }
        }

        /** The account logs in elsewhere: this session ends. */
        public void kick() {
            synchronized (LOCK) {
                online = false;
                LOCK.notifyAll();
            }
        }

        private String add(String from, int type, int subType, String content, String url, String ori, byte[] voice) {
            synchronized (LOCK) {
                String id = String.valueOf(System.nanoTime());
                JSONObject msg = new JSONObject();
                try {
                    msg.put("MsgId", id).put("FromUserName", from).put("ToUserName", self.userName)
                            .put("MsgType", type).put("Content", content).put("CreateTime", System.currentTimeMillis() / 1000)
                            .put("AppMsgType", 0).put("SubMsgType", subType).put("StatusNotifyCode", 0)
                            .put("StatusNotifyUserName", "").put("Url", url).put("OriContent", ori);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                if (voice != null) {
                    voices.put(id, voice);
                }
                waiting.add(msg);
                LOCK.notifyAll();
                return id;
            }
        }
    }

    /** A login under way: its uuid, when it began, and the account that scanned it. */
    static final class Login {
        final String uuid = hex(6);
        final long created = System.currentTimeMillis();
        final String ticket = hex(12);
        Account scanned;
        boolean scanReported;
        boolean expired;
    }

    public static Account account(String nickName) {
        Account account = new Account(nickName);
        synchronized (LOCK) {
            ACCOUNTS.add(account);
        }
        return account;
    }

    /** The phone of the account scans the newest QR code and confirms; its uuid, null if none. */
    public static String scan(Account account) {
        synchronized (LOCK) {
            Login newest = null;
            for (Login login : LOGINS.values()) {
                if (login.scanned == null && !login.expired) {
                    newest = login;
                }
            }
            if (newest == null) {
                return null;
            }
            newest.scanned = account;
            LOCK.notifyAll();
            return newest.uuid;
        }
    }

    /** Every QR code shown so far expires. */
    public static void expireCodes() {
        synchronized (LOCK) {
            for (Login login : LOGINS.values()) {
                login.expired = true;
            }
            LOCK.notifyAll();
        }
    }

    static StandInServer.Reply jslogin(StandInServer server, StandInServer.Request request) {
        if (request.query.get("appid") == null || request.query.get("appid").isEmpty()) {
            return new StandInServer.Reply(200, "window.QRLogin.code = 400; window.QRLogin.error = \"no appid\";");
        }
        Login login = new Login();
        synchronized (LOCK) {
            LOGINS.put(login.uuid, login);
        }
        return new StandInServer.Reply(200, "window.QRLogin.code = 200; window.QRLogin.uuid = \"" + login.uuid + "\";");
    }

    /** /qrcode/{uuid}: the QR code of the login page, as PNG. */
    static StandInServer.Reply qrcode(StandInServer server, StandInServer.Request request) throws Exception {
        String uuid = request.path.substring("/qrcode/".length());
        synchronized (LOCK) {
            if (!LOGINS.containsKey(uuid)) {
                return new StandInServer.Reply(404, "no such uuid");
            }
        }
        BitMatrix matrix = new QRCodeWriter().encode("https://login.weixin.qq.com/l/" + uuid, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new StandInServer.Reply(200, png.toByteArray(), "image/png");
    }

    /** /cgi-bin/mmwebwx-bin/<call>. */
    static StandInServer.Reply cgi(StandInServer server, StandInServer.Request request) throws Exception {
        String call = request.path.substring(request.path.lastIndexOf('/') + 1);
        switch (call) {
            case "login":
                return pollLogin(request.query.get("uuid"));
            case "webwxnewloginpage":
                return loginPage(request.query.get("ticket"));
            case "synccheck":
                return syncCheck(request.query);
            case "webwxgetcontact":
                return contacts(bySkey(request.query.get("skey")));
            case "webwxgetvoice":
                return voice(bySkey(request.query.get("skey")), request.query.get("msgid"));
            case "webwxgeticon":
                return icon(request.query.get("username"));
            case "webwxlogout":
                return logout(bySkey(request.query.get("skey")));
            default:
                break;
        }
        JSONObject body = new JSONObject(new String(request.body, StandardCharsets.UTF_8));
        Account account = byBaseRequest(body.optJSONObject("BaseRequest"));
        if (account == null) {
            return json(base(1101));
        }
        switch (call) {
            case "webwxinit":
                return init(account);
            case "webwxstatusnotify":
                return json(base(0).put("MsgID", String.valueOf(System.nanoTime())));
            case "webwxbatchgetcontact":
                return batch(account, body.optJSONArray("List"));
            case "webwxsync":
                return sync(account);
            case "webwxsendmsg":
                return send(account, body.getJSONObject("Msg"));
            default:
                return new StandInServer.Reply(404, "no such call " + call);
        }
    }

    private static StandInServer.Reply pollLogin(String uuid) throws InterruptedException {
        synchronized (LOCK) {
            Login login = LOGINS.get(uuid);
            long until = System.currentTimeMillis() + hold;
            while (login != null && login.scanned == null && !login.expired && System.currentTimeMillis() < until) {
                LOCK.wait(Math.max(1, until - System.currentTimeMillis()));
            }
            if (login == null || login.expired || System.currentTimeMillis() - login.created > qrLifetime) {
                return new StandInServer.Reply(200, "window.code=400;");
            }
            if (login.scanned == null) {
                return new StandInServer.Reply(200, "window.code=408;");
            }
            if (!login.scanReported) {
                login.scanReported = true;
                return new StandInServer.Reply(200, "window.code=201;window.userAvatar = 'data:img/jpg;base64,"
                        + Base64.getEncoder().encodeToString(login.scanned.self.icon) + "';");
            }
            return new StandInServer.Reply(200, "window.code=200;\nwindow.redirect_uri=\"" + WX_HOST
                    + "/cgi-bin/mmwebwx-bin/webwxnewloginpage?ticket=" + login.ticket + "&uuid=" + login.uuid
                    + "&lang=zh_CN&scan=" + login.created / 1000 + "\";");
        }
    }

    /** The redirect's page: a new session for the account that scanned, its keys in XML. */
    private static StandInServer.Reply loginPage(String ticket) {
        synchronized (LOCK) {
            for (Login login : LOGINS.values()) {
                if (login.ticket.equals(ticket) && login.scanned != null) {
                    LOGINS.remove(login.uuid);
                    Account account = login.scanned;
                    account.skey = "@crypt_" + hex(8);
                    account.sid = hex(8);
                    account.passTicket = hex(16);
                    account.online = true;
                    account.waiting.clear();
                    return new StandInServer.Reply(200, "<error><ret>0</ret><message></message><skey>" + account.skey
                            + "</skey><wxsid>" + account.sid + "</wxsid><wxuin>" + account.uin + "</wxuin><pass_ticket>"
                            + account.passTicket + "</pass_ticket><isgrayscale>1</isgrayscale></error>");
                }
            }
            return new StandInServer.Reply(200, "<error><ret>1203</ret><message>ticket expired</message></error>");
        }
    }

    private static StandInServer.Reply init(Account account) throws JSONException {
        synchronized (LOCK) {
            JSONArray list = new JSONArray();
            StringBuilder chatSet = new StringBuilder();
            for (Contact contact : account.contacts.values()) {
                list.put(contact(contact, true));
                chatSet.append(contact.userName).append(',');
            }
            JSONObject reply = base(0).put("Count", list.length()).put("ContactList", list)
                    .put("SyncKey", syncKey(account)).put("User", contact(account.self, false))
                    .put("ChatSet", chatSet.toString()).put("SKey", account.skey);
            return json(reply);
        }
    }

    private static StandInServer.Reply contacts(Account account) throws JSONException {
        if (account == null) {
            return json(base(1101));
        }
        synchronized (LOCK) {
            JSONArray list = new JSONArray();
            for (Contact contact : account.contacts.values()) {
                list.put(contact(contact, false));
            }
            return json(base(0).put("MemberCount", list.length()).put("MemberList", list).put("Seq", 0));
        }
    }

    private static StandInServer.Reply batch(Account account, JSONArray names) throws JSONException {
        synchronized (LOCK) {
            JSONArray list = new JSONArray();
            for (int i = 0; names != null && i < names.length(); i++) {
                Contact contact = account.contacts.get(names.getJSONObject(i).optString("UserName"));
                if (contact != null) {
                    list.put(contact(contact, true));
                }
            }
            return json(base(0).put("Count", list.length()).put("ContactList", list));
        }
    }

    private static StandInServer.Reply syncCheck(Map<String, String> query) throws InterruptedException {
        synchronized (LOCK) {
            Account account = null;
            for (Account a : ACCOUNTS) {
                if (a.online && a.sid.equals(query.get("sid")) && a.uin.equals(query.get("uin"))
                        && a.skey.equals(query.get("skey"))) {
                    account = a;
                }
            }
            long until = System.currentTimeMillis() + hold;
            while (account != null && account.online && account.waiting.isEmpty() && System.currentTimeMillis() < until) {
                LOCK.wait(Math.max(1, until - System.currentTimeMillis()));
            }
            if (account == null || !account.online) {
                return new StandInServer.Reply(200, "window.synccheck={retcode:\"1101\",selector:\"0\"}");
            }
            return new StandInServer.Reply(200, "window.synccheck={retcode:\"0\",selector:\""
                    + (account.waiting.isEmpty() ? "0" : "2") + "\"}");
        }
    }

    /** The waiting messages, handed over once, with the next sync key. */
    private static StandInServer.Reply sync(Account account) throws JSONException {
        synchronized (LOCK) {
            JSONArray messages = new JSONArray(account.waiting);
            account.waiting.clear();
            account.syncSeq++;
            return json(base(0).put("SyncKey", syncKey(account)).put("AddMsgCount", messages.length())
                    .put("AddMsgList", messages).put("ModContactCount", 0).put("ModContactList", new JSONArray())
                    .put("DelContactCount", 0).put("DelContactList", new JSONArray()).put("ContinueFlag", 0)
                    .put("SKey", account.skey));
        }
    }

    /** Keeps a text (type 1) or location (type 48) sent from the account to one of its contacts. */
    private static StandInServer.Reply send(Account account, JSONObject msg) throws JSONException {
        synchronized (LOCK) {
            int type = Integer.parseInt(msg.optString("Type", "0"));
            String content = msg.optString("Content");
            boolean valid = account.self.userName.equals(msg.optString("FromUserName"))
                    && account.contacts.containsKey(msg.optString("ToUserName"))
                    && (type == 1 && !content.isEmpty() || type == 48 && content.contains("<location "));
            if (!valid) {
                return json(base(1));
            }
            String id = String.valueOf(System.nanoTime());
            account.sent.add(msg);
            return json(base(0).put("MsgID", id).put("LocalID", msg.optString("LocalID")));
        }
    }

    private static StandInServer.Reply voice(Account account, String msgId) {
        synchronized (LOCK) {
            byte[] voice = account == null ? null : account.voices.get(msgId);
            return voice == null ? new StandInServer.Reply(404, "no such voice") : new StandInServer.Reply(200, voice, "audio/mpeg");
        }
    }

    private static StandInServer.Reply icon(String userName) {
        synchronized (LOCK) {
            for (Account account : ACCOUNTS) {
                if (account.self.userName.equals(userName)) {
                    return new StandInServer.Reply(200, account.self.icon, "image/png");
                }
                Contact contact = account.contacts.get(userName);
                if (contact != null) {
                    return new StandInServer.Reply(200, contact.icon, "image/png");
                }
                for (Contact group : account.contacts.values()) {
                    for (Contact member : group.members) {
                        if (member.userName.equals(userName)) {
                            return new StandInServer.Reply(200, member.icon, "image/png");
                        }
                    }
                }
            }
            return new StandInServer.Reply(404, "no such user");
        }
    }

    private static StandInServer.Reply logout(Account account) {
        synchronized (LOCK) {
            if (account != null) {
                account.online = false;
                LOCK.notifyAll();
            }
            return new StandInServer.Reply(200, "");
        }
    }

    private static Account bySkey(String skey) {
        synchronized (LOCK) {
            for (Account account : ACCOUNTS) {
                if (account.online && account.skey.equals(skey)) {
                    return account;
                }
            }
            return null;
        }
    }

    private static Account byBaseRequest(JSONObject base) {
        if (base == null) {
            return null;
        }
        synchronized (LOCK) {
            for (Account account : ACCOUNTS) {
                if (account.online && account.sid.equals(base.optString("Sid")) && account.uin.equals(base.optString("Uin"))
                        && account.skey.equals(base.optString("Skey"))) {
                    return account;
                }
            }
            return null;
        }
    }

    private static JSONObject contact(Contact contact, boolean withMembers) throws JSONException {
        JSONObject json = new JSONObject().put("UserName", contact.userName).put("NickName", contact.nickName)
                .put("HeadImgUrl", "/cgi-bin/mmwebwx-bin/webwxgeticon?seq=0&username=" + contact.userName + "&skey=")
                .put("RemarkName", "").put("ContactFlag", 3).put("VerifyFlag", 0).put("Statues", 1).put("Uin", 0);
        if (contact.isGroup()) {
            json.put("EncryChatRoomId", "@" + Integer.toHexString(contact.userName.hashCode()));
            JSONArray members = new JSONArray();
            for (Contact member : contact.members) {
                members.put(new JSONObject().put("UserName", member.userName).put("NickName", member.nickName));
            }
            if (withMembers) {
                json.put("MemberList", members);
            }
            json.put("MemberCount", contact.members.size());
        }
        return json;
    }

    private static JSONObject syncKey(Account account) throws JSONException {
        // The sync key here is a single pair (Key 1) whose value goes up by one on each webwxsync,
        // where the web WeChat service hands out sync keys with several pairs; a client that reads
        // only this reply never sees the other keys.
        JSONArray list = new JSONArray().put(new JSONObject().put("Key", 1).put("Val", account.syncSeq));
        return new JSONObject().put("Count", list.length()).put("List", list);
    }

    private static JSONObject base(int ret) throws JSONException {
        return new JSONObject().put("BaseResponse", new JSONObject().put("Ret", ret).put("ErrMsg", ""));
    }

    private static StandInServer.Reply json(JSONObject reply) {
        return new StandInServer.Reply(200, reply.toString());
    }

    /** A small PNG in a colour of the user name. */
    static byte[] png(String seed) {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                image.setRGB(x, y, seed.hashCode() & 0xffffff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    static String hex(int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            hex.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return hex.toString();
    }
}
