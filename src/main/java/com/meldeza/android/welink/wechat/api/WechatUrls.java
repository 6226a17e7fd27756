/*
 * Builds the URL templates and fixed HTTP header values for the WeChat web endpoints and for a
 * car-service backend. Host-dependent URLs are built from the static baseUrl, so setBaseUrl
 * changes every such URL built afterwards. getSyncCheckUrl also rewrites the static pushUrl from
 * baseUrl. Returned strings keep brace placeholders such as {skey} or {time} for the caller to
 * fill in, and nothing here substitutes them. Session URLs are instance methods reached through
 * getInstance, while login, header and car-service values are static.
 */
package com.meldeza.android.welink.wechat.api;

public final class WechatUrls {

	/*
	 * 单例
	 */
	private static WechatUrls instance;

	private WechatUrls() {

	}

	/**
	 * Creates the single instance lazily on first call; the instance has no fields of its own,
	 * since all state is static.
	 */
	public static WechatUrls getInstance() {
		if (instance == null) {
			instance = new WechatUrls();
		}
		return instance;
	}

	/**
	 * Read by every session URL method; it stays on the wx.qq.com host until setBaseUrl replaces
	 * it.
	 */
	private static String baseUrl = "https://wx.qq.com";

	/**
	 * Read only by getSyncCheckUrl, which overwrites it first whenever baseUrl matches one of its
	 * hosts.
	 */
	private static String pushUrl = "https://webpush.weixin.qq.com";

	public static void setBaseUrl(String baseUrl) {
		WechatUrls.baseUrl = baseUrl;
	}

	public static String getBaseUrl() {
		return WechatUrls.baseUrl;
	}

	/**
	 * Returns the same value as getBaseUrl.
	 */
	public static String getWebBaseUrl() {
		return WechatUrls.baseUrl;
	}

	public final String getContactUrl() {
		final StringBuilder contactUrl = new StringBuilder();
		contactUrl
				.append(WechatUrls.baseUrl)
				.append("/cgi-bin/mmwebwx-bin/webwxgetcontact?lang=zh_CN&pass_ticket={pass_ticket}&r={time}&seq=0&skey={skey}");
		return contactUrl.toString();
	}

	public final String getBatchContactUrl() {
		final StringBuilder batchContactUrl = new StringBuilder();
		batchContactUrl
				.append(WechatUrls.baseUrl)
				.append("/cgi-bin/mmwebwx-bin/webwxbatchgetcontact?type=ex&r={time}&lang=zh_CN&pass_ticket={pass_ticket}");
		return batchContactUrl.toString();
	}

	public final String getSyncUrl() {
		final StringBuilder synckUrl = new StringBuilder();
		synckUrl.append(WechatUrls.baseUrl)
				.append("/cgi-bin/mmwebwx-bin/webwxsync?sid={sid}&skey={skey}&lang=zh_CN&pass_ticket={pass_ticket}");
		return synckUrl.toString();
	}

	public final String getInitUrl() {
		final StringBuilder initUrl = new StringBuilder();
		initUrl.append(WechatUrls.baseUrl).append(
				"/cgi-bin/mmwebwx-bin/webwxinit?r={time}&lang=zh_CN&pass_ticket={pass_ticket}");
		return initUrl.toString();
	}

	/**
	 * Ends with an empty skey= so the caller appends the key directly instead of replacing a
	 * placeholder.
	 */
	public final String getLogoutUrl() {
		final StringBuilder initUrl = new StringBuilder();
		initUrl.append(WechatUrls.baseUrl).append(
				"/cgi-bin/mmwebwx-bin/webwxlogout?redirect=1&type=0&skey=");
		return initUrl.toString();
	}

	public final String getStatusNotifyUrl() {
		final StringBuilder openStatusUrl = new StringBuilder();
		openStatusUrl.append(WechatUrls.baseUrl).append(
				"/cgi-bin/mmwebwx-bin/webwxstatusnotify?lang=zh_CN&pass_ticket={pass_ticket}");
		return openStatusUrl.toString();
	}

	public final String getSyncCheckUrl() {
		final StringBuilder synccheckUrl = new StringBuilder();
		if (WechatUrls.baseUrl.contains("wx2.qq.com")) {
			WechatUrls.pushUrl = "https://webpush.wx2.qq.com";
		} else if (WechatUrls.baseUrl.contains("wx8.qq.com")) {
			WechatUrls.pushUrl = "https://webpush.wx8.qq.com";
		} else if (WechatUrls.baseUrl.contains("qq.com")) {
			WechatUrls.pushUrl = "https://webpush.wx.qq.com";
		} else if (WechatUrls.baseUrl.contains("web2.wechat.com")) {
			WechatUrls.pushUrl = "https://webpush.web2.wechat.com";
		} else if (WechatUrls.baseUrl.contains("wechat.com")) {
			WechatUrls.pushUrl = "https://webpush.web.wechat.com";
		}
		// The URL ends in a bare question mark, so the caller must append the query parameters.
		synccheckUrl.append(WechatUrls.pushUrl).append(
				"/cgi-bin/mmwebwx-bin/synccheck?");
		return synccheckUrl.toString();
	}

