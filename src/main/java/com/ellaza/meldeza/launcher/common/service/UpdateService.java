/*
 * A started and bound service whose state (clients, release, offer, checked) changes only on the
 * main looper. The check and the download run on threads of their own and post their results back
 * through handler. A check starts from onStartCommand, or from a client's registration, when none
 * is running and none has succeeded. Its answer becomes release and a cached offer bundle, which
 * clients registering later are sent at once. Each later step copies that offer and changes its
 * type; only the installing step replaces it.
 */
package com.ellaza.meldeza.launcher.common.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ellaza.meldeza.launcher.common.util.LogManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级服务
 * <p/>
 * Looks for a newer launcher on the app store's server, offers it, downloads it when the user
 * agrees and hands the apk to be installed. It talks to its clients (UpdateProcessManager) with
 * Messengers: a client registers with what 0 (replyTo); the service sends what 0 with a bundle
 * {type, desc, version, path}: type 2 a newer version (download?), 4 the download would go over
 * mobile data (go on?), 3 it is downloading already, 1 it is downloaded (install?, path); what 1
 * the download's progress (arg1 1 with showLoading and percent, else done); what 2 the check's
 * result (arg1 1 newer, 0 none); what 3 a text to show (desc). The client answers a type with what
 * 2 and the bundle with btn 1 (yes) or 0.
 */
public class UpdateService extends Service {

    private static final String TAG = "UpdateService";
    private static final String UPDATE_URL = "https://appstore.example/launcher/update";
    /**
     * Milliseconds, used as both the connect and the read timeout for the check and the download.
     */
    private static final int TIMEOUT = 10 * 1000;

