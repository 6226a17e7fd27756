/*
 * Decides whether the device is licensed and reports the outcome to an ActivationListener. The
 * Handler built in the constructor is the entry point: when a message's what is 0 it tries the
 * native License checks and the stored license file, and otherwise, or on failure, falls back to a
 * license bundled in the assets and then, when mode is 1 and the network is up, to an HTTP fetch
 * guarded by a 15-second timeout. checkLicense writes the shared state and errorCode fields that
 * later branches read, and notifyResult pushes them to the listener as an authorization flag plus
 * a link response. The responded and timedOut flags decide whether the timeout callback or the
 * HTTP callback reports.
 */
package com.meldeza.android.welink.muapi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.license.License;
import com.ellaza.license.LicenseRightNew;
import com.ellaza.tool.MBDecrypt;
import com.meldeza.android.welink.control.ConnectionConfig;
import com.meldeza.android.welink.control.GlobalConfig;
import com.meldeza.android.welink.control.MessageBuilder;
import com.meldeza.android.welink.control.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The handler, the timeout runnables and the HTTP callback all read and write the same state,
 * errorCode and flag fields of one instance.
 */
@SuppressLint("HandlerLeak")
public class LicenseActivator {
    private String authUrl = "http://203.0.113.64:8082/getEncryptedAuthsV2.do?platform=android&mac=";
    private ActivationListener listener;
    private int mode = 1;
    /**
     * state 1 with errorCode 0 is the authorized pair; other error codes reported here are 1
     * (default or unreadable license), 2 (expired), 4 and 5 (no network).
     */
    private int state = 0;
    private int errorCode = 1;
    private int subStatus = 0;
    private String info = "";
    private boolean busy = false;
    private Context context;
    private ConnectionConfig config;
    private String lastError = "";
    private String tag = "welink";
    private String errorText;
    /**
     * responded is set by the HTTP callback and checked by the timeout runnable; timedOut is set
     * by the runnable and makes the callback drop a late reply.
     */
    boolean responded = false;
    boolean timedOut = false;
    /** Receives the result of License.init (MuClient hands it on). */
    Handler handler;

