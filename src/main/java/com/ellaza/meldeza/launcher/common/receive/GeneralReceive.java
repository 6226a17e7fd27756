/*
 * Routes package, notification and command broadcasts into the launcher through a MainActivity
 * held in a static field. setActivity has to be called before the forwarding branches do anything,
 * since each one skips when no activity is set. Package add and remove events are wrapped by
 * constructData into the same {"command":{...}} JSON that other commands use, then given to
 * onCommandReceive. A notification click starts PageChangedService, and a comma-separated message
 * opens navigation to a Poi.
 */
package com.ellaza.meldeza.launcher.common.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.service.PageChangedService;
import com.ellaza.meldeza.launcher.models.bean.Poi;
import com.ellaza.meldeza.launcher.presenters.manager.navi.OutCallNaviManager;

import org.json.JSONObject;

public class GeneralReceive extends BroadcastReceiver
{
    private static final String TAG = "CommandReceive";
    private Context     context;
    /**
     * Static, so it is shared by every instance the system creates; it stays null until
     * setActivity runs.
     */
    private static MainActivity mActivity;

    public static void setActivity(MainActivity activity)
    {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        this.context = context;
        if (intent == null)
        {
            return;
        }
        if(TextUtils.isEmpty(intent.getAction())){
            return;
        }
        String action = intent.getAction();
        if (action.equals("com.ellaza.meldeza.launcher.notification_clicked"))
        {
            Intent naviIntent = new Intent(context, PageChangedService.class);
            // Runs without the activity, handing page 11 to the service.
            naviIntent.putExtra("PAGE_POSITION", 11);
            naviIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(naviIntent);
        }
        else if (action.equals("com.ellaza.meldeza.launcher.dianpingtonav"))
        {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                String message = bundle.getString("message");
                if (message == null)
                {
                    return;
                }
                // The first field becomes the name and the next two, rejoined, the navigation
                // location: "Cafe,1.5,2.5" gives name "Cafe" and location "1.5,2.5". Any fields
                // after the third are ignored, and fewer than three drops the message.
                String[] test = message.split(",");
                if (test.length < 3)
                {
                    return;
                }
                Poi poi = new Poi();
                poi.setName(test[0]);
                poi.setNaviLocation(test[1] + "," + test[2]);
                if (mActivity != null && mActivity.getPackageName() != null)
                {
                    // The launcher switches to page 2 before navigation starts.
                    mActivity.switchLauncherPage(mActivity.getPackageName(), 2);
                    OutCallNaviManager.goNaviByPoi(mActivity, poi, 1);
                }
            }
        }
        else if (action.equals(Intent.ACTION_PACKAGE_ADDED))
        {
            // Package broadcasts carry a "package:" URI, so the scheme-specific part is the
            // package name.
            String content = constructData(intent.getData().getSchemeSpecificPart(), "PACKAGE_ADDED");
            if (null != content)
            {
                if (mActivity != null)
                {
                    mActivity.onCommandReceive(content, false);
                }
            }
        }
        else if (action.equals(Intent.ACTION_PACKAGE_REMOVED))
        {
            // Removal of this one package is never forwarded.
            if ("com.meldeza.welink.appstore".equals(intent.getData().getSchemeSpecificPart()))
            {
                return;
            }
            String content = constructData(intent.getData().getSchemeSpecificPart(),
                    "PACKAGE_REMOVED");
            if (null != content)
            {
                if (mActivity != null)
                {
                    mActivity.onCommandReceive(content, false);
                }
            }
        }
        else if (action.equals("com.meldeza.action.APPSTORE_COMMAND_SEND"))
        {
            Bundle bundle = intent.getExtras();
            if (null != bundle)
            {
                if (bundle.getString("com.meldeza.extra.COMMAND_DATA") != null)
                {
                    if (mActivity != null)
                    {
                        // The command string is forwarded as is, with false as the flag.
                        mActivity.onCommandReceive(bundle.getString("com.meldeza.extra.COMMAND_DATA"), false);
                    }
                }
            }
        }
    }

    /**
     * Builds {"command":{"method":method,"extData":{"packageName":packageName}}}; for example
     * ("a.b","PACKAGE_ADDED") gives
     * {"command":{"method":"PACKAGE_ADDED","extData":{"packageName":"a.b"}}}.
     */
    private String constructData(String packageName, String method)
    {
        try
        {
            JSONObject obj = new JSONObject();
            JSONObject param = new JSONObject();
            param.put("method", method);
            JSONObject extData = new JSONObject();
            extData.put("packageName", packageName);
            param.put("extData", extData);
            obj.put("command", param);
            return obj.toString();
        }
        catch (Exception e)
        {
            // Null tells the callers to skip forwarding.
            return null;
        }
    }

}
