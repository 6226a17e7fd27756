/*
 * Formats distances in metres and durations in seconds as short display text, and converts dp to
 * pixels.
 */
package com.ellaza.meldeza.launcher.common.util.navi;

import android.content.Context;

import java.util.HashMap;

public class Tools {
	public static String formatKMen(int distance){
		
		if(distance<1000){
			return distance+"m";
		}else if(distance< 10000 ){
			
			// Rounds to tenths of a km. For example, 1234 gives 12, so "1.2km", and 2000 gives 20,
			// so "2km". 9960 rounds up to "10km".
			int point = (int) Math.round((double)distance*10/1000);
			
			if(point%10 == 0){
				return ""+point/10+"km";
			}else{
				return ""+point/10.0+"km";
			}
			
		}else{
			int point = (int) Math.round((double)distance*10/1000);
			// Integer division drops the tenth, so 12345 gives 123 and then "12km".
			return ""+point/10+"km";
		}
	}
	
	/** 
	 * 将秒数格式化为小时和分钟
	 * @param time 秒数
	 * @return 格式化后的时间
	 * */
	public static String formatTime(int time){
	    // The sign is ignored. 3725 s gives "01h02m", and under a minute gives "00h01m" because a
	    // zero minute count is shown as "01m".
	    int ti=  Math.abs(time); 
	    StringBuffer st = new StringBuffer();
		//h
		int hour = ti/3600;
		if(hour>0){
			st.append(formatTime1(hour)+"h");
		}else{
			st.append("00"+"h");
		}
		//一分钟
		int minMill =  60;
		int min = ti%3600 /minMill;
			if(min==0){
				st.append("01"+"m");
			}else{
				st.append(formatTime1(min) + "m");
			}
		
		return st.toString();
	}
	
	public static String formatTime1(int d){
		return d<10?("0"+d):(""+d);
	}
	
	
	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */  
	public static int dipTopx(Context context, float dpValue) {  
	        final float scale = context.getResources().getDisplayMetrics().density;  
	        // Adding 0.5 rounds positive results to the nearest pixel. For example, 10.3 dp at
	        // density 2 gives 21.1, which becomes 21.
	        return (int) (dpValue * scale + 0.5f);  
	}

	private static HashMap<String, Integer> hm_text_zh;
	private static HashMap<String, Integer> hm_text_en;
	private static HashMap<String, String> hm_img;

}
