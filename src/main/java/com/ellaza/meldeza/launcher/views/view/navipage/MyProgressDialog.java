/*
 * Keeps at most one progress dialog with a text message, held in a static field. showDialog does
 * nothing while that dialog is showing, so a second message is dropped. Cancelling dismisses the
 * dialog, clears the field, then runs the caller's listener if one was given.
 */
package com.ellaza.meldeza.launcher.views.view.navipage;

import android.content.Context;

import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.views.widget.AOADialog;
import com.meldeza.welink.launcher.R;

public class MyProgressDialog extends AOADialog{
	private	static MyProgressDialog myProgressDialog;
	private String content;
	public MyProgressDialog(Context context, String content) {
		super(context, R.style.Translucent_NoTitle);
		setCanceledOnTouchOutside(false);
		this.content=content;
		setContentView(R.layout.navi_progress_dailog);
		ScaleTextView des = (ScaleTextView)findViewById(R.id.dialog_content_tv);
		des.setText(content);

	}

	public static void showDialog(Context context,String content){
		showDialog(context, content, null);
	}

	public static void showDialog(Context context,String content,AOADialog.OnCancelListener cancelListener){
		// A dialog that exists but is no longer showing is simply replaced by a new one.
		if(myProgressDialog != null && myProgressDialog.isShowing()){
			return;
		}
		myProgressDialog=new MyProgressDialog(context,content);
		myProgressDialog.setOnCancelListener(new AOADialog.OnCancelListener() {

			@Override
			public void onCancel() {
				dissmisDialog();
				if( cancelListener != null )
					cancelListener.onCancel();
			}
		});
		myProgressDialog.show();
	}
	/**
	 * Does nothing when no dialog is held; otherwise it dismisses the dialog and forgets it, so
	 * the next showDialog builds a fresh one.
	 */
	public static void dissmisDialog(){
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
			myProgressDialog=null;
		}
	}


}
