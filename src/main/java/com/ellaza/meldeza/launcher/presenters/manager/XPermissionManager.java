/*
 * Tracks runtime permission requests for one activity and reports how each one ends through
 * OnPermissionListener callbacks. requestPermissions stores a listener under its request code. If
 * nothing is missing, it grants at once. Otherwise it asks the system and shows tips. The activity
 * must pass its system result on to onRequestPermissionsResult, which removes the listener, checks
 * each permission again and reports granted or denied. For denials it builds a message from a
 * title chosen by request code plus one localized paragraph per missing permission, separated by a
 * marker string. Helper methods check grant state, and openSettingsPage opens the app's system
 * settings screen for permissions the user refused for good.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.ellaza.android.control.AppActivity;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 *
 * The Permission javamanager : Request permissions during operation, automatically re-request permissions when unauthorized, 
 *			and jump to the settings interface.
 *
 */
@SuppressLint("InlinedApi")
public class XPermissionManager {

    public static final String PERMISSION_BTADDRESS_TEXT=Manifest.permission.ACCESS_COARSE_LOCATION;//Bluetooth address ： ACCESS_COARSE_LOCATION
    public static final int PERMISSION_AUTHORIZE_TITLE =102;//Authorized storage permissions
    public static final int PERMISSION_PHONE_TITLE =103;//Phone and make phone permision
    public static final int PERMISSION_CAMERA_TITLE =105;//Camera permission
    public static final int PERMISSION_RECORD_TITLE=104;//Audio permission
    public static final int PERMISSION_PHONE_STATE_TITLE=106;//Read phone status
    
    public static final String PERMISSION_RECORD_AUDIO_TEXT=Manifest.permission.RECORD_AUDIO;//Audio permission
    public static final String PERMISSION_CAMERA_TEXT=Manifest.permission.CAMERA;//Camera permission
    public static final String PERMISSION_READ_CONTACTS_TEXT=Manifest.permission.READ_CONTACTS;//Address book permissions
    public static final String PERMISSION_ACCESS_FINE_LOCATION_TEXT=Manifest.permission.ACCESS_FINE_LOCATION;//Fine location permission
    public static final String PERMISSION_READ_PHONE_STATE_TEXT =Manifest.permission.READ_PHONE_STATE;// Read phone status
    public static final String PERMISSION_CALL_PHONE_TEXT =Manifest.permission.CALL_PHONE;// Call phone
    public static final String PERMISSION_READ_EXTERNAL_STORAGE_TEXT=Manifest.permission.READ_EXTERNAL_STORAGE;// Permission to read external storage
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE_TEXT=Manifest.permission.WRITE_EXTERNAL_STORAGE ;// Permission to write external storage
    public static final String PERMISSION_WRITE_SETTINGS_TEXT=Manifest.permission.WRITE_SETTINGS;// Permission to write system settings
    public static final String PERMISSION_READ_CALL_LOG_TEXT=Manifest.permission.READ_CALL_LOG;// Permission to read call log
    /**
     * Single shared instance, created by getInstance and reset to null by clear.
     */
    private static XPermissionManager xPermissionManager;

    /**
     * Pending listeners keyed by request code, kept in insertion order. An entry is removed once
     * its result is reported, so only unanswered requests stay here.
     */
    private LinkedHashMap<Integer, OnPermissionListener> mPermissionListeners;
    private AppActivity mActivity;
    /**
     * Resources of the first activity, cached once and used to build the denial texts.
     */
    private final Resources res;

    /**
     * current requestcode return
     *
     */
    public int getCurrentRequestCode() {
        // -1 means no request is pending. Otherwise the first key in insertion order is the oldest
        // pending request code. Putting an existing code again keeps its original position.
        int requestCode=-1;
        Set<Integer> dArray=mPermissionListeners.keySet();
        Iterator<Integer> it= dArray.iterator();
        if(dArray.size()>0 && it.hasNext()){
             requestCode=it.next();
        }
        return requestCode;
    }

    private XPermissionManager(AppActivity activity) {
        mActivity = activity;
        res = mActivity.getResources();
        mPermissionListeners = new LinkedHashMap<>();
    }

