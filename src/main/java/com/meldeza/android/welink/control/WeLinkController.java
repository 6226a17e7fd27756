/*
 * Drives one WeLink phone-to-head-unit session: it builds the transport objects, starts and stops
 * them together, and routes outgoing data either through sendPacket to MsgChannel or through the
 * session, accessory and side channels. The switch between the two routes is useDirectChannel,
 * which linkMethod from the head unit's requestWeLink message can change. Incoming control JSON
 * arrives through onStatus and is parsed by handleControlMessage, which sets authorized and
 * huReady. Binary packets arrive through onPacketReceived. Events reach the app as numeric codes
 * through Listener.onStateChanged. A UDP broadcast thread and a heartbeat Timer run beside the
 * Handler thread and share the same unsynchronised flags.
 */
package com.meldeza.android.welink.control;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.meldeza.android.welink.model.DeviceInfo2;
import com.meldeza.android.welink.model.HuInfo;
import com.meldeza.android.welink.muapi.ActivationListener;
import com.meldeza.android.welink.muapi.MuClient;
import com.meldeza.android.welink.muapi.WLMuParam;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeLink连接协议的控制类
 */
public final class WeLinkController implements ChannelObserver, StatusObserver, ProtocolListener, PlatformListener,
		ChannelListener, MessageListener, ActivationListener {

	/**
	 * Application context, taken in the constructor so this object never holds an Activity.
	 */
	Context context;
	/**
	 * Shared ConnectionConfig instance; supplies the UDP port (getPort6), the MsgChannel port
	 * (getPort5) and the file names used by onData.
	 */
	ConnectionConfig settings;
	private ForwardingChannel sessionChannel;
	private AccessoryManager accessoryManager;
	private MuClient muClient;
	/**
	 * Set only through onAuthorized, after a full requestWeLink exchange. While false,
	 * sendControlText and sendText write to both routes at once, and the UDP thread keeps
	 * broadcasting.
	 */
	private boolean authorized = false;
	/**
	 * Set when onHuReady arrives. sendPacket drops every packet while it is false, so nothing goes
	 * through MsgChannel before that handshake. startLink and stopLink clear it.
	 */
	private boolean huReady = false;
	/**
	 * Guards startLink against a second start. Also gates the UDP broadcast loop, which runs only
	 * while running is true and authorized is false.
	 */
	private boolean running;
	private boolean portrait;
	/**
	 * Created on the constructing thread, so that thread must have a Looper. Delayed work such as
	 * dataSender.stop and the resume message runs on it.
	 */
	private Handler handler;
	/**
	 * Screen size in portrait terms, filled by the constructor or setPhoneSize. It is sent to the
	 * head unit in the MuReady message.
	 */
	private int width;
	private int height;
	private String pendingText;
	private MsgChannel msgChannel;

	DataSender dataSender;
	private Listener listener;
	private DeviceInfo2 deviceInfo;
	private HuInfo huInfo;
	private String platform = "android";
	private String moduleName = "";

	private boolean bluetoothEnabled = false;
	private String bluetoothAddress = "";
	private boolean btAutoConnect = true;

	/**
	 * true means data goes through sendPacket/MsgChannel; false means the session, accessory, PCM
	 * and car-data channels. It is reset to true on every start and stop, and requestWeLink sets
	 * it from linkMethod 3 or 2.
	 */
	private boolean useDirectChannel = true;
	private boolean callEnabled;

	private CarDataChannel carDataChannel;
	private PcmDataChannelMuController pcmDataChannel;
	private Timer heartbeatTimer;
	/**
	 * Taken from a "config <n>" packet and passed to the listener with state 2. The watchdog timer
	 * does not read it; it uses its own fixed 3000/2000 ms schedule.
	 */
	private int heartbeatTimeout = 30;
	/**
	 * Watchdog tick counter. It is reset to 0 by every reqHeartbeat control message and raised by
	 * each timer tick. Two ticks in a row with no heartbeat trigger a relink.
	 */
	int missedHeartbeats;
	/**
	 * Rewritten by the UDP thread on every broadcast pass, from the system property or from the
	 * local address.
	 */
	String broadcastAddress;

	/**
	 * Runs the full two-argument setup first, which leaves a default WLMuParam, then replaces it
	 * with one parsed from jsonStr.
	 */
	public WeLinkController(Context context, Listener listener, String jsonStr) {
		this(context, listener);
		muParam = new WLMuParam(jsonStr);
	}

	private Boolean supportRecord = false;
	private String guid = "";
	private boolean huSupportsCall = false;

	private int recordDefault = 0;
	private String downloadCode = "";

	/**
	 * Default is 1. Only the values 2 and 3 from requestWeLink change the routing; any other value
	 * is stored and reported but leaves useDirectChannel alone.
	 */
	private int linkMethod = 1;
	private WLMuParam muParam;

	/**
	 * Build order matters. serverName must be non-null before the UDP thread starts, because that
	 * thread calls serverName.isEmpty(). Every channel receives this object as its callback, so
	 * they report back through the listener methods below.
	 */
	public WeLinkController(Context context, Listener listener) {
		this.downloadCode = "";
		this.serverName = "";
		this.missedHeartbeats = 0;

		// Copies the configured socket protocol into SOCKET_PROTOCOL_TYPE. startLink later passes
		// that value to msgChannel.setProtocol. Values other than 1 or 2 leave it unchanged.
		if (GlobalConfig.SOCKET_PROTOCOL == 1) {
			GlobalConfig.SOCKET_PROTOCOL_TYPE = 1;
			if (GlobalConfig.DEBUG) {
				Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
						+ "===" + "PROTOCOL_SSL-->",
						"/Test/SOCKET_PROTOCOL_TYPE.txt", true);
			}
		} else if (GlobalConfig.SOCKET_PROTOCOL == 2) {
			GlobalConfig.SOCKET_PROTOCOL_TYPE = 2;
			if (GlobalConfig.DEBUG) {
				Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
						+ "===" + "PROTOCOL_TCP-->",
						"/Test/SOCKET_PROTOCOL_TYPE.txt", true);
			}
		}
		this.context = context.getApplicationContext();
		this.listener = listener;
		// 1 is Configuration.ORIENTATION_PORTRAIT. Any other orientation leaves portrait false.
		if (this.context.getResources().getConfiguration().orientation == 1) {
			portrait = true;
		}
		handler = new Handler();
		settings = ConnectionConfig.getInstance(context);

		// getRealSize reports the size in the current orientation, so the landscape branch swaps
		// the axes. A 1080x2340 portrait screen reads 2340x1080 in landscape and still ends up as
		// width 1080, height 2340.
		Point point = new Point();
		((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(point);
		if (portrait) {
			width = point.x;
			height = point.y;
		} else {
			width = point.y;
			height = point.x;
		}
		// Each helper keeps a reference to this controller. The car-data and PCM channels exist
		// only when their GlobalConfig switches are on; later code null-checks them for that
		// reason.
		sessionChannel = new ForwardingChannel(context, this);
		accessoryManager = new AccessoryManager(context, this);
		muClient = new MuClient(context, this);
		msgChannel = new MsgChannel(context, this);
		dataSender = new DataSender(context, this);
		if (GlobalConfig.isUseCarDataChannel) {
			carDataChannel = new CarDataChannel(this, context);
		}
		if (GlobalConfig.isUsePcmDataChannel) {
			pcmDataChannel = new PcmDataChannelMuController(this, context);
		}
		this.moduleName = ConnectionConfig.getInstance(context).getText1();
		this.huInfo = new HuInfo();
		this.deviceInfo = new DeviceInfo2();
		// The discovery thread is started once per controller and loops for the life of the
		// process. On each pass it broadcasts only while a link is running and not yet authorized.
		if (GlobalConfig.isSendUDP) {

			if (GlobalConfig.DEBUG) {
				Log.e("zcmu", "registerJMDNS--->");
				Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===" + "注册UDP广播==",
						"/Test/WIFI.txt", true);
			}
			// 未授权且正在连接时，每秒发送一次UDP广播
			new Thread() {

				@Override
				public void run() {
					while (true) {
						try {
							if (!authorized && running) {
								byte[] bytesMsg = null;
								// Payload is "WLServer_Android_1_<mac>_<model>". With a server
								// name it becomes "WLServer_<name>_Android_1_<mac>_<local
								// address>_<model>".
								if (serverName.isEmpty()) {
									bytesMsg = new String("WLServer_Android_1_" + Utils.getMacFromHardware() + "_"
											+ Utils.getPhoneModel()).getBytes();
								} else {
									bytesMsg = new String("WLServer_" + serverName + "_Android_1_" + Utils.getMacFromHardware() + "_"
											+ Utils.getLocalInetAddress().toString() + "_" + Utils.getPhoneModel()).getBytes();
								}
								// -Dwelink.broadcast.address sets the target instead (tests and the start script: 127.0.0.1)
								broadcastAddress = System.getProperty("welink.broadcast.address");
								if (broadcastAddress == null) {
								String[] addressStrs = Utils.getLocalInetAddress().toString().split("\\.");
									String	addressStr = addressStrs[0] + "." + addressStrs[1] + "." + addressStrs[2] + ".255";
								if (addressStr.contains("/")) {
									broadcastAddress = addressStr.replace("/", "");
								}
								}
								// The target port is settings.getPort6(). A new socket is opened
								// for each packet and closed in the finally block, even when the
								// send is skipped.
								DatagramPacket dgram = new DatagramPacket(bytesMsg, bytesMsg.length,
										new InetSocketAddress(broadcastAddress, settings.getPort6()));
								DatagramSocket socket = new DatagramSocket();
								try {
								// The send is skipped while the hardware MAC reads as the all-F
								// value; the debug log still runs.
								if (!"FF:FF:FF:FF:FF:FF".equals(Utils.getMacFromHardware())) {
										socket.send(dgram);
								}
								if (GlobalConfig.DEBUG) {
									Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
											+ "----发送udp广播--->" + new String(dgram.getData()) + "--" + Utils.getMacFromHardware() + "--SocketAddress--" + dgram.getSocketAddress() + "--Port--" + dgram.getPort(), "/Test/WIFI.txt",
											true);
									Log.e("wifi",
											"----发送udp广播--mac->" + new String(dgram.getData()) + "--" + Utils.getMacFromHardware() + "--SocketAddress--" + dgram.getSocketAddress() + "--Port--" + dgram.getPort() + "----" + dgram.getAddress());
								}
								} finally {
									socket.close();
								}
							}
							// One broadcast per second. An exception thrown earlier in the pass
							// goes straight to the catch block and skips this sleep.
							Thread.sleep(1000);
						} catch (Exception e) {
							if (GlobalConfig.DEBUG) {
								Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
										+ "===" + "registerJMDNS---Exception==" + e.getMessage(), "/Test/WIFI.txt", true);
							}

							e.printStackTrace();
						}

					}
				}

			}.start();
		}
		// Default parameters. The three-argument constructor overwrites them.
		muParam = new WLMuParam();
	}

	public void checkMuLib(int timeForGo) {
		muClient.checkMuLib(timeForGo);
	}

	/**
	 * Starts a link. Has no effect if one is already running, because startLink checks running.
	 */
	public void start7() {
		startLink();

		if (GlobalConfig.DEBUG) {
			Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
					+ "startWeLink", "/Test/link.txt",
					true);
		}

	}

	/**
	 * Same as reconnect, plus debug logging.
	 */
	public void restart() {
		reconnect();
		if (GlobalConfig.DEBUG) {
			Log.e("check", "reStartWeLink1-->");
			Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
					+ "===reStartWeLink==", "/Test/link.txt", true);
			Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
					+ "stopWeLink", "/Test/link.txt",
					true);
		}

	}

	/**
	 * A soft relink. stopLink(false) leaves the session channel, data sender and side channels up,
	 * and startLink then restarts the MU client and the session.
	 */
	public void reconnect() {
		stopLink(false);
		try {
			// The 10 ms pause sits between the stop and the next start. If the thread is
			// interrupted here, startLink is skipped and the link stays stopped.
			Thread.sleep(10L);
			startLink();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Full teardown. stopLink(true) also stops the session, data sender and side channels.
	 */
	public void destroy() {

		if (GlobalConfig.DEBUG) {
			Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
					+ "===destroy===stop==", "/Test/AOA_LOG.txt", true);
		}

		stopLink(true);

		if (GlobalConfig.DEBUG) {
			Log.e("zcmu", "unRegisterJMDNS--->");
			Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===" + "注销UDP广播==",
					"/Test/WIFI.txt", true);
		}
		new Thread() {
			@Override
			public void run() {
			}
		}.start();
		// Stops MsgChannel after the close done in stopLink; close alone is not the last call on
		// it.
		stopMsgChannel();
	}

	/**
	 * Same routing as sendControlText: type 9 on the direct route, plain text on the session
	 * route, and both routes before authorization.
	 */
	public void sendText(String text) {// 控制命令
		if (authorized) {
			if (useDirectChannel) {
				sendPacket(text.getBytes(), 9);
			} else if (sessionChannel != null) {
				sessionChannel.write(text);
			}
		} else {
			sendPacket(text.getBytes(), 9);
			if (sessionChannel != null) {
				sessionChannel.write(text);
			}
		}
	}

	/**
	 * Empty or null arrays are dropped. Before authorization, data is written to both routes, as
	 * in sendText.
	 */
	public void sendData(byte[] data, int type) {// 发送数据方法
		if (data != null && data.length > 0) {
			if (authorized) {
				if (useDirectChannel) {
					sendPacket(data, type);
				} else if (sessionChannel != null) {
					sessionChannel.write(data, type);
				}

			} else {
				sendPacket(data, type);
				if (sessionChannel != null) {
					sessionChannel.write(data, type);
				}

			}

		}
	}

	/**
	 * 要发送的数据 根据type 发送到相应的数据通道
	 * 
	 * @param data
	 * @param dataType
	 */
	public synchronized void sendDataToHu(byte[] data, int dataType) {// 发送数据方法
		// Maps caller data types to wire types: 0 goes out as 16, 1 as 14 and 2 as 19. Any other
		// value is sent with its own number. The synchronized keyword keeps concurrent callers
		// from interleaving their sends.
		if (dataType ==  0) {
			if (useDirectChannel) {
				sendPacket(data, 16);
			} else {
				dataSender.send(data, 16);
			}
		} else if (dataType == 1) {
			if (useDirectChannel) {
				sendPacket(data, 14);
			} else {
				dataSender.send(data, 14);
			}
		} else if (dataType == 2) {
			if (useDirectChannel) {
				sendPacket(data, 19);
			} else {
				dataSender.send(data, 19);
			}
		} else {
			if (useDirectChannel) {
				sendPacket(data, dataType);
			} else {
				if (GlobalConfig.DEBUG) {
					Log.e("zcmu", "sendDataToHu--->" + data.toString() + "---type----" + dataType);
				}
				dataSender.send(data, dataType);
			}
		}

	}

	/**
	 * Resets the per-link state to its defaults, then starts the components in order: MU client,
	 * side channels, MsgChannel config, session channel, data sender.
	 */
	private void startLink() {
		if (GlobalConfig.DEBUG) {
			Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
					+ "startWeLink----->0319", "/Test/AoaSSLChannelMuController.txt",
					true);
		}
		// An early return keeps a second call from restarting components that are already running.
		if (running) {
			return;
		}
		// useDirectChannel starts as true on every link; requestWeLink may switch it later.
		platform = "android";
		pendingText = null;
		authorized = false;
		huReady = false;
		running = true;
		btAutoConnect = true;
		useDirectChannel = true;
		// The port and protocol are only stored on msgChannel here; the actual connect happens
		// elsewhere.
		if (muClient != null) {
			muClient.start();
		}

		if (carDataChannel != null) {
			carDataChannel.start();
		}
		if (pcmDataChannel != null) {
			pcmDataChannel.start();
		}

		if (msgChannel != null)
			msgChannel.setPort(settings.getPort5());
		if (msgChannel != null) {
			msgChannel.setProtocol(GlobalConfig.SOCKET_PROTOCOL_TYPE, GlobalConfig.SOCKET_ENCRYPT);
		}

		// running was set to true just above, so this branch always runs on a fresh start.
		if (running) {
			if (sessionChannel != null) {
				sessionChannel.start();
			}
			onText("start WeLink.\n");
		}

		if (GlobalConfig.DEBUG) {
			Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
					+ "===" + "startSendDataToHu------->",
					"/Test/dataChannel.txt", true);
		}
		// The data sender is started last, after the session channel.
		if (dataSender != null) {
			dataSender.start();
		}

	}

	/**
	 * flag true means a full stop, which also ends the session channel, the data sender and the
	 * side channels. false keeps them and only resets state, the MU client, MsgChannel and the
	 * accessory.
	 */
	private void stopLink(boolean flag) {
		platform = "android";
		pendingText = null;
		authorized = false;
		huReady = false;
		running = false;
		btAutoConnect = true;
		useDirectChannel = true;

		// State flags are cleared before any component is stopped, so sends made during the stop
		// take the unauthorized path.
		if (muClient != null) {
			muClient.stop();
		}

		if (msgChannel != null)
			msgChannel.close();
		if (GlobalConfig.DEBUG) {
			Log.e("check", "cancelWeLink--closeMsgChannel-->" + flag);
		}
		running = false;
		// Only a full stop tears down the long-lived channels. reconnect and the heartbeat relink
		// call stopLink(false) and keep them.
		if (flag) {
			if (sessionChannel != null) {
				sessionChannel.stop();
			}
			// Tells the head unit the MU data channel is not ready. authorized and huReady are
			// already false at this point, so sendPacket drops the message and it goes only
			// through sessionChannel.write.
			sendControlText(buildStartHuChannel(false));
			if (dataSender != null) {
				// The data sender is stopped 300 ms later on the handler thread, after stopLink
				// has returned.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						dataSender.stop();
					}
				}, 300L);

			}

			if (carDataChannel != null) {
				carDataChannel.stop();
			}
			if (pcmDataChannel != null) {
				pcmDataChannel.stop();
			}

		}

		// release gets the inverse of flag, so it receives true on a soft relink and false on a
		// full stop.
		if (accessoryManager != null) {
			accessoryManager.release(!flag);
		}
		// State 7 is reported on every stop, soft or full.
		notifyState(7, null);

		// Cancelling and clearing the watchdog here means the next "config" packet creates a fresh
		// timer with a zero count.
		if (heartbeatTimer != null) {
			heartbeatTimer.cancel();
			heartbeatTimer = null;
			missedHeartbeats = 0;
			if (GlobalConfig.DEBUG) {
				Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
						+ "cancelTimer----->", "/Test/checkHeartBeat.txt", true);
				Log.e("check", "cancelTimer---->");
			}
		}
		if (GlobalConfig.DEBUG) {
			Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
					+ "===" + "断开互联---->",
					"/Test/AOA.txt", true);
		}

	}

	@Override
	public void onRecordData(byte[] data) {
		if (listener != null) {
			listener.onReceiveRecordDataChanncel(data);
		}
	}

	@Override
	public void onDataChannelReady() {
		if (GlobalConfig.DEBUG) {
			Log.e("zcmu", "onDataChannelReady------>");
		}

	}

	@Override
	public void onCarDataReceived(byte[] data, Object cookie) {
		if (listener != null) {
			listener.receiveCarDataFromHu(data, cookie);
		}

	}

	@Override
	public void onVoiceStopped(byte[] tml) {
		if (listener != null) {
			listener.onStopPlayVoice(tml);
		}
	}

	/**
	 * Does nothing when no listener is set. Every numeric event reaches the app only through this
	 * method.
	 */
	private void notifyState(int state, Object data) {// 状态回调
		if (listener == null) {
			return;
		}
		listener.onStateChanged(state, data);
		if (GlobalConfig.DEBUG) {
			Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
					+ "onStateChanged----state-->"
					+ state + "---data--->" + data, "/Test/onStateChanged.txt", true);
		}
	}

	/**
	 * Sends this phone's width and height, from the constructor or setPhoneSize. It does not use
	 * the head-unit size just parsed from onHuReady.
	 */
	synchronized private void notifyMuReady() {
		sendControlText(MessageBuilder.buildMuReady(width, height));
		if (GlobalConfig.DEBUG) {
			Log.e("onMuReady", "onMuReady--mWidth-->" + width + "--mHeight-->" + height);
			Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
					+ "===" + "onMuReady---mWidth->" + width
					+ "---mHeight--->" + height,
					"/Test/AOA.txt", true);
		}
	}

	public String getPlatform() {
		return platform;
	}

	public String getHuVersion() {
		return deviceInfo.getHuVersion();
	}

	/**
	 * Overrides the constructor's measurement. It takes effect at the next MuReady message.
	 */
	public void setPhoneSize(int width, int height) {// 设置手机屏幕宽高
		this.height = height;
		this.width = width;
		if (GlobalConfig.DEBUG) {
			Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
					+ "===setPhoneWH"
					+ "---mHeight-->" + this.height + "---mWidth--->" + this.width, "/Test/AOA.txt", true);
		}
	}

	/**
	 * Read by the UDP thread to choose the broadcast format. The constructor sets it to "".
	 */
	String serverName;

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * Returns true when the message names this module. That holds for a known or unknown method,
	 * and the caller then treats the message as consumed. Returns false on a module-name mismatch
	 * or on any parse error, including a missing key, and the text is then forwarded to the
	 * listener.
	 */
	private boolean handleControlMessage(String text) {
		try {
			JSONObject object = new JSONObject(text);
			// moduleName is required: getString throws when it is absent, and the method returns
			// false.
			String moduleName = object.getString("moduleName");
			if (!this.moduleName.equals(moduleName)) {
				return false;
			}
			if (object.has("platform")) {
				platform = object.getString("platform");
			}
			// A missing command or method key also ends in the catch block and returns false.
			JSONObject obj = object.getJSONObject("command");
			String method = obj.getString("method");

			// The head-unit screen size stored in GlobalConfig is reused as the size in every
			// later link response.
			if (method.equals("onHuReady")) {
				JSONObject extData = obj.getJSONObject("extData");
				huInfo.parse(extData);
				Map<String, Object> data = new HashMap<String, Object>();
				GlobalConfig.phoneWidth = huInfo.getWidth();
				GlobalConfig.phoneHeight = huInfo.getHeight();
				data.put("mWidth", huInfo.getWidth());
				data.put("mHeight", huInfo.getHeight());
				notifyState(55, data);

				// huReady is set after MuReady is sent, so MuReady itself goes only through
				// sessionChannel.write. Direct packets are allowed once the flag is set.
				notifyMuReady();
				if (!huReady) {
					huReady = true;
				}
				if (GlobalConfig.DEBUG) {
					Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
							+ "===" + "onHuReady----mWidth--->" + huInfo.getWidth() + "--mHeight-->" + huInfo.getHeight(),
							"/Test/AOA.txt", true);
				}
			} else if (method.equals("requestWeLink")) {
				if (GlobalConfig.DEBUG) {
					Log.e("check", "requestWeLink--->");
					Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
							+ "===requestWeLink---->",
							"/Test/AOA.txt", true);
				}
				// When the accessory state is 0 or 1, or the head unit reports status 1, the reply
				// goes out immediately. extData is not parsed, and authorization does not change.
				if ((getConnectState() == 0)
						|| (getConnectState() == 1)) {
					notifyState(33, null);
					sendControlText(MessageBuilder.buildLinkResponse(getConnectState(), 1, 0, true, "", 0, GlobalConfig.phoneWidth, GlobalConfig.phoneHeight));
					return true;
				} else if (huInfo.getStatus() == 1) {
					notifyState(33, null);
					sendControlText(MessageBuilder.buildLinkResponse(getConnectState(), 1, 0, true, "", 0, GlobalConfig.phoneWidth, GlobalConfig.phoneHeight));
					return true;
				} else {
					// Full handshake path. It reads the optional capability fields, replies, and
					// then authorizes the link.
					JSONObject extData = obj.getJSONObject("extData");

					if (extData.has("vers")) {
						JSONObject object1 = extData.getJSONObject("vers");
						if (object1.has("muVersion")) {
							object1.getString("muVersion");
							PackageManager manager = context.getPackageManager();
							PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
							String version = info.versionName;
						}

						if (object1.has("huVersion")) {
							String huVersion = object1.getString("huVersion");
							deviceInfo.setHuVersion(huVersion);
						}
					}

					// Bluetooth fields are read only when GlobalConfig.BLUETOOTH is on and
					// enableBluetooth was called. Otherwise the previous address and auto-connect
					// setting stay.
					if (GlobalConfig.BLUETOOTH) {
						if (bluetoothEnabled) {
							if (extData.has("bluetooth_add")) {
								bluetoothAddress = extData.getString("bluetooth_add");
								notifyState(50, bluetoothAddress);
							}

							if (extData.has("isBtAutoConnect")) {
								btAutoConnect = extData.getBoolean("isBtAutoConnect");
							}
						}

					}

					if (extData.has("isSupportRecord"))// 是否支持录音
					{
						supportRecord = extData.getBoolean("isSupportRecord");
					}
					if (extData.has("guid")) {
						guid = extData.getString("guid");
						deviceInfo.setGuid(guid);
					}
					if (extData.has("huLocalDownLoadCode")) {
						downloadCode = extData.getString("huLocalDownLoadCode");
					}
					if (extData.has("isHuSupportCall")) {
						huSupportsCall = extData.getBoolean("isHuSupportCall");
					}
					if (extData.has("recordDefault")) {
						recordDefault = extData.getInt("recordDefault");
					}
					// The link method is reported to the app as state 64. It then decides the
					// routing for the rest of the link.
					if (extData.has("linkMethod")) {
						linkMethod = extData.getInt("linkMethod");
						notifyState(64, linkMethod);
						if (GlobalConfig.DEBUG) {
							Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
									+ "mLinkMethod--->" + linkMethod,
									"/Test/LinkMethod.txt", true);
						}
						if (linkMethod == 3) {
							useDirectChannel = true;
						} else if (linkMethod == 2) {
							useDirectChannel = false;
						}
					}

					if (extData.has("videoShowWidth")) {// 视频展示宽度
						int showWidth = extData.getInt("videoShowWidth");
					}
					if (extData.has("videoShowHeight")) {// 视频展示高度
						int showHeight = extData.getInt("videoShowHeight");
					}

					// deviceInfo also parses the whole extData, in addition to the fields picked
					// out above.
					deviceInfo.parse(extData);

					sendControlText(MessageBuilder.buildLinkResponse(getConnectState(), 1, 0, true, "", 0, GlobalConfig.phoneWidth, GlobalConfig.phoneHeight));
					onAuthorized(true);
					notifyState(38, null);
				}
			} else if (method.equals("onHuSourceChange")) {// 信源变化

				// The source-change events are forwarded only while authorized: status "0" becomes
				// state 54 and "1" becomes state 53. Other values are ignored.
				JSONObject extData = obj.getJSONObject("extData");
				if (extData.has("status")) {
					String status = extData.getString("status");
					if ("0"
							.equals(status)) {
						if (authorized) {
							notifyState(54, null);
						}
					} else if ("1".equals(status)) {
						if (authorized) {
							notifyState(53, null);
						}
					}

				}
			} else if (method.equals("reqHeartbeat")) {// 收到心跳消息
				// The counter is reset before the type is checked, so even a heartbeat that needs
				// no reply keeps the watchdog from firing.
				missedHeartbeats = 0;
				if (GlobalConfig.DEBUG) {
					Log.e("check", "reqHeartbeat-->");
				}
				JSONObject extData = obj.getJSONObject("extData");

				// Type 1 asks for a reply on whichever route is active. Type 0, a missing type or
				// any other value sends nothing.
				if (extData.has("heartbeatType")) {
					int type = extData.getInt("heartbeatType");
					if (type == 0) {// 不需要回应心跳
					} else if (type == 1) {// 需要回应心跳
						if (useDirectChannel) {
							sendPacket(MessageBuilder.buildHeartbeat().getBytes(),
									9);
						} else if (sessionChannel != null) {
							sessionChannel.sendHeartbeat();
						}
					}
				}
			}

			// Methods not listed above still count as handled.
			return true;
		} catch (Exception e) {
			if (GlobalConfig.DEBUG) {
				Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
						+ "checkMyCommandData===Exception---->" + e.getMessage(),
						"/Test/AOA.txt", true);
			}

			return false;
		}
	}

	@Override
	public void onStatus(String text) {// 控制命令回调
		// Control JSON for this module is consumed here. Anything else, including malformed text,
		// is passed on as raw data.
		boolean handled = handleControlMessage(text);
		if (handled) {
			return;
		}
		if (listener != null) {
			listener.onDataReceive(text);
		}
	}

	@Override
	public void onText(String text) {
		if (listener != null) {
			listener.onDebugText(text);
		}
	}

	@Override
	public void onAuthorized(boolean authorized) {
		// After the flag changes, the accessory manager is told to update, so it can act on the
		// new authorization.
		this.authorized = authorized;
		if (GlobalConfig.DEBUG) {
			Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
					+ "----授权---->" + this.authorized, "/Test/AOA.txt", true);
		}
		// accessoryManager is never cleared after construction, so this null check does not fail
		// in normal use.
		if (accessoryManager != null) {
			accessoryManager.update();
		}

	}

	@Override
	public void sendControlText(String text) {// 给车机发消息
		// While authorized, exactly one route is used. Before that, the text goes to both, and
		// sendPacket still drops it until huReady is set.
		if (authorized) {
			if (useDirectChannel) {
				sendPacket(text.getBytes(), 9);
			} else if (sessionChannel != null) {
				sessionChannel.write(text);
			}
		} else {
			sendPacket(text.getBytes(), 9);
			if (sessionChannel != null) {
				sessionChannel.write(text);
			}
		}
	}

	@Override
	public int getConnectState() {
		// Returns 3 only when no accessory manager exists. requestWeLink compares this value with
		// 0 and 1.
		if (accessoryManager != null) {
			return accessoryManager.getState();
		}
		return 3;
	}

	@Override
	public void notifyDeviceReady() {
		notifyState(34, null);
	}

	public void enableBluetooth() {// 启用蓝牙
		bluetoothEnabled = true;
	}

	public String getHuModel() {
		return deviceInfo.getHuModel();
	}

	public String getHuName() {
		return deviceInfo.getHuName();
	}

	/**
	 * Writes the received buffer to a file, replacing any earlier contents. With SD-card storage
	 * it goes to storage path/getText4. Otherwise it goes to the external data path plus
	 * getText6/getText4, and the getText3 path is used only to create the shared parent directory.
	 * All I/O errors are swallowed.
	 */
	@SuppressLint("NewApi")
	@TargetApi(9)
	@Override
	public void onData(byte[] buffer) {
		FileOutputStream out = null;
		File serverFile = null;
		if (Utils.isSdCardUse()) {
			try {
				serverFile = new File(settings.getStoragePath() + File.separator + settings.getText4());
				if (!serverFile.exists()) {
					File parent = serverFile.getParentFile();
					parent.mkdirs();
					serverFile.createNewFile();
				}
				// A new FileOutputStream without the append flag truncates the file. If write
				// throws, close is skipped.
				out = new FileOutputStream(serverFile);
				out.write(buffer, 0, buffer.length);
				out.close();
			} catch (Exception e) {

			}
		} else {
			try {
				String sourceFilePath = Utils.getExtDataPath(context) + settings.getText6() + File.separator + settings.getText3();
				File copyFile = new File(sourceFilePath);

				File parent = copyFile.getParentFile();
				if (!(parent.exists() && parent.isDirectory())) {
					parent.mkdirs();
				}
				parent.setWritable(true);
				parent.setReadable(true);
				// Same directory as the getText3 path built above, with the getText4 file name.
				serverFile = new File(Utils.getExtDataPath(context) + settings.getText6() + File.separator + settings.getText4());
				out = new FileOutputStream(serverFile);
				out.write(buffer, 0, buffer.length);
				out.close();
			} catch (Exception en) {

			}

		}

	}

	public Boolean getSupportRecord() {
		return supportRecord;
	}

	/**
	 * Builds the startHuChannel command with the readiness flag. Returns "" if JSON building
	 * fails, and sendControlText would then send an empty message.
	 */
	private static String buildStartHuChannel(Boolean dataChannelReady) {
		JSONObject newObject = new JSONObject();
		try {
			newObject.put("moduleName", "WeLink_SDK");
			newObject.put("version", 0);
			newObject.put("platform", "android");
			JSONObject commandNext = new JSONObject();
			commandNext.put("method", "startHuChannel");
			commandNext.put("isMuDataCheannelReady", dataChannelReady);
			newObject.put("command", commandNext);
			return newObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	public void startRecord() {// 开启HU端录音信号
		sendControlText(buildStartRecordJson());
	}

	public void stopRecord() {// 关闭HU端录音信号
		sendControlText(buildStopRecordJson());
	}

	private static String buildStartRecordJson() {
		JSONObject newObject = new JSONObject();
		try {
			newObject.put("moduleName", "WeLink_SDK");
			newObject.put("version", 0);
			JSONObject commandNext = new JSONObject();
			commandNext.put("method", "startRecord");
			newObject.put("command", commandNext);
			return newObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	private static String buildStopRecordJson() {
		JSONObject newObject = new JSONObject();
		try {
			newObject.put("moduleName", "WeLink_SDK");
			newObject.put("version", 0);
			newObject.put("platform", "android");
			JSONObject commandNext = new JSONObject();
			commandNext.put("method", "stopRecord");
			newObject.put("command", commandNext);
			return newObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The single exit for the direct route. It logs, then hands the packet to MsgChannel only once
	 * huReady is set; otherwise the packet is dropped with no error.
	 */
	private void sendPacket(byte[] fileBuffer, int type)
	{
		if (GlobalConfig.DEBUG) {
			if (type != 6
					&& type != 17) {
				Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
						+ "---发送数据----type--->" + type + "==fileBufferLen==" + fileBuffer.length
						+ "=====" + new String(fileBuffer), "/Test/AOA_LOG.txt", true);
			}
		}

		if (GlobalConfig.DEBUG) {
			if (type == 17) {
				Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
						+ "---发送数据----type--->" + type + "==fileBufferLen==" + fileBuffer.length,
						"/Test/PCMData.txt", true);
			}
		}

		// Dropped packets are not queued, so data sent before onHuReady is lost.
		if (msgChannel != null) {
			if (huReady)// 连接校验完成才允许发数据
			{
				msgChannel.send(type, fileBuffer);
			}
		}
	}

	/**
	 * Video uses wire type 6 on the direct route, otherwise the accessory manager. The debug log
	 * in sendPacket does not dump type 6 payloads.
	 */
	public void sendVideoData(byte[] data) {
		if (this.useDirectChannel) {
			sendPacket(data, 6);
		} else {
			this.accessoryManager.sendVideo(data);
		}
	}

	/**
	 * Status changes from the accessory/MsgChannel side. They are ignored while the session route
	 * is active, so there a detach does not trigger a relink here.
	 */
	@Override
	public void onStatusChanged(int status, Object data) {
		if (!useDirectChannel) {
			return;
		}

		if (GlobalConfig.DEBUG)
		{
			Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
					+ "===onStatusCalLBack====="
					+ status, "/Test/AOA.txt", true);
		}

		// Statuses 5 and 3 both cause a soft relink through reconnect, which ends in
		// notifyState(7) from stopLink.
		if (status == 5) {

			reconnect();

			if (GlobalConfig.DEBUG) {
				Log.e("check", "reStartWeLink2-->");
			}

			if (GlobalConfig.DEBUG) {
				Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
						+ "===" + "reStartWeLink==AOA_ACCESSORY_DETACHED-->",
						"/Test/link.txt",
						true);
			}
		} else if (status == 3) {
			reconnect();
			if (GlobalConfig.DEBUG) {
				Log.e("check", "reStartWeLink3-->");
			}
			if (GlobalConfig.DEBUG) {
				Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
						+ "===reStartWeLink==WELINK_DIS_CONNECT", "/Test/link.txt",
						true);
			}
		} else if (status == 6) {
			// Status 6 reaches the app as state 41 only when its data reads "2". The data object
			// must not be null here.
			if ("2".equals(data.toString()))
			{
				notifyState(41, null);
			}
		} else if (status == 8) {

			notifyState(49, null);
		} else if (status == 9) {

			notifyState(7, null);
			if (GlobalConfig.DEBUG) {
				Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
						+ "STATUS_AOA_STOP--STATUS_DISCONNECTED", "/Test/AOA.txt", true);
			}
		} else if (status == 4) {
			notifyState(65, null);
		}

	}

	/**
	 * Dispatches incoming packets by wire type. Types 9 and 12 are forwarded into the session
	 * channel, type 8 carries text commands, and types 13, 16, 18 and 20 go straight to the
	 * listener. Unknown types are ignored.
	 */
	@Override
	public void onPacketReceived(int type, byte[] data)
	{
		if (GlobalConfig.DEBUG) {
			if (type == 8
					|| type == 9
					|| type == 16
					) {
				Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
						+ "===onDataReceive=type===="
						+ type + "   =buffer====" + new String(data) + "-----" + toHexString(data), "/Test/AOA_LOG.txt", true);
			} else {
				Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
						+ "===onDataReceive=type===="
						+ type + "   =buffer size====" + data.length, "/Test/AOA_LOG.txt", true);
			}
		}

		// Control text from the direct route is fed into sessionChannel.sendText. It comes back
		// through onStatus and handleControlMessage.
		if (type == 9)// 控制信号接收
		{
			sessionChannel.sendText(new String(data));
		} else if (type == 8) {

			// The tests run in order with contains, so a payload holding both "config" and
			// "keyevent" is handled only as config.
			if (new String(data).contains("config")) {

				// The second space-separated token is the timeout. For example, "config 30" gives
				// 30. A payload with no space, or with a non-number there, throws here.
				heartbeatTimeout = Integer.parseInt(new String(data).split(" ")[1]);

				notifyState(2,
						heartbeatTimeout);
				// Only one watchdog exists at a time; later config packets only update
				// heartbeatTimeout. First tick at 3 s, then every 2 s. With no heartbeats, the
				// count goes 0→1 at 3 s and 1→2 at 5 s, and the relink fires at 7 s.
				if (heartbeatTimer == null) {
					// 定时检查心跳，多次未收到心跳则重新连接
					heartbeatTimer = new Timer();
					heartbeatTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							// The check runs before the increment, so the count must already be 2
							// at the start of a tick.
							if (missedHeartbeats >= 2) {
								if (GlobalConfig.DEBUG) {
									Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===挂掉--1----->" + missedHeartbeats, "/Test/link.txt",
											true);
									Utils.writeTxtToFile(
											Utils.formatTime(System.currentTimeMillis()) + "===挂掉-2---->"
													+ missedHeartbeats,
											"/Test/checkHeartBeat.txt", true);
								}
								notifyState(39, null);

								if (GlobalConfig.DEBUG) {
									Utils.writeTxtToFile(
											Utils.formatTime(System.currentTimeMillis()) + "===挂掉-3---->"
													+ missedHeartbeats,
											"/Test/checkHeartBeat.txt", true);
								}
								// stopLink(false) already cancels this timer and sets the field to
								// null, so the cancel block below finds it null. A new watchdog
								// starts only with the next config packet.
								stopLink(false);
								if (heartbeatTimer != null) {
									heartbeatTimer.cancel();
									heartbeatTimer = null;

									missedHeartbeats = 0;

									if (GlobalConfig.DEBUG) {
										Utils.writeTxtToFile(
												Utils.formatTime(System.currentTimeMillis()) + "===挂掉-4---->"
														+ missedHeartbeats,
												"/Test/checkHeartBeat.txt", true);
										Log.e("check", "cancelTimer1---->");
									}
								}
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// Runs on the Timer thread, not the handler thread, and restarts
								// the link after the 10 ms pause.
								startLink();

							}
							// Runs after a relink too, so the count restarts at 1 rather than 0.
							missedHeartbeats++;
							if (GlobalConfig.DEBUG) {
								Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
										+ "===挂掉-5---->" + missedHeartbeats,
										"/Test/checkHeartBeat.txt", true);
							}
						}

					}, 3000L, 2000L);

				}

				if (GlobalConfig.DEBUG) {
					Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
							+ "===" + "互联成功---->",
							"/Test/AOA.txt", true);
				}
			} else if (new String(data).contains("keyevent")) {
				notifyState(52,
						new String(data));
			} else if (new String(data).contains("motionevent")) {
				notifyState(51,
						new String(data));
			} else if (new String(data).contains("svideo")) {
				notifyState(56,
						new String(data));
			}
		} else if (type == 12) {
			// Type 12 payloads go back into the session channel as raw bytes.
			sessionChannel.send(data);
		} else if (type == 13) {
			if (listener != null) {
				listener.onReceiveRecordDataChanncel(data);
			}
		} else if (type == 18) {
			if (listener != null) {
				listener.onStopPlayVoice(data);
			}
		} else if (type == 16) {
			if (listener != null) {
				listener.onReceiveDataChanncel(data, 0);
			}
		} else if (type == 20) {
			if (listener != null) {
				listener.receiveCarDataFromHu(data, 0);
			}
		}

	}

	/**
	 * 发送PCM 数据
	 * 
	 * @param pcmData
	 */
	public void sendPcmData(byte[] pcmData) {
		// On the direct route, PCM goes out as type 17, and sendPacket logs only its length. The
		// PCM channel is used only on the session route, and only if it was created.
		if (useDirectChannel) {
			sendPacket(pcmData, 17);
		}
		if (pcmDataChannel != null) {
			if (!useDirectChannel) {
				pcmDataChannel.send(pcmData,
						17);
				if (GlobalConfig.DEBUG) {
					Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
							+ "---wifiPcmData------->" + pcmData.length, "/Test/WifiPCMData.txt", true);
				}
			}
		}

	}

	/**
	 * msgChannel.prepare runs for every intent, even one that is then ignored. Only an
	 * accessory-attached intent on the direct route reaches onAccessoryAttached.
	 */
	public void handleUsbIntent(Intent intent) {
		if (msgChannel != null) {
			msgChannel.prepare();
		}
		if (!useDirectChannel) {
			return;
		}
		if (intent == null) {
			return;
		}
		if (intent.getAction() == null) {
			return;
		}
		if (intent.getAction().equals("android.hardware.usb.action.USB_ACCESSORY_ATTACHED")) {

			if (msgChannel != null) {
				msgChannel.onAccessoryAttached(intent);
			}
		}
	}

	public void stopMsgChannel() {
		if (msgChannel != null) {
			msgChannel.stop();
		}

	}

	/**
	 * Car data uses wire type 20 on both routes. On the session route it is dropped when the
	 * car-data channel was not created.
	 */
	public void sendCarData(byte[] carData) {
		if (useDirectChannel) {
			sendPacket(carData, 20);
		} else {
			if (carDataChannel != null) {
				carDataChannel.send(carData,
						20);
			}
		}

	}

	public void resumeProjection(boolean flag) {
		// authorized is checked when the call is made, not when the delayed message runs one
		// second later.
		if (!flag) {
			return;
		} else if (authorized) {
			// 延迟1秒后通知车机开始投屏
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					sendControlText(MessageBuilder.buildResume(""));
					if (GlobalConfig.DEBUG) {
						Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis())
								+ "===onResumeWelink--开始投屏-->", "/Test/AOA.txt", true);
					}
				}
			}, 1000L);

		}
	}

	public void notifyScreenFrozen() {
		if (useDirectChannel) {
			// Wire type 0x00ff (255) carries a fixed text marker on the direct route. The session
			// route uses the accessory manager instead.
			sendPacket("the screen does not update".getBytes(), 0x00ff);
		} else if (accessoryManager != null) {
			accessoryManager.sendScreenFrozen();
		}
	}

	public int getRecordDefault() {
		return recordDefault;
	}

	public String getHuSource() {
		return null;
	}

	public String getDownloadCode() {
		return downloadCode;
	}

	public int getLinkMethod() {
		return linkMethod;
	}

	public WLMuParam getMuParam() {
		return muParam;
	}

	/**
	 * Renders each byte as two lowercase hex digits, each preceded by a space. For example, {0x0A,
	 * 0xFF} gives " 0a ff". Used only in debug logs for packet types 8, 9 and 16.
	 */
	private static String toHexString(byte[] b) {
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += " " + hex;
		}
		return ret;
	}

	/**
	 * Callbacks to the app. onStateChanged receives the numeric codes from notifyState.
	 * onDataReceive receives control text this class did not handle. The byte callbacks receive
	 * raw packets from onPacketReceived or from the side channels.
	 */
	public interface Listener {
		public void onStateChanged(int state, Object data);

		public void onReceiveDataChanncel(byte[] data, int cookie);

		public void onDataReceive(String data);

		public void onDebugText(String text);

		public void receiveCarDataFromHu(byte[] data, Object cookie);

		public void onReceiveRecordDataChanncel(byte[] receiveData);

		public void onStopPlayVoice(byte[] data);
	}

}
