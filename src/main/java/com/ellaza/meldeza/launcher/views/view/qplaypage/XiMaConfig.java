/*
 * Static request settings for a remote radio API: each URL joins BaseUrl, an endpoint path and an
 * API-key query string, and some also append a client OS type.
 */
package com.ellaza.meldeza.launcher.views.view.qplaypage;

public class XiMaConfig {

    public static String apiKey = "?apiKey=YOUR_API_KEY";
    public static String apiKey1 = "?apiKey=YOUR_API_KEY_1";
    /**
     * Starts with & so it only fits after a string that has already opened the query with ?.
     */
    public static String client_type = "&client_os_type=3";

    public static String BaseUrl = "https://cloud-api.example";
    /**
     * These URLs are built once at class initialization, so later changes to BaseUrl or the key
     * fields don't reach them.
     */
    public static String Url_H5_Oauth2 = BaseUrl + "/radio/p5/auth" + apiKey1;
    public static String Url_Refresh_Token = BaseUrl + "/radio/p2/oauth2/refresh_token" + apiKey;
    public static String Url_Get_User_Info = BaseUrl + "/radio/p2/profile/user_info" + apiKey + client_type;
    public static String Url_Get_Albums_By_Uid = BaseUrl + "/radio/p2/subscribe/get_albums_by_uid" + apiKey + client_type;
    public static String Url_Albums_Add_or_Delete = BaseUrl + "/radio/p2/subscribe/add_or_delete" + apiKey;

    public static final int TYPE_GET_TOKEN = 2001;
    public static final int TYPE_REFRESH_TOKEN = 2002;
    public static final int TYPE_GET_USERINFO = 2003;
    public static final int TYPE_GET_ALBUM = 2004;
    public static final int TYPE_UPDATE_ALBUM = 2005;

    public static boolean isHighQuality = false;

}
