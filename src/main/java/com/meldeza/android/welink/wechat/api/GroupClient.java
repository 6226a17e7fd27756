/*
 * Keeps this device's membership in a server-side navigation group and talks to the group server
 * over HTTP. Each server call goes through request, which runs post on the single-thread queue and
 * then passes the body to a Reply on the main thread, so replies are handled in the order the
 * calls were made. A group is entered in one of two ways: showGroup logs in through
 * loginOrUpdateGroupInfo, and bind joins with an invite code. After that, updateLocation,
 * stopShare and the invite methods reuse the stored groupId and userId. The bound flag and
 * currentGroup decide whether a late login reply still applies.
 */
package com.meldeza.android.welink.wechat.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.meldeza.android.welink.wechat.http.WeChatVerifyData;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.GroupBindResult;
import com.meldeza.android.welink.wechat.model.GroupInfoResult;
import com.meldeza.android.welink.wechat.model.MemberBean;
import com.meldeza.android.welink.wechat.model.NearbyResult;
import com.meldeza.android.welink.wechat.model.WeChatContacts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the group-navigation server. A WeChat group (showGroup) or an invite code (bind)
 * becomes a navigation group on the server, whose members push their positions and read the
 * others'. Requests run in order on one worker; results reach the listener on the main thread as
 * onGroupResponse codes WechatCode.STATUS_GROUP_*.
 */
public class GroupClient {

    /**
     * Base address of the group server; each call appends a path such as "bind.do" or "login.do".
     */
    private static final String GROUP_URL = "https://car-service.example/welink/group/";

    private final Context context;
    /**
     * One worker thread runs all HTTP calls and avatar uploads in submission order, so a slow call
     * (up to the 15 s timeouts in post) holds up every later one.
     */
    private final ExecutorService queue = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so every Reply, and every listener call made from a Reply, runs on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnWechatLifeListener listener;

    /** WeChat user name of the group shown, "" for none. */
    private String currentGroup = "";
    /**
     * Server-assigned ids, "" before a login or bind and after stopShare. They are passed to the
     * JsonUtils builders, and callers treat an empty build result as "not in a group".
     */
    private String groupId = "";
    private String userId = "";
    /**
     * True while the group came from bind; a login reply arriving in that state is dropped.
     */
    private boolean bound;
    private ContactInfo groupInfo;
    /**
     * Set only by bind, to the member whose userid matches the server's userId.
     */
    private ContactInfo userInfo;
    private List<MemberBean> members = new ArrayList<MemberBean>();

    /**
     * Receives the body from request on the main thread; null covers both network errors and
     * non-200 replies.
     */
    private interface Reply {
        /** The reply's body, null when the request failed. */
        void onReply(String body);
    }

    public GroupClient(Context context) {
        this.context = context;
    }

    public final void setListener(OnWechatLifeListener listener) {
        this.listener = listener;
    }

    /**
     * Joins the group that the invite code (bind id) belongs to, as the member it was made for.
     */
    public final void bind(String bindId) {
        // An empty invite code sends nothing and reports nothing.
        if (TextUtils.isEmpty(bindId)) {
            return;
        }
        // The code is URL-encoded into the query, and passing null JSON makes post issue a GET.
        request("bind.do?bindid=" + encode(bindId), null, new Reply() {
            @Override
            public void onReply(String body) {
                GroupInfoResult result = body == null ? null : JsonUtils.parseGroupInfoResponse(body);
                // Failure covers no body, a status other than 200, or a missing member map; the
                // message carries the status, or "failed" when there was nothing to parse.
                if (result == null || result.getStatus() != 200 || result.getMembers() == null) {
                    respond(WechatCode.STATUS_GROUP_LOC_SHARE_FAILED, null, "bind " + (result == null ? "failed" : result.getStatus()));
                    return;
                }
                // Setting bound here makes a login reply from an earlier showGroup, if one is
                // still queued, stop at the check in loginOrUpdateGroupInfo.
                bound = true;
                currentGroup = "";
                groupId = result.getGroupId();
                userId = result.getUserId();
                // The member map's values are copied into a new list, in the map's iteration
                // order.
                members = new ArrayList<MemberBean>(result.getMembers().values());
                groupInfo = new ContactInfo();
                groupInfo.setNickName(result.getNickname());
                groupInfo.setMemberList(members);
                groupInfo.setMemberCount(members.size());
                // If no member's userid matches, userInfo is left as it was.
                for (MemberBean member : members) {
                    if (TextUtils.equals(member.getUserid(), userId)) {
                        userInfo = new ContactInfo();
                        userInfo.setUserName(member.getUserName());
                        userInfo.setNickName(member.getNickName());
                    }
                }
                // Listeners get the group info first and then the share-started code, both
                // carrying the same groupInfo.
                respond(WechatCode.STATUS_GROUP_UPDATE_GROUP_INFO, groupInfo, "");
                respond(WechatCode.STATUS_GROUP_LOC_SHARE_STARTED, groupInfo, "");
            }
        });
    }

