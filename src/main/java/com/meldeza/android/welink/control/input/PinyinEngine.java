/*
 * Wraps the native PinyinIme calls behind a lazily created singleton that keeps the Context of its
 * first creation. search and predict each open the decoder from the same two asset files before
 * querying. search also calls enableShmAsSzm and resetSearch, then logs all candidates joined into
 * one debug line. The native library is loaded in a static initializer, once, when the class is
 * first initialized.
 */
package com.meldeza.android.welink.control.input;

import android.content.Context;

import com.ellaza.pinyin.PinyinIme;

public class PinyinEngine {

    private static PinyinEngine instance;
    private Context context;

    private PinyinEngine(Context context){
        this.context = context;
    }

    /**
     * Only the first caller's context is kept; later contexts are ignored until destroy clears the
     * instance.
     */
    public static PinyinEngine getInstance(Context context) {
        if (instance == null) {
            instance = new PinyinEngine(context);
        }
        return instance;
    }

    /**
     * Only the static reference is cleared, so the next getInstance builds a new engine with the
     * context it is given then.
     */
    public void destroy() {
        instance = null;
    }

    public void reset(){

    }

    public String[] lookup(String pinyin){
        return search(pinyin);
    }

    /**
     * Each candidate is followed by " ，", so {"a", "b"} logs "a ，b ，". Null candidates log an
     * empty string, and null is returned.
     */
    public String[] search(String pinyin){

        PinyinIme.openDecoderFromAssets(context, "gpinyindict/dict_pinyin32.dat.png",
                "gpinyindict/user_pinyin.dat.png");
        PinyinIme.enableShmAsSzm(true);
        PinyinIme.resetSearch();
        String[] candidates = PinyinIme.searchAll(pinyin);

        String words = "";
        if(candidates != null){
            for(int i=0; i<candidates.length;i++){
                words += candidates[i] + " ，";
            }
        }
        if(Logger2.isEnabled()) {
            Logger2.debug("think", words);
        }
        return candidates;
    }

    public String[] predict(String pinyin){
        if(Logger2.isEnabled()) {
            Logger2.logKeyEvent("startThinkPoi() ---> str = [" + pinyin + "]");
        }
        PinyinIme.openDecoderFromAssets(context, "gpinyindict/dict_pinyin32.dat.png",
                "gpinyindict/user_pinyin.dat.png");
        String[] candidates = PinyinIme.getAllPredicts(pinyin);
        return candidates;
    }


    static {
        // If the library cannot be loaded, the class fails to initialize with UnsatisfiedLinkError
        // on first use, before any instance exists.
        System.loadLibrary("mapbar_pinyin");
    }

    private String[] newsTexts = new String[]{
            "2011淘宝网是亚太地区较大的网络零售、商圈，由阿里巴巴集团在2003年5月创立",
            "2012，淘宝网单日交易额峰值达到43.8亿元",
            "2013年3月15日，315晚会曝光，淘宝商家存在刷单等欺骗消费者现象。",
            "2014年3月29日，阿里巴巴集团CEO张勇为淘宝的未来明确了战略：社区化、内容化和本地生活化是三大方向。",
    };

}
