/*
 * Static helpers for a navigation UI: showing and hiding the soft keyboard, turning distances and
 * numbers into display text, computing a great-circle distance, highlighting keywords as coloured
 * HTML, and reading or writing single values in the app's default SharedPreferences. The methods
 * keep no state of their own. formatStringLength is the one shared step: it gives both the
 * distance text and the HTML colour code a fixed width. The public static RADIUS scales every
 * distanceOfSphere result.
 */
package com.ellaza.meldeza.launcher.common.util.navi;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ellaza.mapdal.NaviCoreUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FrameHelper {
    /**
     * distanceOfSphere multiplies by this radius, so its result is in whatever unit this value
     * uses. The field is public and not final, so reassigning it changes every later result.
     */
    public static double RADIUS = 6371.004;
    public static void hideSoftKeyword(Context context, View focuView) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // A missing input method service or a null view makes this a no-op, because
        // hideSoftInputFromWindow needs the view's window token.
        if(imm == null)
            return;
        if (focuView == null)
        {
            return;
        }
        imm.hideSoftInputFromWindow(focuView.getWindowToken(), 0);
        
    }
    
    public static void showSoftKeyword(Context context, EditText focuView) {
        // Focus is requested before toggling so the keyboard attaches to this field, which must be
        // non-null. toggleSoftInput flips the current state instead of forcing the keyboard up, so
        // calling this while the keyboard is already visible can hide it.
        focuView.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null)
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    /**
     * Picks a unit by magnitude and right-aligns the whole-number value in a fixed width. For
     * example, 1500 becomes 1500/1000 = 1, padded to six characters as five spaces and 1, then the
     * kilometre suffix. A value of 999 stays in metres, padded to eight characters. Integer
     * division truncates, so 1999 also shows 1. Negative values and values of a billion or more
     * take the metres form.
     */
    public static String formatDistance(int distance)
	{
		String str = "";
		
		if (distance < 1000){
			String tem = formatStringLength("" + distance, 8);
			str = tem + "米";
		}
		else if (distance < 1000000){
			String tem = formatStringLength("" + (distance / 1000), 6);
			str = tem + "千米";
		}
		else if (distance < 1000000000){
			String tem = formatStringLength("" + distance / 1000 / 1000, 4);
			str = tem + "千公里";
		}
		else {
			String tem = formatStringLength("" + distance, 8);
			str = tem + "米";
		}
		
		return str;
	}
    
    /**
     * Prepends ten spaces and keeps the last fixedLength characters, which right-aligns short
     * text: ("42", 4) gives two spaces then 42. Text longer than fixedLength loses its leading
     * characters. A fixedLength greater than the padded length throws
     * StringIndexOutOfBoundsException.
     */
    private static String formatStringLength(String src, int fixedLength) {
    	src = "          " + src;
    	int length = src.length();
    	
    	return src.substring(length - fixedLength);
    }
    
    /**
     * Uses the spherical law of cosines on inputs in degrees, converting them to radians first,
     * then scales the arc angle from acos by RADIUS. For each point the longitude comes before the
     * latitude.
     */
    public static double distanceOfSphere(double lon1,double lat1, double lon2,double lat2)
    { 
        lon1 = Math.toRadians(lon1); 
        lat1 = Math.toRadians(lat1); 
        lon2 = Math.toRadians(lon2); 
        lat2 = Math.toRadians(lat2); 
        return RADIUS * Math.acos  (Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2-lon1) + Math.sin(lat1) * Math.sin(lat2));   
    }
    
    /**
     * Wraps every occurrence of keyword in a font tag and parses the result as HTML. The colour is
     * the int's hex cut to its last six digits, so an opaque 0xFFFF0000 becomes ff0000 and the
     * alpha byte is dropped. A blank source gives empty styled text, and a blank keyword returns
     * the source parsed unchanged.
     */
    public static CharSequence getHtmlString(String source,String keyword,int color) {
        if (source == null || "".equals(source) || "".equals(source.trim()))
            return Html.fromHtml("");
        if (keyword == null || "".equals(keyword) || "".equals(keyword.trim()))
            return Html.fromHtml(source);
        String newSource = source.replace(keyword, "<font color='#" + formatStringLength(Integer.toHexString(color), 6) 
                + "'>" + keyword + "</font>");
        return Html.fromHtml(newSource);
    }
    /**
     * Applies the same highlighting for several keywords in array order. Each keyword replaces all
     * its occurrences in the text produced by the ones before it. The colour string is built once,
     * before the loop. An empty array returns the source parsed unchanged, and a null element
     * makes String.replace throw.
     */
    public static CharSequence getHtmlString(String source,String[] keyword,int color) {
        if (source == null || "".equals(source) || "".equals(source.trim()) )
        {
            return Html.fromHtml("");
        }
        if (keyword == null || keyword.length == 0){
            return Html.fromHtml(source);
        }
        
        String newSource = source;
        String temColorString = formatStringLength(Integer.toHexString(color), 6);
        for (String tem: keyword){
            newSource = newSource.replace(tem, "<font color='#" + temColorString 
                    + "'>" + tem + "</font>");
        }
        return Html.fromHtml(newSource);
    }
    
    /**
     * Uses the default locale's number format, so grouping and decimal separators follow the
     * device locale. Only the maximum number of fraction digits is set, so DecimalFormat's
     * half-even rounding applies and trailing zeros are dropped: 1234.5 with 2 digits gives
     * 1,234.5 in an English locale.
     */
    public static String ConvertNumberToString(double input, int nMaximumFractionDigits){
        String szRet = "";
        NumberFormat numformat = NumberFormat.getInstance();
        DecimalFormat decformat = (DecimalFormat) numformat;
        decformat.setMaximumFractionDigits(nMaximumFractionDigits);
        
        szRet = decformat.format(input);
        return szRet;
    }
    /**
     * ConvertSizeToString
     * @param input 
     * @param fromUnit 原单位
     * @param toUnit 目标单位
     * @param fractionDigits 小数位数
     * @param unit 目标单位后缀
     * @return String
     */
    public static String ConvertSizeToString(double input, int fromUnit,int toUnit , int fractionDigits,String unit) {
        // ratio is the integer quotient of the larger unit by the smaller, so the two units are
        // expected to divide evenly, and a zero unit throws ArithmeticException. Converting 2 from
        // unit 1024 to unit 1 multiplies by 1024 and gives 2048. Going from 1 to 1024 divides
        // instead, and equal units give a ratio of 1.
        double ratio = 1.0;
        if (fromUnit > toUnit){
            ratio = fromUnit/toUnit;
            input *= ratio;
        }else{
            ratio = toUnit/fromUnit;
            input /= ratio;
        }
        return ConvertNumberToString(input,fractionDigits)+unit;
    }
    
    /**
     * Stores the current epoch milliseconds under the key info. commit blocks until the write
     * finishes, unlike apply.
     */
    public static void saveSharedTime(Context context, String info) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(info, System.currentTimeMillis());
        editor.commit();
    }
    
    /**
     * Returns 0 when the key was never saved, so callers can treat 0 as no recorded time.
     */
    public static long readSharedTime(Context context, String info) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getLong(info, 0);
    }
    
    public static void saveSharedData(Context context, String item, String info) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(item, info);
        editor.commit();
    }
    
    /**
     * A missing key reads as an empty string, which cannot be told apart from a stored empty
     * value.
     */
    public static String readSharedData(Context context, String item) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(item, "");
    }
    
    /**
     * Every save and read method uses the same default preferences file. Reusing a key with a
     * different type makes the typed getters throw ClassCastException.
     */
    public static void saveSharedInt32(Context context, String item, int data)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(item, data);
        editor.commit();
    }
    
    public static void saveSharedBoolean(Context context, String item, boolean data)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(item, data);
        editor.commit();
    }
    
    public static boolean readSharedBoolean(Context context, String item, boolean defValue)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(item, defValue);
    }
    
    public static void saveSharedLong(Context context, String item, long data)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(item, data);
        editor.commit();
    }
    
    /**
     * Uses the same store and the same 0 default as readSharedTime, so each of the two can read
     * keys written by the other.
     */
    public static long readSharedLong(Context context, String item)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getLong(item, 0);
    }
    
    public static int readSharedInt32(Context context, String item, int defValue)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(item, defValue);
    }
    
    /**
     * Unit selector for formatDistancePartReturn. Each constant supplies the code passed to
     * NaviCoreUtil.distance2String; EN is the only constant, with code 3.
     */
    public static enum DistanceUnit {
        EN() {

            @Override
            int toEngineValue() {

                return 3;
            }
        };
        abstract int toEngineValue();
    }
    
    /**
     * 将距离转成分割返回的String[]
     * @param distance
     * @param distanceUnit
     * @return 0:数字 1:单位
     */
    public static String[] formatDistancePartReturn(int distance, DistanceUnit distanceUnit){
        // Splits the engine's formatted distance into a number part and a unit part. A km value
        // over 100 becomes the text >100. Integer.MAX_VALUE skips the engine entirely and returns
        // >100 with km.
        String[] ret = new String[2];
        if( distance < Integer.MAX_VALUE ){
            String distanceStr = NaviCoreUtil.distance2String(distance, distanceUnit.toEngineValue(), true).distanceString;
            ret[0] = StringUtil.getNumFromDistance( distanceStr );
            ret[1] = StringUtil.getUnitFromDistance( distanceStr );
            
            // The && short-circuits, so parseFloat runs only for km. A km number it can't parse
            // throws NumberFormatException to the caller.
            if( ret[1].equals("km") && Float.parseFloat( ret[0]) > 100 ){
                ret[0] = ">100";
            }
            
        }else{
            ret[0] = ">100";
            ret[1] = "km";
        }
        return ret;
    }
}
