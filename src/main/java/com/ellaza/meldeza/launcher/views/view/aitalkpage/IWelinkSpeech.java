/*
 * Speech engine contract covering setup with a context, wake-up, recording control, parameters
 * keyed by strings such as PARAMETER_KEY_IS_USB_RECORD, and teardown.
 */
package com.ellaza.meldeza.launcher.views.view.aitalkpage;

import android.content.Context;

public interface IWelinkSpeech {

    String PARAMETER_KEY_IS_USB_RECORD = "isUsbRecord";

    void init(Context context);

    void awakeUp();

    void cancalAwakeUp();

    void setSpeechUserListener(ISpeechUserListener listener);

    void startRecording();

    void stopRecording();

    void setParameters(String key, Object value);

    void destroy();
}