    /**
     * Only the first call's activity is used. Later calls ignore the argument and return the
     * existing manager bound to that activity, until clear() resets it.
     */
    public static XPermissionManager getInstance(AppActivity activity) {
        if (xPermissionManager == null) {
            synchronized (XPermissionManager.class) {
                xPermissionManager = new XPermissionManager(activity);
            }
        }
        return xPermissionManager;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

            }else {
                switch (msg.what){
                    case PERMISSION_AUTHORIZE_TITLE:

                        break ;
                }
            }
        }
    };


    /**
     * Request permission again
     *
     * @param context     Call request permission function typoe
     * @param permissions Permission list
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissionsAgain(@NonNull Context context, @NonNull String[] permissions, @NonNull int requestCode) {
        // Runtime requests need an Activity, so any other context fails at once with
        // IllegalArgumentException.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("Context must be an BaseActivity");
        }
        // Message 2 is posted only while no listed permission is refused for good.
        if (!hasAlwaysDeniedPermission(permissions)) {
            handler.sendEmptyMessage(2);
        }
        ((Activity) context).requestPermissions(permissions, requestCode);
    }


    /**
     * Request application permission .
     * Produce the correct request permission request.
     * Check and set permissions to grant permissions
     *
     * @param requestCode      Ask permission
     * @param permissions      Ask permission array
     * @param permissionsGiven Listen event
     */
    public void requestPermissions(@NonNull int requestCode, @NonNull String[] permissions, OnPermissionListener permissionsGiven) {
        // Put replaces any listener already waiting under the same code, so the earlier caller
        // never gets a callback.
        mPermissionListeners.put(requestCode, permissionsGiven);
        // Below Android M, permissions are granted at install time. So that case and the
        // nothing-missing case both take the granted branch with no system dialog. Example:
        // [CAMERA] with the camera denied on API 23 goes to the system request, while the same
        // call on API 22 reports granted at once.
        if (getDeniedPermissions(permissions).length >0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Not granted
            requestPermissionsAgain(mActivity, permissions, requestCode);
            // The listener stays registered here so onRequestPermissionsResult can find it. isShow
            // true lets the caller show its own prompt while the system dialog is up.
            mPermissionListeners.get(requestCode).onShowTips(requestCode, true); // Show tips
        } else {
            if (mPermissionListeners.containsKey(requestCode)) { // Are you listening for permission requests?
                // The listener is removed before its callback, so a repeated call with the same
                // code starts fresh.
                OnPermissionListener listener = mPermissionListeners.remove(requestCode);
                listener.onPermissionGranted();
            }
        }
    }

    /**
     * @param requestCode  The request code passed in Requestpermissions (android.app.Activity, String[], int) 
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link android.content.pm.PackageManager#PERMISSION_GRANTED}
     *                     or {@link android.content.pm.PackageManager#PERMISSION_DENIED}. Never null.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {

        // An empty array means the system request was interrupted. Tips are hidden but the
        // listener is kept, so a later result under this code still reaches it.
        if (permissions == null || permissions.length == 0) {
            if (mPermissionListeners.containsKey(requestCode)) {
                mPermissionListeners.get(requestCode).onShowTips(requestCode, false);
            }
            return;
        }
        if (mPermissionListeners.containsKey(requestCode)) { // looking for permission listener
            OnPermissionListener permissionListener = mPermissionListeners.remove(requestCode);
            // Denials come from the live grant state, not from grantResults, so a permission
            // granted in the meantime counts as granted.
            String[] deniedPermissions = getDeniedPermissions(permissions);
            if (deniedPermissions.length > 0) {
                // Example: requestCode 102 with [CAMERA, RECORD_AUDIO], where only audio stays
                // denied, gives ([RECORD_AUDIO], flag, audio title + marker + audio paragraph).
                // The flag is true when a listed permission is denied and its system dialog can no
                // longer be shown.
                permissionListener
                        .onPermissionDenied(
                                deniedPermissions,
                                hasAlwaysDeniedPermission(permissions),
                                permissionTransformationContent(deniedPermissions,requestCode)
                        );
                permissionListener.onShowTips(requestCode, false);
            } else {
                permissionListener.onPermissionGranted();
                permissionListener.onShowTips(requestCode, false);
            }
        }
    }

    /**
     * Get permissions not granted
     *
     * @param permissions Incoming array permission
     */
    private String[] getDeniedPermissions(@NonNull String[] permissions) {
        // Keeps input order and duplicates, and an empty input gives an empty array. Each check is
        // logged with its numeric result.
        List<String> deniedPermissions = new ArrayList<>(); // Unauthorized permission list
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(mActivity, permission);
            LogManager.e("permissions","checkSelfPermission:" + permission + ",result: " + result);
            if (result == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }

    /**
     * Whether any of the permissions is denied and no rationale should be shown for it
     *
     * @param permissions Permissions to check
     */
    private boolean hasAlwaysDeniedPermission(@NonNull String... permissions) {
        // Before M there are no runtime denials, so nothing can be refused for good.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        for (String permission : permissions) {
            // shouldShowRequestPermissionRationale is false both after "don't ask again" and
            // before the first request, so a permission never asked for also counts here.
            if (!checkPermissions(new String[] { permission})
                    && !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Jump to the settings management page
     */
    public void openSettingsPage() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later open the app's details page through a package URI. Older releases name
        // the settings class directly and pass the package name as an extra. The new-task flag
        // lets the screen open as its own task.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
        } else if  (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", mActivity.getPackageName());
        }
        mActivity.startActivity(intent);
    }

    /**
     * Empty the data
     */
    public void clear() {
        // After this, getInstance builds a fresh manager with an empty map, while the old instance
        // is left with a null map.
        xPermissionManager = null;
        mPermissionListeners=null;
    }

    /**
     * Permission contrast content
     *
     * @param permissions Denied permissions
     * @param requestCode Request code selecting the title
     * @return Title followed by the content of each still denied permission
     */
    private String permissionTransformationContent(String[] permissions, int requestCode) {
        // An unknown request code gives an empty title, so the text then starts with the marker.
        String str=getPermissionContent(requestCode);
        StringBuffer permissionContent=new StringBuffer(str);
        for (String permission : permissions) {
            // Permissions granted since the denial check add nothing.
            if (checkPermission(permission)){
                continue;
            }
            // Each known permission appends the marker and then its localized paragraph. Others,
            // such as READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION or WRITE_SETTINGS, add
            // nothing. A receiver can split on the marker to get the title and the paragraphs.
            switch (permission) {
                case PERMISSION_RECORD_AUDIO_TEXT:
                    permissionContent.append("!--permission--!");
                    permissionContent.append(res.getString(R.string.str_pop_permission_audio_content));
                    break;
                case PERMISSION_CAMERA_TEXT:
                    permissionContent.append("!--permission--!");
                    permissionContent.append(res.getString(R.string.str_pop_permission_camera_content));
                    break;
                case PERMISSION_READ_CONTACTS_TEXT:
                    permissionContent.append("!--permission--!");
                    permissionContent.append(res.getString(R.string.str_pop_permission_contacts_content));
                    break;
                case PERMISSION_ACCESS_FINE_LOCATION_TEXT:
                    permissionContent.append("!--permission--!");
                    permissionContent.append(res.getString(R.string.str_pop_permission_location_content));
                    break;
                case PERMISSION_CALL_PHONE_TEXT:
                    permissionContent.append("!--permission--!");
                    permissionContent.append(res.getString(R.string.str_pop_permission_call_phone_content));
                    break;
                case PERMISSION_READ_CALL_LOG_TEXT:
                    permissionContent.append("!--permission--!");
                    permissionContent.append(res.getString(R.string.str_pop_permission_call_log_content));
                    break;
                case PERMISSION_WRITE_EXTERNAL_STORAGE_TEXT:
                    permissionContent.append("!--permission--!");
                    permissionContent.append(res.getString(R.string.str_pop_permission_authorize_content));
                    break;
                case PERMISSION_READ_PHONE_STATE_TEXT:
                    permissionContent.append("!--permission--!");
                    permissionContent.append(res.getString(R.string.str_pop_permission_phone_state_content));
                    break;
                default:
                    break;

            }
        }
        return permissionContent.toString();
    }

    /**
     * Get permission content
     *
     * @param requestCode Request code
     * @return Title text for the request code, empty if unknown
     */
    @Nullable
    private String getPermissionContent(int requestCode) {
        String str = "";
        // Codes 101 and 110 share the storage title, and 103 and 108 share the call title. Any
        // other code outside 101 to 108 returns the empty string, never null.
        switch (requestCode) {
            case 101:
            case 110:
                str = res.getString(R.string.str_pop_permission_authorize_title);
                break;
            case 102:
                str =res.getString(R.string.str_pop_permission_audio_title);
                break;
            case 103:
                str =res.getString(R.string.str_pop_permission_call_phone_title);
                break;
            case 104:
                str = res.getString(R.string.str_pop_permission_camera_title);
                break;
            case 105:
                str = res.getString(R.string.str_pop_permission_location_title);
                break;
            case 106:
                str = res.getString(R.string.str_pop_permission_call_log_title);
                break;
            case 107:
                str = res.getString(R.string.str_pop_permission_contacts_title);
                break;
            case 108:
                str =res.getString(R.string.str_pop_permission_call_phone_title);
                break;
        }
        return str;
    }


    /**
     * Permission callback
     */
    public interface OnPermissionListener {
        /**
         * Permission Authorization Successfully
         */
        void onPermissionGranted();

        /**
         * Permission authorization failed
         *
         * @param permissions
         * @param shouldShowRequestPermissionRationale
         */
        void onPermissionDenied(
                String[] permissions,
                boolean shouldShowRequestPermissionRationale,
                String intentMsg
        );

        /**
         * Whether to use a custom prompt
         *
         * @param requestCode
         * @param isShow
         */
        void onShowTips(int requestCode, boolean isShow);
    }



    /**
     * Application permission detection
     *
     * @param permission Incoming permission
     */
    public boolean checkPermission(String permission) {
        // Unlike checkPermissions, this does not treat pre-M devices apart. It reports only
        // whether checkSelfPermission returns PERMISSION_GRANTED.
        int hasWriteContactsPermission = ActivityCompat.checkSelfPermission(mActivity, permission);
        if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public boolean checkPermissions(String[] permissions) {
        // True when nothing is missing or the device is below M. Example: [CAMERA] denied on API
        // 23 gives false.
        return getDeniedPermissions(permissions).length <= 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public String[] getPermissions(String[] permissions){
        String [] perArray=getDeniedPermissions(permissions);
        // Null, not an empty array, means nothing is left to request, either because all are
        // granted or because the device is below M.
        if(perArray.length<=0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            perArray=null;
        }
        return perArray;
    }


}
