package com.ellaza.meldeza.launcher.presenters.manager;

/**
 * 升级
 * <p/>
 * The update dialogs' answer to the update process.
 */
public class UpdateManager {

    /**
     * The user's choice on an update dialog (55, 56, 58).
     */
    public interface OnShowUpdateListener {
        /**
         * The dialog's positive choice; onNegative is the user's other answer.
         */
        void onPositive();

        void onNegative();
    }
}