	public final String getVoiceUrl() {
		final StringBuilder voiceUrl = new StringBuilder();
		voiceUrl.append(WechatUrls.baseUrl).append(
				"/cgi-bin/mmwebwx-bin/webwxgetvoice?msgid={msgid}&skey={skey}");
		return voiceUrl.toString();
	}

	public final String getSendMsgUrl() {
		final StringBuilder sendMsgUrl = new StringBuilder();
		sendMsgUrl.append(WechatUrls.baseUrl).append(
				"/cgi-bin/mmwebwx-bin/webwxsendmsg?skey={skey}");
		return sendMsgUrl.toString();
	}

	/**
	 * Same endpoint as getSendMsgUrl but keyed by pass_ticket instead of skey.
	 */
	public final String getSendMsgTicketUrl() {
		final StringBuilder sendMsgUrl = new StringBuilder();
		sendMsgUrl.append(WechatUrls.baseUrl).append(
				"/cgi-bin/mmwebwx-bin/webwxsendmsg?pass_ticket={pass_ticket}");
		return sendMsgUrl.toString();
	}

	/**
	 * Independent of baseUrl: login always goes to the fixed login host, and the redirect target
	 * is URL-encoded wx2.qq.com.
	 */
	public static String getLoginUrl() {
		final StringBuilder loginUrl = new StringBuilder();
		loginUrl.append(
				"https://login.weixin.qq.com/jslogin?appid=YOUR_WECHAT_APP_ID&redirect_uri=https%3A%2F%2Fwx2.qq.com%2Fcgi-bin%2Fmmwebwx-bin%2Fwebwxnewloginpage&fun=new&lang=zh_CN&_={time}");
		return loginUrl.toString();
	}

	public static String getQrCodeUrl() {
		final StringBuilder qrCodeUrl = new StringBuilder();
		qrCodeUrl.append("https://login.weixin.qq.com/qrcode/{uuid}?t=webwx");
		return qrCodeUrl.toString();
	}

	/**
	 * The literal minus sign before {r} stays in the URL, so r is sent as a negative number once
	 * the caller fills it in.
	 */
	public static String getLoginPollUrl() {
		final StringBuilder loginPollUrl = new StringBuilder();
		loginPollUrl
				.append("https://login.weixin.qq.com/cgi-bin/mmwebwx-bin/login?loginicon=true&uuid={uuid}&tip={tip}&r=-{r}&_={time}");
		return loginPollUrl.toString();
	}

	/**
	 * These header values are fixed strings that ignore baseUrl, so the referer still names
	 * wx.qq.com after setBaseUrl.
	 */
	public static String getUserAgent() {
		return "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:42.0) Gecko/20100101 Firefox/42.0";
	}

	public static String getReferer() {
		final StringBuilder referer = new StringBuilder();

		referer.append("https://wx.qq.com/?&lang=zh_CN");
		return referer.toString();
	}

	public static String getAccept() {
		final StringBuilder accept = new StringBuilder();

		accept.append("*/*");
		return accept.toString();
	}

	public static String getAcceptLanguage() {
		final StringBuilder acceptLanguage = new StringBuilder();
		acceptLanguage
				.append("zh-CN,zh;q=0.8,en-US;q=0.5,en;q=0.3");
		return acceptLanguage.toString();
	}

	public static String getConnection() {
		final StringBuilder connection = new StringBuilder();
		connection.append("keep-alive");
		return connection.toString();
	}

	public static String getDefaultFlag() {
		return "1";
	}

	/*
	 * 获取二维码地址
	 */
	public static String getQrCodeLinkUrl() {
		// The four car-service endpoints share this shape: a fixed plain-http host that setBaseUrl
		// does not affect, with {link_id} or {openid} left for the caller to fill in.
		StringBuilder builder = new StringBuilder();

		builder.append("http://car-service.example/welink/car/qrcode.do?link_id={link_id}");
		return builder.toString();
	}

	/*
	 * 绑定
	 */
	public static String getBindUrl() {
		StringBuilder builder = new StringBuilder();

		builder.append("http://car-service.example/welink/car/bind.do?link_id={link_id}");
		return builder.toString();
	}

	/*
	 * 获取登录用户信息
	 */
	public static String getUserInfoUrl() {
		StringBuilder builder = new StringBuilder();

		builder.append("http://car-service.example/welink/car/userinfo.do?openid={openid}");
		return builder.toString();
	}

	/*
	 * 获取我的消息
	 */
	public static String getMessageUrl() {
		StringBuilder builder = new StringBuilder();

		builder.append("http://car-service.example/welink/car/get_msg.do?link_id={link_id}");
		return builder.toString();
	}

}
