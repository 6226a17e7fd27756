/*
 * Callback contract through which the input views report results: key codes, text or text pairs
 * with an index, control keys, candidates with flags, and committed text.
 */
package com.meldeza.android.welink.control.input.listener;

public interface InputResultListener {
    void onKeyCode(int keyCode);

    void onText(String string, int index);

    void onTextPair(String string1, String string2, int index);

    void onControlKey(int controlKey);

    void onCandidate(String candidate, int flags);

    void onCandidatePair(String candidate1, String candidate2, int flags);

    void commitText(String string, int index);
}
