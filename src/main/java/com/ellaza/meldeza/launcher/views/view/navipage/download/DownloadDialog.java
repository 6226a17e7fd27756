/*
 * Extends AOADialog with a private constructor, so only code inside this class can create an
 * instance; its two show methods take a content name and a dialog listener.
 */
package com.ellaza.meldeza.launcher.views.view.navipage.download;

import android.content.Context;

import com.ellaza.android.model.OnDialogListener;
import com.ellaza.meldeza.launcher.views.widget.AOADialog;

public class DownloadDialog extends AOADialog {

    private DownloadDialog(Context context) {
        super(context);
    }

    public void showDownloadDialog(String mContextName, OnDialogListener listener){

    }

    public void showDownloadNoSpaceDialog(String mContextName, OnDialogListener listener){

    }

    public static class InstanceHolder {
    }
}
