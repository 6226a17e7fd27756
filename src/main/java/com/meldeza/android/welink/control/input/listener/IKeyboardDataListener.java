/*
 * Callback that delivers keyboard text with an optional extra value.
 */
package com.meldeza.android.welink.control.input.listener;

/**
 * 键盘输出到输入框的文字：extra 为 null，或提交候选字时被替换的拼音字母数
 */
public interface IKeyboardDataListener {
    void onKeyboardData(String text, Object extra);
}
