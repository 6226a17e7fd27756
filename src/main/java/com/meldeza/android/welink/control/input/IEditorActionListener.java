/*
 * Callback that reports an edit action on a given EditText.
 */
package com.meldeza.android.welink.control.input;

import android.widget.EditText;

/**
 * 键盘的编辑动作：action 为 "DEL"（删除）或 "ENTER"（完成/回车）
 */
public interface IEditorActionListener {
    void onEditorAction(EditText editText, Object action);
}
