/*
 * Reuses one toast for every message. The first call builds it from the context it is given; later
 * calls only change its text, set a long duration and show it again at the bottom centre.
 */
package com.ellaza.meldeza.launcher.views.view.navipage;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.views.widget.AOAToast;
import com.meldeza.welink.launcher.R;

public class MyToast extends AOAToast{
	/**
	 * Created once; contexts passed to later calls are not used.
	 */
	private static MyToast myToast;
	private ScaleTextView mTextView;
	private MyToast(Context context) {
		super(context);
		// Inflated without a parent, then installed as the toast's view.
		View view=LayoutInflater.from(context).inflate(R.layout.navi_toast, null);
		mTextView=(ScaleTextView)view.findViewById(R.id.text);
		setView(view);
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public static void makeToast(Context context,int resId){
		if(myToast==null){
			myToast=new MyToast(context);
		}
		myToast.mTextView.setText(resId);
		myToast.setDuration(Toast.LENGTH_LONG);
		myToast.show();
	}

	public static void makeToast(Context context,String message){
		if(myToast==null){
			myToast=new MyToast(context);
		}
		myToast.mTextView.setText(message);
		myToast.setDuration(Toast.LENGTH_LONG);
		myToast.show();
	}
}
