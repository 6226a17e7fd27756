/*
 * Wraps the custom keyboard in one process-wide entry object whose methods each pass their
 * arguments to the object that KeyboardInputController.getInstance(context) returns. The first
 * getInstance call builds the wrapper, creates a static Handler and installs a crash handler. stop
 * releases the keyboard controller and drops the wrapper, so the next getInstance builds it again.
 */
package com.meldeza.android.welink.control.input;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.meldeza.android.welink.control.input.listener.IKeyboardDataListener;
import com.meldeza.android.welink.control.input.listener.InputStatusListener;

public class InputController {

	 public static final int INPUT_MODE_PINYIN = 0;
	 public static final int INPUT_MODE_LETTER = 1;
	 public static final int INPUT_MODE_HANDWRITING = 2;
	 public static final int INPUT_MODE_NUMBER = 3;
	 public static final int INPUT_MODE_FIRSTLETTER = 4;
	 public static final int INPUT_MODE_LETTER_CODE = 5;
	private Context context;
	/**
	 * Null until the first getInstance call, and set back to null by stop.
	 */
	private static InputController instance;

	/**
	 * Replaced each time the constructor runs, so after stop and getInstance it is a new Handler.
	 */
	public static Handler handler;

	private InputController(Context context) {
		this.context = context;
		// The no-argument Handler binds to the calling thread's Looper, so the first getInstance
		// must run on a thread that has one, such as the main thread.
		handler = new Handler();

		Logger2.installCrashHandler();
	}

	/** 通过单例模式 获取唯一的输入法控制器 */
	public static InputController getInstance(Context context) {
		// While an instance exists, the context passed to later calls is ignored and the first
		// caller's context stays in use.
		if (instance == null) {
			instance = new InputController(context);
		}
		return instance;
	}

	/**
	 * 初始化
	 * 
	 * @param editText
	 *            输入框
	 */
	public void start(EditText editText) {
		KeyboardInputController.getInstance(context).start6(editText);
	}

	/**
	 * 设置键盘是否显示
	 * 
	 * @param isVisible
	 */
	public void setInputViewVisible(boolean isVisible) {
		KeyboardInputController.getInstance(context).setInputOpen(isVisible);
	}

	/**
	 * 设置当前输入的EditText控件
	 * 
	 * @param editText
	 * @param event
	 */
	public void setCurrentEditText(EditText editText, MotionEvent event) {
		KeyboardInputController.getInstance(context).bindEditTextTouch(
				editText, event);
	}

	/**
	 * 设置键盘数据监听器
	 * 
	 * @param listener
	 */
	public void setiKeyboardDataListener(IKeyboardDataListener listener) {
		KeyboardInputController.getInstance(context).setKeyboardDataListener(
				listener);
	}

	/**
	 * 处理按键事件
	 * 
	 * @param inputKey
	 * @param keyEvent
	 * @return
	 */
	public boolean onKeyDown(int inputKey, KeyEvent keyEvent) {
		// Every key code and event is passed on, and the returned flag is handleBackKey's result
		// unchanged.
		return KeyboardInputController.getInstance(context).handleBackKey(
				inputKey, keyEvent);
	}

	/**
	 * 设置编辑动作监听
	 * 
	 * @param iEditorActionListener
	 */
	public void setListener(IEditorActionListener iEditorActionListener) {
		KeyboardInputController.getInstance(context).setEditorActionListener(
				iEditorActionListener);
	}

	/**
	 * 设置键盘的宽，高
	 * 
	 * @param width
	 * @param height
	 */
	public void setHopeWH(int width, int height) {
		KeyboardInputController.getInstance(context).setCustomSize(width,
				height);
	}

	/**
	 * 设置键盘颜色
	 * 
	 * @param backColor
	 *            键盘值所在的颜色布局
	 * @param topColor
	 *            键盘上半部分颜色（空白处）
	 * @param color
	 *            键盘上分割线/中间分割线颜色
	 */
	public void setColor(int backColor, int topColor, int color) {
		// Applies the three colours as three separate calls in this order: background, top area,
		// then divider line.
		KeyboardInputController.getInstance(context).setBackColor(backColor);
		KeyboardInputController.getInstance(context).setTopColor(topColor);
		KeyboardInputController.getInstance(context).setLineColor(color);
	}

	/**
	 * 设置宿主activity的根布局View
	 * 
	 * @param ll_Root
	 */
	public void setRootView(View ll_Root) {
		KeyboardInputController.getInstance(context).setRootView(ll_Root);
	}

	/**
	 * 取消他的初始化，一定要清除
	 */
	public void stop() {
		KeyboardInputController.getInstance(context).release();
		// Cleared after release so the next getInstance builds a new controller with a new
		// Handler.
		instance = null;
	}

	/**
	 * 添加一个输入状态的监听器
	 * 
	 * @param inputStateController
	 * @param i
	 */
	public void setInputStateController(InputStatusListener inputStateController, int i) {
		// The integer is the key that removeInputStateController takes to remove this listener.
		KeyboardInputController.getInstance(context).addInputStatusListener(inputStateController, i);
	}

	public void removeInputStateController(int i) {
		KeyboardInputController.getInstance(context).removeInputStatusListener(i);

	}

	public boolean isKeyboardShow(){
		return KeyboardInputController.getInstance(context).isInputOpen();
	}
}
