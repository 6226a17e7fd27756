package com.ellaza.pinyin;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Java side of the pinyin decoder in libmapbar_pinyin (loaded by PinyinEngine): the system
 * dictionary and the user dictionary are assets of the app; a search turns a pinyin spelling into
 * candidate words, a prediction gives the words that may follow a text.
 */
public final class PinyinIme {

    /**
     * Only static calls are made, so no instance is ever created.
     */
    private PinyinIme() {
    }

    /**
     * Opens (or reopens) the decoder on the two dictionary assets; false when it cannot.
     */
    public static boolean openDecoderFromAssets(Context context, String sysDictAsset, String userDictAsset) {
        // The dictionaries are read through the app's AssetManager, so the names are asset paths,
        // not file paths.
        return nativeOpenDecoder(context.getAssets(), sysDictAsset, userDictAsset);
    }

    /**
     * With this on, the initials of the syllables also spell a word: "nh" finds 你好.
     */
    public static void enableShmAsSzm(boolean enable) {
        nativeEnableShmAsSzm(enable);
    }

    public static void resetSearch() {
        nativeResetSearch();
    }

    /**
     * All candidates for the spelling, best first; null when there are none.
     */
    public static String[] searchAll(String pinyin) {
        // The call goes straight to native code, with no lock on the Java side.
        return nativeSearchAll(pinyin);
    }

    /**
     * The words that may follow the text; null when there are none.
     */
    public static String[] getAllPredicts(String history) {
        return nativeGetPredicts(history);
    }

    /**
     * Native methods are bound by name and signature, so renaming one breaks the link.
     */
    private static native boolean nativeOpenDecoder(AssetManager assets, String sysDict, String userDict);

    private static native void nativeEnableShmAsSzm(boolean enable);

    private static native void nativeResetSearch();

    private static native String[] nativeSearchAll(String pinyin);

    private static native String[] nativeGetPredicts(String history);
}
