package com.ellaza.android.model;

/** The two answers of a dialog. */
public interface OnDialogListener {

	/**
	 * These match the positiveButton and negativeButton of ActivityInterface.showDialog.
	 */
	void onOk();

	void onCancel();
}
