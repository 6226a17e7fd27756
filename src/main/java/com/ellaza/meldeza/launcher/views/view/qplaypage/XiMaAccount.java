/*
 * Keeps the signed-in account state for a XiMa audio service and sends its HTTP calls through
 * OkHttp. A single shared instance is set up by init, which loads the saved tokens and uid from
 * MyPreferenceManager. Each request method first checks for an access token and, without one,
 * falls back to refreshToken or to the host's H5 login through CallBack; with one, it enqueues a
 * GET or a form POST. Replies arrive on OkHttp's worker thread and go through checkResult; only
 * error-free replies reach parserData, which stores new tokens and user data, fills MusicFavHelper
 * with subscribed album ids and reports to CallBack. init must run before any other call, because
 * the context, network checker and callback it sets are used throughout.
 */
package com.ellaza.meldeza.launcher.views.view.qplaypage;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.models.bean.XiMaAlbumUpdated;
import com.ellaza.meldeza.launcher.models.bean.XiMaApiResult;
import com.ellaza.meldeza.launcher.models.bean.XiMaErrorResult;
import com.ellaza.meldeza.launcher.models.bean.XiMaRefreshToken;
import com.ellaza.meldeza.launcher.models.bean.XiMaToken;
import com.ellaza.meldeza.launcher.models.bean.XiMaUpdateAlbumResult;
import com.ellaza.meldeza.launcher.models.bean.XiMaUserInfo;
import com.ellaza.meldeza.launcher.models.dao.MusicFavHelper;
import com.ellaza.meldeza.launcher.models.dao.MyPreferenceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class XiMaAccount {

    private Context mContext;
    private CallBack mCallBack;
    private ActivityInterface aif;
    private MusicFavHelper mMusicFavHelper;
    /**
     * Token and profile fields are volatile because parserData writes them on OkHttp's callback
     * thread while UI code reads them through the getters.
     */
    private volatile String refresh_token = "";
    private volatile String access_token = "";
    private volatile int expires_in = 0;
    private volatile int uid = 0;
    private volatile String nickName = "";
    private volatile String avatar_url = "";
    private volatile XiMaAlbumUpdated albumUpdated;
    private volatile XiMaUpdateAlbumResult updateAlbumResult;
    private volatile XiMaApiResult apiResult;
    private volatile XiMaErrorResult errorResult;

    private static XiMaAccount inStance;

    /**
     * Lazily creates the one shared instance; the second null check inside the lock keeps two
     * racing threads from each building one.
     */
    public static XiMaAccount getInStance() {
        if (inStance == null) {
            synchronized (XiMaAccount.class) {
                if (inStance == null) {
                    inStance = new XiMaAccount();
                }
            }
        }
        return inStance;
    }

    /**
     * Must be called before any request: it stores the collaborators every other method uses and
     * restores the access token, refresh token, uid and got-token flag saved by earlier sessions,
     * defaulting to empty strings, 0 and false.
     */
    public void init(Context context, ActivityInterface activityInterface, CallBack callBack, MusicFavHelper favHelper) {
        mContext = context;
        aif = activityInterface;
        mCallBack = callBack;
        mMusicFavHelper = favHelper;
        access_token = MyPreferenceManager.getInstance(mContext).getString(TAG_ACCESS_TOKEN, "");
        refresh_token = MyPreferenceManager.getInstance(mContext).getString(TAG_REFRESH_TOKEN, "");
        uid = MyPreferenceManager.getInstance(mContext).getInt(TAG_UID, 0);
        isGetToken = MyPreferenceManager.getInstance(mContext).getBoolean(TAG_IS_GET_TOKEN, false);
    }

    /**
     * Only tests that an access token is present; expiry is not checked here, so a stale token
     * shows up only in the server's reply.
     */
    public boolean checkToken() {
        if (TextUtils.isEmpty(access_token)) {
            return false;
        }
        return true;
    }

    public boolean checkrefreshToken() {
        if (TextUtils.isEmpty(refresh_token)) {
            return false;
        }
        return true;
    }

    /**
     * Passes code_uesr straight to getRequest as the request URL, tagged TYPE_GET_TOKEN, so the
     * reply is parsed as an XiMaToken.
     */
    public void getToken(String code_uesr){
        StringBuilder Url_Get_Token = new StringBuilder(XiMaConfig.Url_H5_Oauth2);
        Url_Get_Token.append("&deviceId=").append(getImei());
        getRequest(XiMaConfig.TYPE_GET_TOKEN, code_uesr);
    }

    /**
     * Without a stored refresh token no refresh can start, so the host is asked to run the H5
     * login and is given lastTag, the request type that needed the token (TYPE_REFRESH_TOKEN if
     * nothing has set it).
     */
    public void refreshToken() {
        if (!checkrefreshToken()) {
            mCallBack.goH5aouth(lastTag);
            return;
        }
        String refresh_token_old = refresh_token;
        String getImei = getImei();
        // The refresh token and device id go in a form body rather than the URL; a reply tagged
        // TYPE_REFRESH_TOKEN replaces whichever of the two tokens it carries.
        String url_params = "grant_type=refresh_token&refresh_token=" + refresh_token_old + "&deviceId=" + getImei;
        postRequest(XiMaConfig.TYPE_REFRESH_TOKEN, XiMaConfig.Url_Refresh_Token, url_params);
    }

    public void getUserInfo() {
        if (!checkToken()) {
            // Records which call needed the token before refreshing, so goH5aouth can report it if
            // the refresh cannot even start.
            lastTag = XiMaConfig.TYPE_GET_USERINFO;
            refreshToken();
            return;
        }
        StringBuilder Url_Get_User_Info = new StringBuilder(XiMaConfig.Url_Get_User_Info);
        Url_Get_User_Info.append("&uid=").append(uid).append("&deviceId=").append(getImei()).append("&access_token=").append(access_token);
        getRequest(XiMaConfig.TYPE_GET_USERINFO, Url_Get_User_Info.toString());
    }

    public void getAlbumUpdated() {
        if (!checkToken()) {
            lastTag = XiMaConfig.TYPE_GET_ALBUM;
            refreshToken();
            return;
        }
        // Clears every stored favourite before the fetch, so the store ends up holding only the
        // ids from this reply; if the request fails or the list comes back empty, the store stays
        // empty.
        mMusicFavHelper.deleteAll();

        StringBuilder Url_Get_Albums_By_Uid = new StringBuilder(XiMaConfig.Url_Get_Albums_By_Uid);
        Url_Get_Albums_By_Uid.append("&uid=").append(uid).append("&deviceId=").append(getImei())
                .append("&access_token=").append(access_token).append("&updated_at=0").append("&offset=200");
        getRequest(XiMaConfig.TYPE_GET_ALBUM, Url_Get_Albums_By_Uid.toString());
    }

    public void updateAlbum(int id, int operation_type, XiMaPage.subscribeCallBack aCallBack) {
        if (!checkToken()) {
            lastTag = XiMaConfig.TYPE_UPDATE_ALBUM;
            refreshToken();
            return;
        }
        // lastId, lastState and the subscribe callback are recorded only after the token check
        // passes, so updateAlbumLast can replay this exact request later.
        lastId = id;
        lastState = operation_type;
        mSubscribeCallBack = aCallBack;

        int uid_lastvisit = uid;
        String Imei = getImei();
        String client_type = XiMaConfig.client_type;
        String token = access_token;

        // XiMaConfig.client_type is appended right after the device id, with no '&' added here.
        String params = "uid=" + uid_lastvisit
                + "&operation_type=" + operation_type + "&deviceId=" + Imei + client_type
                + "&access_token=" + token + "&album_id=" + id;

        // The album id is passed as the request tag instead of a type constant, so parserData
        // sends this reply to its default branch unless the id equals one of the XiMaConfig type
        // values.
        postRequest(id, XiMaConfig.Url_Albums_Add_or_Delete, params);
    }

    /**
     * Replays the last recorded subscription change. The -1 values set at start and by logout fail
     * the > 0 test, so nothing is sent before a first updateAlbum or after logout.
     */
    public void updateAlbumLast() {
        if (lastId > 0 && lastState > 0) {
            updateAlbum(lastId,lastState,mSubscribeCallBack);
        }
    }

    /**
     * Runs on the OkHttp callback thread after checkResult found no error. type is the request
     * tag; it picks how the JSON is read and which state is updated before
     * CallBack.onSuccess(type).
     */
    public void parserData(int type, String result) {
        Gson gson = new Gson();
        switch (type) {
            case XiMaConfig.TYPE_GET_TOKEN:
                XiMaToken tokens = gson.fromJson(result, XiMaToken.class);
                // Each field is taken only when the reply has a usable value, so a reply that
                // lacks, say, the refresh token keeps the one already stored.
                if (!TextUtils.isEmpty(tokens.getAccess_token())) {
                    access_token = tokens.getAccess_token();
                    MyPreferenceManager.getInstance(mContext).commitString(TAG_ACCESS_TOKEN, access_token);
                }
                if (!TextUtils.isEmpty(tokens.getRefresh_token())) {
                    refresh_token = tokens.getRefresh_token();
                     isGetToken = true;
                    MyPreferenceManager.getInstance(mContext).commitString(TAG_REFRESH_TOKEN, refresh_token);
                    MyPreferenceManager.getInstance(mContext).commitBoolean(TAG_IS_GET_TOKEN, isGetToken);
                }
                if (tokens.getUid() > 0) {
                    uid = tokens.getUid();
                    MyPreferenceManager.getInstance(mContext).commitInt(TAG_UID, uid);
                }
                // expires_in is kept in memory only and is not persisted.
                if (tokens.getExpires_in() > 0) {
                    expires_in = tokens.getExpires_in();
                }
                mCallBack.onSuccess(type);
                break;
            case XiMaConfig.TYPE_REFRESH_TOKEN:
                XiMaRefreshToken refreshToken = gson.fromJson(result, XiMaRefreshToken.class);
                if (!TextUtils.isEmpty(refreshToken.getAccess_token())) {
                    access_token = refreshToken.getAccess_token();
                    MyPreferenceManager.getInstance(mContext).commitString(TAG_ACCESS_TOKEN, access_token);
                }
                if (!TextUtils.isEmpty(refreshToken.getRefresh_token())) {
                    refresh_token = refreshToken.getRefresh_token();
                    isGetToken = true;
                    MyPreferenceManager.getInstance(mContext).commitString(TAG_REFRESH_TOKEN, refresh_token);
                    MyPreferenceManager.getInstance(mContext).commitBoolean(TAG_IS_GET_TOKEN, isGetToken);
                }
                mCallBack.onSuccess(type);
                break;
            case XiMaConfig.TYPE_GET_USERINFO:
                XiMaUserInfo userInfo = gson.fromJson(result, XiMaUserInfo.class);
                // Nickname and avatar live only in memory; uid is also saved so that init can
                // restore it.
                if (!TextUtils.isEmpty(userInfo.getNickname())) {
                    nickName = userInfo.getNickname();
                }
                if (userInfo.getId() > 0) {
                    uid = userInfo.getId();
                    MyPreferenceManager.getInstance(mContext).commitInt(TAG_UID, uid);
                }
                if (!TextUtils.isEmpty(userInfo.getAvatar_url())) {
                    avatar_url = userInfo.getAvatar_url();
                }
                mCallBack.onSuccess(type);
                break;
            case XiMaConfig.TYPE_GET_ALBUM:
                albumUpdated = gson.fromJson(result, XiMaAlbumUpdated.class);
                // A null or empty album list leaves the favourites store as getAlbumUpdated
                // cleared it, yet onSuccess still fires.
                if (albumUpdated == null || albumUpdated.getSubscribe_albums() == null
                        || albumUpdated.getSubscribe_albums().size() <= 0) {

                } else {
                    // Collects just the album ids; for example, three subscribed albums yield
                    // three ids, inserted in reply order.
                    List<Integer> id_list = new ArrayList<>();
                    for (int i = 0; i < albumUpdated.getSubscribe_albums().size(); i++) {
                        id_list.add(albumUpdated.getSubscribe_albums().get(i).getId());
                    }
                    mMusicFavHelper.insertAllAlbum(id_list);
                }
                mCallBack.onSuccess(type);
                break;
            default:
                // Reached by subscription changes tagged with an album id. Both the account
                // callback and the one passed to updateAlbum receive the tag, so
                // mSubscribeCallBack must already have been set by updateAlbum.
                updateAlbumResult = gson.fromJson(result, XiMaUpdateAlbumResult.class);
                mCallBack.onSuccess(type);
                mSubscribeCallBack.onSuccess(type);
                break;
        }
    }

    /**
     * One client is shared by every request, so calls reuse its connection pool.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();

    private void getRequest(final int type, final String url) {
        // When offline, the request is not queued and onNetError receives null instead of an
        // exception.
        if (!aif.checkNetworkState()) {
            mCallBack.onNetError(null);
            // query part holds tokens, keep it out of the log
            LogManager.e("Music", "onNetError : url = " + String.valueOf(url).split("\\?")[0]);
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .tag(type)
                .get()
                .build();
        // enqueue returns at once; both callbacks below run later on an OkHttp worker thread, not
        // the UI thread.
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogManager.e("Music", "onFailure:" + e.toString());
                mCallBack.onNetError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int errcode = response.code();
                // The tag set on the builder comes back here and tells parserData which kind of
                // request this reply answers.
                int requestDone_tag = (int) response.request().tag();
                // string() reads the whole body once; that text is then used for both the error
                // check and parsing.
                String responseBody_string = response.body().string();
                if (!checkResult(requestDone_tag, errcode, responseBody_string)) {
                    parserData(requestDone_tag, responseBody_string);
                }
            }
        });
    }

    /**
     * Request type that most recently lacked a token, reported through goH5aouth; starts as
     * TYPE_REFRESH_TOKEN.
     */
    private int lastTag = XiMaConfig.TYPE_REFRESH_TOKEN;
    /**
     * -1 means no subscription change has been recorded for updateAlbumLast.
     */
    private int lastId = -1;
    private int lastState = -1;
    private XiMaPage.subscribeCallBack mSubscribeCallBack;

    private void postRequest(final int type, final String url, final String formParams) {
        if (!aif.checkNetworkState()) {
            mCallBack.onNetError(null);
            // query part holds the api key, keep it out of the log
            LogManager.e("Music", "onNetError : url = " + String.valueOf(url).split("\\?")[0]);
            return;
        }
        // Bodies are sent as URL-encoded form text; formParams is posted as given, and its values
        // are not encoded here.
        final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        Request request = new Request.Builder()
                .url(url)
                .tag(type)
                .post(RequestBody.create(FORM, formParams))
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogManager.e("Music", "onFailure: " + e.getMessage());
                mCallBack.onNetError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Logs the status line of each POST reply, for example "http/1.1 200 OK".
                LogManager.e("Music", response.protocol() + " " +
                        response.code() + " " + response.message());
                Headers headers = response.headers();
                int requestDone_tag = (int) response.request().tag();
                for (int i = 0; i < headers.size(); i++) {
                }

                int errcode = response.code();
                String responseBody_string = response.body().string();
                if (!checkResult(requestDone_tag, errcode, responseBody_string)) {
                    parserData(requestDone_tag, responseBody_string);
                }
            }
        });
    }

    /**
     * Returns true when the reply is an error and the callback has already been told, so the
     * caller skips parserData. Checks run in order: status text starting with 50 (500 to 509, not
     * 404), a body Gson cannot read, an XiMaApiResult with a detail, then an XiMaErrorResult that
     * is null or has error_no above 0.
     */
    private boolean checkResult(int type, int error_no, String jsonresult) {
        boolean iserror = false;
        if (String.valueOf(error_no).startsWith("50")) {
            mCallBack.onFailureApi(type, error_no);
            return true;
        }
        Gson gson = new Gson();
        try {
            // Gson reads any JSON object as an XiMaApiResult, so the detail field, not a
            // successful parse, is what marks an API error.
            apiResult = gson.fromJson(jsonresult, XiMaApiResult.class);
        } catch (JsonParseException e) {
            mCallBack.onFailureApi(type, error_no);
            return true;
        }
        if (apiResult != null && apiResult.getDetail() != null) {
            mCallBack.onFailureApi(type, apiResult);
            return true;
        }
        errorResult = gson.fromJson(jsonresult, XiMaErrorResult.class);
        if (errorResult == null || errorResult.getError_no() > 0) {
            mCallBack.onFailure(type, errorResult);
            return true;
        }
        // iserror is still false on this path, so reaching here means the reply goes on to
        // parsing.
        return iserror;
    }

    /**
     * Goes ahead only with network; when offline it shows an alert and leaves the account
     * unchanged.
     */
    public void logout() {
        if (!aif.checkNetworkState()) {
            aif.showAlert("网络不给力，请稍候重试！");
            return;
        }

        // Tokens and the got-token flag are cleared both in memory and in preferences, while
        // setUid(0) changes memory only, so the next init restores the saved uid.
        setAccess_token("");
        setRefresh_token("");
        setUid(0);
        setAlbumUpdated(null);
        setApiResult(null);
        setErrorResult(null);
        setLastId(-1);
        setLastState(-1);
        setNickName("");
        setAvatar_url("");
        setUpdateAlbumResult(null);
        setGetToken(false);
        // Empties the local favourites so the next account starts with none.
        mMusicFavHelper.deleteAll();
    }

    /**
     * Set once a refresh token has been received and persisted under TAG_IS_GET_TOKEN.
     */
    private volatile boolean isGetToken;

    public boolean isGetToken() {
        return isGetToken;
    }

    public void setGetToken(boolean getToken) {
        isGetToken = getToken;
        MyPreferenceManager.getInstance(mContext).commitBoolean(TAG_IS_GET_TOKEN, isGetToken);
    }

    /**
     * Preference keys that init and the setters use to save and restore account state.
     */
    private final String TAG_ACCESS_TOKEN = "access_token";
    private final String TAG_REFRESH_TOKEN = "refresh_token";
    private final String TAG_UID = "uid";
    private final String TAG_NICKNAME = "nickName";
    private final String TAG_IS_GET_TOKEN = "isGetToken";

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getAccess_token() {
        return access_token;
    }

    /**
     * The token setters also persist their values, so the empty values written by logout survive a
     * restart.
     */
    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
        MyPreferenceManager.getInstance(mContext).commitString(TAG_REFRESH_TOKEN,refresh_token);
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
        MyPreferenceManager.getInstance(mContext).commitString(TAG_ACCESS_TOKEN,access_token);
    }

    /**
     * Unlike the token setters, this setter and the ones below change memory only.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAlbumUpdated(XiMaAlbumUpdated albumUpdated) {
        this.albumUpdated = albumUpdated;
    }

    public void setUpdateAlbumResult(XiMaUpdateAlbumResult updateAlbumResult) {
        this.updateAlbumResult = updateAlbumResult;
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    public void setLastState(int lastState) {
        this.lastState = lastState;
    }

    public void setErrorResult(XiMaErrorResult errorResult) {
        this.errorResult = errorResult;
    }

    public void setApiResult(XiMaApiResult apiResult) {
        this.apiResult = apiResult;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public int getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public XiMaAlbumUpdated getAlbumUpdatedInfo() {
        return albumUpdated;
    }

    public XiMaUpdateAlbumResult getUpdateAlbumResult() {
        return updateAlbumResult;
    }

    public XiMaErrorResult getErrorResult() {
        return errorResult;
    }

    public XiMaApiResult getApiResult() {
        return apiResult;
    }
    
    /**
     * Device identifier sent as deviceId: the TelephonyManager device id, else the SIM serial
     * number, else a fixed fallback string. A missing phone-state permission throws
     * SecurityException, which is caught so that the fallback is used.
     */
    public String getImei() {
        StringBuilder imei = new StringBuilder();
        TelephonyManager telephonyManager = (TelephonyManager) MainApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String nativephone = telephonyManager.getDeviceId();
            if (!TextUtils.isEmpty(nativephone)) {
                imei.append(nativephone);
                return imei.toString();
            }
            nativephone = telephonyManager.getSimSerialNumber();
            if (!TextUtils.isEmpty(nativephone)) {
                imei.append(nativephone);
                return imei.toString();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        imei.append("000111222333444");
        return imei.toString();
    }

    /**
     * Host callbacks. The offline checks call them on the calling thread, and replies call them on
     * OkHttp's worker thread. onFailureApi receives either the HTTP status as an Integer or an
     * XiMaApiResult; onFailure receives an XiMaErrorResult, possibly null; onNetError receives
     * null when offline, or the IOException.
     */
    public interface CallBack {
        void onSuccess(int type);

        void onFailure(int type, Object object);

        void onFailureApi(int type, Object object);

        void onNetError(Object object);

        void goH5aouth(int type);
    }

}