    /**
     * Shows a WeChat group: logs it in on the server (a group other than the one shown starts
     * afresh) and starts sharing.
     */
    public final void showGroup(WeChatContacts group, ConcurrentHashMap<String, WeChatContacts> all, boolean start) {
        // This failure is reported directly on the calling thread, not through the handler.
        if (group == null) {
            respond(WechatCode.STATUS_GROUP_LOC_SHARE_FAILED, null, "no such group");
            return;
        }
        // Switching to another group clears the ids, so the login request goes out without them.
        // Showing the same group again re-sends the ids it already holds.
        if (!group.getUserName().equals(currentGroup)) {
            groupId = "";
            userId = "";
        }
        // Clearing bound lets this group's login reply be accepted even if a bind came before it.
        bound = false;
        currentGroup = group.getUserName();
        loginOrUpdateGroupInfo(group, all, start);
    }

    /**
     * Sends the group (members without a guin get the md5 of their nickname) and takes the
     * server's group id, user id and member states; then uploads the avatars the server lacks.
     * Reports STATUS_GROUP_LOC_SHARE_STARTED when start is set, else STATUS_GROUP_UPDATE_GROUP_INFO.
     */
    public final void loginOrUpdateGroupInfo(final WeChatContacts group, ConcurrentHashMap<String, WeChatContacts> all,
                                             final boolean start) {
        // Only the group currently shown is sent, so updates for a group the user has left are
        // ignored. getUserName must not be null here.
        if (group == null || !group.getUserName().equals(currentGroup) || group.getMembers() == null) {
            return;
        }
        // A guin is the key the reply's member map is matched on. Members without one get the MD5
        // hex of their nickname; String.valueOf turns a null nickname into the text "null" before
        // hashing. The caller's MemberBean objects are changed in place.
        for (MemberBean member : group.getMembers()) {
            if (TextUtils.isEmpty(member.getGuin())) {
                member.setGuin(Md5Util.md5Hex(String.valueOf(member.getNickName())));
            }
        }
        // The uin is captured now so the later avatar upload uses the same value as this login.
        final String hid = WeChatVerifyData.uin;
        // The ANDROID_ID secure setting is what goes out as the imei argument.
        String imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String json = JsonUtils.buildGroupJson(WeChatVerifyData.self, group, all, hid, imei, groupId, userId);
        request("login.do", json, new Reply() {
            @Override
            public void onReply(String body) {
                // Checked at reply time: the reply is ignored if a bind happened meanwhile or
                // another group has been shown since.
                if (bound || !group.getUserName().equals(currentGroup)) {
                    return;
                }
                GroupInfoResult result = body == null ? null : JsonUtils.parseGroupInfoResponse(body);
                if (result == null || result.getStatus() != 200 || result.getMembers() == null) {
                    respond(WechatCode.STATUS_GROUP_LOC_SHARE_FAILED, null, "login " + (result == null ? "failed" : result.getStatus()));
                    return;
                }
                groupId = result.getGroupId();
                userId = result.getUserId();
                List<MemberBean> missing = new ArrayList<MemberBean>();
                // Each local member is looked up by guin. Members the server did not return keep
                // their previous userid, status and imgStatus.
                for (MemberBean member : group.getMembers()) {
                    MemberBean known = result.getMembers().get(member.getGuin());
                    if (known != null) {
                        member.setUserid(known.getUserid());
                        member.setStatus(known.getStatus());
                        member.setImgStatus(known.getImgStatus());
                        // An imgStatus of 0 with a non-empty head URL queues the member for
                        // upload. For example, a member returned with imgStatus 0 and a headUrl
                        // lands in missing, while the same member with imgStatus 1 does not.
                        if (known.getImgStatus() == 0 && !TextUtils.isEmpty(member.getHeadUrl())) {
                            missing.add(member);
                        }
                    }
                }
                // From here members is the group object's own list, not a copy.
                members = group.getMembers();
                groupInfo = ContactConverter.toContactInfo(group);
                respond(start ? WechatCode.STATUS_GROUP_LOC_SHARE_STARTED : WechatCode.STATUS_GROUP_UPDATE_GROUP_INFO, groupInfo, "");
                // The upload is queued after the listener has the group info, and after any
                // requests already waiting on the queue.
                if (!missing.isEmpty()) {
                    uploadAvatars(group, missing, hid);
                }
            }
        });
    }

