/*
 * A process-wide facade forwards app calls to three helpers: a session client for login, sync and
 * messaging, a group client, and a device client. The facade keeps one wrapped listener. Network
 * steps first ask it through onWeChatAction whether to go ahead, then report progress through
 * numbered onWeChatData events. The session client chains its requests in a fixed order: uuid, QR
 * image, status poll, cookie, init, status notify, and then an endless syncCheck/pollSyncKey loop.
 * That loop is kept alive by callbacks and by delayed handler messages. Contacts, group names and
 * the recent order are shared in-memory collections, and bulk updates to them are queued on one
 * worker executor. setListener must be called before start, and stop cancels requests and pending
 * retries.
 */
package com.meldeza.android.welink.wechat.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.meldeza.android.welink.wechat.http.ImageFetcher;
import com.meldeza.android.welink.wechat.http.WeChatVerifyData;
import com.meldeza.android.welink.wechat.http.WechatCallback;
import com.meldeza.android.welink.wechat.model.BaseResponse;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.ContactListResponse;
import com.meldeza.android.welink.wechat.model.HeartBeatBean;
import com.meldeza.android.welink.wechat.model.LocMsgBean;
import com.meldeza.android.welink.wechat.model.MemberBean;
import com.meldeza.android.welink.wechat.model.MsgInfo;
import com.meldeza.android.welink.wechat.model.WeChatContacts;
import com.meldeza.android.welink.wechat.model.WeChatMessage;
import com.meldeza.android.welink.wechat.model.WeChatSyncResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class WechatManager {

    /**
     * Created lazily by getInstance. The Context from the first call is the one used for the
     * lifetime of the process, and later Contexts are ignored.
     */
    private static WechatManager     instance;

    private final WeChatManager      client;
    private final GroupClient        groupClient;
    private final WechatDeviceManager      deviceClient;

    /**
     * started gates start and stop. It also decides whether the wrapped listener passes data
     * events on at all.
     */
    boolean started;

    private OnWechatLifeListener     listener;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the facade. Callbacks
     * posted by the wrapper therefore land on that thread.
     */
    Handler            handler = new Handler();

    private WechatManager(Context context) {
        client = new WeChatManager(context);
        groupClient = new GroupClient(context);
        // The session client holds the group client so that a sync can refresh the members and
        // head images of the group being shown.
        client.setGroupNavi(groupClient);
        deviceClient = new WechatDeviceManager(context);
    }

    /**
     * Later calls return the same instance whatever Context they pass.
     */
    public static WechatManager getInstance(Context context) {
        if (instance == null) {
            instance = new WechatManager(context);
        }
        return instance;
    }

    public final void setDebug(boolean debug) {
        // This is the static flag read by every WechatLog call, so it switches file and logcat
        // output for the whole process.
        WechatLog.debugEnabled = debug;
    }

    public final void start() {
        // Calling start before setListener does nothing and leaves started false. A second start
        // while running is also ignored.
        if (started || !hasListener()) {
            return;
        }
        started = true;
        client.login(listener);
    }

    public final void stop() {
        if (!started) {
            return;
        }
        // started is cleared first, so data events still arriving from requests in flight are
        // dropped by the wrapper.
        started = false;
        client.stop();
    }

    public final void logout() {
        if (!hasListener()) {
            return;
        }
        // started is not checked here. The session client answers with event 25 at once when it is
        // not logged in.
        client.logoutWeChat(listener);
    }

    public final void forceLogout() {
        // Unlike logout, no server request is made and no event is sent. Outstanding requests are
        // cancelled and the local session is reset.
        client.clearSession();
    }

    public final void sendMsg(String toUserName, String info) {
        if (!hasListener()) {
            return;
        }
        // The session client also returns silently when logged out or when the target or the text
        // is empty.
        client.sendTextMessage(listener, toUserName, info);
    }

    public final void sendLocation(String toUserName, LocMsgBean locMsgBean) {
        if (!hasListener()) {
            return;
        }
        client.sendLocation(listener, toUserName, locMsgBean);
    }

    public final void loadVoice(MsgInfo voiceMsg) {
        if (!hasListener()) {
            return;
        }
        // The result comes back as event 19 with the audio bytes set on voiceMsg, or as event 18
        // on failure.
        client.downloadVoice(listener, voiceMsg);
    }

    public final void bindById(String bindId) {
        // Binding goes straight to the group client and does not need a listener or a login.
        groupClient.bind(bindId);
    }

    /**
     * 进入群组导航
     * 
     * @param groupName WECHAT群用户名
     */
    public final void showGroupWith(String groupName) {
        WeChatContacts infoItem = client.getContact(groupName);
        WechatLog.logError("GroupNaviController",
                    "[群组导航]----->showGroupWith" + "[contactInfo=" + (infoItem == null ? "null" : infoItem.toString()));
        // infoItem is null when groupName is not in the contact map, and it is passed on as null.
        // The live contact map is shared, not copied.
        groupClient.showGroup(infoItem, client.getContactMap(), true);
    }

    public final void stopGroupShare() {
        groupClient.stopShare();
    }

    /**
     * 更新当前位置
     */
    public final void updateLocWith(double lat, double lon) {
        groupClient.updateLocation(lat, lon);
    }

    public final List<MemberBean> getCurrGroupMembers() {
        return groupClient.getMembers();
    }

    public final ContactInfo getCurrGroupInfo() {
        return groupClient.getGroupInfo();
    }

    public final ContactInfo getCurrentUserInfo() {
        // When bound, the user comes from the group client. Otherwise it is built from the self
        // entry saved at init.
        if (isBindLogin()) {
            return groupClient.getUserInfo();
        } else {
            return WeChatManager.getSelfInfo();
        }
    }

    public final boolean isBindLogin() {
        return groupClient.isBound();
    }

    /**
     * 创建邀请码
     * 
     * @param members
     */
    public final void createInviteCode(List<MemberBean> members) {
        groupClient.createInviteCode(members);
    }

    public final boolean isScanLogin() {
        // True only between a successful init and a logout, stop or logout return code.
        return client.isLoggedIn();
    }

    public final void createInviteCode2() {
        groupClient.createInviteCode2();
    }

    public final void getGroupMember(String usename) {
        // The member pages are requested, but their replies are only logged.
        client.loadGroupMembers(usename);
    }

    public final void getImageByUrl(String srcBeanUrl, OnWechatImageListener lisner) {
        // lisner gets code 1 with the image data, or code 2 with null on failure.
        client.loadImage(srcBeanUrl, lisner);
    }

    private boolean hasListener() {
        return listener != null;
    }

    public final void initDevice(String connectInfo) {
        // The device client reports back through onDeviceResponse on the listener wrapper given to
        // it in setListener.
        deviceClient.start(connectInfo);
    }

    public final void devRelease() {
        deviceClient.stop();
    }

    public final void getUserHeadImage(String userName) {
        deviceClient.getUserHeadImage(userName);
    }

    public final void setListener(OnWechatLifeListener listener) {
        // A null listener is ignored, and any previously set wrapper stays in place.
        if (listener == null) {
            return;
        }
        // Wraps the caller's listener so that data and group callbacks are delivered on the main thread
        this.listener = new OnWechatLifeListener() {
            @Override
            public void onWeChatData(int what, final Object data) {
                // Data events that arrive while the facade is stopped are dropped. Group and
                // device responses do not check this flag.
                if (started) {
                    // The thread's name decides whether to post, not its Looper. Any thread named
                    // "main" calls the listener directly.
                    if (!Thread.currentThread().getName().equals("main")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onWeChatData(what, data);
                            }
                        });
                    } else {
                        listener.onWeChatData(what, data);
                    }
                }
            }

            @Override
            public boolean onWeChatAction(int action, Object data) {
                // Actions are answered synchronously on the calling thread, because the session
                // client needs the boolean before it sends a request.
                return listener.onWeChatAction(action, data);
            }

            @Override
            public void onGroupResponse(final int code, final Object data, final String message) {
                // Group responses are posted to the handler whenever the current thread is not
                // named "main", whether or not the facade is started.
                if (!Thread.currentThread().getName().equals("main")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onGroupResponse(code, data, message);
                        }
                    });
                } else {
                    listener.onGroupResponse(code, data, message);
                }
            }

            @Override
            public void onDeviceResponse(int code, final Object data) {
                // Device responses go to the listener on whatever thread reported them.
                listener.onDeviceResponse(code, data);
            }
        };
        // The group and device clients keep the wrapper. The session client gets it as an argument
        // on each call made through this facade.
        groupClient.setListener(this.listener);
        deviceClient.setListener(this.listener);
    }

}

/**
 * This class drives the web login and sync cycle: uuid, QR code, status poll, cookie, init, then
 * the syncCheck/pollSyncKey loop. It keeps contacts, groups and the recent order in memory.
 * Listener action codes gate each step, and data codes report results.
 */
class WeChatManager {
    Context context;
    @SuppressLint("HandlerLeak")
    Handler handler;
    /**
     * Contacts keyed by user name, and group names start with "@@". A concurrent map is used
     * because it is read and changed from network callbacks, the executor and the facade.
     */
    ConcurrentHashMap<String, WeChatContacts> contactMap = new ConcurrentHashMap<>();
    /**
     * Names dropped while loading the full contact list. Each is consumed once by
     * handleStatusNotify.
     */
    HashSet<String> invalidUserNames = new HashSet<>();
    /**
     * Recent-chat order, with the most recent at index 0. addRecentName keeps it free of
     * duplicates, and moveRecentToTop reorders it.
     */
    ArrayList<String> recentList = new ArrayList<>();
    /**
     * Every group user name seen so far. It is used to build the comma-separated batch requests
     * for group details.
     */
    Set<String> groupUserNames = new HashSet<>();
    /**
     * Set once a status reply with code 201 carries an avatar. It is passed to every later status
     * request and reset only by requestLoginUuid.
     */
    private boolean awaitingScan = false;
    private boolean loggedIn = false;
    /**
     * A single worker thread created by login and shut down by stop. Parsing of contact and sync
     * replies is queued on it.
     */
    ExecutorService executor;
    /**
     * Set by login and cleared by stop. Most callbacks check it and discard results that arrive
     * after stop.
     */
    boolean active = false;
    /**
     * The last base64 avatar payload seen while polling. It starts empty, so the first payload
     * always counts as new.
     */
    private String lastAvatarData = "";
    /**
     * False until the first status notice of code 4 after init has filled the recent list.
     */
    private boolean recentInitialized = false;
    /**
     * The group client from the facade. It stays null only if setGroupNavi is never called, and
     * the sync code checks for that.
     */
    GroupClient groupNavi;

