/*
 * Converts between the JSON of the web-chat API and the app's model objects, and builds or reads
 * the JSON bodies exchanged with a separate group-binding service. The init, contact-list and sync
 * parsers share helpers: parseBaseResponse reads the status block, parseContactList and
 * parseContact read contacts and their members, and parseSyncKey reads the sync key. toSyncKeyJson
 * writes the sync key back in the same shape, so a received key can be sent in a later request.
 * The builder methods named build...Json return strings, and when required inputs are missing they
 * return an empty string or "{}" instead of throwing. The service-reply parsers fill in details
 * only when status is 200, and they catch parse errors, so a partly filled result comes back.
 */
package com.meldeza.android.welink.wechat.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.meldeza.android.welink.wechat.model.BaseRequest;
import com.meldeza.android.welink.wechat.model.BaseResponse;
import com.meldeza.android.welink.wechat.model.ContactListResponse;
import com.meldeza.android.welink.wechat.model.GroupBindResult;
import com.meldeza.android.welink.wechat.model.GroupInfoResult;
import com.meldeza.android.welink.wechat.model.LocInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;
import com.meldeza.android.welink.wechat.model.NearbyResult;
import com.meldeza.android.welink.wechat.model.SyncKey;
import com.meldeza.android.welink.wechat.model.SyncKeyItem;
import com.meldeza.android.welink.wechat.model.WeChatContacts;
import com.meldeza.android.welink.wechat.model.WeChatInitResponse;
import com.meldeza.android.welink.wechat.model.WeChatMessage;
import com.meldeza.android.welink.wechat.model.WeChatSyncResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    /**
     * Returns null for a null reply, unlike the other top-level parsers, which return an empty
     * object, so callers must check. The User block goes to parseContact, which logs it before
     * reading any field, so it must be present.
     */
    public static WeChatInitResponse parseInitResponse(JSONObject object) {
        if (object == null) {
            return null;
        }
        WeChatInitResponse wci = new WeChatInitResponse();
        wci.setBaseResponse(parseBaseResponse(object.optJSONObject("BaseResponse")));
        wci.setCount(object.optInt("Count"));
        wci.setContactList(parseContactList(object.optJSONArray("ContactList")));
        wci.setSyncKey(parseSyncKey(object.optJSONObject("SyncKey")));
        wci.setUser(parseContact(object.optJSONObject("User")));
        wci.setSKey(object.optString("SKey"));
        wci.setChatSet(object.optString("ChatSet"));
        return wci;
    }

    /**
     * Never returns null: a missing block yields a fresh BaseResponse with its own defaults. A
     * block without Ret gets -1 instead of optInt's usual 0.
     */
    public static BaseResponse parseBaseResponse(JSONObject object) {
        BaseResponse baseResponse = new BaseResponse();
        if (object != null) {
            baseResponse.setRet(object.optInt("Ret", -1));
            baseResponse.setErrMsg(object.optString("ErrMsg", ""));
        }
        return baseResponse;
    }

    /**
     * Always returns a list, empty when the array is null or empty. JSON null entries are skipped,
     * so the result can be shorter than the array.
     */
    public static ArrayList<WeChatContacts> parseContactList(JSONArray jsonArray) {
        ArrayList<WeChatContacts> list = new ArrayList<WeChatContacts>();
        if (jsonArray != null && jsonArray.length() > 0) {
            final int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                if (!jsonArray.isNull(i)) {
                    WeChatContacts c = parseContact(jsonArray.optJSONObject(i));
                    list.add(c);
                }
            }
        }
        return list;
    }

    /**
     * Maps one contact object, which must not be null because it is logged before any field is
     * read. Statues is stored as the star-friend value, EncryChatRoomId is stored as the alias,
     * and VerifyFlag defaults to -1 when absent.
     */
    private static WeChatContacts parseContact(JSONObject object) {
        Log.d("JsonUtils", "parseWeChatContacts: " + object.toString());
        WeChatContacts geTuiContacts = new WeChatContacts();
        geTuiContacts.setUserName(object.optString("UserName"));
        geTuiContacts.setStarFriend(object.optInt("Statues"));
        geTuiContacts.setContactFlag(object.optInt("ContactFlag"));
        geTuiContacts.setNickName(object.optString("NickName"));
        String headImgUrl = object.optString("HeadImgUrl");
        String headUrl = ContactConverter.resolveUrl(headImgUrl);
        geTuiContacts.setHeadImgUrl(headUrl);
        geTuiContacts.setVerifyFlag(object.optInt("VerifyFlag", -1));
        geTuiContacts.setRemarkName(object.optString("RemarkName"));
        geTuiContacts.setAlias(object.optString("EncryChatRoomId"));
        object.optInt("HeadImgUpdateFlag");
        long userUin = object.optLong("Uin");
        geTuiContacts.setUin(userUin);

        // Only entries that carry MemberList get members. Each member goes both into a map keyed
        // by UserName and into a list in array order. A repeated UserName therefore keeps both
        // list entries but only the last one in the map.
        if (object.has("MemberList")) {
            HashMap<String, MemberBean> memberhashtable = new HashMap<String, MemberBean>();
            List<MemberBean> memserlist = new ArrayList<MemberBean>();
            JSONArray memberArray = object.optJSONArray("MemberList");
            int memberLength = memberArray.length();
            for (int j = 0; j < memberLength; j++) {
                JSONObject jsonObject = memberArray.optJSONObject(j);
                MemberBean memberBean = new MemberBean();
                memberBean.setUserName(jsonObject.optString("UserName"));
                memberBean.setNickName(jsonObject.optString("NickName"));
                // The icon URL ties the member to the room through the alias set above from
                // EncryChatRoomId, so that alias must be set before this loop runs.
                String iconUrl = buildIconUrl(memberBean.getUserName(), geTuiContacts.getAlias());
                memberBean.setHeadUrl(iconUrl);
                memberBean.setChatroomId(object.optString("EncryChatRoomId"));
                memberhashtable.put(memberBean.getUserName(), memberBean);
                memserlist.add(memberBean);
            }
            geTuiContacts.setMemberMap(memberhashtable);
            geTuiContacts.setMembers(memserlist);
            geTuiContacts.setSex(memserlist.size());
        }
        return geTuiContacts;
    }

    public static String buildIconUrl(String userName, String chatRoomId) {
        WechatUrls.getInstance();
        String iconUrl = WechatUrls.getBaseUrl() +
                "/cgi-bin/mmwebwx-bin/webwxgeticon?seq=0&username=" + userName + "&chatroomid=" + chatRoomId
                + "&skey=";
        return iconUrl;
    }

    /**
     * Returns an empty SyncKey rather than null. Count is copied as sent, not recomputed from the
     * list. The list is set only when the array has entries, so an empty array leaves the
     * SyncKey's own default list in place. Key is kept as an int and Val as a long.
     */
    private static SyncKey parseSyncKey(JSONObject object) {
        if (object == null) {
            return new SyncKey();
        }
        SyncKey syncKey = new SyncKey();
        syncKey.setCount(object.optInt("Count"));
        JSONArray jsonArray = object.optJSONArray("List");
        LinkedList<SyncKeyItem> list = new LinkedList<SyncKeyItem>();
        if (jsonArray != null && jsonArray.length() > 0) {
            final int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                if (!jsonArray.isNull(i)) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    SyncKeyItem keyVal = new SyncKeyItem();
                    keyVal.setKey(jsonObject.optInt("Key"));
                    keyVal.setVal(jsonObject.optLong("Val"));
                    list.add(keyVal);
                }
            }
            syncKey.setList(list);
        }
        return syncKey;
    }

    /**
     * Returns an empty response, not null, for a null reply. Otherwise it reuses the same status
     * and contact helpers as the init reply.
     */
    public static ContactListResponse parseContactListResponse(JSONObject object) {
        if (object == null) {
            return new ContactListResponse();
        }
        ContactListResponse contactList = new ContactListResponse();
        contactList.setBaseResponse(parseBaseResponse(object.optJSONObject("BaseResponse")));
        contactList.setCount(object.optInt("Count"));
        contactList.setContactList(parseContactList(object.optJSONArray("ContactList")));
        return contactList;
    }

    /**
     * Reads one sync reply, and a null reply gives an empty object. Modified and deleted contacts
     * go through parseContactList, so they get the same field mapping as init contacts.
     */
    public static WeChatSyncResponse parseSyncResponse(JSONObject object) {
        if (object == null) {
            return new WeChatSyncResponse();
        }
        WeChatSyncResponse wsr = new WeChatSyncResponse();
        wsr.setBaseResponse(parseBaseResponse(object.optJSONObject("BaseResponse")));
        // The key is parsed in the Count/List/Key/Val shape that toSyncKeyJson writes, so it can
        // be sent back unchanged.
        wsr.setSyncKey(parseSyncKey(object.optJSONObject("SyncKey")));
        wsr.setAddMsgCount(object.optInt("AddMsgCount"));
        wsr.setModContactCount(object.optInt("ModContactCount"));
        wsr.setDelContactCount(object.optInt("DelContactCount"));
        object.optInt("ModChatRoomMemberCount");
        wsr.setModContactList(parseContactList(object.optJSONArray("ModContactList")));
        wsr.setDelContactList(parseContactList(object.optJSONArray("DelContactList")));
        object.optInt("ContinueFlag");
        object.optString("SKey");
        JSONArray msgArr = object.optJSONArray("AddMsgList");
        ArrayList<WeChatMessage> list = new ArrayList<WeChatMessage>();
        // Each element of AddMsgList becomes one message, in array order. Fields absent from an
        // element take optInt/optLong zero or an optString empty string.
        if (msgArr != null && msgArr.length() > 0) {
            final int msgLength = msgArr.length();
            for (int i = 0; i < msgLength; i++) {
                JSONObject jsonObject = msgArr.optJSONObject(i);
                WeChatMessage message = new WeChatMessage();
                message.setAppMsgType(jsonObject.optInt("AppMsgType"));
                String content = jsonObject.optString("Content");
                message.setContent(content);
                message.setCreateTime(jsonObject.optLong("CreateTime"));
                message.setFromUserName(jsonObject.optString("FromUserName"));
                message.setFromGroupUserName(jsonObject.optString("FromGroupUserName"));
                message.setMsgId(jsonObject.optString("MsgId"));
                message.setMsgType(jsonObject.optInt("MsgType"));
                message.setSubMsgType(jsonObject.optInt("SubMsgType"));
                message.setStatusNotifyCode(jsonObject.optInt("StatusNotifyCode"));
                message.setStatusNotifyUserName(jsonObject.optString("StatusNotifyUserName"));
                message.setToUserName(jsonObject.optString("ToUserName"));
                message.setUrl(jsonObject.optString("Url"));
                message.setOriContent(jsonObject.optString("OriContent"));
                list.add(message);
            }
        }
        wsr.setAddMsgList(list);
        JSONObject profileObj = object.optJSONObject("Profile");
        WeChatContacts profile = null;
        // 当前登录账号的资料（username、nickname，头像更新时含头像）
        if (profileObj != null) {
            profile = new WeChatContacts();
            profile.setUserName(parseBuffText(profileObj.optJSONObject("UserName")));
            profile.setNickName(parseBuffText(profileObj.optJSONObject("NickName")));
            // A missing flag defaults to -1, so the head image URL is set only when the reply
            // sends exactly 1. UserName and NickName come wrapped in objects and are unwrapped by
            // parseBuffText.
            int headImgUpdateFlag = profileObj.optInt("HeadImgUpdateFlag", -1);
            if (headImgUpdateFlag == 1) {
                String headImgUrl = profileObj.optString("HeadImgUrl");
                String headUrl = ContactConverter.resolveUrl(headImgUrl);
                profile.setHeadImgUrl(headUrl);
            }
        }
        wsr.setProfile(profile);
        return wsr;
    }

    /**
     * Returns the Buff text of a wrapped value, or an empty string when the wrapper is missing.
     */
    private static String parseBuffText(JSONObject object) {
        if (object == null) {
            return "";
        }
        return object.optString("Buff");
    }

    /**
     * Builds the request header with keys Uin, Sid, Skey and DeviceID taken from the BaseRequest.
     * Any JSONException from put is passed to the caller.
     */
    public static JSONObject toBaseRequestJson(BaseRequest baseRequest) throws JSONException {
        JSONObject baseRequestJson = new JSONObject();
        baseRequestJson.put("Uin", baseRequest.getUin());
        baseRequestJson.put("Sid", baseRequest.getSid());
        baseRequestJson.put("Skey", baseRequest.getSkey());
        baseRequestJson.put("DeviceID", baseRequest.getDeviceId());
        return baseRequestJson;
    }

    /**
     * Serialises a SyncKey in the shape parseSyncKey reads: Count as stored, plus a List of
     * Key/Val objects in iteration order. The list must be set, because getList() is iterated
     * directly.
     */
    public static JSONObject toSyncKeyJson(SyncKey syncKeyEntity) throws JSONException {
        JSONObject syncKeyJson = new JSONObject();
        syncKeyJson.put("Count", syncKeyEntity.getCount());
        JSONArray skListJson = new JSONArray();
        Iterator<SyncKeyItem> it = syncKeyEntity.getList().iterator();
        while (it.hasNext()) {
            SyncKeyItem kvpair = it.next();
            JSONObject kvpairJson = new JSONObject();
            kvpairJson.put("Key", kvpair.getKey());
            kvpairJson.put("Val", kvpair.getVal());
            skListJson.put(kvpairJson);
        }
        syncKeyJson.put("List", skListJson);
        return syncKeyJson;
    }

    /**
     * Returns an empty string unless the group id, the user id and a non-empty member list are all
     * given. The output has the form
     * {"group":{"members":[{"userId":...}]},"groupId":...,"userId":...}. If a put fails, the
     * exception is printed and whatever was already added is still serialised.
     */
    public static String buildMemberListJson(String groupid, String userId,
                                             List<MemberBean> list) {
        String groupJson = "";
        if (!TextUtils.isEmpty(groupid) && !TextUtils.isEmpty(userId) && list != null && !list.isEmpty()) {
            Map<String, MemberBean> memserlist = new HashMap<String, MemberBean>();
            JSONObject gjson = new JSONObject();
            try {
                JSONArray memsarr = new JSONArray();
                for (MemberBean member : list) {
                    JSONObject memjson = new JSONObject();
                    memjson.put("userId", member.getUserid());
                    memsarr.put(memjson);
                    memserlist.put(member.getUserid(), member);
                }
                JSONObject groupobj = new JSONObject();
                groupobj.put("members", memsarr);
                gjson.put("group", groupobj);
                gjson.put("groupId", groupid);
                gjson.put("userId", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            groupJson = gjson.toString();
        }
        return groupJson;
    }

    /**
     * 绑定群组 user用户信息 group群组信息 chatRooms已知联系人 hid账号id
     */
    public static String buildGroupJson(WeChatContacts user, WeChatContacts group, ConcurrentHashMap<String,
            WeChatContacts> chatRooms, String hid, String imei, String groupId, String userId) {
        JSONObject gjson = new JSONObject();
        // Without a user, a group or an hid, the result is "{}", not an empty string as in the
        // other builders.
        if (user == null || group == null || TextUtils.isEmpty(hid)) {
            return gjson.toString();
        }
        try {
            JSONObject userJson = new JSONObject();
            userJson.put("username", user.getUserName()); //微信username
            userJson.put("useruin", user.getUin()); //用户uin
            userJson.put("nickname", user.getNickName()); //微信nickname
            userJson.put("imei", imei); //手机串号
            JSONObject groupobj = new JSONObject();
            groupobj.put("username", group.getUserName()); //群组username
            groupobj.put("hid", hid);
            groupobj.put("nickname", group.getNickName()); //群组nickname
            // Only members with a non-empty guin are sent. When one of them has the user's
            // UserName, its guin is also copied into the user object, so the user's guin appears
            // only if the user is a listed member with a guin. Member usernames must be non-null,
            // and chatRooms must be non-null once any member passes the guin check.
            if (group.getMembers() != null && !group.getMembers().isEmpty()) {
                JSONArray memsarr = new JSONArray();
                for (MemberBean member : group.getMembers()) {
                    if (TextUtils.isEmpty(member.getGuin())) { //群成员guin
                        continue;
                    }
                    if (member.getUserName().equals(user.getUserName())) {
                        userJson.put("guin", member.getGuin());
                    }
                    JSONObject memjson = new JSONObject();
                    memjson.put("username", member.getUserName()); //群成员username
                    // A nickname from the known-contacts map takes precedence over the member's
                    // own group nickname.
                    if (chatRooms.containsKey(member.getUserName())) {
                        WeChatContacts weChatContacts = chatRooms.get(member.getUserName());
                        memjson.put("nickname", weChatContacts.getNickName());
                    } else {
                        memjson.put("nickname", member.getNickName()); //群成员昵称
                    }
                    memjson.put("guin", member.getGuin()); //群成员guin
                    memsarr.put(memjson);
                }
                // The members key is written whenever the group has members. If every member was
                // skipped for lacking a guin, the array is empty.
                groupobj.put("members", memsarr);
            }
            gjson.put("group", groupobj);
            gjson.put("user", userJson);
            // groupId and userId are optional and are left out when empty.
            if (!TextUtils.isEmpty(groupId)) {
                gjson.put("groupId", groupId);
            }
            if (!TextUtils.isEmpty(userId)) {
                gjson.put("userId", userId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gjson.toString();
    }

    public static String buildLocationJson(String groupid, String userid, double latitude,
                                           double longitude) {
        // An empty string is returned when either id is empty or when both coordinates are exactly
        // 0. A single zero coordinate, such as latitude 0 with longitude 12.5, is still sent.
        if (TextUtils.isEmpty(groupid) || TextUtils.isEmpty(userid) || (latitude == 0 && longitude == 0)) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("groupid", groupid);
            json.put("userid", userid);
            json.put("lat", latitude);
            json.put("lng", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 构建查询群组中用户json
     *
     * @param groupid 群组id
     * @param userid 用户id
     * @return json字符串，参数为空时返回空串
     */
    public static String buildGroupUserJson(String groupid, String userid) {
        if (TextUtils.isEmpty(groupid) || TextUtils.isEmpty(userid)) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("groupid", groupid);
            json.put("userid", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String buildGroupJsonWithAvatars(Context context, WeChatContacts group,
                                                   List<MemberBean> members, String hid) {
        // A null group or member list gives an empty string. An empty list gives a group with an
        // empty members array.
        if (group == null || members == null) return "";
        JSONObject gjson = new JSONObject();
        try {
            JSONObject groupJson = new JSONObject();
            groupJson.put("username", group.getUserName()); //群组username
            groupJson.put("nickname", group.getNickName());
            groupJson.put("hid", hid);
            int count = members.size();
            JSONArray memsarr = new JSONArray();
            for (int i = 0; i < count; i++) {
                MemberBean member = members.get(i);
                String headUrl = member.getHeadUrl();
                String iconPathStr = "";
                // Each member's avatar is looked up in the cache as
                // <cacheDir>/wechat_image/<lower-case MD5 hex of the head URL>. With no context or
                // head URL, the path stays an empty string for readFromFile. A member whose read
                // gives null or no bytes is skipped, so only members with a cached image are sent.
                if (context != null && !TextUtils.isEmpty(headUrl)) {
                    File iconPathFile = new File(context.getCacheDir(), "wechat_image"); // 路径
                    String fileName = Md5Util.md5Hex(headUrl);
                    File iconFile = new File(iconPathFile, fileName);
                    iconPathStr = iconFile.getAbsolutePath();
                }
                byte[] iconBuffer = FileUtils.readFromFile(iconPathStr);
                if (iconBuffer == null || iconBuffer.length == 0) {
                    continue;
                }
                JSONObject memjson = new JSONObject();
                memjson.put("guin", member.getGuin()); //群成员guin
                memjson.put("userid", member.getUserid());
                // Base64.DEFAULT wraps the encoded text with newlines, and these end up inside the
                // JSON string value.
                memjson.put("data", Base64.encodeToString(iconBuffer, Base64.DEFAULT));
                memsarr.put(memjson); // 每个群成员
            }
            groupJson.put("members", memsarr); // 所有群成员
            // Only the group object is written at the top level; no user, groupId or userId is
            // included.
            gjson.put("group", groupJson); // 保存群组信息
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gjson.toString();
    }

    /**
     * Status is stored as read, 0 when absent, and nothing else is filled unless it equals 200.
     * Malformed JSON is printed and yields a result with default fields.
     */
    public static GroupBindResult parseGroupBindResponse(String jsonString) {
        GroupBindResult groupBindResult = new GroupBindResult();
        try {
            JSONObject json = new JSONObject(jsonString);
            int status = json.optInt("status"); // 200成功
            groupBindResult.setStatus(status);
            if (groupBindResult.getStatus() != 200) {
                return groupBindResult;
            }
            String groupId = json.optString("groupId");
            groupBindResult.setGroupId(groupId);

            JSONArray mems = json.optJSONArray("members");
            if (mems != null) {
                int len = mems.length();
                // Maps each member's userid to its bindid. A repeated userid keeps the last
                // bindid, and missing fields map to empty strings. bindIds is set only when a
                // members array is present.
                HashMap<String, String> userIds = new HashMap<String, String>();
                for (int i = 0; i < len; i++) {
                    JSONObject memJson = mems.optJSONObject(i);
                    String userId = memJson.optString("userid");
                    String bindId = memJson.optString("bindid");
                    userIds.put(userId, bindId);
                }
                groupBindResult.setBindIds(userIds);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groupBindResult;
    }

    /**
     * 解析群资料：status、groupId、userId，以及group中的nickname和members
     * （guin、nickname、username、imgStatus、userid、status）。
     *
     * @param jsonString 服务端返回的json
     * @return 群资料
     */
    public static GroupInfoResult parseGroupInfoResponse(String jsonString) {
        GroupInfoResult groupInfoResult = new GroupInfoResult();
        try {
            JSONObject json = new JSONObject(jsonString);
            int status = json.optInt("status");
            groupInfoResult.setStatus(status);
            if (groupInfoResult.getStatus() != 200) {
                return groupInfoResult;
            }
            String groupId = json.optString("groupId");
            groupInfoResult.setGroupId(groupId);
            String userId = json.optString("userId");
            groupInfoResult.setUserId(userId);
            // Unlike status, groupId and userId, the group object and its nickname are read with
            // get methods. If either is absent, a JSONException is thrown and caught, and the
            // result keeps status, groupId and userId but no nickname or members.
            JSONObject groupJson = json.getJSONObject("group");
            String nickname = groupJson.getString("nickname");
            groupInfoResult.setNickname(nickname);
            JSONArray mems = json.getJSONObject("group").optJSONArray("members");
            if (mems != null) {
                int memberCount = mems.length();
                // Members are keyed by guin, so entries that share a guin, or that all lack one,
                // collapse into the last one read. Status defaults to -1 and imgStatus to 0 when
                // absent.
                HashMap<String, MemberBean> members = new HashMap<String, MemberBean>();
                for (int i = 0; i < memberCount; i++) {
                    JSONObject memJson = mems.optJSONObject(i);
                    String guin = memJson.optString("guin");
                    MemberBean memberBean = new MemberBean();
                    memberBean.setStatus(memJson.optInt("status", -1));
                    memberBean.setImgStatus(memJson.optInt("imgStatus", 0));
                    memberBean.setUserid(memJson.optString("userid"));
                    memberBean.setNickName(memJson.optString("nickname"));
                    memberBean.setUserName(memJson.optString("username"));
                    memberBean.setGuin(guin);
                    members.put(guin, memberBean);
                }
                groupInfoResult.setMembers(members);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groupInfoResult;
    }

    /**
     * 解析status、gs，以及list中每项的lat、lng、id；跳过id等于userId的项。
     *
     * @param jsonString 服务端返回的json
     * @param userId 当前用户id
     * @return 附近的人
     */
    public static NearbyResult parseNearbyResponse(String jsonString, String userId) {
        NearbyResult result = new NearbyResult();
        try {
            JSONObject json = new JSONObject(jsonString);
            int status = json.optInt("status");
            result.setStatus(status);
            if (result.getStatus() != 200) {
                return result;
            }
            // gs is stored as read, 0 when absent.
            int gs = json.optInt("gs");
            result.setGs(gs);
            JSONArray list = json.optJSONArray("list");
            if (list != null) {
                final int length = list.length();
                ArrayList<LocInfo> infos = new ArrayList<LocInfo>();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = list.optJSONObject(i);
                    String id = jsonObject.optString("id");
                    // The caller's own entry is dropped by id, but a null userId drops nothing. A
                    // missing lat or lng becomes NaN through optDouble.
                    if (id.equals(userId)) {
                        continue;
                    }
                    double lat = jsonObject.optDouble("lat");
                    double lng = jsonObject.optDouble("lng");
                    LocInfo info = new LocInfo();
                    info.setLat(lat);
                    info.setLng(lng);
                    info.setUserid(id);
                    infos.add(info);
                }
                result.setLocInfos(infos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
