/*
 * Runnable that validates a UDSInitInfo and, when the start is allowed, marks the shared
 * UDSDispatchController as running and starts its components. Validation collects the names of
 * failing fields into one list, in app, user and device order. A null info or a failing field is
 * posted as a what=1 message to the controller's resultHandler, which reports it to the listener
 * on the main thread. On success, isRunning and initInfo are written onto the controller and its
 * components are called in a fixed order. Running it again after a start only revalidates, because
 * controller.isRunning is already true.
 */
package com.ellaza.android.statistics;

import android.os.Message;
import android.text.TextUtils;

import com.quatevik.wedata.kittx.uds.model.UDSInitInfo;

import java.util.ArrayList;

public final class InitTask implements Runnable {
    private UDSInitInfo initInfo;

    private UDSDispatchController controller;

    public InitTask(final UDSDispatchController controller, final UDSInitInfo initInfo) {
        this.controller = controller;
        this.initInfo = initInfo;
    }

    /**
     * Validates the init info and, once every field passes, starts the SDK components.
     */
    @Override
    public final void run() {
        final UDSDispatchController controller = this.controller;
        final UDSInitInfo t = this.initInfo;
        if (UdsLogger.isEnabled()) {
            UdsLogger.error("UDSDispatchController", "SDK start  --------isRunning=" + controller.isRunning + "," + "SDK Version=V2.6.1.1" + "," + "udsInitInfo=" + t);
        }
        if (UdsLogger.isEnabled()) {
            UdsLogger.error("UDSDispatchController", "checkInfo  --------udsInitInfo=" + t);
        }
        // This local flag means validation allows a start. It is distinct from
        // controller.isRunning, which records that a start has already happened.
        boolean isRunning = false;
        // A null info fails at once. With no listener, nothing is posted and the task only logs
        // the failure at the end.
        if (t == null) {
            if (controller.listener != null) {
                // what=1 makes ResultHandler call listener.notifyResult(false, obj) on the main
                // looper.
                final Message message = controller.resultHandler.obtainMessage();
                message.what = 1;
                message.obj = "\u53c2\u6570\u4e0d\u5168\uff0c\u521d\u59cb\u5316\u5931\u8d25";
                controller.resultHandler.sendMessage(message);
            }
        } else {
            // Gathers field names from the three groups below, and its toString, such as [AppId,
            // CheType], becomes the text sent to the listener.
            final ArrayList invalidFields = new ArrayList();
            // application fields
            final ArrayList<String> invalidAppFields = new ArrayList<String>();
            // Most optional fields follow one rule: a null or empty value passes, and only a
            // non-empty value is checked for format.
            final String isUpdate = t.getIs_update();
            if (!TextUtils.isEmpty(isUpdate) && !UdsAbnormalController.isBinaryFlag(isUpdate)) {
                invalidAppFields.add("Is_update");
            }
            // AppId has no empty-check in front of it, so whether an empty id passes is decided
            // wholly by isAppId.
            if (!UdsMatchUtils.isAppId(t.getAppId())) {
                invalidAppFields.add("AppId");
            }
            final String verCode = t.getVer_code();
            if (!TextUtils.isEmpty(verCode) && !UdsAbnormalController.isInteger(verCode)) {
                invalidAppFields.add("Ver_code");
            }
            final String isFirst = t.getIs_first();
            if (!TextUtils.isEmpty(isFirst) && !UdsAbnormalController.isBinaryFlag(isFirst)) {
                invalidAppFields.add("Is_first");
            }
            final String firstUse = t.getFirst_use();
            if (!TextUtils.isEmpty(firstUse) && !UdsAbnormalController.isBinaryFlag(firstUse)) {
                invalidAppFields.add("First_use");
            }
            final String firstDay = t.getFirst_day();
            if (!TextUtils.isEmpty(firstDay) && !UdsAbnormalController.isBinaryFlag(firstDay)) {
                invalidAppFields.add("First_day");
            }
            final String appPackage = t.getApp_package();
            // The package name must be dot-separated segments, each a letter run followed by
            // letters, digits or underscores. For example, a.b_c.d1 passes, while a.1b and a
            // trailing dot both fail.
            if (!TextUtils.isEmpty(appPackage) && !appPackage.matches("[a-zA-Z]+[0-9a-zA-Z_]*(\\.[a-zA-Z]+[0-9a-zA-Z_]*)*")) {
                invalidAppFields.add("App_package");
            }
            final String appStartTs = t.getAppStartTs();
            if (!TextUtils.isEmpty(appStartTs) && !UdsAbnormalController.isLong(appStartTs)) {
                invalidAppFields.add("AppStartTs");
            }
            final String appStopTs = t.getAppStopTs();
            if (!TextUtils.isEmpty(appStopTs) && !UdsAbnormalController.isLong(appStopTs)) {
                invalidAppFields.add("AppStopTs");
            }
            // CheName is mandatory and is checked only for being non-empty.
            if (TextUtils.isEmpty(t.getCheName())) {
                invalidAppFields.add("CheName");
            }
            // CheType, KeepAlive and AppType have no empty-check, so an empty value passes or
            // fails according to these helpers alone.
            if (!UdsMatchUtils.isNumInRange(-1, 3, t.getCheType())) {
                invalidAppFields.add("CheType");
            }
            if (!UdsAbnormalController.isBinaryFlag(t.getKeep_alive())) {
                invalidAppFields.add("KeepAlive");
            }
            if (!UdsMatchUtils.isNumInRange(-1, 16, t.getApp_type())) {
                invalidAppFields.add("AppType");
            }
            final String appKey = t.getAppKey();
            // AppKey must be non-empty and exactly 32 characters long. Because of the
            // short-circuit, length() runs only when isNullOrEmpty returned false.
            if (UdsAbnormalController.isNullOrEmpty(appKey) || appKey.length() != 32) {
                invalidAppFields.add("AppKey");
            }
            invalidFields.addAll(invalidAppFields);
            // user fields
            final ArrayList<String> invalidUserFields = new ArrayList<String>();
            final String userId = t.getUserId();
            // If given, UserId must be 1 to 64 ASCII letters or digits. matches() needs the whole
            // string to fit, so abc-1 fails.
            if (!TextUtils.isEmpty(userId) && !userId.matches("[\\da-zA-Z]{1,64}")) {
                invalidUserFields.add("UserId");
            }
            final String access = t.getAccess();
            // If given, Access must be 1 to 20 ASCII letters or digits.
            if (!TextUtils.isEmpty(access) && !access.matches("[\\da-zA-Z]{1,20}")) {
                invalidUserFields.add("Access");
            }
            final String accType = t.getAccType();
            // && binds tighter than ||, so AccType fails in two separate cases: it is non-empty
            // but out of range, or Access is given while AccType is empty. For example, Access=abc
            // with an empty AccType fails, while both empty passes.
            if (!TextUtils.isEmpty(accType) && !UdsMatchUtils.isNumInRange(-1, 10, accType)
                    || !TextUtils.isEmpty(access) && TextUtils.isEmpty(accType)) {
                invalidUserFields.add("AccType");
            }
            invalidFields.addAll(invalidUserFields);
            // device fields
            final ArrayList<String> invalidDeviceFields = new ArrayList<String>();
            final String deviceId = t.getDeviceID();
            // If given, DeviceID must be 1 to 64 letters, digits or hyphens.
            if (!TextUtils.isEmpty(deviceId) && !deviceId.matches("[\\da-zA-Z\\-]{1,64}")) {
                invalidDeviceFields.add("DeviceID");
            }
            // DeviceType has no empty-check, so the range helper alone decides an empty value.
            if (!UdsMatchUtils.isNumInRange(-1, 5, t.getDeviceType())) {
                invalidDeviceFields.add("DeviceType");
            }
            final String deviceVer = t.getDeviceVer();
            if (!TextUtils.isEmpty(deviceVer) && !UdsMatchUtils.isVersion(deviceVer)) {
                invalidDeviceFields.add("DeviceVer");
            }
            final String storeTSize = t.getStoreTSize();
            // The storage, memory and screen size fields only need to pass isDouble when they are
            // non-empty.
            if (!TextUtils.isEmpty(storeTSize) && !UdsAbnormalController.isDouble(storeTSize)) {
                invalidDeviceFields.add("StoreTSize");
            }
            final String storeCSize = t.getStoreCSize();
            if (!TextUtils.isEmpty(storeCSize) && !UdsAbnormalController.isDouble(storeCSize)) {
                invalidDeviceFields.add("StoreCSize");
            }
            final String memTSize = t.getMemTSize();
            if (!TextUtils.isEmpty(memTSize) && !UdsAbnormalController.isDouble(memTSize)) {
                invalidDeviceFields.add("MemTSize");
            }
            final String memCSize = t.getMemCSize();
            if (!TextUtils.isEmpty(memCSize) && !UdsAbnormalController.isDouble(memCSize)) {
                invalidDeviceFields.add("MemCSize");
            }
            final String screenH = t.getScreen_H();
            if (!TextUtils.isEmpty(screenH) && !UdsAbnormalController.isDouble(screenH)) {
                invalidDeviceFields.add("Screen_H");
            }
            final String screenW = t.getScreen_W();
            if (!TextUtils.isEmpty(screenW) && !UdsAbnormalController.isDouble(screenW)) {
                invalidDeviceFields.add("Screen_W");
            }
            final String screenSize = t.getScreen_size();
            if (!TextUtils.isEmpty(screenSize) && !UdsAbnormalController.isDouble(screenSize)) {
                invalidDeviceFields.add("Screen_size");
            }
            final String screenRatio = t.getScreen_ratio();
            if (!TextUtils.isEmpty(screenRatio)
                    && !(screenRatio.matches("([0-9]{1,9})x([0-9]{1,9})") || screenRatio.matches("([0-9]{1,9})\\*([0-9]{1,9})"))) {
                invalidDeviceFields.add("Screen_ratio");
            }
            final String screenOrient = t.getScreen_orient();
            // Screen_orient accepts only the exact strings 0 and 90.
            if (!TextUtils.isEmpty(screenOrient) && !("0".equals(screenOrient) || "90".equals(screenOrient))) {
                invalidDeviceFields.add("Screen_orient");
            }
            final String contactType = t.getContact_type();
            if (!TextUtils.isEmpty(contactType) && !UdsMatchUtils.isNumInRange(-1, 5, contactType)) {
                invalidDeviceFields.add("Contact_type");
            }
            final String deviceStartTs = t.getDeviceStartTs();
            if (!TextUtils.isEmpty(deviceStartTs) && !UdsAbnormalController.isLong(deviceStartTs)) {
                invalidDeviceFields.add("DeviceStartTs");
            }
            final String deviceStopTs = t.getDeviceStopTs();
            if (!TextUtils.isEmpty(deviceStopTs) && !UdsAbnormalController.isLong(deviceStopTs)) {
                invalidDeviceFields.add("DeviceStopTs");
            }
            final String osVer = t.getOs_ver();
            if (!TextUtils.isEmpty(osVer) && !UdsMatchUtils.isVersion(osVer)) {
                invalidDeviceFields.add("Os_ver");
            }
            final String osType = t.getOs_type();
            if (!TextUtils.isEmpty(osType) && !UdsMatchUtils.isNumInRange(-1, 5, osType)) {
                invalidDeviceFields.add("Os_type");
            }
            final String netType = t.getNet_type();
            if (!TextUtils.isEmpty(netType) && !UdsMatchUtils.isNumInRange(-1, 5, netType)) {
                invalidDeviceFields.add("Net_type");
            }
            final String carrier = t.getCarrier();
            if (!TextUtils.isEmpty(carrier) && !UdsMatchUtils.isNumInRange(-1, 3, carrier)) {
                invalidDeviceFields.add("Carrier");
            }
            // Factory goes to isLengthValid with a limit of 20 and no empty-check.
            if (!UdsMatchUtils.isLengthValid(t.getFactory(), 20)) {
                invalidDeviceFields.add("Factory");
            }
            final String country = t.getCountry();
            if (!TextUtils.isEmpty(country) && !UdsMatchUtils.isLocaleCode(country)) {
                invalidDeviceFields.add("Country");
            }
            final String language = t.getLanguage();
            if (!TextUtils.isEmpty(language) && !UdsMatchUtils.isLocaleCode(language)) {
                invalidDeviceFields.add("Language");
            }
            final String vin = t.getVIN();
            // If given, VIN must be 1 to 20 letters, digits or hyphens.
            if (!TextUtils.isEmpty(vin) && !vin.matches("[\\da-zA-Z\\-]{1,20}")) {
                invalidDeviceFields.add("VIN");
            }
            invalidFields.addAll(invalidDeviceFields);
            // The start goes ahead when no field failed, and also when there is no listener; in
            // that case failing fields are neither logged nor reported.
            if (invalidFields.isEmpty() || invalidFields.size() <= 0 || controller.listener == null) {
                isRunning = true;
            } else {
                if (UdsLogger.isEnabled()) {
                    UdsLogger.error("UDSDispatchController", "checkInfo  \u4e0d\u901a\u8fc7\u7684\u5b57\u6bb5\uff1a" + invalidFields.toString());
                }
                final Message obtainMessage = controller.resultHandler.obtainMessage();
                obtainMessage.what = 1;
                // The listener receives the list of failing field names as its message text.
                obtainMessage.obj = invalidFields.toString();
                controller.resultHandler.sendMessage(obtainMessage);
            }
        }

        if (isRunning) {
            // This guard stops a second start: a repeated valid init leaves the running components
            // untouched. This path posts no message, and the only what=2 message in these files
            // comes from onLogSwitch.
            if (!controller.isRunning) {
                // The controller is marked running and stores initInfo before any component is
                // called, and the calls below read initInfo back from it.
                controller.isRunning = true;
                controller.initInfo = t;
                if (controller.sdkStatistics != null) {

                    // The same sdk type goes to the statistics status here and to the storage
                    // state change below.
                    controller.sdkStatistics.setStatus(controller.initInfo.getSdkType());

                    final CollectController sdkStatistics = controller.sdkStatistics;
                    final String appId = controller.initInfo.getAppId();
                    final String userId = controller.initInfo.getUserId();

                    // The app id becomes defaultAppId, and the user id is stored as
                    // defaultChannel.
                    sdkStatistics.defaultAppId = appId;
                    sdkStatistics.defaultChannel = userId;

                }
                // The call order is: statistics defaults, storage state, session permission check,
                // control start, and finally the full init info to storage.
                if (controller.gpsDispatcher != null) {

                    controller.gpsDispatcher.onStateChanged(controller.initInfo.getSdkType());
                }
                if (controller.sessionSender != null) {
                    controller.sessionSender.checkPermissions();
                }
                if (controller.eventDispatcher != null) {
                    controller.eventDispatcher.start();
                }
                if (controller.gpsDispatcher != null) {
                    controller.gpsDispatcher.dispatchInitInfo(t);
                }
            }
        } else if (UdsLogger.isEnabled()) {
            // Reached when a start is not allowed; any failure message was already posted above if
            // a listener existed.
            UdsLogger.error("UDSDispatchController", "SDK start  --------\u6821\u9a8c\u5b57\u6bb5\uff0c\u4e0d\u901a\u8fc7\uff0c\u521d\u59cb\u5316SDK\u5931\u8d25\u3002");
        }
    }
}