    public LicenseActivator(Context context, ActivationListener listener) {
        // A nonzero what goes straight to the fallback; what 0 first tries the native right check,
        // auto-activation and the stored file.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String pcCode;
                if (msg.what != 0) {
                    LicenseActivator.this.log("activation succ 5.");
                    // These values are what the mode check below reports only if the asset copy
                    // throws before checkLicense runs; otherwise checkLicense overwrites them.
                    LicenseActivator.this.state = 0;
                    LicenseActivator.this.errorCode = 4;
                    // Fallback order: bundled asset, then, outside mode 1, the result the asset
                    // check left, then a network fetch only in mode 1.
                    if (LicenseActivator.this.loadLicenseFromAssets()) {
                        LicenseActivator.this.notifyResult(1, 0, "", 0);
                    } else if (LicenseActivator.this.mode != 1) {
                        LicenseActivator.this.notifyResult(LicenseActivator.this.state, LicenseActivator.this.errorCode, "", 0);
                    } else {
                        if (Utils.isNetwork(LicenseActivator.this.context)) {
                            pcCode = LicenseActivator.this.getRequestUrl(null);
                            // Posted before the request starts: if no reply has set responded
                            // within 15000 ms (15 s), it sets timedOut and reports state 0, error
                            // 1 with text L002.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (!LicenseActivator.this.responded) {
                                        LicenseActivator.this.timedOut = true;
                                        LicenseActivator.this.notifyResult(0, 1, "L002", 0);
                                    }
                                }
                            }, 15000);
                            LicenseActivator.this.requestLicense(pcCode, 0);
                            return;
                        }
                        // Mode 1 without a network reports state 0 with error code 5.
                        LicenseActivator.this.notifyResult(0, 5, "", 0);
                    }
                } else {
                    LicenseActivator.this.log("activation succ 0.");
                    // All three checks must pass to report success here; any failure falls through
                    // to the same fallback as a nonzero what.
                    if (License.getRightNew(new LicenseRightNew()) != 0) {
                        LicenseActivator.this.log("activation succ 1.");
                        if (License.autoActivateNew()) {
                            LicenseActivator.this.log("activation succ 2.");
                            if (LicenseActivator.this.checkStoredLicense() == 2) {
                                LicenseActivator.this.log("activation succ 3.");
                                LicenseActivator.this.notifyResult(1, 0, "", 0);
                                LicenseActivator.this.log("Check license time.");
                                if (LicenseActivator.this.hasLicenseFile()) {
                                    try {
                                        long lastModifyTime = new File(LicenseActivator.this.getLicensePath()).lastModified();
                                        // Both times become yyyyMMdd integers, so a file last
                                        // written on an earlier day gives a different number and
                                        // triggers one background refresh as requestType 1, which
                                        // reports nothing to the listener even on failure.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                                        String lastTime = sdf.format(new Date(lastModifyTime));
                                        String nowTime = sdf.format(new Date(System.currentTimeMillis()));
                                        int lastTimeInt = Integer.parseInt(lastTime);
                                        // Refresh the stored license once a day
                                        if (Integer.parseInt(nowTime) != lastTimeInt && Utils.isNetwork(LicenseActivator.this.context)) {
                                            String url = LicenseActivator.this.getRequestUrl(null);
                                            LicenseActivator.this.log("每天更新:" + url);
                                            LicenseActivator.this.requestLicense(url, 1);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                                // Every exit from the what-0 branch calls License.cleanup exactly
                                // once, here or on the fallback path.
                                License.cleanup();
                                return;
                            }
                        }
                    }
                    LicenseActivator.this.log("activation succ 4.");
                    License.cleanup();
                    LicenseActivator.this.state = 0;
                    LicenseActivator.this.errorCode = 4;
                    if (LicenseActivator.this.loadLicenseFromAssets()) {
                        LicenseActivator.this.notifyResult(1, 0, "", 0);
                    } else if (LicenseActivator.this.mode != 1) {
                        LicenseActivator.this.notifyResult(LicenseActivator.this.state, LicenseActivator.this.errorCode, "", 0);
                    } else {
                        if (Utils.isNetwork(LicenseActivator.this.context)) {
                            pcCode = LicenseActivator.this.getRequestUrl(null);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (!LicenseActivator.this.responded) {
                                        LicenseActivator.this.timedOut = true;
                                        LicenseActivator.this.notifyResult(0, 1, "L002", 0);
                                    }
                                }
                            }, 15000);
                            LicenseActivator.this.requestLicense(pcCode, 0);
                            return;
                        }
                        LicenseActivator.this.notifyResult(0, 5, "", 0);
                    }
                }
            }
        };
        this.errorText = "";
        this.context = context;
        this.listener = listener;
        // The shared ConnectionConfig supplies the storage path and the file names (getText3,
        // getText4, getText6) used for licenses.
        this.config = ConnectionConfig.getInstance(context);
        this.responded = false;
        this.timedOut = false;
    }

    /**
     * Only mode 1 lets the fallback fetch a license over the network; any other value reports the
     * asset-check result instead.
     */
    protected void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Restores the constructor defaults, state 0 and errorCode 1; clearState does the same.
     */
    protected void resetState() {
        this.state = 0;
        this.errorCode = 1;
    }

    protected void clearState() {
        this.state = 0;
        this.errorCode = 1;
    }

    /**
     * pcCode is appended as is, so a null argument adds the text null to the URL.
     */
    private String getRequestUrl(String pcCode) {
        // -Dwelink.license.url points the request elsewhere (tests and the start script: the stand-in server)
        return System.getProperty("welink.license.url", this.authUrl) + pcCode;
    }

    /**
     * Uses the configured storage path when Utils.isSdCardUse() is true, otherwise the external
     * data path joined with getText6; the file name is getText4 in both cases.
     */
    private String getLicensePath() {
        String path;
        if (Utils.isSdCardUse()) {
            String dir;
            if (Utils.isSdCardUse()) {
                dir = this.config.getStoragePath();
            } else {
                dir = Utils.getExtDataPath(this.context) + this.config.getText6();
            }
            path = dir + File.separator + this.config.getText4();
        } else {
            path = Utils.getExtDataPath(this.context) + this.config.getText6() + File.separator + this.config.getText4();
        }
        return path;
    }

    /**
     * Copies the asset named by getText3 into the app's files directory, decrypts it with
     * MBDecrypt.load and validates it as a non-local license, so only parsing and expiry decide.
     * Any exception, such as a missing asset, returns false and leaves state and errorCode as they
     * were.
     */
    private boolean loadLicenseFromAssets() {
        boolean ret = false;
        try {
            String path = this.context.getFilesDir() + File.separator + this.config.getText3();
            File licenseFile = new File(path);
            // Copies the bundled license out of the assets
            if (licenseFile.exists() || !licenseFile.isFile()) {
                licenseFile.createNewFile();
                InputStream in = this.context.getAssets().open(this.config.getText3());
                // The buffer is sized by available() and filled by a single read call.
                byte[] buf = new byte[in.available()];
                in.read(buf);
                OutputStream os = new FileOutputStream(licenseFile);
                os.write(buf);
                os.flush();
                in.close();
                os.close();
            }
            if (checkLicense(MBDecrypt.load(path), false)) {
                ret = true;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    private boolean hasLicenseFile() {
        File licenseFile = new File(getLicensePath());
        return licenseFile.exists() && licenseFile.isFile();
    }

    // Validates the license JSON and records the resulting state and error code.
    private boolean checkLicense(String license, boolean isLocalFile) {
        // These defaults survive when the text is not JSON or lacks auth_end or id, so an
        // unreadable license ends as state 0, error 1, returning false.
        int state = 0;
        int errCode = 1;
        boolean ret = false;
        try {
            JSONObject jsonLicense = new JSONObject(license);
            int authEnd = jsonLicense.getInt("auth_end");
            // A yyyyMMdd integer orders like the calendar, so nowTime > authEnd means the end day
            // has passed; the end day itself still counts as valid.
            int nowTime = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.CHINESE).format(new Date(System.currentTimeMillis())));
            String deviceId = jsonLicense.getString("id");
            if (nowTime > authEnd) {
                errCode = 2;
            } else if (isLocalFile && !deviceId.equals(null)) {
                errCode = 4;
            } else {
                ret = true;
                try {
                    ArrayList<String> permission = new ArrayList();
                    JSONArray arraryPermission = jsonLicense.getJSONArray("auths");
                    for (int i = 0; i < arraryPermission.length(); i++) {
                        String pkg = arraryPermission.optJSONObject(i).getString("package_name").toString();
                        permission.add(pkg);
                        pkg.equals(this.config.getText2());
                    }
                    // notifyDeviceReady fires only when every auths entry has a package_name; a
                    // missing array or field skips it, yet the license still counts as valid
                    // below.
                    this.listener.notifyDeviceReady();
                } catch (Exception e2) {
                }
                errCode = 0;
                state = 1;
            }
        } catch (Exception e22) {
        }
        // The instance fields are overwritten on every call, failures included, which is why
        // callers read this.state and this.errorCode afterwards.
        this.state = state;
        this.errorCode = errCode;
        log("state=" + state + ",errCode=" + errCode);
        return ret;
    }

    /**
     * state 1 with errorCode 0 is the only pair reported as authorized; any other pair reports
     * false.
     */
    final void notifyResult(int state, int errorCode, String msg, int subStatus) {
        this.state = state;
        this.errorCode = errorCode;
        this.subStatus = subStatus;
        this.info = msg;
        if (state == 1 && errorCode == 0) {
            this.listener.onAuthorized(true);
        } else {
            this.listener.onAuthorized(false);
        }
        // Every call, success or not, also sends a link response carrying the connect state, both
        // codes, msg as text, subStatus and the phone size from GlobalConfig.
        this.listener.sendControlText(MessageBuilder.buildLinkResponse(this.listener.getConnectState(), state, errorCode, true, this.info, this.subStatus, GlobalConfig.phoneWidth, GlobalConfig.phoneHeight));
    }

    @SuppressLint({"NewApi"})
    @TargetApi(9)
    private boolean saveLicenseResponse(String response, int requestType) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            int errorCode = jsonResponse.getInt("code");
            File outputFile;
            if (errorCode == 200) {
                String license = jsonResponse.getString("result");
                String path = getLicensePath();
                outputFile = new File(path);
                File dir = outputFile.getParentFile();
                if (!dir.exists() || !dir.isDirectory()) {
                    dir.mkdirs();
                }
                dir.setWritable(true);
                dir.setReadable(true);
                if (outputFile.exists() && outputFile.isFile()) {
                    outputFile.delete();
                }
                return MBDecrypt.save(path, license);
            }
            outputFile = new File(getLicensePath());
            if (outputFile.exists() && outputFile.isFile()) {
                outputFile.delete();
            }
            // A daily refresh (type 1) with a server error silently loses the stored file; only
            // the first activation request reports.
            if (requestType == 0) {
                // 4000, 5000 and 6000 map to L003, L004 and L005; any other code is sent as its
                // decimal text, for example 7001 becomes "7001".
                switch (errorCode) {
                    case 4000:
                        this.errorText = "L003";
                        break;
                    case 5000:
                        this.errorText = "L004";
                        break;
                    case 6000:
                        this.errorText = "L005";
                        break;
                    default:
                        this.errorText = "" + errorCode;
                        break;
                }
                // When the last check found an expired license (errorCode 2), the server's code is
                // hidden and an empty message is sent with error 2.
                if (this.errorCode == 2) {
                    this.errorText = "";
                }
                notifyResult(this.state, this.errorCode, this.errorText, 0);
            }
        } catch (Exception e) {
        }
        // Reached for any non-200 code and for any exception, such as a reply that is not JSON;
        // exceptions are swallowed without notifying.
        return false;
    }

    /**
     * Sends a gzip POST to url; requestType 0 is the first activation, which reports its outcome
     * to the listener, and 1 is the daily refresh, which reports nothing.
     */
    private void requestLicense(String url, final int requestType) {
        MyHttpHandler httpHandler = new MyHttpHandler(this.context);
        httpHandler.setRequest(url, HttpHandler.HttpRequestType.POST);
        httpHandler.setGzip(true);
        httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int statusCode, String reason, byte[] bytes) {
                LicenseActivator.this.log("Net: " + statusCode + "," + reason);
                String response;
                // A response arriving after the timeout is ignored
                if (LicenseActivator.this.timedOut) {
                    // Clearing the flag lets the next request's reply be handled normally.
                    LicenseActivator.this.timedOut = false;
                    return;
                }
                // Set before any handling, so the timeout runnable stays silent even if this reply
                // ends in an error.
                LicenseActivator.this.responded = true;
                if (statusCode == 200) {
                    if (bytes != null) {
                        try {
                            response = new String(bytes, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            response = "";
                        }
                    } else {
                        response = "";
                    }
                    // A failed save returns here: non-200 server codes were already reported
                    // inside saveLicenseResponse, while a malformed reply or a failed write of a
                    // 200 reply reports nothing.
                    if (!LicenseActivator.this.saveLicenseResponse(response, requestType)) {
                        return;
                    }
                    // Looks under the configured storage path, the location getLicensePath picks
                    // when Utils.isSdCardUse() is true; if no file is there, nothing is reported.
                    if (!new File(LicenseActivator.this.config.getStoragePath() + File.separator + LicenseActivator.this.config.getText4()).exists()) {
                        return;
                    }
                    // A valid stored license ends a type-0 request with success; a type-1 request
                    // falls through and reports nothing.
                    if (LicenseActivator.this.checkStoredLicense() == 2) {
                        if (requestType == 0) {
                            LicenseActivator.this.notifyResult(1, 0, "", 0);
                            return;
                        }
                    } else if (LicenseActivator.this.checkStoredLicense() == 1 && requestType == 0) {
                        return;
                    }
                }
                // Any other type-0 outcome, such as an HTTP status other than 200 or a stored
                // license failing the check, is reported with the status code as text, e.g. 404
                // gives "404", or 200 after a failed check gives "200"; an expired license
                // (errorCode 2) gets empty text.
                if (requestType == 0) {
                    response = "";
                    if (LicenseActivator.this.errorCode == 2) {
                        response = "";
                    } else {
                        response = response + statusCode;
                    }
                    LicenseActivator.this.errorText = response;
                    LicenseActivator.this.notifyResult(LicenseActivator.this.state, LicenseActivator.this.errorCode, LicenseActivator.this.errorText, 0);
                }
            }
        });
        httpHandler.execute();
    }

    /**
     * Does nothing when the listener is null.
     */
    public final void log(String text) {
        if (this.listener != null) {
            this.listener.onText(text + "\n");
        }
    }

    // Returns 1 for an empty stored license, 2 for a valid one, 3 otherwise.
    private int checkStoredLicense() {
        // A file that decrypts to empty text or fails checkLicense is deleted, so a second call
        // finds no file and returns 3.
        if (hasLicenseFile()) {
            String path = getLicensePath();
            String license = MBDecrypt.load(path);
            if (TextUtils.isEmpty(license)) {
                new File(path).delete();
                return 1;
            } else if (checkLicense(license, true)) {
                return 2;
            } else {
                new File(path).delete();
            }
        }
        return 3;
    }
}
