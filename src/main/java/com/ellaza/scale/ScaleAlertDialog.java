/*
 * AlertDialog subclass whose three constructors hand their arguments straight to the platform
 * dialog; it adds no scaling or other behaviour, so it acts exactly like AlertDialog.
 */
package com.ellaza.scale;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 缩放过的警告提示框
 * 
 * 
 */
public class ScaleAlertDialog extends AlertDialog {

	public ScaleAlertDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public ScaleAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public ScaleAlertDialog(Context context) {
		super(context);
	}

}