    public WeChatManager(Context context) {
        this.context = context;
        // Handler codes: 1 re-runs syncCheck, 2 re-polls the login status, 3 retries
        // statusNotify2. msg.obj always carries the listener.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // stop removes every pending message here. A retry that was scheduled before stop
                // therefore never runs.
                switch (msg.what) {
                    case 1:
                        OnWechatLifeListener l = (OnWechatLifeListener) msg.obj;
                        syncCheck(l);
                        break;
                    case 2:
                        l = (OnWechatLifeListener) msg.obj;
                        pollLoginStatus(l);
                        break;
                    case 3:
                        l = (OnWechatLifeListener) msg.obj;
                        statusNotify2(l);
                        break;
                }
            }
        };
    }

    public final boolean isLoggedIn() {
        return loggedIn;
    }

    private boolean handleLoginStatus(int statusCode, OnWechatLifeListener l) {
        // Return codes 1100 and 1101 both end the session. Login state and the fetcher session are
        // reset, and a non-null listener also gets pending requests cancelled and event 8. Callers
        // that pass null decide for themselves how to react.
        boolean needLogout = statusCode == 1100 || statusCode == 1101;
        if (needLogout) {
            loggedIn = false;
            ImageFetcher.getInstance(context).resetSession();
            if (l != null) {
                ImageFetcher.getInstance(context).cancelAll();
                l.onWeChatData(8, null);
            }
        }
        return needLogout;
    }

    /**
     * Marks the manager active and creates the worker executor if needed. A saved cookie is tried
     * first, and otherwise a new QR login starts. Does nothing while already logged in.
     */
    public final void login(OnWechatLifeListener listener) {
        // active is set even when already logged in, so results arriving after a restart are not
        // discarded.
        active = true;
        // The same executor is reused across logins until stop shuts it down and clears it.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        if (!loggedIn) {
            // When a cookie is saved, the uuid and QR steps are skipped. initSession returns to QR
            // login if the saved data turns out to be unusable.
            if (ImageFetcher.getInstance(context).hasSavedCookie()) {
                WechatLog.logError("TAGPENG", "[wechat]----->login with cookie");
                initSession(true, listener);
            } else {
                WechatLog.logError("TAGPENG", "[wechat]----->login no cookie");
                requestLoginUuid(false, listener);
            }
        }
    }

    /**
     * After stop, the requests sent and the polls waiting are dropped, so a later login does not
     * find them going on. The executor is shut down and must be recreated by login.
     */
    public final void stop() {
        active = false;
        loggedIn = false;
        ImageFetcher.getInstance(context).cancelAll();
        // A null token removes all callbacks and messages, which cancels any pending syncCheck,
        // status-poll and status-notify retry.
        handler.removeCallbacksAndMessages(null);
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public final void requestLoginUuid(final boolean fromSavedCookie, final OnWechatLifeListener listener) {
        // Each network step first asks the listener for action 1 and then for its own action code.
        // A refusal silently ends the flow.
        if (!listener.onWeChatAction(1, null))
            return;
        if (!listener.onWeChatAction(2, null))
            return;
        WechatCallback o = new WechatCallback() {
            @Override
            public final void onFail(Exception e) {
                if (WechatLog.isDebugEnabled())
                    WechatLog.logDefault("getUUID onFail = " + e.getLocalizedMessage());
                if (!active)
                    return;
                // Event 7 reports a failed step, carrying the exception when there is one.
                listener.onWeChatData(7, e);
            }

            @Override
            public final void onSuccess(Object data) {
                if (WechatLog.isDebugEnabled())
                    WechatLog.logDefault("getUUID onSuccess = " + data);
                // Outstanding requests are cancelled even when the manager is no longer active.
                ImageFetcher.getInstance(context).cancelAll();
                if (!active)
                    return;
                String response = (String) data;
                String regex = "\"(.*?)\"";
                boolean isSuccess;
                // A reply that does not start with "window.QRLogin", or that lacks "200", produces
                // no event. The flow then waits until login is called again.
                if (response != null && response.startsWith("window.QRLogin")) {
                    isSuccess = response.contains("200");
                    if (isSuccess) {
                        // The pattern is non-greedy, so each match is one quoted string. For a
                        // reply ending in uuid = "abc==", the last match is "abc==" and the uuid
                        // becomes abc==.
                        Matcher matcher = Pattern.compile(regex).matcher(response);
                        // If several quoted strings appear, the loop leaves the last one in the
                        // uuid. substring strips the surrounding quotes, so "\"abc\"" becomes abc.
                        while (matcher.find()) {
                            response = matcher.group();
                            if (WechatLog.isDebugEnabled())
                                WechatLog.logDefault("onSuccess() ---> str2 = [" + response + "]");
                            WeChatVerifyData.uuid = response.substring(1, response.length() - 1);
                        }
                        if (WechatLog.isDebugEnabled())
                            WechatLog.logDefault("onSuccess() ---> matcher.find() = ");
                        // isSuccess is reused here to mean that the uuid is empty. The QR code is
                        // loaded only when a uuid was found.
                        isSuccess = TextUtils.isEmpty(WeChatVerifyData.uuid);
                        // An empty uuid ends the flow here without any event.
                        if (!isSuccess)
                            loadQrCode(listener);
                        return;
                    }
                }
            }
        };
        // All per-session state is cleared before the uuid request goes out, so contacts and group
        // names from a previous account cannot leak into the new login.
        loggedIn = false;
        WeChatVerifyData.reset();
        awaitingScan = false;
        groupUserNames.clear();
        contactMap.clear();
        invalidUserNames.clear();
        recentList.clear();
        if (WechatLog.isDebugEnabled())
            WechatLog.logError("TAGPENG", "resetData() --> -----" + getSavedCookie());
        // fromSavedCookie is passed on unchanged to the uuid request.
        ImageFetcher.getInstance(context).fetchUuid(context, fromSavedCookie, o);
    }

    public final void loadQrCode(final OnWechatLifeListener l) {
        if (!l.onWeChatAction(1, null))
            return;
        if (!l.onWeChatAction(3, null))
            return;
        WechatCallback qrCodeCallback = new WechatCallback() {
            @Override
            public final void onFail(Exception e) {
                if (WechatLog.isDebugEnabled())
                    WechatLog.logDefault("loadQrCodeImage onFail = " + e.getLocalizedMessage());
                if (!active)
                    return;
                l.onWeChatData(7, e);
            }

            @Override
            public final void onSuccess(Object data) {
                if (WechatLog.isDebugEnabled())
                    WechatLog.logDefault("loadQrCodeImage onSuccess = " + data);
                if (!active)
                    return;
                // Event 2 carries the QR image data, and the first status poll starts at once.
                l.onWeChatData(2, data);
                pollLoginStatus(l);
            }
        };
        // The {uuid} placeholder in the URL template is replaced with the uuid from the previous
        // step.
        ImageFetcher.getInstance(context).fetchUrl(qrCodeCallback, WechatUrls.getInstance().getQrCodeUrl().replace("{uuid}", WeChatVerifyData.uuid));
    }

    /**
     * Polls once per call. Repeats come from the one-second handler messages until a code 200 or
     * 400 ends the cycle.
     */
    public final void pollLoginStatus(final OnWechatLifeListener l) {
        if (!l.onWeChatAction(1, null))
            return;
        if (!l.onWeChatAction(4, null))
            return;
        WechatCallback statusCallback = new WechatCallback() {
            @Override
            public final void onFail(Exception e) {
                if (WechatLog.isDebugEnabled())
                    WechatLog.logDefault("loadUriToken onFail = " + e.getLocalizedMessage());
                if (!active)
                    return;
                // Unlike other steps, a failed status poll reports event 7 with null instead of
                // the exception.
                l.onWeChatData(7, null);
            }

            @Override
            public final void onSuccess(Object data) {
                if (!active)
                    return;
                String response = (String) data;
                if (WechatLog.isDebugEnabled())
                    WechatLog.logDefault("loadUriToken onSuccess = " + data);
                // Splitting on double quotes puts the first quoted value at index 1. For
                // window.code=200;window.redirect_uri="X"; parts[1] is X.
                String[] parts = response.split("\"");
                if (response.contains("window.code=200")) {
                    WechatLog.logError("TAGPENG", "开始登陆");
                    ImageFetcher.getInstance(context).cancelAll();
                    WeChatVerifyData.pollUrl = parts[1];
                    // Extra query parameters are appended to the redirect address. The result is
                    // used as the status URL for the cookie step.
                    WeChatVerifyData.pollUrl = WeChatVerifyData.pollUrl + "&fun=new&version=v2";
                    WechatLog.logDefault("get 方式请求轮询的地址" + WeChatVerifyData.pollUrl);
                    if (!TextUtils.isEmpty(WeChatVerifyData.pollUrl)) {
                        parts = WeChatVerifyData.pollUrl.split("//");
                        String baseUrl = parts[0] + "//" + parts[1].split("/")[0];
                        WechatUrls.getInstance();
                        WechatUrls.setBaseUrl(baseUrl);
                        // The base URL is persisted so that initSession can rebuild the endpoints
                        // from a saved cookie after a restart.
                        SharedPreferences.Editor editor = context.getSharedPreferences("WeLinkWeChatCookie", Context.MODE_PRIVATE).edit();
                        editor.putString("WeChatWXUrl", baseUrl);
                        editor.commit();
                    }
                    // Event 3 is sent right after the cookie request starts. fetchCookie sends
                    // event 3 again when the cookie arrives.
                    fetchCookie(l);
                    l.onWeChatData(3, null);
                } else if (response.contains("window.code=201")) {
                    // Code 201 keeps polling: another poll is scheduled one second later, and
                    // event 4 is sent in either branch below.
                    Message retryMsg = new Message();
                    retryMsg.what = 2;
                    retryMsg.obj = l;
                    handler.sendMessageDelayed(retryMsg, 1000L);
                    if (response.contains("window.userAvatar")) {
                        String imageStr;
                        awaitingScan = true;
                        // This cuts from the "data:img" prefix to two characters before the end.
                        // The next line then keeps only the base64 payload after the comma.
                        response = response.substring(response.indexOf("data:img"), response.length() - 2);
                        // Example: "...data:img/jpg;base64,QUJD'" is cut before the last two
                        // characters, and then everything up to the comma is dropped, leaving
                        // "QUJD".
                        response = response.substring(response.indexOf(",") + 1);
                        if (WechatLog.isDebugEnabled())
                            WechatLog.logError("TAGPENG", "onSuccess() --> s = [" + response + "]");
                        // Only a changed avatar is decoded. A repeat of the same payload is
                        // reported as event 4 with null bytes, so the listener can keep the image
                        // it already shows.
                        if (!lastAvatarData.equals(response)) {
                            lastAvatarData = response;
                            imageStr = response;
                        } else {
                            imageStr = null;
                        }
                        // Base64.DEFAULT accepts line breaks in the payload. Malformed input makes
                        // decode throw on this callback thread.
                        byte[] bytes = imageStr != null ? Base64.decode(imageStr, Base64.DEFAULT) : null;
                        l.onWeChatData(4, bytes);
                    } else {
                        l.onWeChatData(4, null);
                    }
                } else if (!response.contains("window.code=408") && response.contains("window.code=400")) {
                    // A reply containing both 408 and 400 falls through to the retry branch below.
                    // This branch is taken only for 400 without 408, and it starts over with a new
                    // uuid.
                    requestLoginUuid(false, l);
                    l.onWeChatData(5, null);
                } else {
                    // Every other reply, such as 408, polls again after one second and sends event
                    // 2 with null.
                    Message retryMsg = new Message();
                    retryMsg.what = 2;
                    retryMsg.obj = l;
                    handler.sendMessageDelayed(retryMsg, 1000L);
                    l.onWeChatData(2, null);
                }
            }
        };
        // awaitingScan is passed along so the status request can tell whether a scan has already
        // been reported.
        ImageFetcher.getInstance(context).fetchLoginStatus(statusCallback, awaitingScan);
    }

    /**
     * Parses skey, sid, uin and pass_ticket out of the reply. The raw reply is stored as the saved
     * cookie before init continues.
     */
    public final void fetchCookie(final OnWechatLifeListener l) {
        if (!l.onWeChatAction(1, null))
            return;
        WechatCallback o = new WechatCallback() {
            @Override
            public final void onFail(Exception e) {
                if (WechatLog.isDebugEnabled())
                    WechatLog.logDefault("getCookie onFail = " + e.getLocalizedMessage());
                if (!active)
                    return;
                l.onWeChatData(7, e);
            }

            @Override
            public final void onSuccess(Object data) {
                if (!active)
                    return;
                String smg = (String) data;
                if (WechatLog.isDebugEnabled())
                    WechatLog.logDefault("getCookie onSuccess = " + data);
                // The same four values are parsed again from the saved cookie in initSession, so
                // both places must use the same tag patterns.
                WeChatVerifyData.skey = WechatRegex.extract(smg, "<skey>(.*)</skey>");
                WeChatVerifyData.sid = WechatRegex.extract(smg, "<wxsid>(.*)</wxsid>");
                WeChatVerifyData.uin = WechatRegex.extract(smg, "<wxuin>(.*)</wxuin>");
                WeChatVerifyData.passTicket = WechatRegex.extract(smg, "<pass_ticket>(.*)</pass_ticket>");
                SharedPreferences.Editor editor = context.getSharedPreferences("WeLinkWeChatCookie", Context.MODE_PRIVATE).edit();
                // The raw reply is stored, not the parsed values. commit writes it synchronously
                // on this callback thread.
                editor.putString("WeChatCookie", smg);
                editor.commit();
                l.onWeChatData(3, null);
                // hasCookie is false here, so a failed init reports event 7 and does not start a
                // new QR login.
                initSession(false, l);
            }
        };
        ImageFetcher.getInstance(context).fetchCookie(o);
    }

    private String getSavedCookie() {
        SharedPreferences sp = context.getSharedPreferences("WeLinkWeChatCookie", Context.MODE_PRIVATE);
        return sp.getString("WeChatCookie", "");
    }

    public final void initSession(final boolean hasCookie, final OnWechatLifeListener l) {
        WechatCallback o;
        String result;
        // Only action 1 is asked before init. The later full-contact request also asks for action
        // 6.
        if (!l.onWeChatAction(1, null))
            return;
        if (WechatLog.isDebugEnabled())
            WechatLog.logError("TAGPENG", "initWechat() --> WeChatVerifyData.Skey = [" + WeChatVerifyData.skey + "]");
        // An empty skey means no session is held in memory. The session is rebuilt from the saved
        // cookie text and base URL, and if either is missing, the method falls back to a fresh QR
        // login.
        if (TextUtils.isEmpty(WeChatVerifyData.skey)) {
            result = getSavedCookie();
            if (WechatLog.isDebugEnabled())
                WechatLog.logError("TAGPENG", "initWechat() --> result = [" + result + "]");
            if (TextUtils.isEmpty(result)) {
                requestLoginUuid(false, l);
                return;
            }
            WechatUrls.getInstance();
            // A base URL already in memory is preferred over the one saved in preferences.
            if (TextUtils.isEmpty(WechatUrls.getBaseUrl())) {
                SharedPreferences sp = context.getSharedPreferences("WeLinkWeChatCookie", Context.MODE_PRIVATE);
                String baseUrl = sp.getString("WeChatWXUrl", "");
                WechatLog.logError("TAGPENG", "initWechat() --> baseUrl = " + baseUrl);
                if (TextUtils.isEmpty(baseUrl)) {
                    requestLoginUuid(false, l);
                    return;
                }
                WechatUrls.getInstance();
                WechatUrls.setBaseUrl(baseUrl);
            }
            // The same tag patterns as in fetchCookie are used, because the saved cookie is the
            // raw response stored there.
            WeChatVerifyData.skey = WechatRegex.extract(result, "<skey>(.*)</skey>");
            WeChatVerifyData.sid = WechatRegex.extract(result, "<wxsid>(.*)</wxsid>");
            WeChatVerifyData.uin = WechatRegex.extract(result, "<wxuin>(.*)</wxuin>");
            WeChatVerifyData.passTicket = WechatRegex.extract(result, "<pass_ticket>(.*)</pass_ticket>");
        }
        o = new WechatCallback() {
            @Override
            public final void onFail(Exception e) {
                if (WechatLog.isDebugEnabled())
                    WechatLog.logDefault("initWechat onFail = " + e.getLocalizedMessage());
                if (!active)
                    return;
                // A failed init from a saved cookie falls back to QR login. A failed init right
                // after scanning is reported as error 7 instead.
                if (hasCookie) {
                    // true marks the new uuid request as coming from a saved-cookie attempt.
                    requestLoginUuid(true, l);
                } else {
                    l.onWeChatData(7, e);
                }
            }

            @Override
            public final void onSuccess(Object data) {
                if (!active)
                    return;
                JSONObject json = (JSONObject) data;
                if (WechatLog.isDebugEnabled())
                    WechatLog.logDefault("initWechat onSuccess = " + json);
                // The parsed init result is shared through WeChatVerifyData, and every later
                // request reads its session values from there.
                WeChatVerifyData.initBean = JsonUtils.parseInitResponse(json);
                // A null listener here means no event 8 is sent. The branch below picks between a
                // retry with a fresh QR login and reporting failure.
                boolean sessionEnded = handleLoginStatus(WeChatVerifyData.initBean.getBaseResponse().getRet(), null);
                if (sessionEnded) {
                    loggedIn = false;
                    if (!hasCookie) {
                        l.onWeChatData(7, null);
                    } else {
                        requestLoginUuid(true, l);
                    }
                    return;
                }
                // This is reset so that the first status-notify message of type 4 in this session
                // rebuilds the recent list.
                recentInitialized = false;
                loggedIn = true;
                if (WechatLog.isDebugEnabled())
                    WechatLog.logDefault("onSuccess() called with: WeChatVerifyData.WebWxInitBean= " + WeChatVerifyData.initBean);
                // The sync key from init is the starting point that pollSyncKey replaces after
                // each successful sync.
                WeChatVerifyData.syncKey = WeChatVerifyData.initBean.getSyncKey();
                WeChatVerifyData.skey = WeChatVerifyData.initBean.getSKey();
                // self is the account's own entry. findContact, the sync profile update and the
                // message filters all compare against its user name.
                WeChatVerifyData.self = WeChatVerifyData.initBean.getUser();
                // Event 24 reports a session restored from a saved cookie, and event 23 reports a
                // login completed by scanning. Either way the self contact comes with it.
                int statusCode = hasCookie ? 24 : 23;
                ContactInfo selfInfo = ContactConverter.toContactInfo(WeChatVerifyData.self);
                if (WechatLog.isDebugEnabled())
                    WechatLog.logDefault("initWeChat() ---> WeChatVerifyData = [" + WeChatVerifyData.self + "]");
                // Event 24 or 23 is sent before the contacts load, so the listener learns of the
                // login first.
                l.onWeChatData(statusCode, selfInfo);
                // The order matters here. Init contacts fill contactMap and recentList first, then
                // group names are added. statusNotify2 then starts the sync loop, which relies on
                // loggedIn already being true.
                loadContacts(WeChatVerifyData.initBean.getContactList(), l);
                addGroupNames(WeChatVerifyData.initBean.getChatSet());
                // statusNotify2 checks loggedIn, which was set to true a few lines above.
                statusNotify2(l);
                // The full contact list is requested only while still logged in, and only if the
                // listener allows actions 1 and 6.
                if (loggedIn && l.onWeChatAction(1, null) && l.onWeChatAction(6, null)) {
                    WechatCallback o = new WechatCallback() {
                        @Override
                        public final void onFail(Exception e) {
                            WechatLog.logDefault("getContacts onFail = " + e.getLocalizedMessage());
                        }

                        @Override
                        public final void onSuccess(Object data) {
                            final JSONObject json = (JSONObject)data;
                            // A logout code here also sends event 8, because the real listener is
                            // passed this time.
                            BaseResponse baseResp = JsonUtils.parseBaseResponse(json.optJSONObject("BaseResponse"));
                            if (handleLoginStatus(baseResp.getRet(), l)) {
                                return;
                            }
                            // executor is set to null by stop, so the active check must come
                            // before the submit.
                            if (!active) {
                                return;
                            }
                            // A single-thread executor keeps contact parsing off the callback
                            // thread and serialises all updates to contactMap and recentList made
                            // from these tasks.
                            executor.submit(new Runnable() {
                                @Override
                                public void run() {
                                    Thread.currentThread().setName("welinklauncher_wxSDKGetContactsSuccess");
                                    // The whole contact list is parsed on the worker thread, not
                                    // on the network callback thread.
                                    ArrayList<WeChatContacts> contactList = JsonUtils.parseContactList(json.optJSONArray("MemberList"));
                                    if (contactList != null && !contactList.isEmpty() && WeChatVerifyData.initBean != null) {
                                        Iterator iterator = contactList.iterator();
                                        while (true) {
                                            if (!(iterator.hasNext()))
                                                break;
                                            WeChatContacts contact = (WeChatContacts)iterator.next();
                                            // Entries that are not contact users are remembered in
                                            // invalidUserNames. handleStatusNotify then skips them
                                            // once when building the recent list.
                                            if (!ContactConverter.isContactUser(contact.getVerifyFlag(), contact.getUserName())) {
                                                invalidUserNames.add(contact.getUserName());
                                                continue;
                                            }
                                            String userName = contact.getUserName();
                                            // Later entries overwrite earlier ones with the same
                                            // user name, so the map keeps the last one.
                                            contactMap.put(userName, contact);
                                            if (userName.startsWith("@@") && !groupUserNames.contains(userName)) {
                                                groupUserNames.add(contact.getUserName());
                                            }
                                        }
                                        // The account's own entry is removed so that it never
                                        // appears among the contacts.
                                        contactMap.remove(WeChatVerifyData.initBean.getUser().getUserName());
                                        if (WechatLog.isDebugEnabled())
                                            WechatLog.logError("TAGPENG", "onGetCoontacts() called with: 全部联系人总数为 = [" + contactMap.size() + "]");
                                    }
                                    // The list is published even when the reply was empty, using
                                    // whatever contactMap already holds.
                                    notifyRecentContacts(l);
                                    if (!groupUserNames.isEmpty()) {
                                        StringBuilder groupBuilder = new StringBuilder();
                                        for (String group : groupUserNames) {
                                            groupBuilder.append(group);
                                            groupBuilder.append(",");
                                        }
                                        // This drops the trailing comma, so "@@a,@@b," becomes
                                        // "@@a,@@b".
                                        groupBuilder.deleteCharAt(groupBuilder.length() - 1);
                                        // loadGroupContacts filters the names again, keeping only
                                        // those starting with "@@", and pages them in blocks of
                                        // 50.
                                        loadGroupContacts(l, groupBuilder.toString());
                                    }
                                }
                            });
                        }
                    };
                    // Nothing is requested when the listener refuses action 1 or 6. Contacts then
                    // come only from init and from sync updates.
                    ImageFetcher.getInstance(context).fetchContacts(o);
                }
            }
        };
        // The init request uses the skey, sid, uin and pass_ticket already stored in
        // WeChatVerifyData.
        ImageFetcher.getInstance(context).fetchInit(o);
    }

    public final void clearSession() {
        // active and the executor are kept. Pending syncCheck retries still fire, but they return
        // at once because loggedIn is false.
        ImageFetcher.getInstance(context).cancelAll();
        loggedIn = false;
        ImageFetcher.getInstance(context).resetSession();
    }

    /**
     * Only non-empty names starting with "@@" are taken from the comma-separated list.
     */
    private void addGroupNames(String groupNames) {
        String[] nameList;
        if (!TextUtils.isEmpty(groupNames)) {
            // Example: "@@a,filehelper,,@@b" adds @@a and @@b. Empty entries and names without
            // "@@" are skipped.
            nameList = groupNames.split(",");
            for (String name : nameList) {
                if (!TextUtils.isEmpty(name) && name.startsWith("@@"))
                    groupUserNames.add(name);
            }
        }
    }

    private void addRecentName(String name) {
        // The name keeps its first position. A repeated name is not moved, because moving is done
        // only by moveRecentToTop.
        if (!recentList.contains(name))
            recentList.add(name);
    }

    private void loadContacts(List<WeChatContacts> contacts, OnWechatLifeListener listener) {
        HashMap<String, ContactInfo> map;
        ContactInfo info;
        // A null or empty init list leaves contactMap as it is and sends no event 20.
        if (contacts != null && !contacts.isEmpty()) {
            map = new HashMap<>();
            // The init list replaces, rather than merges with, whatever contactMap held before.
            contactMap.clear();
            int index = 0;
            for (WeChatContacts con : contacts) {
                // Filtered-out init entries get no sort number and take no part in the count.
                if (ContactConverter.isContactUser(con.getVerifyFlag(), con.getUserName())) {
                    // Sort numbers are 1-based and follow the order of the init list, counting
                    // only accepted contacts.
                    index++;
                    con.setSortNum(index);
                    contactMap.put(con.getUserName(), con);
                    if (con.getUserName().startsWith("@@")) {
                        groupUserNames.add(con.getUserName());
                    }
                    addRecentName(con.getUserName());
                    info = ContactConverter.toContactInfo(con);
                    map.put(con.getUserName(), info);
                }
            }
            if (!map.isEmpty()) {
                // Event 20 is sent only when at least one contact passed the filter.
                listener.onWeChatData(20, map);
            }
        }
    }

    /**
     * Returns true unless the name was already first. For example, [a,b,c] with c gives [c,a,b]
     * and true, and an unknown d is inserted at position 0.
     */
    private boolean moveRecentToTop(String userName) {
        boolean modified;
        int pos;
        pos = recentList.indexOf(userName);
        if (pos < 0) {
            recentList.add(0, userName);
        } else if (pos > 0) {
            recentList.remove(pos);
            recentList.add(0, userName);
        }
        modified = pos != 0;
        return modified;
    }

    public final void pollSyncKey(final OnWechatLifeListener l) {
        // A logout, a stop or a logout return code clears loggedIn, which ends the loop here.
        if (!loggedIn) {
            return;
        }
        // Only action 1 is asked. No step-specific action code is used for sync.
        if (!l.onWeChatAction(1, null)) {
            return;
        }
        WechatCallback syncKeyCallback = new WechatCallback() {
            @Override
            public final void onFail(Exception e) {
                if (WechatLog.isDebugEnabled())
                    WechatLog.logDefault("updateSyncKey onFail = " + e.getLocalizedMessage());
                // A failed sync fetch goes straight back to syncCheck without any delay.
                syncCheck(l);
            }

            @Override
            public final void onSuccess(Object data) {
                final JSONObject syncContent = (JSONObject) data;
                if (WechatLog.isDebugEnabled())
                    WechatLog.logDefault("updateSyncKey onSuccess = data =" + data);
                final WeChatSyncResponse syncResponse = JsonUtils.parseSyncResponse(syncContent);
                // A logout code returns without calling syncCheck, so the sync loop ends here.
                boolean needLogout = handleLoginStatus(syncResponse.getBaseResponse().getRet(), l);
                if (needLogout) {
                    return;
                }
                // A stopped manager also ends the loop here, before any work is queued.
                if (!active) {
                    return;
                }
                // Processing is queued on the worker thread, while syncCheck below starts at once.
                // The next check can therefore run while this batch is still being processed.
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        Thread.currentThread().setName("welinklauncher_wxSDKUpdateSyncKeySuccess");
                        // A reply with no sync keys leaves the stored key unchanged, and the whole
                        // update is skipped.
                        if (syncResponse.getSyncKey().getCount() == 0) {
                            return;
                        }
                        // The new key is stored before any contact or message processing, so it is
                        // used even if a later step throws.
                        WeChatVerifyData.syncKey = syncResponse.getSyncKey();
                        WechatLog.logError("TAGPENG", "handleContactsChanged()--------------------------------------------------------------------");
                        int count;
                        // An empty string stands for "no group shown", so no real user name can
                        // match it.
                        String currentGroupUserName = groupNavi != null ?
                                groupNavi.getCurrentGroup() : "";
                        boolean contactsChanged = false;
                        boolean refreshGroup = false;
                        // Deletions are applied before modifications. A name that is both deleted
                        // and modified in one batch therefore ends up in the map.
                        count = syncResponse.getDelContactCount();
                        // 删除联系人
                        if (count > 0) {
                            WechatLog.logError("TAGPENG", "handleContactsChanged()------>DelContactCount[" + syncResponse.getDelContactCount());
                            // Only names already in contactMap count as a change. Deleting an
                            // unknown name is a no-op.
                            for (WeChatContacts contact : syncResponse.getDelContactList()) {
                                String userName = contact.getUserName();
                                // A deleted group can stay in groupUserNames. It is removed only
                                // when a group reply fails the membership check.
                                if (contactMap.containsKey(userName)) {
                                    if (WechatLog.isDebugEnabled()) {
                                        WechatLog.logError("TAGPENG", "handleContactsChanged() called with: 删除联系人 = [" + userName + "]" + contactMap.get(userName).getUserName());
                                    }
                                    contactsChanged = true;
                                    // It is removed from both the recent order and the map, so
                                    // notifyRecentContacts no longer lists it.
                                    recentList.remove(userName);
                                    contactMap.remove(userName);
                                }
                            }
                        }
                        // 新增与修改联系人
                        count = syncResponse.getModContactCount();
                        // The names gathered in chgGroupList are fetched in detail with one paged
                        // batch request after the loop.
                        if (count > 0) {
                            WechatLog.logError("TAGPENG", "handleContactsChanged()------>ModContactCount[" + syncResponse.getModContactCount());
                            StringBuilder chgGroupList = new StringBuilder();
                            for (WeChatContacts contact : syncResponse.getModContactList()) {
                                String userName = contact.getUserName();
                                WechatLog.logError("TAGPENG", "handleContactsChanged()------>ModContactCount WeChatContacts[" + contact.toString());
                                // Entries that are not contact users are not stored, but their
                                // members still go through the chatroom-id step below.
                                boolean user = ContactConverter.isContactUser(contact.getVerifyFlag(), userName);
                                if (user) {
                                    contactsChanged = true;
                                    // New contacts go to the top of the recent list and are queued
                                    // for a batch detail fetch. For known groups, a missing alias
                                    // is carried over from the old entry, and that group is
                                    // re-fetched too.
                                    boolean newContact = !contactMap.containsKey(userName);
                                    // Only a name new to the map is moved to the top of the recent
                                    // list. Updates to known contacts keep their position.
                                    if (newContact) {
                                        moveRecentToTop(userName);
                                        chgGroupList.append(userName).append(",");
                                    } else {
                                        // Only known groups with an empty alias are queued for a
                                        // detail fetch. Known groups that already have an alias
                                        // are stored without a fetch.
                                        if (userName.startsWith("@@") && TextUtils.isEmpty(contact.getAlias())) {
                                            contact.setAlias(contactMap.get(userName).getAlias());
                                            chgGroupList.append(userName).append(",");
                                        }
                                        // Modified known contacts are flagged selected.
                                        // notifyRecentContacts clears the flag once the change has
                                        // been published.
                                        contact.setSelected(true);
                                    }
                                    // The sync entry replaces the old one whole, so any field not
                                    // carried over above comes from the sync reply.
                                    contactMap.put(userName, contact);

                                    // Once set, refreshGroup stays true. It is set when the
                                    // changed contact is the group being shown or one of its
                                    // members, in which case that member's head URL is updated in
                                    // place.
                                    if (!refreshGroup) {
                                        refreshGroup = userName.equals(currentGroupUserName);
                                        if (!refreshGroup && groupNavi != null) {
                                            // The group client's member list is changed in place.
                                            // No copy is made.
                                            List<MemberBean> memberBeanList = groupNavi.getMembers();
                                            if (memberBeanList != null && memberBeanList.size() > 0) {
                                                for (MemberBean bean : memberBeanList) {
                                                    if (bean != null && TextUtils.equals(bean.getUserName(), userName)) {
                                                        bean.setHeadUrl(contact.getHeadImgUrl());
                                                        refreshGroup = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // 修改群员
                                List<MemberBean> members = contact.getMembers();
                                // The beans changed here belong to the contact object that may
                                // just have been stored in the map, so the map sees the changes.
                                if (members != null && members.size() > 0) {
                                    for (MemberBean bean : members) {
                                        if (bean == null)
                                            continue;
                                        String memberName = bean.getUserName();
                                        // A member that already has a chatroom id keeps its id and
                                        // head URL.
                                        String groupId = bean.getChatroomId();
                                        WechatLog.logError("TAGPENG", "handleContactsChanged()------>contacts chatroomId[" + contact.getAlias());
                                        WechatLog.logError("TAGPENG", "handleContactsChanged()------>MemberBean chatroomId[" + groupId);
                                        // Members without a chatroom id take the group's alias,
                                        // and their icon URL is built from member name and alias.
                                        if (TextUtils.isEmpty(groupId)) {
                                            groupId = contact.getAlias();
                                            bean.setChatroomId(groupId);
                                            String url = JsonUtils.buildIconUrl(memberName, groupId);
                                            bean.setHeadUrl(url);
                                            WechatLog.logError("TAGPENG", "handleContactsChanged()------>MemberBean url[" + bean.getHeadUrl());
                                        }
                                    }
                                }
                            }
                            // The trailing comma is removed before the names are sent as one batch
                            // request.
                            if (!TextUtils.isEmpty(chgGroupList)) {
                                chgGroupList.deleteCharAt(chgGroupList.length() - 1);
                                WechatLog.logError("TAGPENG", "handleContactsChanged()------>ModContactCount chgGroupList[" + chgGroupList);
                                loadGroupContacts(l, chgGroupList.toString());
                            }
                        }

                        // （修改）群导航成员信息
                        if (groupNavi != null && refreshGroup) {
                            // contact can be null if the group being shown was deleted in this
                            // batch. That null is passed to the group client as it is.
                            WeChatContacts contact = contactMap.get(currentGroupUserName);
                            WechatLog.logError("TAGPENG", "handleContactsChanged()------>loginOrUpdateGroupInfo WeChatContacts[" + (contact == null ? "null" : contact.toString()));
                            // false is passed here, while showGroupWith in the facade passes true.
                            groupNavi.loginOrUpdateGroupInfo(contact, contactMap, false);
                        }

                        // The contact list is republished only when a delete or modify actually
                        // touched contactMap.
                        if (contactsChanged) {
                            if (WechatLog.isDebugEnabled())
                                WechatLog.logError("TAGPENG", "联系人状态已改变,需要重新排序");
                            notifyRecentContacts(l);
                        }

                        // 自己信息更新
                        WeChatContacts update = syncResponse.getProfile();
                        // The profile is applied only when it names the account itself, and only
                        // after init has set self.
                        if (update != null && WeChatVerifyData.self != null && WeChatVerifyData.self.getUserName().equals(update.getUserName())) {
                            boolean selfUpdate = false;
                            String nickName = update.getNickName();
                            // The nickname is updated only when the new one is non-empty and
                            // different. An empty profile field never clears the stored name.
                            if (!TextUtils.isEmpty(nickName) && !nickName.equals(WeChatVerifyData.self.getNickName())) {
                                selfUpdate = true;
                                WeChatVerifyData.self.setNickName(nickName);
                            }
                            String headUrl = update.getHeadImgUrl();
                            if (!TextUtils.isEmpty(headUrl) && !headUrl.equals(WeChatVerifyData.self.getNickName())) {
                                selfUpdate = true;
                                WeChatVerifyData.self.setHeadImgUrl(ContactConverter.resolveUrl(headUrl));
                            }
                            // Event 34 carries the updated self, converted the same way as the
                            // self contact sent at login.
                            if (selfUpdate)
                                l.onWeChatData(34, ContactConverter.toContactInfo(WeChatVerifyData.self));
                        }

                        List<WeChatMessage> syncMsgList = syncResponse.getAddMsgList();
                        // A zero count skips message handling even if the list itself is not
                        // empty.
                        if (syncResponse.getAddMsgCount() > 0) {
                            List<MsgInfo> msgList = new LinkedList<MsgInfo>();
                            MsgInfo msgInfo;
                            WeChatContacts contact;
                            for (WeChatMessage msg : syncMsgList) {
                                if (WechatLog.isDebugEnabled())
                                    WechatLog.logError("TAGPENG", "handleSyncInfo() called with: messageJson = [" + msg + "]");
                                String username = "";
                                // Only types 10000, 1, 34 and 51 are handled. Any other message
                                // type is ignored.
                                switch (msg.getMsgType()) {
                                    case 10000:
                                        // Type 10000 is a system message. Only those addressed to
                                        // the account itself are handled. Removal and verify
                                        // notices raise event 33 for a known sender, and a new
                                        // group triggers a fetch of that group's details.
                                        if (msg.getToUserName().equals(WeChatVerifyData.self.getUserName())) {
                                            // Removal and verify notices are told apart only by
                                            // whether the content contains the marker text.
                                            if (msg.getContent().contains(WechatRegex.REMOVED_FROM_GROUP_MARK) || msg.getContent().contains(WechatRegex.FRIEND_VERIFY_MARK)) {
                                                String groupUsername = msg.getFromUserName();
                                                WechatLog.logError("TAGPENG", "handleSysMsg----->移出群聊、好友验证 groupUsername[" + groupUsername);
                                                // Event 33 is sent only when the sender is in the
                                                // map. Unknown senders are ignored.
                                                if (contactMap.containsKey(groupUsername)) {
                                                    ContactInfo info1 = ContactConverter.toContactInfo(contactMap.get(groupUsername));
                                                    l.onWeChatData(33, info1);
                                                }
                                            } else if (msg.getContent().contains(WechatRegex.ESTABLISH_GROUP_MARK)) {
                                                // The fetch is made whether or not the group is
                                                // already known, and its reply replaces or removes
                                                // the entry.
                                                final String groupUsername = msg.getFromUserName();
                                                WechatLog.logError("TAGPENG", "handleSysMsg----->DATA_TYPE_ESTABLISH_GROUP_CONTENT 加入群聊 groupUsername[" + groupUsername);
                                                WechatCallback groupInfoCallback = new WechatCallback() {
                                                    @Override
                                                    public final void onSuccess(Object data) {
                                                        // This reply is parsed directly in the callback, not
                                                        // on the worker executor.
                                                        ContactListResponse group = JsonUtils.parseContactListResponse((JSONObject) data);
                                                        WechatLog.logError("TAGPENG", "[群组导航]----->handleGroupChat 加入群聊 mGroup[" + group.toString());
                                                        // A logout code stops processing and also sends
                                                        // event 8.
                                                        if (handleLoginStatus(group.getBaseResponse().getRet(), l)) {
                                                            return;
                                                        }
                                                        // An empty reply leaves the map unchanged, but the
                                                        // group being shown is still refreshed below.
                                                        if (group.getContactList() != null && !group.getContactList().isEmpty()) {
                                                            List<WeChatContacts> contactList = group.getContactList();
                                                            if (WechatLog.isDebugEnabled())
                                                                WechatLog.logError("TAGPENG", "handleGroupChat - onSuccess() --> contactList = [" + contactList.size() + "]");
                                                            for (WeChatContacts contact : contactList) {
                                                                String userName = contact.getUserName();
                                                                // A group is kept only if its name starts with "@@",
                                                                // it has at least two members, and the first
                                                                // member's name starts with "@". Anything else is
                                                                // dropped from contactMap, recentList and
                                                                // groupUserNames.
                                                                if (userName.startsWith("@@") && contact.getMembers() != null && !contact.getMembers().isEmpty() && contact.getMembers().size() >= 2 && contact.getMembers().get(0).getUserName().startsWith("@")) {
                                                                    if (WechatLog.isDebugEnabled())
                                                                        WechatLog.logError("TAGPENG", "handleGroupChat onSuccess() --> data = [" + data + "]");
                                                                    // A kept group replaces any existing entry whole,
                                                                    // including its nickname.
                                                                    contactMap.put(userName, contact);
                                                                } else {
                                                                    // A rejected group is removed from the map, the
                                                                    // recent list and the group name set.
                                                                    contactMap.remove(userName);
                                                                    recentList.remove(userName);
                                                                    groupUserNames.remove(userName);
                                                                }
                                                            }
                                                        }
                                                        String currGroup = groupNavi != null ? groupNavi.getCurrentGroup() : "";
                                                        // The group client is told only when the new group
                                                        // is the one it is showing.
                                                        if (groupNavi != null && TextUtils.equals(currGroup, groupUsername)) {
                                                            if (WechatLog.isDebugEnabled())
                                                                WechatLog.logError("TAGPENG", "加入群聊 GroupNaviController start loginOrUpdateGroupInfo");
                                                            groupNavi.loginOrUpdateGroupInfo(contactMap.get(groupUsername), contactMap, false);
                                                        }
                                                    }

                                                    @Override
                                                    public final void onFail(Exception e) {
                                                        // A failed fetch is only logged. The group stays as
                                                        // it was.
                                                        WechatLog.logError("TAGPENG", "[群组导航]----->handleGroupChat 加入群聊 refresh group fail");
                                                    }
                                                };
                                                // The group's user name comes from the sender of the
                                                // system message.
                                                ImageFetcher.getInstance(context).fetchGroupInfo(groupInfoCallback, groupUsername);
                                            }
                                        }
                                        break;
                                    case 1:
                                        // Messages from "newsapp" and messages with app type 2001
                                        // are skipped entirely.
                                        if ("newsapp".equals(msg.getFromUserName()) || msg.getAppMsgType() == 2001)
                                            continue;
                                        // For messages sent by this account, the sender is self,
                                        // and findContact falls back to it.
                                        username = msg.getFromUserName();
                                        // An unknown sender gives null. The message is then
                                        // dropped, and the recent order does not change.
                                        contact = findContact(username);
                                        if (contact != null) {
                                            // Sub-type 48 is handled as a location message and
                                            // built with info type 3. All other type-1 messages
                                            // are built as text with type 1.
                                            if (msg.getSubMsgType() == 48) {
                                                if (WechatLog.isDebugEnabled())
                                                    WechatLog.logError("TAGPENG", "handleSyncInfo222() --> messageJson = [" + msg + "]");
                                                // Info type 3 marks a location message, 1 a text
                                                // message and 2 a voice message, as built by
                                                // MsgUtils.
                                                msgInfo = MsgUtils.buildMsgInfo(3, msg);
                                                if (WechatLog.isDebugEnabled())
                                                    WechatLog.logError("TAGPENG", "handleSyncInfo222() --> msgInfo111 = [" + msgInfo + "]");
                                                // A group chat is detected by "@@" anywhere in the
                                                // sender's user name.
                                                boolean isGroupChat = msgInfo.getFromUserName().contains("@@");
                                                // Line-break tags are removed before the content is
                                                // split on colons.
                                                String content = msgInfo.getContent().replace("<br/>", "");
                                                String[] matches;
                                                if (msgInfo.getUrl().contains(WechatRegex.LOCATION_MARK)) {
                                                    // Everything after the marker is kept, so for a url
                                                    // ending in the marker followed by "31.5,121.25",
                                                    // url becomes "31.5,121.25".
                                                    String url = msgInfo.getUrl().substring(msgInfo.getUrl().indexOf(WechatRegex.LOCATION_MARK) + WechatRegex.LOCATION_MARK.length(), msgInfo.getUrl().length());
                                                    String[] str = url.split(",");
                                                    // Fewer than two comma-separated parts leaves the
                                                    // Point unset.
                                                    if (str.length > 1) {
                                                        if (WechatLog.isDebugEnabled())
                                                            WechatLog.logError("MsgUtils", "dataFilterLocationMsg() called with: " + str[0] + "---" + str[1]);
                                                        try {
                                                            // Coordinates are scaled by one million and rounded.
                                                            // Note the swapped order in the Point. "31.5,121.25"
                                                            // gives the Point (121250000, 31500000).
                                                            Long x = Math.round(Double.parseDouble(str[0]) * 1000000);
                                                            Long y = Math.round(Double.parseDouble(str[1]) * 1000000);
                                                            msgInfo.setPoint(new Point(y.intValue(), x.intValue()));
                                                        } catch (NumberFormatException e) {
                                                            // A malformed number leaves the Point unset but
                                                            // keeps the message.
                                                            WechatLog.logError("MsgUtils", "dataFilterLocationMsg() invalid location: " + url);
                                                        }
                                                    }
                                                }
                                                if (!isGroupChat) {
                                                    // In a single chat the content reads "text:url". A
                                                    // url that is not absolute is prefixed with the web
                                                    // base URL.
                                                    matches = content.split(":");
                                                    // String.split always returns at least one element,
                                                    // so this check always passes.
                                                    if (matches.length > 0) {
                                                        msgInfo.setContent(matches[0]);
                                                        if (matches.length > 1) {
                                                            String textUrl = matches[1];
                                                            if (textUrl.startsWith("https://") || textUrl.startsWith("http://")) {
                                                                msgInfo.setUrl(textUrl);
                                                            } else {
                                                                WechatUrls.getInstance();
                                                                msgInfo.setUrl(WechatUrls.getWebBaseUrl() + textUrl);
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // In a group chat the content reads
                                                    // "sender:text:url". The sender id is swapped for
                                                    // the member's user name when the group's member map
                                                    // knows it.
                                                    matches = content.split(":");

                                                    // A single part with no colon leaves the location
                                                    // content as built.
                                                    if (matches.length > 1) {
                                                        String sayUsername = matches[0];
                                                        if (WechatLog.isDebugEnabled())
                                                            WechatLog.logError("MsgUtils", "dataFilterLocationMsg() --> sayUsername = [" + sayUsername + "]");
                                                        if (WechatLog.isDebugEnabled())
                                                            WechatLog.logError("MsgUtils", "dataFilterLocationMsg() --> sayUsername2 = [" + (contact.getMemberMap() != null) + "]");
                                                        if (WechatLog.isDebugEnabled() && contact.getMemberMap() != null)
                                                            WechatLog.logError("MsgUtils", "dataFilterLocationMsg() --> sayUsername3 = [" + contact.getMemberMap().containsKey(sayUsername) + "]");
                                                        if (WechatLog.isDebugEnabled() && contact.getMemberMap() != null && contact.getMemberMap().containsKey(sayUsername))
                                                            WechatLog.logError("MsgUtils", "dataFilterLocationMsg() --> sayUsername4 = [" + contact.getMemberMap().get(sayUsername).getNickName() + "]");
                                                        // The "@"-prefixed sender id from the content is
                                                        // replaced with the member's user name, which the
                                                        // member map also stores.
                                                        if (contact.getMemberMap() != null && contact.getMemberMap().containsKey(sayUsername))
                                                            msgInfo.setSayUserName(contact.getMemberMap().get(sayUsername).getUserName());
                                                        // The second part becomes the text. A third part is
                                                        // treated as the address as above.
                                                        msgInfo.setContent(matches[1]);
                                                        if (matches.length > 2) {
                                                            String textUrl = matches[2];
                                                            if (textUrl.startsWith("https://") || textUrl.startsWith("http://")) {
                                                                msgInfo.setUrl(textUrl);
                                                            } else {
                                                                WechatUrls.getInstance();
                                                                msgInfo.setUrl(WechatUrls.getWebBaseUrl() + textUrl);
                                                            }
                                                        }
                                                    }
                                                }
                                                String fromUserName = msgInfo.getFromUserName();
                                                String toUserName = msgInfo.getToUserName();
                                                // A message sent by this account to someone else is
                                                // kept only when the target is a group. It is then
                                                // shown as coming from the group, with this account
                                                // as the sender inside it.
                                                if (TextUtils.equals(fromUserName, WeChatVerifyData.self.getUserName()) && !TextUtils.equals(fromUserName, toUserName)) {
                                                    // The continue skips to the next message, so the
                                                    // recent order does not change for skipped messages.
                                                    if (TextUtils.isEmpty(toUserName) || !toUserName.startsWith("@@"))
                                                        continue;
                                                    msgInfo.setFromUserName(toUserName);
                                                    msgInfo.setSayUserName(fromUserName);
                                                }
                                                // Place name and label are read again from the
                                                // original content and override what was parsed
                                                // above.
                                                LocMsgBean locBean = LocMsgParser.parseLocMsg(msg.getOriContent());
                                                msgInfo.setPoiname(locBean.getPoiname());
                                                msgInfo.setAddress(locBean.getLabel());
                                                if (WechatLog.isDebugEnabled())
                                                    WechatLog.logError("TAGPENG", "handleSyncInfo222() --> msgInfo = [" + msgInfo + "]");
                                                msgList.add(msgInfo);
                                            } else {
                                                // Everything in type 1 other than sub type 48, such
                                                // as plain text, is built as info type 1.
                                                msgInfo = MsgUtils.buildMsgInfo(1, msg);
                                                boolean isGroupChat = msgInfo.getFromUserName().contains("@@");
                                                String content = msgInfo.getContent();
                                                if (isGroupChat) {
                                                    String separator = ":";
                                                    // Example: "@abc:<br/>hello" gives the sender "@abc"
                                                    // and the content "hello" once the tag is removed.
                                                    int index = content.indexOf(separator);
                                                    // Content that does not start with "@", or has no
                                                    // colon after the first character, is left as it is.
                                                    if (content.startsWith("@") && index > 0) {
                                                        String sayUsername = content.substring(0, index);
                                                        if (contact.getMemberMap() != null && contact.getMemberMap().containsKey(sayUsername))
                                                            msgInfo.setSayUserName(contact.getMemberMap().get(sayUsername).getUserName());
                                                        content = content.substring(index + 1);
                                                        msgInfo.setContent(content.replace("<br/>", ""));
                                                    }
                                                }
                                                if (WechatLog.isDebugEnabled())
                                                    WechatLog.logError("MsgUtils", "updateSyncKey() called with: msgInfo=" + msgInfo.toString());
                                                msgList.add(msgInfo);
                                            }
                                            // The recent list moves the other party to the top:
                                            // the recipient for outgoing messages, the sender
                                            // otherwise.
                                            moveRecentToTop(msg.getFromUserName().equals(WeChatVerifyData.self.getUserName()) ? msg.getToUserName() : msg.getFromUserName());
                                        }
                                        break;
                                    case 34:
                                        // Voice messages use the same sender lookup as text, so
                                        // unknown senders are dropped.
                                        contact = findContact(msg.getFromUserName());
                                        if (contact != null) {
                                            // The voice URL is built from the template by filling
                                            // in {msgid} and {skey}. downloadVoice later
                                            // percent-encodes the skey.
                                            msg.setVoiceUrl(WechatUrls.getInstance().getVoiceUrl().replace("{msgid}", msg.getMsgId()).replace("{skey}", WeChatVerifyData.skey.replace("@", "@")));
                                            if (WechatLog.isDebugEnabled())
                                                WechatLog.logDefault("voiceUrl=" + msg.getVoiceUrl());
                                            // The content is still parsed for the group sender
                                            // before it is cleared below.
                                            msgInfo = MsgUtils.buildMsgInfo(2, msg);
                                            boolean isGroupChat = msgInfo.getFromUserName().contains("@@");
                                            String content = msgInfo.getContent();
                                            if (isGroupChat) {
                                                int index = content.indexOf(":");
                                                // Only the sender is taken from the content. The
                                                // rest is discarded.
                                                if (content.startsWith("@") && index > 0) {
                                                    String sayUsername = content.substring(0, index);
                                                    if (contact.getMemberMap() != null && contact.getMemberMap().containsKey(sayUsername))
                                                        msgInfo.setSayUserName(contact.getMemberMap().get(sayUsername).getUserName());
                                                }
                                            }
                                            // Voice messages carry their audio through the URL set
                                            // above, so the text content is cleared.
                                            msgInfo.setContent("");
                                            msgList.add(msgInfo);
                                            moveRecentToTop(msg.getFromUserName().equals(WeChatVerifyData.self.getUserName()) ? msg.getToUserName() : msg.getFromUserName());
                                        }
                                        break;
                                    case 51:
                                        // Status notices (type 51) only matter as the first code-4
                                        // notice after init, which fills the recent list.
                                        handleStatusNotify(msg, l);
                                        break;
                                }
                            }
                            // Event 9 is sent once per sync with all collected messages, and never
                            // with an empty list.
                            if (!msgList.isEmpty()) {
                                l.onWeChatData(9, msgList);
                            }
                        }
                    }
                });
                // The next sync check is started at once, without waiting for the queued
                // processing to finish.
                syncCheck(l);
            }
        };
        // The sync request uses the sync key stored in WeChatVerifyData, which the previous
        // successful sync updated.
        ImageFetcher.getInstance(context).fetchSyncKey(syncKeyCallback);
    }

    /**
     * Falls back to the account's own entry, so messages from this account resolve to a contact.
     */
    private WeChatContacts findContact(String userName) {
        WeChatContacts contact = contactMap.get(userName);
        if (contact == null) {
            // This compares with self's user name, so self must be set. Init does that before the
            // sync loop starts.
            if (userName.equals(WeChatVerifyData.self.getUserName())) {
                contact = WeChatVerifyData.self;
            }
        }
        return contact;
    }

    private void handleStatusNotify(WeChatMessage message, OnWechatLifeListener l) {
        int msgType;
        // Only the first type-4 status notice after init fills the recent list. Later ones are
        // ignored until initSession resets the flag.
        if (!recentInitialized) {
            msgType = message.getStatusNotifyCode();
            // Status codes other than 4 are ignored, and they leave recentInitialized false.
            if (msgType == 4) {
                String userNames = message.getStatusNotifyUserName();
                if (WechatLog.isDebugEnabled())
                    WechatLog.logError("TAGPENG", "onSuccess() 51 called with: mStatusNotifyUserName = [" + userNames + "]");
                if (WechatLog.isDebugEnabled())
                    WechatLog.logError("TAGPENG", "onSuccess() 51 called with: isInitRecentContacts = [" + recentInitialized + "]");
                if (!TextUtils.isEmpty(userNames)) {
                    recentInitialized = true;
                    boolean isRecentChanged = false;
                    // Example: "@a,@@g,@x" with @x in invalidUserNames adds @a and @@g, marks @@g
                    // as a group and removes @x from the invalid set.
                    String[] names = userNames.split(",");
                    for (String user : names) {
                        // A name filtered out while loading contacts is skipped once and then
                        // forgotten, so it does not re-enter recentList.
                        if (invalidUserNames.contains(user)) {
                            invalidUserNames.remove(user);
                        } else {
                            isRecentChanged = true;
                            if (user.startsWith("@@")) {
                                groupUserNames.add(user);
                            }
                            addRecentName(user);
                        }
                    }
                    if (isRecentChanged)
                        notifyRecentContacts(l);
                }
                // Every known group is re-fetched in detail, even if the notice carried no names.
                if (!groupUserNames.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (String name : groupUserNames) {
                        sb.append(name);
                        sb.append(",");
                    }
                    // This drops the trailing comma. groupUserNames is non-empty here, so there is
                    // always a character to remove.
                    sb.deleteCharAt(sb.length() - 1);
                    loadGroupContacts(l, sb.toString());
                }
            }
        }
    }

    /**
     * Ends silently once logged out. That is how a logout stops the sync loop.
     */
    public final void syncCheck(final OnWechatLifeListener l) {
        // The loop is driven only by callbacks and handler messages, so returning here stops it
        // for good until the next init.
        if (!loggedIn) {
            return;
        }
        if (!l.onWeChatAction(1, null)) {
            return;
        }
        WechatCallback o = new WechatCallback() {
            @Override
            public final void onFail(Exception e) {
                if (WechatLog.isDebugEnabled())
                    WechatLog.logDefault("syncCheckWX onFail = " + e.getLocalizedMessage());

                if (!active)
                    return;
                // On failure, syncCheck is retried through the handler (what 1) after one second.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = l;
                // msg.obj carries the listener, which the handler passes back into syncCheck.
                handler.sendMessageDelayed(msg, 1000);
            }

            @Override
            public final void onSuccess(Object data) {
                if (WechatLog.isDebugEnabled())
                    WechatLog.logDefault("syncCheckWX onSuccess = " + data);
                // The reply text is parsed into a retcode and a selector.
                HeartBeatBean syncCheckResponse = HeartBeatBean.parse((String) data);
                assert (syncCheckResponse != null);
                // A retcode that is not numeric throws here and ends this loop iteration.
                int statusCode = Integer.parseInt(syncCheckResponse.getRetcode());
                // A logout code sends event 8 and ends the loop.
                boolean needLogout = handleLoginStatus(statusCode, l);
                if (needLogout) {
                    return;
                }
                // The active check comes after the logout check, so a logout code sends event 8
                // even after stop.
                if (!active)
                    return;
                // With retcode 0, selectors 1, 2, 3, 4 or 6 mean there is data to fetch. Any other
                // reply loops straight back into syncCheck.
                if ("0".equals(syncCheckResponse.getRetcode()) &&
                        ("3".equals(syncCheckResponse.getSelector()) ||
                                "4".equals(syncCheckResponse.getSelector()) ||
                                "2".equals(syncCheckResponse.getSelector()) ||
                                "6".equals(syncCheckResponse.getSelector()) ||
                                "1".equals(syncCheckResponse.getSelector()))) {
                    // pollSyncKey calls syncCheck again after it gets its reply, so the loop
                    // continues either way.
                    pollSyncKey(l);
                } else {
                    // No delay is added before this immediate re-check.
                    syncCheck(l);
                }
            }
        };
        ImageFetcher.getInstance(context).fetchSyncCheck(o);
    }

    public final void sendTextMessage(final OnWechatLifeListener l, String to, String text) {
        // A send while logged out, or with an empty target or text, returns without any event.
        if (!loggedIn) {
            return;
        }
        if (TextUtils.isEmpty(to) || TextUtils.isEmpty(text)) {
            return;
        }
        // A refused action 1 also ends the send without an event.
        if (!l.onWeChatAction(1, null)) {
            return;
        }
        try {
            long now = System.currentTimeMillis();
            long rand = (long) (Math.random() * 0);
            now += rand;
            // The id is the current time in milliseconds as a decimal string. It is used as both
            // ClientMsgId and LocalID.
            String msgId = "" + now;
            // Without a self entry, the sender field is sent as an empty string.
            String fromName = WeChatVerifyData.self != null ? WeChatVerifyData.self.getUserName() : "";
            JSONObject requestJson = new JSONObject();
            JSONObject baseJson = new JSONObject();
            // BaseRequest carries the session values stored by the cookie and init steps.
            baseJson.put("DeviceID", WeChatVerifyData.deviceId);
            baseJson.put("Sid", WeChatVerifyData.sid);
            baseJson.put("Skey", WeChatVerifyData.skey);
            baseJson.put("Uin", WeChatVerifyData.uin);
            requestJson.put("BaseRequest", baseJson);
            JSONObject msgJson = new JSONObject();
            msgJson.put("ClientMsgId", msgId);
            msgJson.put("Content", text);
            msgJson.put("FromUserName", fromName);
            msgJson.put("LocalID", msgId);
            msgJson.put("ToUserName", to);
            // The type is sent as the string "1", the same type number that sync handles for
            // incoming text.
            msgJson.put("Type", "1");
            requestJson.put("Msg", msgJson);
            String jsonString = requestJson.toString();
            // JSONObject escapes "/" as "\/". The escape is undone so URLs and XML in the body go
            // out as written.
            jsonString = jsonString.replace("\\/", "/");

            // The "@" in the skey is percent-encoded as "%40" for use in a query string.
            String url = WechatUrls.getInstance().getSendMsgUrl().replace("{skey}", WeChatVerifyData.skey.replace("@", "%40"));
            WechatCallback o = new WechatCallback() {
                @Override
                public final void onFail(Exception e) {
                    if (WechatLog.isDebugEnabled())
                        WechatLog.logDefault("sendWeChatMsg onFail = " + e.getLocalizedMessage());
                    if (!active)
                        return;
                    l.onWeChatData(16, e);
                }

                @Override
                public final void onSuccess(Object data) {
                    if (WechatLog.isDebugEnabled())
                        WechatLog.logDefault("sendWeChatMsg onSuccess = " + data);
                    if (!active)
                        return;
                    BaseResponse resp = JsonUtils.parseBaseResponse((JSONObject) data);
                    if (handleLoginStatus(resp.getRet(), l)) {
                        // A send rejected with a logout code is reported as a failed send (16) on
                        // top of the logout handling.
                        l.onWeChatData(16, new Exception("发送消息失败,异地登录"));
                        return;
                    }
                    // Event 17 means the server accepted the send without a logout code.
                    l.onWeChatData(17, null);
                }
            };
            // The send is a POST of the JSON body to the URL with the skey filled in.
            ImageFetcher.getInstance(context).postMessage(url, jsonString, o);
        } catch (Exception e) {
            // Any exception while building the request is reported at once as event 16 on the
            // calling thread.
            e.printStackTrace();
            l.onWeChatData(16, e);
        }
    }

    public final void sendLocation(final OnWechatLifeListener l, String to, LocMsgBean msg) {
        // A send while logged out, or with a null location, returns without any event.
        if (!loggedIn) {
            return;
        }
        if (msg == null) {
            return;
        }
        if (!l.onWeChatAction(1, null)) {
            return;
        }
        try {
            long now = System.currentTimeMillis();
            long rand = (long) (Math.random() * 0);
            now += rand;
            String msgId = "" + now;
            String fromName = WeChatVerifyData.self != null ? WeChatVerifyData.self.getUserName() : "";
            JSONObject requestJson = new JSONObject();
            JSONObject baseJson = new JSONObject();
            baseJson.put("DeviceID", WeChatVerifyData.deviceId);
            baseJson.put("Sid", WeChatVerifyData.sid);
            baseJson.put("Skey", WeChatVerifyData.skey);
            baseJson.put("Uin", WeChatVerifyData.uin);
            requestJson.put("BaseRequest", baseJson);
            JSONObject msgJson = new JSONObject();
            msgJson.put("ClientMsgId", msgId);

            String poiname = msg.getPoiname();
            // An empty place name is replaced with a fixed placeholder text, and an empty label
            // with an empty string.
            if (TextUtils.isEmpty(poiname))
                poiname = "[位置]";
            String label = msg.getLabel();
            if (TextUtils.isEmpty(label))
                label = "";

            // label and poiname are escaped so they cannot break the XML attributes
            String content = "<?xml version=\"1.0\"?>\n" + "<msg>\n" + "\t" + "<location x=\"" + msg.getX() + "\" y=\"" + msg.getY() + "\" scale=\"16\" label=\"" + TextUtils.htmlEncode(label) + "\" maptype=\"0\" poiname=\"" + TextUtils.htmlEncode(poiname) + "\"/>\n" + "</msg>\n";
            msgJson.put("Content", content);
            msgJson.put("FromUserName", fromName);
            msgJson.put("LocalID", msgId);
            msgJson.put("ToUserName", to);
            // Type 48 is also the sub type that sync handles as an incoming location.
            msgJson.put("Type", "48");
            JSONObject timeObejct = new JSONObject();
            requestJson.put("Msg", msgJson);
            // Scene is added to the top-level request, beside BaseRequest and Msg.
            requestJson.put("Scene", 0);
            String jsonString = requestJson.toString();
            jsonString = jsonString.replace("\\/", "/");

            // This send uses the URL with the pass_ticket, not the skey URL used for text.
            String url = WechatUrls.getInstance().getSendMsgTicketUrl().replace("{pass_ticket}", WeChatVerifyData.passTicket);
            WechatCallback o = new WechatCallback() {
                @Override
                public final void onFail(Exception e) {
                    if (WechatLog.isDebugEnabled())
                        WechatLog.logDefault("sendWeChatMsg onFail = " + e.getLocalizedMessage());
                    if (!active)
                        return;
                    l.onWeChatData(16, e);
                }

                @Override
                public final void onSuccess(Object data) {
                    if (WechatLog.isDebugEnabled())
                        WechatLog.logDefault("sendWeChatMsg onSuccess = " + data);
                    if (!active)
                        return;
                    BaseResponse resp = JsonUtils.parseBaseResponse((JSONObject) data);
                    if (handleLoginStatus(resp.getRet(), l)) {
                        l.onWeChatData(16, new Exception("发送消息失败,异地登录"));
                        return;
                    }
                    l.onWeChatData(17, null);
                }
            };
            ImageFetcher.getInstance(context).postMessage(url, jsonString, o);
        } catch (Exception e) {
            e.printStackTrace();
            l.onWeChatData(16, e);
        }
    }

    public final void downloadVoice(final OnWechatLifeListener l, final MsgInfo info) {
        if (!loggedIn) {
            return;
        }
        if (!l.onWeChatAction(1, null)) {
            return;
        }
        // A MsgInfo without a message id is ignored without any event.
        if (TextUtils.isEmpty(info.getMsgId())) {
            return;
        }
        // The skey inside the stored voice URL is percent-encoded before download.
        String voiceUrl = info.getUrl().replace("skey=@", "skey=%40");
        if (WechatLog.isDebugEnabled())
            WechatLog.logError("TAGPENG", "loadVoice() called with: VoiceUrl =" + voiceUrl);
        try {
            WechatCallback o = new WechatCallback() {
                @Override
                public final void onFail(Exception e) {
                    if (WechatLog.isDebugEnabled())
                        WechatLog.logDefault("loadVoice onFail = " + e.getLocalizedMessage());
                    if (!active)
                        return;
                    // Both failure (18) and success (19) hand back the same MsgInfo, so the caller
                    // can match the result to its message.
                    l.onWeChatData(18, info);
                }

                @Override
                public final void onSuccess(Object data) {
                    if (WechatLog.isDebugEnabled())
                        WechatLog.logDefault("loadVoice onSuccess = " + data);
                    if (!active)
                        return;
                    // The downloaded bytes are stored on the caller's own MsgInfo before event 19
                    // is sent.
                    info.setByteData((byte[]) data);
                    l.onWeChatData(19, info);
                }
            };
            // The download uses the URL saved on the MsgInfo when the voice message was received.
            ImageFetcher.getInstance(context).fetchVoice(o, voiceUrl);
        } catch (Exception e) {
            // Any exception while starting the download is reported as event 18 with the same
            // MsgInfo.
            l.onWeChatData(18, info);
        }
    }

    final void notifyRecentContacts(OnWechatLifeListener listener) {
        // Example: recentList [@b, @@g, x] with contactMap {@a, @b, @@g} gives @b=1, @@g=2 and
        // @a=3. x is skipped because it does not start with "@".
        HashMap<String, ContactInfo> contacts = new HashMap<>();
        int pos = 0;
        // Recent names are numbered first, in list order. Then every other entry in contactMap is
        // numbered, continuing the count.
        for (String username : recentList) {// username如果有在recentList中的则将其oid变为pos同时将
            // WeChatContacts 变为 ContactInfo 存到 map 中
            if (username.startsWith("@") && contactMap.containsKey(username)) {
                // Sort numbers start at 1 and have no gaps, because only names found in the map
                // are counted.
                int oid = ++pos;
                WeChatContacts contact = contactMap.get(username);
                contact.setSortNum(oid);
                ContactInfo info = ContactConverter.toContactInfo(contact);
                // The selected flag set during sync is cleared once the contact has been converted
                // for publishing.
                contact.setSelected(false);
                contacts.put(username, info);
            }
        }
        // The map's iteration order is not defined, so contacts outside the recent list get
        // numbers in no fixed order.
        for (WeChatContacts contact : contactMap.values()) {
            if (contacts.containsKey(contact.getUserName()))
                continue;
            int oid = ++pos;
            contact.setSortNum(oid);
            ContactInfo info = ContactConverter.toContactInfo(contact);
            contact.setSelected(false);
            contacts.put(contact.getUserName(), info);
        }

        if (WechatLog.isDebugEnabled())
            WechatLog.logError("TAGPENG", "run() --> mRecentContactsList-------=" + contacts.size());
        // Event 20 is sent even when the map is empty, so the listener can clear its list.
        listener.onWeChatData(20, contacts);
    }

    /**
     * Not being logged in counts as a successful logout (25). A listener that refuses action 1
     * gets the failure event 32.
     */
    public final void logoutWeChat(final OnWechatLifeListener l) {
        if (!loggedIn) {
            l.onWeChatData(25, null);
            return;
        }
        // Pending requests are cancelled before the listener is asked, even if it then refuses the
        // logout.
        ImageFetcher.getInstance(context).cancelAll();
        if (WechatLog.isDebugEnabled())
            WechatLog.logError("TAGPENG", "logout() called with: listener = [" + l + "]");

        // A refusal of action 1 is reported as failure 32.
        if (!l.onWeChatAction(1, null)) {
            l.onWeChatData(32, null);
            return;
        }
        WechatCallback logout = new WechatCallback() {
            @Override
            public final void onSuccess(Object data) {
                if (WechatLog.isDebugEnabled())
                    WechatLog.logDefault("onSuccess() called with: data = []");
                // Login state is cleared only after the server has confirmed the logout. A failed
                // request leaves the session as it was.
                loggedIn = false;
                ImageFetcher.getInstance(context).resetSession();
                if (WechatLog.isDebugEnabled())
                    WechatLog.logDefault("onSuccess() called with: WechatCode.STATUS_LOGINOUT_SUCCESS = [25]");
                l.onWeChatData(25, null);
            }

            @Override
            public final void onFail(Exception paramException) {
                if (WechatLog.isDebugEnabled())
                    WechatLog.logDefault("onFail() called with: paramException = [" + paramException + "]");
                // A failed logout sends event 32 and keeps loggedIn true, so the sync loop keeps
                // running.
                l.onWeChatData(32, null);
            }
        };
        ImageFetcher.getInstance(context).logout(logout);
    }

    /**
     * On success the sync loop starts, and on failure the notice is retried.
     */
    public final void statusNotify2(final OnWechatLifeListener l) {
        // No action code is asked here. The step is gated only by loggedIn.
        if (!loggedIn) {
            return;
        }
        if (WechatLog.isDebugEnabled())
            WechatLog.logError("TAGPENG", "statusNotify() called with: ");
        WechatCallback o = new WechatCallback() {
            @Override
            public final void onSuccess(Object data) {
                if (!active)
                    return;
                // A successful notice starts the first syncCheck of the session.
                syncCheck(l);
            }

            @Override
            public final void onFail(Exception e) {
                if (!active)
                    return;
                Message msg = new Message();
                msg.what = 3;
                msg.obj = l;
                // Status-notify failures are retried through the handler (what 3) after 500 ms.
                handler.sendMessageDelayed(msg, 500L);
            }
        };
        // The notice request uses the session data stored at init.
        ImageFetcher.getInstance(context).statusNotify(o);
    }

    public final void loadGroupMembers(String userName) {
        // The name must be in contactMap and must have a member list. Otherwise the lookups below
        // throw.
        WeChatContacts contacts = contactMap.get(userName);
        final String groupId = contacts.getAlias();
        List<MemberBean> group = contacts.getMembers();
        // The size is taken once, and each page request gets the whole member list with its page
        // number.
        final int size = group.size();
        WechatCallback o = new WechatCallback() {
            @Override
            public final void onSuccess(Object data) {
                if (WechatLog.isDebugEnabled())
                    WechatLog.logError("TAGPENG", "getGroupMember onSuccess() called with: data = [" + data + "]");
            }

            @Override
            public final void onFail(Exception e) {
                if (WechatLog.isDebugEnabled())
                    WechatLog.logError("TAGPENG", " getGroupMember onFail() called with: paramVolleyError = [" + e + "]");
            }
        };
        // One request is made per block of 50 members, with pages numbered from 1. For example,
        // 120 members give pages 1, 2 and 3.
        for (int i = 0; i < size; i += 50) {
            // Page numbers are i / 50 + 1, so the first page is 1.
            ImageFetcher.getInstance(context).fetchGroupMembers(o, i / 50 + 1, contacts.getMembers(), groupId);
        }
    }

    public final WeChatContacts getContact(String userName) {
        // Returns null for names that are not in the map.
        return contactMap.get(userName);
    }

    public final ConcurrentHashMap<String, WeChatContacts> getContactMap() {
        // This returns the live map, not a copy, so changes made by callers reach this manager.
        return contactMap;
    }

    public static ContactInfo getSelfInfo() {
        // Builds a new ContactInfo from the shared self entry on each call.
        return ContactConverter.toContactInfo(WeChatVerifyData.self);
    }

    public final GroupClient getGroupNavi() {
        return groupNavi;
    }

    public final void setGroupNavi(GroupClient groupNavi) {
        this.groupNavi = groupNavi;
    }

    public final void loadImage(String url, final OnWechatImageListener imageListener) {
        WechatCallback o = new WechatCallback() {
            @Override
            public final void onSuccess(Object data) {
                // A null listener is allowed. The result is then thrown away.
                if (imageListener != null)
                    imageListener.onWeChatData(1, data);
            }

            @Override
            public final void onFail(Exception e) {
                if (imageListener != null) {
                    // A failed fetch sends code 2 with null.
                    imageListener.onWeChatData(2, null);
                }
            }
        };
        // Image requests do not check loggedIn, active or any action code.
        ImageFetcher.getInstance(context).fetchImage(url, o);
    }

    /**
     * Only names starting with "@@" are sent. The list is cleaned of other entries first.
     */
    public final void loadGroupContacts(final OnWechatLifeListener listener, String currentBatchGroups) {
        // Returns silently when logged out, so a batch scheduled before a logout sends nothing.
        if (!loggedIn) {
            return;
        }
        if (!listener.onWeChatAction(1, null)) {
            return;
        }
        try {
            WechatCallback o = new WechatCallback() {
                @Override
                public final void onFail(Exception e) {
                    if (WechatLog.isDebugEnabled())
                        WechatLog.logDefault("getGroupContact onFail = " + e.getLocalizedMessage());
                    if (!active)
                        return;
                    listener.onWeChatData(21, e);
                }

                @Override
                public final void onSuccess(Object data) {
                    // Each page's reply is handled on its own task, so a multi-page batch
                    // publishes event 20 once per page.
                    final JSONObject json = (JSONObject)data;
                    // Parsing runs on the executor, like the other bulk contact updates, so
                    // changes to the map and lists happen in order.
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            Thread.currentThread().setName("welinklauncher_wxSDKGetAllContactSuccess");
                            if (WechatLog.isDebugEnabled())
                                WechatLog.logDefault("getGroupContact onSuccess = " + json);
                            // The active check runs inside the task, because stop can happen
                            // between the reply and the task's run.
                            if (!active)
                                return;
                            ContactListResponse resp = JsonUtils.parseContactListResponse(json);
                            // A logout code skips the update and also sends event 8.
                            if (handleLoginStatus(resp.getBaseResponse().getRet(), listener))
                                return;
                            // A reply with no contacts still republishes the current list below.
                            if (resp.getContactList() != null && !resp.getContactList().isEmpty()) {
                                List<WeChatContacts> contactList = resp.getContactList();
                                if (WechatLog.isDebugEnabled())
                                    WechatLog.logError("TAGPENG", "getAllContact - onSuccess() --> contactList = [" + contactList.size() + "]");
                                for (WeChatContacts contact : contactList) {
                                    WechatLog.logError("TAGPENG", "getAllContact - onSuccess() --> WeChatContacts = [" + contact.toString());
                                    String userName = contact.getUserName();
                                    if (userName.startsWith("@@") && contact.getMembers() != null && !contact.getMembers().isEmpty() && contact.getMembers().size() >= 2 && contact.getMembers().get(0).getUserName().startsWith("@")) {
                                        // An empty nickname in the fetched group keeps the
                                        // nickname from the existing entry.
                                        if (TextUtils.isEmpty(contact.getNickName()) && contactMap != null && contactMap.size() > 0) {
                                            WeChatContacts contact2 = contactMap.get(userName);
                                            if (contact2 != null)
                                                contact.setNickName(contact2.getNickName());
                                        }
                                        if (WechatLog.isDebugEnabled())
                                            WechatLog.logError("TAGPENG", "onSuccess() --> data = [" + json + "]");
                                        // The fetched group replaces the stored entry, except for
                                        // the nickname kept above.
                                        contactMap.put(userName, contact);
                                    } else {
                                        // A group that fails the check is removed from the map,
                                        // the recent list and the group name set.
                                        contactMap.remove(userName);
                                        recentList.remove(userName);
                                        groupUserNames.remove(userName);
                                    }
                                }
                            }
                            // The list is republished after every page, whether or not anything
                            // changed.
                            notifyRecentContacts(listener);
                        }
                    });
                }
            };
            int offset;
            // An empty input is normalised to "", so the request loop below is skipped.
            if (TextUtils.isEmpty(currentBatchGroups)) {
                currentBatchGroups = "";
            } else {
                StringBuilder builder = new StringBuilder();
                String[] names = currentBatchGroups.split(",");
                // Example: "@@a,@b,@@c" is reduced to "@@a,@@c".
                for (String name : names) {
                    if (name.startsWith("@@") == true) {
                        builder.append(name);
                        builder.append(",");
                    }
                }
                // When no name passes the filter, the builder stays empty and no request is made.
                if (builder.length() > 0)
                    builder.deleteCharAt(builder.length() - 1);
                currentBatchGroups = builder.toString();
            }
            if (!TextUtils.isEmpty(currentBatchGroups)) {
                // The count comes from the filtered names, so only "@@" names count toward the
                // page total.
                String[] temp = currentBatchGroups.split(",");
                int size = temp.length;
                offset = 0;
                // One request is made per block of 50 group names, with page index offset / 50 + 1. For
                // example, 51 names give pages 1 and 2.
                while (offset < size) {
                    // Each page request is sent the whole filtered name string along with its page
                    // index.
                    ImageFetcher.getInstance(context).fetchBatchContacts(o, offset / 50 + 1, currentBatchGroups);
                    offset += 50;
                }
                if (WechatLog.isDebugEnabled())
                    WechatLog.logError("TAGPENG", "getAllContact() --> arrayOfString--len = [" + size + "]");
            }
        } catch (Exception e) {
            // Any exception while preparing the requests is reported as event 21.
            listener.onWeChatData(21, e);
        }
    }
}
