package com.ellaza.meldeza.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.ellaza.android.model.CommandInfo;
import com.ellaza.meldeza.launcher.models.bean.ActionBean;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;

/**
 * The launcher's application: reachable from everywhere as getInstance(), it holds the flags of
 * the whole run and hands the voice assistant's commands to the activity.
 */
public class MainApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null before that, for instance in a ContentProvider's
     * onCreate, which runs earlier.
     */
    private static MainApplication instance;

    /** The statistics SDK is started (InitManager, once the car's serial number is known). */
    public static boolean isInitMobstat = false;
    /** The voice assistant's tip was shown in this run. */
    public static boolean isAitalkTip = false;
    /** When the car connected (ms), 0 while it is not. */
    public static long connectTime = 0;
    /** An activity of the action list is being opened. */
    public static boolean isActionToLoad = false;
    /** The XiMa albums are loaded. */
    public static boolean isAlbumLoad = false;

    /**
     * A single listener: a new one replaces the old, and until one is set, voice commands are
     * dropped.
     */
    private OnActivityListener onActivityListener;
    /** The activities and banners of the action list (shown by PopDialogManager). */
    private ArrayList<ActionBean> actionBeanArrayList = new ArrayList<>();

    /**
     * What the main activity does for the application.
     */
    public interface OnActivityListener {
        /**
         * A command of the voice assistant (VoiceReceive).
         */
        void onCommandReceive(Context context, CommandInfo commandInfo);

        /**
         * Data for the page at pagePosition, as an intent brings it.
         */
        void requestData(Intent intent, int pagePosition);
    }

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void setOnActivityListener(OnActivityListener listener) {
        this.onActivityListener = listener;
    }

    public void onCommandReceiveVoice(Context context, CommandInfo commandInfo) {
        if (onActivityListener != null) {
            onActivityListener.onCommandReceive(context, commandInfo);
        }
    }

    public ArrayList<ActionBean> getActionBeanArrayList() {
        // The list itself, not a copy: a change by one caller is seen by all.
        return actionBeanArrayList;
    }

    /**
     * Where dialogs go when they are not given the activity: the dialog frame of the main
     * activity (null before it is there).
     */
    public FrameLayout getFrameLayout() {
        // Only an Activity listener has views; any other listener, or none, gives null.
        if (onActivityListener instanceof Activity) {
            // Null until the activity has set a layout holding flyt_dialog; that view must be a
            // FrameLayout or the cast throws.
            return (FrameLayout) ((Activity) onActivityListener).findViewById(R.id.flyt_dialog);
        }
        return null;
    }
}