    private final List<Messenger> clients = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Registration: a replyTo already in the list is not added twice. A late client
                // gets the cached offer at once; otherwise a check runs unless one is running or
                // has succeeded.
                case 0:
                    if (msg.replyTo != null && !clients.contains(msg.replyTo)) {
                        clients.add(msg.replyTo);
                    }
                    if (offer != null) {
                        sendOffer(offer);
                    } else if (!checking && !checked) {
                        check();
                    }
                    break;
                // Only btn 1 acts. A 0, a missing btn (getInt gives 0) or missing data does
                // nothing and leaves the offer as it was.
                case 2:
                    Bundle data = msg.getData();
                    if (data != null && data.getInt("btn") == 1) {
                        onAccepted(data.getInt("type"));
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Bound clients send through this, so their messages reach handler on the main looper.
     */
    private final Messenger messenger = new Messenger(handler);

    /** Started by the launcher itself (true) or by the about page's check. */
    private boolean isMain = true;
    /**
     * True from check() until onChecked runs; keeps a second check from starting meanwhile.
     */
    private volatile boolean checking;
    /**
     * Set only when a check got an answer, so a failed check is tried again on the next start or
     * registration.
     */
    private boolean checked;
    private volatile boolean downloading;
    /** The newer version found: version, desc, url. */
    private JSONObject release;
    /** The offer the clients were last sent. */
    private Bundle offer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing extra counts as the launcher's own start.
            isMain = intent.getBooleanExtra("isMain", true);
            if (!isMain) {
                // a check asked for from the about page
                checked = false;
                offer = null;
            }
        }
        if (!checking && !checked) {
            check();
        }
        // The service is not restarted after the system kills it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private int currentVersionCode() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The server is then asked with versionCode 0.
            return 0;
        }
    }

    /**
     * Asks the server for a version newer than this one.
     */
    private void check() {
        checking = true;
        final int versionCode = currentVersionCode();
        new Thread("UpdateCheck") {
            @Override
            public void run() {
                JSONObject answer = null;
                try {
                    // The current version code goes in the query, e.g. versionCode 12. Any network
                    // or JSON error leaves answer null.
                    answer = new JSONObject(new String(get(UPDATE_URL + "?versionCode=" + versionCode), "UTF-8"));
                } catch (IOException | JSONException e) {
                    LogManager.e(TAG, "check:" + e.getMessage());
                }
                final JSONObject result = answer;
                // Posted so onChecked changes the fields on the main looper, not on this thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onChecked(result);
                    }
                });
            }
        }.start();
    }

    private void onChecked(JSONObject answer) {
        checking = false;
        // No answer: checked stays false and clients get no result message at all.
        if (answer == null) {
            return;
        }
        checked = true;
        // A missing "update" key reads as false, the same as no newer version.
        if (answer.optBoolean("update")) {
            release = answer;
            send(2, 1, null);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putString("version", answer.optString("version"));
            bundle.putString("desc", answer.optString("desc"));
            offer = bundle;
            sendOffer(bundle);
        } else {
            send(2, 0, null);
            // Only a check asked for from the about page reports that nothing newer exists.
            if (!isMain) {
                Bundle bundle = new Bundle();
                bundle.putString("desc", "已是最新版本");
                send(3, 0, bundle);
            }
        }
    }

    private void onAccepted(int type) {
        // Nothing has been found to download yet, so an acceptance is ignored.
        if (release == null) {
            return;
        }
        switch (type) {
            case 2:
                // On mobile data the clients are asked again with a type 4 copy. offer itself
                // keeps type 2, so a client registering now still sees the first question.
                if (isMobileData()) {
                    Bundle bundle = new Bundle(offer);
                    bundle.putInt("type", 4);
                    sendOffer(bundle);
                } else {
                    download();
                }
                break;
            // Already agreed to mobile data, so the network is not checked again.
            case 4:
                download();
                break;
            default:
                break;
        }
    }

    private boolean isMobileData() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Downloads the apk, telling the progress; then offers to install it.
     */
    private void download() {
        // A second acceptance while downloading only tells the clients it is busy (type 3).
        if (downloading) {
            Bundle bundle = new Bundle(offer);
            bundle.putInt("type", 3);
            sendOffer(bundle);
            return;
        }
        downloading = true;
        final String url = release.optString("url");
        final String version = release.optString("version");
        // The external cache is used when getExternalCacheDir returns a directory; when it returns
        // null, the internal cache is used.
        final File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        new Thread("UpdateDownload") {
            @Override
            public void run() {
                // Named by version, e.g. "2.1" gives launcher_2.1.apk, so downloading the same
                // version again overwrites the file.
                File apk = new File(dir, "launcher_" + version + ".apk");
                boolean ok = false;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    // -1 when the server gives no length; percent then stays 0 throughout.
                    int total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buffer = new byte[8192];
                    int n;
                    long done = 0;
                    int lastPercent = -1;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Long arithmetic, e.g. total 200000 and done 8192 give 4. A message is
                        // posted only when the percent changes, so at most 101 messages for a
                        // known length.
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            final Bundle progress = new Bundle();
                            progress.putString("showLoading", "正在下载");
                            progress.putInt("percent", percent);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    send(1, 1, progress);
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    // Success needs the whole body read and then a 200 status.
                    ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
                } catch (IOException e) {
                    LogManager.e(TAG, "download:" + e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final boolean success = ok;
                final String path = apk.getAbsolutePath();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on the main looper before the result, and what 1 with arg1 0
                        // ends the clients' progress display.
                        downloading = false;
                        send(1, 0, null);
                        if (success) {
                            // The install offer keeps version and desc, adds the apk path, and
                            // becomes the cached offer, so a client registering later is offered
                            // the install.
                            Bundle bundle = new Bundle(offer);
                            bundle.putInt("type", 1);
                            bundle.putString("path", path);
                            offer = bundle;
                            sendOffer(bundle);
                        } else {
                            // On failure offer keeps type 2, so accepting it again starts a new
                            // download.
                            Bundle bundle = new Bundle();
                            bundle.putString("desc", "下载失败，请稍后重试");
                            send(3, 0, bundle);
                        }
                    }
                });
            }
        }.start();
    }

    private void sendOffer(Bundle bundle) {
        send(0, 0, bundle);
    }

    private void send(int what, int arg1, Bundle data) {
        // Iterates a copy because a failing client is removed from clients inside the loop.
        for (Messenger client : new ArrayList<>(clients)) {
            // A Message can be sent only once, so each client gets its own, with its own copy of
            // the bundle.
            Message msg = Message.obtain(null, what, arg1, 0);
            if (data != null) {
                msg.setData(new Bundle(data));
            }
            try {
                client.send(msg);
            } catch (RemoteException e) {
                clients.remove(client);
            }
        }
    }

    /**
     * Reads the whole body into memory; used for the check's small JSON answer.
     */
    private static byte[] get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads until read returns -1; with a non-empty buffer it never returns 0.
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
