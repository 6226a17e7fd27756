/*
 * Builds JSON command messages for the connected car head unit and sends them through WLMuManager.
 * Nearly every method wraps its data in the same envelope: moduleName, version 0, a platform
 * string, and a command object holding a method name and an extData object. The text then goes to
 * sendData, which drops it unless Configs.isConnectCar is set, and otherwise logs it to a file
 * before sending. One shared instance holds the context of the first getInstance call. That
 * context is used for WLMuManager and, in onMuChannel, for switching tabs in MainActivity.
 */
package com.ellaza.meldeza.launcher.presenters.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.util.AppUtils;
import com.ellaza.meldeza.launcher.common.util.CommonUtil;
import com.ellaza.meldeza.launcher.models.bean.NaviGuidInfo;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Send data
 *
 */

public class sendDataToCarManager {
    /**
     * Shared instance created lazily by getInstance.
     */
    private static  sendDataToCarManager instance;
    public sendDataToCarManager(Context context) {
        mContext = context;
    }

    /**
     * The null check is repeated under the class lock so only one instance is created. The context
     * of the first call is kept and later arguments are ignored.
     */
    public static sendDataToCarManager getInstance(Context context) {
        if (instance == null) {
            synchronized (sendDataToCarManager.class) {
                if (instance == null) {
                    instance = new sendDataToCarManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Context used for WLMuManager lookups. onMuChannel also casts it to MainActivity.
     */
    private Context mContext;
    public void sendData(String jsonData){
        // When no car is connected the message is dropped without notice, and the file log is
        // skipped too.
        if (Configs.isConnectCar){
            // Logged with a sendData2Car prefix before the transfer, so the file shows what was
            // attempted.
            CommonUtil.writeHuData2File("sendData2Car"+jsonData);
            WLMuManager.getInstance(mContext).sendData(jsonData);
        }
    }

    /**
     *
     *@param src,按键值；1到5时同时切换到对应标签页
     */
    public void onMuChannel(int src){
        JSONObject businessData = new JSONObject();
        // Stays empty if building fails, and that empty string still goes to sendData.
        String jsonData = "";
        try {
            businessData.put("moduleName", "WeLink");
            businessData.put("version", 0);
            // These envelope fields are the same across the methods; only method and extData
            // change.
            businessData.put("platform", "android|ios|ce");
            JSONObject method = new JSONObject();
            method.put("method", "onMuChannel");
            JSONObject extData = new JSONObject();
            extData.put("pressDownKey", src);
            method.put("extData", extData);
            businessData.put("command", method);
            jsonData = businessData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(jsonData);
        // Keys 1 to 5 also select the matching tab after sending. This cast needs the stored
        // context to be a MainActivity, or it throws ClassCastException. Example: src 3 sends
        // pressDownKey 3 and selects tab 3, while src 0 or 6 only sends.
        if (src >=1 && src<=5){
            ((MainActivity)mContext).selectTab(src);
        }
    }

    /**
     * 发送电话号码给车机
     */
    public void sendToCarTelphone(Context context, String phoneNu){
        // Nothing is built or sent when the head unit reports no call support. This check uses the
        // passed context rather than the stored one.
        if (!WLMuManager.getInstance(context).isHuSupportCall()){
            return;
        }
        JSONObject businessData = new JSONObject();
        String jsonData = "";
        try {
            businessData.put("moduleName", "WeLink");
            businessData.put("version", 0);
            businessData.put("platform", "android|ios|ce");
            JSONObject method = new JSONObject();
            method.put("method", "onCallByNumber");
            JSONObject extData = new JSONObject();
            extData.put("phoneNumber", phoneNu);
            method.put("extData", extData);
            businessData.put("command", method);
            jsonData = businessData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(jsonData.toString());
    }

    /**
     * 通知车机退出welink
     */
    public void toExitWelink(boolean isSettingExit){
        JSONObject businessData = new JSONObject();
        String jsonData = "";
        try {
            businessData.put("moduleName", "WeLink");
            businessData.put("version", 0);
            businessData.put("platform", "android|ios|ce");
            JSONObject method = new JSONObject();
            method.put("method", "onExitWelink");
            JSONObject extData = new JSONObject();
            // The flag is written only when true, so a normal exit sends an empty extData object.
            if (isSettingExit){
                extData.put("SettingExitWelink", isSettingExit);

            }
            method.put("extData", extData);
            businessData.put("command", method);
            jsonData = businessData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(jsonData);
    }

    /**
     * 发送屏幕宽高给车机
     * */
    public void sendScreenLayoutWH(int w,int h){
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject method = new JSONObject();
            JSONObject extData = new JSONObject();
            // This command value is replaced by the method object at the later put, so the sent
            // JSON carries the method. Platform here is plain android, unlike the other messages.
            jsonObject.put("command", "WeLink");
            jsonObject.put("platform", "android");
            jsonObject.put("version", 0);
            jsonObject.put("moduleName", "WeLink");
            method.put("method", "onScreenChange");
            method.put("extData", extData);
            // Filling extData after it was put into method still shows up in the output, because
            // the object is held by reference.
            extData.put("width", w);
            extData.put("height", h);
            jsonObject.put("command", method);
            // Sending happens inside the try, so a JSON error means nothing is sent. The same
            // holds for the next few methods.
            sendData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void toDeleteLocation(String isFinish) {
        JSONObject businessData = new JSONObject();
        try {
            businessData.put("moduleName", "WeLink");
            businessData.put("version", 0);
            businessData.put("platform", "android|ios|ce");
            JSONObject method = new JSONObject();
            method.put("method", "toDeleteLocation");
            JSONObject extData = new JSONObject();
            // isFinish is sent as the given string, not as a boolean.
            extData.put("isFinish", isFinish);
            method.put("extData", extData);
            businessData.put("command", method);
            sendData(businessData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送蓝牙状态给车机
     * */
    public void onBluetoothState(int btState){
        JSONObject businessData = new JSONObject();
        try {
            businessData.put("moduleName", "WeLink");
            businessData.put("version", 0);
            businessData.put("platform", "android|ios|ce");
            JSONObject method = new JSONObject();
            method.put("method", "onBluetoothState");
            JSONObject extData = new JSONObject();
            extData.put("bluetoothState", btState);
            method.put("extData", extData);
            businessData.put("command", method);
            sendData(businessData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知车机停止导航引导信息
     */
    public void  sendStopNaviToCar(){
        JSONObject businessData = new JSONObject();
        try {
            businessData.put("moduleName", "WeLink");
            businessData.put("version", 0);
            businessData.put("platform", "android|ios|ce");
            JSONObject method = new JSONObject();
            // The stop command carries no extData.
            method.put("method", "stopGuideNodeInfo");
            businessData.put("command", method);
            sendData(businessData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送导航引导信息给车机
     * @param naviInfo 导航引导信息
     */
    public void sendGuiDataToCar(NaviGuidInfo naviInfo){
        JSONObject businessData = new JSONObject();
        try {
            businessData.put("moduleName", "WeLink");
            businessData.put("version", 0);
            businessData.put("platform", "android|ios|ce");
            JSONObject method = new JSONObject();
            method.put("method", "notifyGuideNodeInfo");
            JSONObject extData = new JSONObject();
            // naviInfo must be non-null, and each getter value goes in as returned.
            extData.put("name", naviInfo.getName());
            extData.put("nextName", naviInfo.getNextName());
            extData.put("distanceToCurrPoint", naviInfo.getDistanceToCurrPoint());//下一个导航点距离
            extData.put("direction", naviInfo.getDirection());
            extData.put("icon", naviInfo.getIcon());
            extData.put("remainDistance", naviInfo.getRemainDistance());//剩余距离
            // remainTime must be a decimal integer of seconds, which secToTime formats. A
            // non-numeric value throws NumberFormatException, which this catch does not handle.
            extData.put("remainTime", CommonUtil.secToTime(Integer.parseInt(naviInfo.getRemainTime())));//剩余时间
            extData.put("limitSpeed", naviInfo.getLimitSpeed());
            extData.put("cameraDistance", naviInfo.getCameraDistance());
            extData.put("currSpeed", naviInfo.getCurrSpeed());
            extData.put("percentToCurrPoint", naviInfo.getPercentToCurrPoint());
            method.put("extData", extData);
            businessData.put("command", method);
            sendData(businessData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     *
     * @param roadName
     * @param roadDistance
     * @param roadTurnIcon
     * @param remainDistance
     * @param remainTime
     * extData 说明:
     "roadName": 下一条路名,
     "roadDistance": 下一条路距离,
     "roadTurnIcon": 下一条路转向图标,
     "remainDistance": 到达终点剩余距离,
     "remainTime": 到达终点剩余时间
     */
    public void sendNavimsgToCar(String roadName,String roadDistance,int roadTurnIcon,String remainDistance,String remainTime){
        JSONObject businessData = new JSONObject();
        try {
            businessData.put("moduleName", "WeLink");
            businessData.put("version", 0);
            businessData.put("platform", "android|ios|ce");
            JSONObject method = new JSONObject();
            method.put("method", "onTurnbyturn");
            JSONObject extData = new JSONObject();
            extData.put("roadName", roadName);
            extData.put("roadDistance", roadDistance);
            extData.put("roadTurnIcon", roadTurnIcon);
            extData.put("remainDistance", remainDistance);
            extData.put("remainTime", remainTime);
            method.put("extData", extData);
            businessData.put("command", method);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent after the catch, so a JSON error partway through still sends the fields put so far.
        sendData(businessData.toString());
    }

    /**
     *  发送手机蓝牙地址和设备名称给车机，设备名称为空时使用手机品牌
     */
    public void sendBlueToothNameAndAddress(){
        // The list is read with index 0 as the Bluetooth address and index 1 as the device name.
        // An empty name is replaced by the phone brand, so a list with an empty second entry gets
        // Build.BRAND there.
        ArrayList blueToothArray = AppUtils.getBlueToothAddress();
        if (blueToothArray != null && TextUtils.isEmpty(blueToothArray.get(1).toString())) {
            blueToothArray.set(1,Build.BRAND);
        }
        JSONObject businessData = new JSONObject();
        try {
            businessData.put("moduleName", "WeLink");
            businessData.put("version", 0);
            businessData.put("platform", "android|ios|ce");
            JSONObject method = new JSONObject();
            method.put("method", "onDeviceState");
            JSONObject extData = new JSONObject();
            extData.put("btMacAddr", blueToothArray.get(0));
            extData.put("deviceName", blueToothArray.get(1));
            method.put("extData", extData);
            businessData.put("command", method);
            sendData(businessData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * type becomes the command method name, so the caller chooses which mini map command is sent.
     * The other arguments go into extData unchanged, and, as in sendNavimsgToCar, the message is
     * sent even if building failed.
     */
    public void sendToHuMiniMapData(String type,int showwidth,int showhigh,int Poix,int Poiy,boolean state){
        JSONObject businessData = new JSONObject();
        try {
            businessData.put("moduleName", "WeLink");
            businessData.put("version", 0);
            businessData.put("platform", "android|ios|ce");
            JSONObject method = new JSONObject();
            method.put("method", type);
            JSONObject extData = new JSONObject();
            extData.put("miniMapState", state);
            extData.put("centerPoix", Poix);
            extData.put("centerPoiy", Poiy);
            extData.put("showwidth", showwidth);
            extData.put("showhigh", showhigh);
            method.put("extData", extData);
            businessData.put("command", method);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(businessData.toString());
    }
}
