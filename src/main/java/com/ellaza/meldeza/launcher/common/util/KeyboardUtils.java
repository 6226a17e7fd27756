/*
 * For a touch in MainActivity, decides whether to hide the app's own input view: only an
 * ACTION_DOWN outside the keyboard view and not on an EditText hides it, through the input
 * controller. Hit tests compare raw screen coordinates with each view's on-screen bounds, filled
 * into static arrays and rects that every call reuses, so calls belong on one thread. The deepest
 * touchable view under the pointer is found by a recursive walk from the decor view. hideSoftInput
 * separately hides the system soft keyboard for the focused view.
 */
package com.ellaza.meldeza.launcher.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ellaza.meldeza.launcher.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class KeyboardUtils {

    /**
     * Scratch buffers shared by every hit test; their contents are valid only until the next call.
     */
    private static int[] outLocation = new int[2];
    private static Rect sRect = new Rect();
    private static List<View> sFilterViews = new ArrayList<>();
    private static int[] keyboardLocation = new int[2];
    private static Rect keyboardRect = new Rect();


    /**
     * Stores the caller's list itself, so later single-view additions go into that same list.
     */
    public static void setFilterViews(List<View> views) {
        sFilterViews = views;
    }

    public static void setFilterViews(View view) {
        if (!sFilterViews.contains(view)) {
            sFilterViews.add(view);
        }
    }


    public static boolean keyboardAutoClose(Activity activity, MotionEvent ev) {
        // Only the first touch of a gesture is considered; moves and lifts never close the
        // keyboard.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // The cast needs a MainActivity, so the instanceof check below holds whenever this line
        // succeeds.
        MainActivity mainActivity = (MainActivity)activity;
        // Touches inside the keyboard's own bounds keep it open.
        if (isKeyboardTouched(mainActivity.mKeyboardView, ev)) {
            return false;
        }
        // Yields the deepest touchable view under the pointer, or null when none is found.
        View child = getChild((ViewGroup) activity.getWindow().getDecorView(), ev);
        if (child != null && child instanceof EditText) {
            return false;
        }
        if(activity instanceof MainActivity)
            mainActivity.mMainController.mInputController.setInputViewVisible(false);
        // True reports that the input view was hidden.
        return true;
    }



	private static boolean isKeyboardTouched(View keyboard, MotionEvent event) {
		
        keyboard.getLocationOnScreen(keyboardLocation);
        keyboardRect.left = keyboardLocation[0];
        keyboardRect.top = keyboardLocation[1];
        keyboardRect.right = keyboardRect.left + keyboard.getWidth();
        keyboardRect.bottom = keyboardRect.top + keyboard.getHeight();
        // Raw coordinates are screen coordinates, which match getLocationOnScreen.
        return keyboardRect.contains((int) event.getRawX(), (int) event.getRawY());
	}
	
    private static View getChild(ViewGroup parent, MotionEvent ev) {
        int childCount = parent.getChildCount();
        // A ViewGroup with no children is returned as itself; its touchables then decide whether
        // it counts.
        if (childCount == 0) {
            return parent;
        }
        // Children are scanned in index order, and the first touched one with touchables wins,
        // even if a later sibling draws over it.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (isViewTouched(child, ev)) {
                if (child instanceof ViewGroup) {
                    child = getChild((ViewGroup) child, ev);
                    // A null or untouchable result from the subtree moves the scan on to the next
                    // sibling.
                    if (child != null && child.getTouchables().size() > 0) {
                        return child;
                    } else {
                        continue;
                    }
                } else {
                    if (child.getTouchables().size() > 0) {
                        return child;
                    } else {
                        continue;
                    }
                }
            }
        }
        // Null makes keyboardAutoClose treat the touch as not on an EditText, so it closes the
        // input view.
        return null;
    }

    private static boolean isViewTouched(View view, MotionEvent event) {
        view.getLocationOnScreen(outLocation);
        sRect.left = outLocation[0];
        sRect.top = outLocation[1];
        sRect.right = sRect.left + view.getWidth();
        sRect.bottom = sRect.top + view.getHeight();
        return sRect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    private static void closeKeyboard(View view, Context context) {
        // A null view returns without touching the input method.
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    
    public static void hideSoftInput(Activity context) {
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr == null)
            return;

        View focusView = context.getCurrentFocus();
        if (focusView == null)
            return;

        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED; with no input
        // service or no focused view, the method has already returned.
        mgr.hideSoftInputFromWindow(focusView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
