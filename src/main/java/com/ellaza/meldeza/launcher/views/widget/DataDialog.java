/*
 * Two-button confirm dialog. The constructors store the title and button labels, onCreate inflates
 * the layout and applies them, and taps on the two buttons go to an optional
 * ClickListenerInterface as doConfirm or doCancel. The dialog does not dismiss itself on a tap, so
 * the listener has to do that.
 */
package com.ellaza.meldeza.launcher.views.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldeza.welink.launcher.R;

public class DataDialog extends Dialog implements android.view.View.OnClickListener{

	private Context context;
	private String title;
	private String okBtnText;
	private String cancleBtnText;
	private ClickListenerInterface clickListenerInterface;
	
	public interface ClickListenerInterface {
		void doConfirm();
		
		void doCancel();
	}
	
	public DataDialog(Context context,String title,int okBtnText,int cancleBtnText) {
		super(context, R.style.dialog);
		this.context = context;
		this.title = title;
		// String resource ids are resolved straight away into text, so both constructors leave the
		// same state.
		this.okBtnText  = context.getString(okBtnText);;
		this.cancleBtnText  = context.getString(cancleBtnText);;
	}
	
	public DataDialog(Context context,String title,String okBtnText,String cancleBtnText) {
		super(context, R.style.dialog);
		this.context = context;
		this.title = title;
		this.okBtnText  = okBtnText;
		this.cancleBtnText  = cancleBtnText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	/**
	 * Runs from onCreate, so the stored title and labels are read when the dialog is first
	 * created, not when they are passed in.
	 */
	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.navi_walk_route_popwindow_layout, null);
		setContentView(view);
		
		Button use = (Button) view.findViewById(R.id.use);
		Button cancle = (Button) view.findViewById(R.id.cancle);
		TextView titleText = (TextView) view.findViewById(R.id.walk_title);
		titleText.setGravity(Gravity.CENTER);
		
		use.setText(okBtnText);
		cancle.setText(cancleBtnText);
		
		titleText.setText(title);
		
		
		use.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}
	
	/**
	 * With no listener set, taps on either button do nothing.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.use:
			if(clickListenerInterface != null)
			clickListenerInterface.doConfirm();
			break;
		case R.id.cancle:
			if(clickListenerInterface != null)
			clickListenerInterface.doCancel();
			break;
		}
	}

	/**
	 * Read on each click, so it can be set or replaced at any time before a tap.
	 */
	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;

	}
	
}