    private void uploadAvatars(final WeChatContacts group, final List<MemberBean> missing, final String hid) {
        final File dir = new File(context.getCacheDir(), "wechat_image");
        List<String> urls = new ArrayList<String>();
        for (MemberBean member : missing) {
            urls.add(member.getHeadUrl());
        }
        // Runs on the worker thread and changes MemberBean objects that the members list also
        // holds.
        queue.execute(new Runnable() {
            @Override
            public void run() {
                new ImageBatchDownloader(context, dir.getAbsolutePath(), urls, null).download();
                for (MemberBean member : missing) {
                    // Looks for a cached file named by the MD5 hex of the head URL. Members whose
                    // file is absent keep their previous imgPath.
                    File icon = new File(dir, Md5Util.md5Hex(member.getHeadUrl()));
                    if (icon.isFile()) {
                        member.setImgPath(icon.getAbsolutePath());
                    }
                }
                String json = JsonUtils.buildGroupJsonWithAvatars(context, group, missing, hid);
                // Any non-null reply counts as success. imgStatus 1 then holds only until the next
                // login reply overwrites it from the server's map.
                if (post("avatar.do", json) != null) {
                    for (MemberBean member : missing) {
                        if (member.getImgPath() != null) {
                            member.setImgStatus(1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Pushes the own position and reports the other members' positions (STATUS_GROUP_LOC_TRACK).
     */
    public final void updateLocation(double lat, double lon) {
        // Built from the ids as they are at call time; an empty result sends nothing.
        String json = JsonUtils.buildLocationJson(groupId, userId, lat, lon);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // userId is captured so the reply is parsed against the id the request went out with, even
        // if stopShare or a new login changes userId before the reply arrives.
        final String self = userId;
        request("location.do", json, new Reply() {
            @Override
            public void onReply(String body) {
                NearbyResult result = body == null ? null : JsonUtils.parseNearbyResponse(body, self);
                if (result == null || result.getStatus() != 200) {
                    respond(WechatCode.STATUS_GROUP_LOC_SHARE_FAILED, null, "location " + (result == null ? "failed" : result.getStatus()));
                    return;
                }
                respond(WechatCode.STATUS_GROUP_LOC_TRACK, result.getLocInfos(), "");
            }
        });
    }

    /**
     * The JSON is built before the ids are cleared, so it still names the group being left. Local
     * state is cleared even when no request is sent, but ENDED is reported only when stop.do was
     * actually requested.
     */
    public final void stopShare() {
        String json = JsonUtils.buildGroupUserJson(groupId, userId);
        currentGroup = "";
        groupId = "";
        userId = "";
        bound = false;
        members = new ArrayList<MemberBean>();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        request("stop.do", json, new Reply() {
            @Override
            public void onReply(String body) {
                // The body is not inspected, so ENDED is reported even when the request failed.
                respond(WechatCode.STATUS_GROUP_LOC_SHARE_ENDED, null, "");
            }
        });
    }

    /**
     * Invite codes for the given members (which carry their user ids): the userid-to-bindid map
     * with STATUS_GROUP_LOC_CREATEBID_SUCCESS.
     */
    public final void createInviteCode(List<MemberBean> list) {
        invite(JsonUtils.buildMemberListJson(groupId, userId, list), WechatCode.STATUS_GROUP_LOC_CREATEBID_SUCCESS,
                WechatCode.STATUS_GROUP_LOC_CREATEBID_FAILED);
    }

    /**
     * An invite code for someone new to the group: STATUS_GROUP_CREATEGROUPBID_SUCCESS.
     */
    public final void createInviteCode2() {
        invite(JsonUtils.buildGroupUserJson(groupId, userId), WechatCode.STATUS_GROUP_CREATEGROUPBID_SUCCESS,
                WechatCode.STATUS_GROUP_CREATEGROUPBID_FAILED);
    }

    /**
     * Shared by both invite variants; the success and failure codes come from the caller. An empty
     * JSON fails at once on the calling thread.
     */
    private void invite(String json, final int success, final int failure) {
        if (TextUtils.isEmpty(json)) {
            respond(failure, null, "not in a group");
            return;
        }
        request("invite.do", json, new Reply() {
            @Override
            public void onReply(String body) {
                GroupBindResult result = body == null ? null : JsonUtils.parseGroupBindResponse(body);
                if (result == null || result.getStatus() != 200) {
                    respond(failure, null, "invite " + (result == null ? "failed" : result.getStatus()));
                    return;
                }
                // The listener receives the bind ids parsed from the reply.
                respond(success, result.getBindIds(), "");
            }
        });
    }

    public final String getCurrentGroup() {
        return currentGroup;
    }

    /**
     * Returns the live list, not a copy: after login it is the shown group's member list, and the
     * avatar upload changes its elements.
     */
    public final List<MemberBean> getMembers() {
        return members;
    }

    public final ContactInfo getGroupInfo() {
        return groupInfo;
    }

    /** The own member of a group joined by invite code. */
    public final ContactInfo getUserInfo() {
        return userInfo;
    }

    public final boolean isBound() {
        return bound;
    }

    /**
     * With no listener set, results are dropped. Replies call this on the main thread; the early
     * failures in showGroup and invite call it on the caller's thread.
     */
    private void respond(int code, Object data, String msg) {
        if (listener != null) {
            listener.onGroupResponse(code, data, msg);
        }
    }

    /**
     * Two hops: post runs on the worker, then the result is posted to the main looper so the Reply
     * sees fields only from that thread.
     */
    private void request(final String path, final String json, final Reply reply) {
        queue.execute(new Runnable() {
            @Override
            public void run() {
                // A null body is still delivered, so the Reply can report the failure.
                final String body = post(path, json);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        reply.onReply(body);
                    }
                });
            }
        });
    }

    /** POSTs the JSON (GETs when null); the body of a 200 reply, else null. */
    private static String post(String path, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(GROUP_URL + path).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // With null JSON no body is written and HttpURLConnection's default GET is used.
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, including other 2xx codes, is logged and yields null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                WechatLog.logError("GroupNavi", "[群组导航]----->" + path + " HTTP " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4 KiB chunks until read returns -1, then decodes the whole body as UTF-8.
            while ((n = in.read(buffer)) != -1) {
                data.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            return new String(data.toByteArray(), "UTF-8");
        } catch (Exception e) {
            WechatLog.logError("GroupNavi", "[群组导航]----->" + path + " failed: " + e);
            return null;
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
