/*
 * Process-wide singleton that drives a custom keyboard panel and a handwriting panel for a bound
 * EditText, and turns off the system soft keyboard on that field. A caller first passes the host
 * container to setRootView; start6 then inflates the panel into it, sizes it and binds the first
 * EditText. setInputOpen shows or hides the panel, and release tears everything down and drops the
 * singleton. Key and handwriting results arrive through inputResultCallback, which edits the field
 * through runnables posted to InputController.handler, keeps uncommitted characters in
 * composingText and forwards events to registered listeners. Candidate lists are computed on
 * worker threads from PinyinEngine lookups or predictions, and showCandidates routes them to the
 * panel that matches inputMode.
 */
package com.meldeza.android.welink.control.input;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.meldeza.android.welink.control.input.listener.IKeyboardDataListener;
import com.meldeza.android.welink.control.input.listener.InputResultListener;
import com.meldeza.android.welink.control.input.listener.InputStatusListener;
import com.meldeza.android.welink.control.input.view.CustomInputView;
import com.meldeza.android.welink.control.input.view.CustomKeybroadRelativeLayout;
import com.meldeza.android.welink.control.input.view.CustomKeybroadView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 键盘核心输入引擎
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class KeyboardInputController implements View.OnClickListener{

    /**
     * Created lazily by getInstance and set back to null by release.
     */
    private static KeyboardInputController instance;
    private Context context = null;

    /**
     * 窗口管理器
     */
    WindowManager windowManager;

    /**
     * 窗口根view
     */
    private View rootView;
    /**
     * Supplied by setRootView and needed before start6. Its layout params must be
     * FrameLayout.LayoutParams, because updateRootHeight casts them.
     */
    private RelativeLayout rootLayout;
    /**
     * 软键盘输入view，包括拼音等输入方式
     */
    private CustomKeybroadView keyboardView;
	private RelativeLayout inputLayout;
	private FrameLayout assClickLayout; 
    /**
     * ocr，手写输入view
     */
    private CustomInputView handwritingView;
    private CustomKeybroadRelativeLayout handlerLayout;
    private EditText editText;
    /**
     * Characters typed but not yet committed. They sit underlined directly before the cursor, and
     * replaceComposing depends on that to find the span it replaces. Clearing swaps in a new
     * builder rather than emptying the old one.
     */
    public StringBuilder composingText = new StringBuilder();
	/**
	 * screenHeight is written by updateLayoutParams and read by updateRootHeight. The candidate
	 * sizes are used only for flag 1 in buildLayoutParams.
	 */
	int screenHeight,candidateWidth = 100,candidateHeight = 100;
	
	private IEditorActionListener editorActionListener;
	private IKeyboardDataListener keyboardDataListener;

    /**
     * 当前界面上显示的输入方式，2 为手写输入，-1 为未显示
     */
    private int inputMode = -1;
    private SharedPreferences sharedPreferences;

    public static String inputModeKey = "InputMode";
    private int leftMargin = 0;
    private int rightMargin = 0;

    /**
     * Must be set through setCustomSize before start6 or setMargins to affect layout; a zero in
     * either value falls back to the display size.
     */
    private int customHeight;
    private int customWidth;

    private List<InputResultListener> inputResultListeners = new ArrayList<>();

    private List<InputStatusListener> inputStatusListeners = new ArrayList<>();

    private ExecutorService executorService;

    /**
     * Keeps start6 from building the UI twice; release resets it.
     */
    private boolean running = false;
    private boolean inputOpen = false;

    /**
     * The most recent prediction thread, kept so that queryCandidates can interrupt it before
     * starting another.
     */
    private Thread inputThread;

    /**
     * One listener is given to both panels, so every key and handwriting result passes through
     * here before any inputResultListeners see it.
     */
    private InputResultListener inputResultCallback = new InputResultListener() {
        @Override
		public void onTextPair(String keyText, String className, int mode) {
			if (keyText.equals(context.getString(R.string.keyboard_blank))) {
				// For the blank key: with nothing composing, the key text is inserted at the
				// cursor. Otherwise the keyboard view is asked first through putText, and if that
				// returns false, composing is dropped.
				if(composingText.length() == 0) {
					editText.getText().insert(getCursorPosition(), Html.fromHtml(keyText));
				} else {
					if(!keyboardView.putText()) {
						clearComposing();
					}
				}
			} else {
				// Any other key extends composing. It is appended, shown underlined at the cursor,
				// and a lookup of the whole composing string runs on the executor so this callback
				// does not wait for it.
				composingText.append(keyText);
				System.out.print("pyinput" + keyText);
				String blank = context.getString(R.string.keyboard_blank);
				if(null != keyText && !keyText.equals("")) {
					insertUnderlinedText(keyText);
				}
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						scheduleCandidateUpdate();
					}
					
				});
				// External listeners are notified only for non-blank keys in this method.
				if (null != inputResultListeners) {
					for (InputResultListener l :inputResultListeners) {
						if(null != l) {
							l.onTextPair(keyText, className, mode);
						}
					}
				}
			}
		}

		@Override
		public void onText(String text, int mode) {
			if (null != inputResultListeners) {
				for (InputResultListener l :inputResultListeners) {
					if(null != l) {
						l.onText(text, mode);
					}
				}
			}
			if(null != editText)insertText(text);
		}

		@Override
        public void onKeyCode(int mode) {
        }

		@Override
		public void onCandidate(String text, int mode) {
			if (null != inputResultListeners) {
				for (InputResultListener l :inputResultListeners) {
					if(null != l) {
						l.onCandidate(text, mode);
					}
				}
			}
			if(null != editText)insertText(text);
		}

		@Override
		public void commitText(String text, int mode) {
			if (null != inputResultListeners) {
				for (InputResultListener l :inputResultListeners) {
					if(null != l) {
						l.commitText(text, mode);
					}
				}
			}

            if (null != editText) {
                if(!TextUtils.isEmpty(text)){
                    insertText(text);
                }
            }
		}

		@Override
		public void onControlKey(int mode) {
			// A control key records the new mode and discards both the composing text and the
			// candidates.
			inputMode = mode;
			clearComposing();
            showCandidates((String[]) null);
		}

		@Override
		public void onCandidatePair(String text, String keyText, int mode) {
			if (null != inputResultListeners) {
				for (InputResultListener l :inputResultListeners) {
					if(null != l) {
						l.onCandidatePair(text, keyText, mode);
					}
				}
			}
			if(null != editText)insertText(text);
		}
	};

    private int pendingCount = 0;

    /**
     * Not synchronized. The first context passed is kept for the whole life of the instance; later
     * contexts are ignored until release clears the instance.
     */
    public static KeyboardInputController getInstance(Context context) {
        if (instance == null) {
            instance = new KeyboardInputController(context);
        }
        return instance;
    }

    private KeyboardInputController(Context context) {
        this.context = context;
    }

    /**
     * Index semantics follow List.add, so the index must lie between 0 and the current size or an
     * IndexOutOfBoundsException is thrown. Null listeners are ignored.
     */
    public void addInputStatusListener(InputStatusListener l, int index) {
        if (null != inputStatusListeners && null != l) {
            inputStatusListeners.add(index, l);
        }
    }

    /**
     * Removes by position, not by listener identity; an invalid index throws.
     */
    public void removeInputStatusListener(int index) {
        if (null != inputStatusListeners) {
            inputStatusListeners.remove(index);
        }
    }


	public void setEditorActionListener(IEditorActionListener editorActionListener) {
		this.editorActionListener = editorActionListener;
	}

	public void setKeyboardDataListener(IKeyboardDataListener keyboardDataListener) {
		this.keyboardDataListener = keyboardDataListener;
	}

	public void setCustomSize(int width, int height) {
        this.customWidth = width;
        this.customHeight = height;
    }

    /**
     * Does nothing while already running. It resets the engine and builds the UI, then binds with
     * a null event. That disables the system keyboard and installs the focus listener but does not
     * open the panel.
     */
    public void start6(EditText editText) {
        if (Logger2.isEnabled()) {
            Logger2.logKeyEvent("start() ---> isRunning = [" + running + "]");
        }
        if (running) {
            return;
        }
        running = true;
        PinyinEngine.getInstance(context).reset();
        initInputUI2(context);
        bindEditText(editText, null);
    }

    /**
     * The colour setters need start6 to have run, because keyboardView is assigned there.
     */
    public void setBackColor(int color) {
    	keyboardView.setBackColor(color);
    }

    public void setTopColor(int color) {
    	keyboardView.setTopColor(color);
    }

    public void setLineColor(int color) {
    	keyboardView.setLineColor(color);
    }

    /**
     * updateLayoutParams must run before updateRootHeight, because it fills screenHeight. The root
     * stays hidden until setInputOpen(true). Mode 2 gets layout flag 2 and every other mode gets
     * flag 3. The final setMargins(0, 0) resets both margins and recomputes the layout.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initInputUI2(Context context) {
        if (Logger2.isEnabled()) {
            Logger2.logKeyEvent("initInputUI() ---> context = [" + context + "]");
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        executorService = ExecutorPools.getPrimaryExecutor();

        // 加载键盘输入模式
        inputMode = loadInputMode();
        /**
         * 窗口根view
         */
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_input, null );
        handwritingView = (CustomInputView)rootView.findViewById(R.id.CustomInput);
        keyboardView = (CustomKeybroadView)rootView.findViewById(R.id.CustomKeybroad);   
        inputLayout = (RelativeLayout) rootView.findViewById(R.id.rl_input);
        assClickLayout = (FrameLayout) rootView.findViewById(R.id.fl_assClick);
        updateLayoutParams();
        updateRootHeight(inputMode);
        rootLayout.setVisibility(View.GONE);
        keyboardView.setVisible4CandidateView();

        keyboardView.setInputResultListener(inputResultCallback);
        handwritingView.setInputResultListener(inputResultCallback);
        handlerLayout = (CustomKeybroadRelativeLayout)rootView.findViewById(R.id.rl_handler);
        if (inputMode == 2) {
            rootLayout.addView(rootView, buildLayoutParams(2, 0));
        } else {
            rootLayout.addView(rootView, buildLayoutParams(3, 0));
        }

        // 加载手写资源、键盘资源
        handwritingView.initResource();
        keyboardView.initResource();
        setMargins(0, 0);
    }

	/**
	 * Needs start6 to have run; assClickLayout is null before that.
	 */
	public boolean isAssClickVisible() {
		return assClickLayout.getVisibility() == View.VISIBLE;
	}

	public void setAssClickVisible(boolean visible) {
		assClickLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void hide() {
        setInputOpen(false);
    }

	/**
	 * For a height of 1080, inputLayout gets 540 in modes other than 2 and 702 in mode 2. The
	 * keyboard view is always sized 540 and the handwriting view 702, whatever the mode.
	 * currentWidth is only logged.
	 */
	private void updateLayoutParams() {
		int width,height;
		// A custom size is used only when both values are non-zero.
		if(customHeight == 0 || customWidth == 0){
			width = windowManager.getDefaultDisplay().getWidth();
			height = windowManager.getDefaultDisplay().getHeight();
		}else{
			width = customWidth;
			height = customHeight;
		}

		screenHeight = height;

		int currentWidth = width - leftMargin - rightMargin;
		int heightUI = computeKeyboardHeight(height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                heightUI);
        applyAlignRule(params);
        inputLayout.setLayoutParams(params);
        Logger2.debug("keyboard", "width = " + width +"height =" + height);
        Logger2.debug("keyboard", "currentwidth = " + currentWidth +"heightUI =" + heightUI);

        // 键盘布局
        RelativeLayout.LayoutParams assParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (height * 0.5));
        keyboardView.setLayoutParams(assParams);

        // 手写布局
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int)(height * 0.65));
        handwritingView.setLayoutParams(params1);
	}

    /**
     * A zero right margin aligns right even when the left margin is also zero. A zero left margin
     * with a non-zero right margin aligns left, and two positive margins centre the view. Any
     * other combination adds no rule.
     */
    private void applyAlignRule(RelativeLayout.LayoutParams params) {
        if (rightMargin == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (leftMargin == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (rightMargin > 0 && leftMargin > 0) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
    }

    /**
     * For example, a height of 1000 gives 650 in mode 2 and 500 otherwise.
     */
    private int computeKeyboardHeight(int height) {
        return (int) (height * (inputMode == 2 ? 0.65 : 0.5));
    }

    /**
     * Only creates the preferences handle if needed and returns 0 without reading the stored
     * value, so start6 always begins in mode 0.
     */
    public int loadInputMode() {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(inputModeKey, Context.MODE_PRIVATE);
        }
        return 0;
    }

    public void saveInputMode() {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(inputModeKey, Context.MODE_PRIVATE);
        }
        // commit writes synchronously; the preferences file and the key share the name
        // inputModeKey.
        sharedPreferences.edit().putInt(inputModeKey, inputMode).commit();
    }

    public boolean isInputOpen() {
        return inputOpen;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setInputOpen(boolean b) {
        // The guard compares against rootView's visibility, not the inputOpen flag. With no
        // rootView, only the flag changes.
        if (isViewShowing() == b) {
            return;
        }
        inputOpen = b;
        if (rootView != null) {
            // Opening needs a bound EditText; without one, only a toast is shown. Opening
            // refreshes the layout params for the current mode, shows the views, re-applies the
            // mode and notifies onInputOpen(0).
            if (b) {
                if (editText != null) {
                    if (inputMode == 2) {
                        rootLayout.updateViewLayout(rootView, buildLayoutParams(2, 0));
                    } else {
                        rootLayout.updateViewLayout(rootView, buildLayoutParams(3, 0));
                    }
                    rootView.setVisibility(View.VISIBLE);
                    rootLayout.setVisibility(View.VISIBLE);
                    switchInputMode(inputMode);
                    if (inputStatusListeners != null) {
                        for (InputStatusListener l : inputStatusListeners) {
                            if (l != null) {
                                l.onInputOpen(0);
                            }
                        }
                    }
                } else {
                    Toast.makeText(context, "请指定输入框", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Closing calls switchInputMode(-1), which leaves inputMode unchanged, so
                // saveInputMode stores the mode that was in use before closing.
                clearComposing();
                resetComposing();
                if (keyboardView != null) {
                    keyboardView.cleanupView();
                }
                if (handwritingView != null) {
                    handwritingView.cleanupView();
                }
                switchInputMode(-1);
                saveInputMode();
                if (inputStatusListeners != null) {
                    for (InputStatusListener l : inputStatusListeners) {
                        if (l != null) {
                            l.onInputClose(0);
                        }
                    }
                }
                rootView.setVisibility(View.GONE);
                rootLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Drops only the buffer and leaves the field's text and underline as they are.
     */
    private void resetComposing() {
        composingText = new StringBuilder();
    }

    private void clearComposing() {
        composingText = new StringBuilder();
        if(editText != null) {
	        int cursor = getCursorPosition();
	        // toString returns plain characters, so setting the text again removes the underline
	        // spans left by composing; the cursor is then restored.
	        String text = editText.getText().toString();
	        editText.setText(text);
	        setCursor(cursor);
        }
    }

    public boolean isViewShowing() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Reuses the screenHeight from the last updateLayoutParams call.
     */
    public void refreshLayout() {
        if (Logger2.isEnabled()) {
            Logger2.logKeyEvent("changeFragment() ---> ");
        }
        updateRootHeight(inputMode);
    }

    /**
     * Mode 2 shows the handwriting view. Modes 0, 1, 3, 4 and 5 show the keyboard in that mode,
     * but mode 5 records inputMode as 1. Any other value hides rootView and the current mode's
     * view and leaves inputMode unchanged.
     */
    public void switchInputMode(int inputModeNow) {
        if (Logger2.isEnabled()) {
            Logger2.logKeyEvent("changeFragment() ---> inputModeNow = [" + inputModeNow + "]");
        }
        if (inputModeNow == 2) {
            keyboardView.setVisibility(View.INVISIBLE);
            handwritingView.setVisibility(View.VISIBLE);
            handwritingView.changeInputMode(2);
            inputMode = 2;
        } else if (inputModeNow == 0) {
            handwritingView.setVisibility(View.INVISIBLE);
            keyboardView.setVisibility(View.VISIBLE);
            keyboardView.changeMode(0);
            inputMode = 0;
        } else if (inputModeNow == 3) {
            handwritingView.setVisibility(View.INVISIBLE);
            keyboardView.setVisibility(View.VISIBLE);
            keyboardView.changeMode(3);
            inputMode = 3;
        } else if (inputModeNow == 1) {
            handwritingView.setVisibility(View.INVISIBLE);
            keyboardView.setVisibility(View.VISIBLE);
            keyboardView.changeMode(1);
            inputMode = 1;
        } else if (inputModeNow == 4) {
            handwritingView.setVisibility(View.INVISIBLE);
            keyboardView.setVisibility(View.VISIBLE);
            keyboardView.changeMode(4);
        	inputMode = 4;
        } else if (inputModeNow == 5) {
            handwritingView.setVisibility(View.INVISIBLE);
            keyboardView.setVisibility(View.VISIBLE);
            keyboardView.changeMode(5);
        	inputMode = 1;
        } else {
            rootView.setVisibility(View.INVISIBLE);
            if (inputMode == 2) {
                handwritingView.setVisibility(View.INVISIBLE);
            } else {
                keyboardView.setVisibility(View.INVISIBLE);
            }
        }
        // Runs for every value, including the hiding branch.
        keyboardView.updateSwitcherType();
    }

    /**
     * A null event both disables the system keyboard and installs the focus listener. ACTION_DOWN
     * only disables the system keyboard. ACTION_UP installs the listener, requests focus and opens
     * the panel.
     */
    public void bindEditText(final EditText editText, final MotionEvent event) {
        this.editText = editText;
        if (null == event || event.getAction() == MotionEvent.ACTION_DOWN) {
            disableSoftInput(editText);
        }
        if (null == event || event.getAction() == MotionEvent.ACTION_UP) {
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (Logger2.isEnabled()) {
                        Logger2.logKeyEvent("onFocusChange() ---> v = [" + v + "], hasFocus = [" + hasFocus + "]");
                    }
                    // On focus gain, mode 0 disables the blank key and the selection moves to the
                    // end of the text. The panel opens here only when the binding came from a
                    // touch, because event is captured. Losing focus always closes the panel.
                    if (hasFocus) {

                        if (getInputMode() == 0) {
                            setBlankEnabled(false);
                        }
                        KeyboardInputController.this.editText =(EditText)v;
                        if(!TextUtils.isEmpty(KeyboardInputController.this.editText.getText())){
                            int length = KeyboardInputController.this.editText.getText().length();
                            KeyboardInputController.this.editText.setSelection(length);
                        }
                        if (null != event) {
                            setInputOpen(true);
                        }
                    } else {
                            setInputOpen(false);
                    }
                }
            });
        }
        if (null != event && event.getAction() == MotionEvent.ACTION_UP) {

            if (Logger2.isEnabled()) {
                Logger2.logKeyEvent("regiseterInput() ---> requestFocus");
            }
            editText.requestFocus();
            setInputOpen(true);
        }
    }

    /**
     * 禁用软键盘
     */
    private void disableSoftInput(EditText ed) {
        // SDK 10 and below clears the input type. From SDK 16 the public setShowSoftInputOnFocus
        // is called reflectively, and in between setSoftInputShownOnFocus is used. Reflection
        // failures are only printed.
        if (Build.VERSION.SDK_INT <= 10) {
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                final Class<EditText> cls_EditText = EditText.class;
                Method method;
                if (Build.VERSION.SDK_INT >= 16) {
                    method = cls_EditText.getMethod("setShowSoftInputOnFocus", boolean.class);
                } else {
                    method = cls_EditText.getMethod("setSoftInputShownOnFocus", boolean.class);
                }
                method.setAccessible(true);
                method.invoke(ed, false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取输入view的布局参数
     */
	private RelativeLayout.LayoutParams buildLayoutParams(int flag, int x) {
        // Width and height are swapped when needed so the sizes do not depend on orientation: a
        // 1080x1920 display gives longSide 1920 and shortSide 1080, for a default height of 540.
        // Flag 2 gives width 1920 minus the margins and height 702, flag 3 gives a match-parent
        // width and height 540, and both also resize inputLayout.
        int longSide = windowManager.getDefaultDisplay().getWidth();
        int shortSide = windowManager.getDefaultDisplay().getHeight();

        if (longSide < shortSide) {
            longSide = windowManager.getDefaultDisplay().getHeight();
            shortSide = windowManager.getDefaultDisplay().getWidth();
        }
        Logger2.debug("getWm","width = "+longSide);
        Logger2.debug("getWm","height = "+shortSide);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(longSide, shortSide / 2);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int currentWidth = longSide - leftMargin - rightMargin;

        if (flag == 1) {
            params.addRule(Gravity.BOTTOM | Gravity.RIGHT);
            params.width = candidateWidth;
            params.height = candidateHeight;
        } else if (flag == 2) {
            int heightUI = (int) (shortSide * 0.65);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    currentWidth,
                    heightUI);
            applyAlignRule(params2);
            inputLayout.setLayoutParams(params2);

            params.width = currentWidth;
            params.height = heightUI;
        } else if (flag == 3) {
            int heightUI = (int) (shortSide * 0.5);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    heightUI);
            applyAlignRule(params2);
            inputLayout.setLayoutParams(params2);

            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = heightUI;
        } else {
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }

        return params;
    }

    /**
     * 获取输入方式
     */
    public int getInputMode() {
        return inputMode;
    }

	/**
	 * Returns -1 with no field bound; setCursor ignores such values.
	 */
	public int getCursorPosition(){
		if(editText != null){
	        return editText.getSelectionStart();
		}
		return -1;
	}

	/**
	 * The data listener is called at once, while the edit is posted. The text is wrapped in <u>
	 * through Html.fromHtml, and the cursor moves one place past its old position.
	 */
	public void insertUnderlinedText(final String text){
		if(null != keyboardDataListener) {
			keyboardDataListener.onKeyboardData(text,null);
		}
		InputController.handler.post(new Runnable() {
			@Override
			public void run(){
				if(editText != null){
					int cursor = getCursorPosition();
					editText.getText().insert(getCursorPosition(), Html.fromHtml("<u>"+text.toString()+"</u>"));
					setCursor(cursor + 1);
				}
			}
		});
	}

    /**
     * For example, with the cursor at 3, inserting "abc" leaves the cursor at 6. The data listener
     * is called before the posted edit runs.
     */
    public void insertText(final String text){
		if(null != keyboardDataListener) {
			keyboardDataListener.onKeyboardData(text,null);
		}
        InputController.handler.post(new Runnable() {
			@Override
			public void run(){
				if(editText != null){
					int cursor = getCursorPosition();
					Logger2.debug("controller",editText.getText().toString());
					Logger2.debug("controller",getCursorPosition()+"");
					editText.getText().insert(getCursorPosition(), text);
					// The cursor is placed right after the inserted text.
					setCursor(cursor + text.length());
				}
			}
		});
	}

	/**
	 * The data listener receives the composing length from before the replacement; the replacement
	 * itself is posted.
	 */
	public void setComposingText(final String text) {
		if(null != keyboardDataListener) {
			keyboardDataListener.onKeyboardData(text,composingText.length());
		}
		InputController.handler.post(new Runnable() {
			@Override
			public void run() {
				if (editText != null && composingText != null) {
					replaceComposing(text);
				}
			}

		});
	}

    /**
     * "DEL" is reported first, even when nothing is deleted. An empty field only clears the
     * candidates, and a cursor at 0 does nothing. Otherwise the character before the cursor is
     * removed.
     */
    public void deleteCharacter() {
        notifyEditorAction("DEL");
        Log.e("TAGPENG", "deleteText");
        if (editText != null) {
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                int cursor = getCursorPosition();
                if (cursor < 1)
                    return;

                editText.getText().delete(getCursorPosition() - 1, getCursorPosition());
                setCursor(cursor - 1);

                // In mode 0 with composing text, the last composing character is trimmed and the
                // lookup reruns. In mode 0 without composing, or in mode 2, a prediction runs from
                // the last character of the whole text.
                if (inputMode == 0 && !TextUtils.isEmpty(composingText)) {
                    composingText.delete(composingText.length() - 1, composingText.length());
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            scheduleCandidateUpdate();
                        }
                    });
                } else if (inputMode == 0 || inputMode == 2) {
                    queryLastCharacter();
                }
            } else {
            	instance.showCandidates((String[]) null);
            }
        }
    }

    private void queryLastCharacter() {
        if (editText == null) {
            return;
        }
        final String text = editText.getText().toString();
        if (text != null && text.length() > 0) {
            // Takes the final character of the whole field, not the character before the cursor.
            final String inputLetter = text.substring(text.length() - 1, text.length());
            queryCandidates(inputLetter);
        } else {
            instance.showCandidates((String[]) null);
        }
    }

    /**
     * Each call starts a new thread and interrupts the previous one if it is still alive. A null
     * prediction clears the list. showCandidates is called from that worker thread.
     */
    public void queryCandidates(final String text) {
        if (inputThread != null && inputThread.isAlive()) {
            inputThread.interrupt();
        }
        inputThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String[] candidates = PinyinEngine.getInstance(context).predict(text);
                if (candidates != null) {
                    instance.showCandidates(candidates);
                } else {
                    instance.showCandidates((String[]) null);
                }
            }
        });
        inputThread.start();
    }

	/**
	 * With the field "abni", the cursor at 4 and composing "ni", start is 2 and [2,4) becomes
	 * "cat", giving "abcat" with the cursor at 5. With an empty replacement, the field becomes
	 * "ab" and setCursor(4) is out of range, so it is ignored. An empty field skips everything and
	 * leaves composing as it was.
	 */
	public void replaceComposing(String text) {
		if(editText != null && !TextUtils.isEmpty(editText.getText().toString())){
			int cursor = getCursorPosition();
			int start = cursor - composingText.length();
			editText.getText().replace(getCursorPosition()-composingText.length(), getCursorPosition(), text);
			composingText = new StringBuilder();
			if(null != text && !text.equals("")) {
				// After a non-empty replacement the cursor goes to the end of the replaced text.
				setCursor(start + text.length());
			} else {
				setCursor(cursor);
			}
			//将blank键设为可用
			keyboardView.setBlankEnable(true);
		}
    }

    /**
     * Out-of-range values, such as -1 or length + 1, are ignored silently.
     */
    public void setCursor(int cursor) {
        if (editText != null && cursor >= 0 && cursor <= editText.getText().length()){
            editText.setSelection(cursor);
        }
    }

    public void moveCursorLeft() {
        // In mode 0 the cursor cannot move while composing, because replaceComposing assumes the
        // composing text ends at the cursor.
        if (inputMode == 0) {
            if (!TextUtils.isEmpty(composingText)) {
                return;
            }
        }
        if (editText != null) {
            setCursor(getCursorPosition() - 1);

        }
    }

    public void moveCursorRight() {
        if (inputMode == 0) {
            if (!TextUtils.isEmpty(composingText)) {
                return;
            }
        }
        if (editText != null) {
            setCursor(getCursorPosition() + 1);
        }
    }

    /**
     * Candidates, including null, go to the handwriting view in mode 2 and to the keyboard view
     * otherwise.
     */
    public void showCandidates(String[] candidates) {
        if (inputMode == 2) {
            handwritingView.updateWords(candidates);
        } else {
            keyboardView.updateWords(candidates);
        }
    }

    private void scheduleCandidateUpdate() {
        loadCandidates();
    }

    /**
     * Runs on the executor and reads composingText there. A null lookup leaves the current list
     * unchanged, whereas queryCandidates clears it.
     */
    private void loadCandidates() {
        String[] lookups = PinyinEngine.getInstance(context).lookup(composingText.toString());
        if (lookups != null) {
            showCandidates(lookups);
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Recomputes the layout at once, so inputLayout and the panels must already exist.
     */
    public void setMargins(int leftMargin, int rightMargin) {
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        updateLayoutParams();
    }



	public void removeInputView() {
		if(rootLayout != null)rootLayout.removeView(rootView);
	}

	public void setBlankEnabled(boolean enabled) {
		keyboardView.setBlankEnable(enabled);
	}

    /**
     * Closes the panel if it is showing, saves the mode, cleans up both views, detaches the root
     * and destroys the engine. Clearing instance makes the next getInstance build a new controller
     * with a new context.
     */
    public void release() {
        running = false;
        if (isViewShowing()) {
            setInputOpen(false);
        }
        if (executorService != null && executorService.isShutdown()) {
            executorService.shutdown();
        }
        saveInputMode();

        if (keyboardView != null) {
            keyboardView.cleanup();
        }
        if (handwritingView != null) {
            handwritingView.cleanup();
        }
        removeInputView();
        PinyinEngine.getInstance(context).destroy();
        instance = null;
    }

    public void bindEditTextTouch(EditText editText, MotionEvent event) {
        bindEditText(editText, event);
    }

    /**
     * Returns true only when Back was consumed by closing a visible panel.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && this.isViewShowing()) {
            this.setInputOpen(false);
            return true;
        }
        return false;
    }

    public void setRootView(View rootView) {
        this.rootLayout = (RelativeLayout) rootView;
    }

    /**
     * With a screenHeight of 1000, mode 0 gets 500, mode 2 gets 650 and every other mode gets 390.
     */
    private void updateRootHeight(int inputModeNow) {
        if (Logger2.isEnabled()) {
            Logger2.logKeyEvent("setRootViewHeight() ---> inputModeNow = [" + inputModeNow + "]");
        }
        int heightUI;
        switch (inputModeNow) {
            case 0:
                heightUI = (int) (screenHeight * 0.5);
                break;
            case 2:
                heightUI = (int) (screenHeight * 0.65);
                break;
            default:
                heightUI = (int) (screenHeight * 0.39);
                break;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        params.height = heightUI;
        rootLayout.setLayoutParams(params);
    }

	/**
	 * Passes the currently bound field, which may be null.
	 */
	public void notifyEditorAction(String action){
		if (null != editorActionListener){
			editorActionListener.onEditorAction(editText,action);
		}
	}
}
