/*
 * Phone dial pad that inflates view_dial into itself and registers itself for clicks on every key.
 * Each tap sends the key's character as a one-character string to the DialPadAdapterCallBack, and
 * a long press on 0 sends "+". The callback must be set with setCallBack before any key is tapped,
 * because the handlers call it without a null check.
 */
package com.ellaza.meldeza.launcher.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.scale.ScaleLinearLayout;
import com.meldeza.welink.launcher.R;

public class DialView extends ScaleLinearLayout implements View.OnClickListener, View.OnLongClickListener {
	DialPadAdapterCallBack dialPadAdapterCallBack;

	public DialView(Context context) {
		super(context);
		initView(context);
	}

	public DialView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public DialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_dial, this);
		findViewById(R.id.dial_1).setOnClickListener(this);
		findViewById(R.id.dial_2).setOnClickListener(this);
		findViewById(R.id.dial_3).setOnClickListener(this);
		findViewById(R.id.dial_4).setOnClickListener(this);
		findViewById(R.id.dial_5).setOnClickListener(this);
		findViewById(R.id.dial_6).setOnClickListener(this);
		findViewById(R.id.dial_7).setOnClickListener(this);
		findViewById(R.id.dial_8).setOnClickListener(this);
		findViewById(R.id.dial_9).setOnClickListener(this);
		findViewById(R.id.dial_x).setOnClickListener(this);
		findViewById(R.id.dial_0).setOnClickListener(this);
		// Key 0 has both listeners; because onLongClick returns true for it, a long press sends
		// "+" and the normal click does not also fire.
		findViewById(R.id.dial_0).setOnLongClickListener(this);
		findViewById(R.id.dial_y).setOnClickListener(this);
	}

	public void setCallBack(DialPadAdapterCallBack dialPadAdapterCallBack) {
		this.dialPadAdapterCallBack = dialPadAdapterCallBack;

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.dial_1:
			dialPadAdapterCallBack.callBack("1");
			break;
		case R.id.dial_2:
			dialPadAdapterCallBack.callBack("2");
			break;
		case R.id.dial_3:
			dialPadAdapterCallBack.callBack("3");
			break;
		case R.id.dial_4:
			dialPadAdapterCallBack.callBack("4");
			break;
		case R.id.dial_5:
			dialPadAdapterCallBack.callBack("5");
			break;
		case R.id.dial_6:
			dialPadAdapterCallBack.callBack("6");
			break;
		case R.id.dial_7:
			dialPadAdapterCallBack.callBack("7");
			break;
		case R.id.dial_8:
			dialPadAdapterCallBack.callBack("8");
			break;
		case R.id.dial_9:
			dialPadAdapterCallBack.callBack("9");
			break;
		// The dial_x key gives "*" and the dial_y key below gives "#".
		case R.id.dial_x:
			dialPadAdapterCallBack.callBack("*");
			break;
		case R.id.dial_0:
			dialPadAdapterCallBack.callBack("0");
			break;
		case R.id.dial_y:
			dialPadAdapterCallBack.callBack("#");
			break;
		default:
			break;
		}
	}

	/**
	 * Receives one character per key press, not a full number.
	 */
	public interface DialPadAdapterCallBack {
		public void callBack(String phoneNum);
	}

	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.dial_0:
			dialPadAdapterCallBack.callBack("+");
			return true;
		default:
			break;
		}
		// A long press on any key other than 0 is not consumed, so normal click handling goes
		// ahead.
		return false;
	}
}
