/*
 * Static text helpers used around navigation. They split distance strings into number and unit,
 * parse numbers with a zero fallback, strip half-width and full-width spaces, treat empty or
 * "null" text as null, percent-encode text, detect Chinese characters, check phone numbers, and
 * tidy time and address strings. Some helpers rely on others: isChinese and isContainCHZN call
 * trim, and trim calls isNull.
 */
package com.ellaza.meldeza.launcher.common.util.navi;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义字符串公共类
 */
public class StringUtil {

	/**
	 * 从距离中获取数字
	 * @param text
	 * @return
	 */
	public static String getNumFromDistance(String text){
		// Keeps only digits and dots, so "12.5km" gives "12.5". getUnitFromDistance does the
		// reverse and gives "km".
		return text.replaceAll("[^\\d\\.]", "");
	}

	/**
	 * 从距离中获取单位
	 * @param text
	 * @return
	 */
	public static String getUnitFromDistance(String text){
		return text.replaceAll("[\\d\\.]", "");
	}

	/**
	 * 时间转字符串
	 * @param formatstr
	 * @param date
	 * @return
	 */
	public static String format(String formatstr, Date date) {
		// A new formatter is built on each call, so callers share no formatter state.
		SimpleDateFormat sdf = new SimpleDateFormat(formatstr);
		return sdf.format(date);
	}

	/**
	 * 将字符串转换为双精度
	 *
	 * @param str
	 * @return
	 */
	public static double str2Double(String str) {
		// Returns 0.0 for null, empty or unparsable text. str2Int below does the same with 0.
		double d = 0.0;
        if (null != str && !"".equals(str)) {
             try {
                 d = Double.parseDouble(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		return d;
	}

	/**
	 * 将字符串转换为整数
	 *
	 * @param str
	 * @return
	 */
	public static int str2Int(String str) {
		int i = 0;
        if (null != str && !"".equals(str)) {
            try {
                i = Integer.parseInt(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		return i;
	}

	/**
	 * 替换符号
	 * @param mounttime
	 * @return
	 */
	public static String replaceMin(String mounttime) {
		if (mounttime == null || "".equals(mounttime)) {
			return "";
		} else {
			/* 增加分钟多复制一个分字 */
			String hh = "约" + mounttime.replace("分", "分钟");
			return hh;
		}
	}

	/* 过滤字符串 */
	public static String splitAndFilterString(String addr) {
		if (addr == null || addr.trim().equals("")) {
			return "";
		}
		// Removes HTML entities of 1 to 10 letters such as "&nbsp;", then tags, then any leftover
		// ( ) / > < characters.
		String s = addr.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "").replaceAll("[(/>)<]", "");
		return s;
	}

	/**
	 * Throws on null and returns false for text that is only spaces. Otherwise it is true only if
	 * every character encodes to two or more bytes in the default charset.
	 */
	public static boolean isChinese(String str) {
		if (str == null) {
			throw new NullPointerException("source");
		}
		if ("".equals(trim(str))) {
			return false;
		}
		/* 中文字符 */
		char chars[] = str.toCharArray();
		for (char c : chars) {
			String s = String.valueOf(c);
			if (s.getBytes().length < 2) {
				return false;
			}
		}
		return true;
	}


	/**
	 * 消除首尾的半角和全角空格
	 */
	public static String trim(String str) {
		if (isNull(str))
			return null;
		// Runs at most one pass per original character. Each pass strips at most one half-width or
		// full-width space from each end.
		int iloop = 1;
		boolean blstartloop = true;
		boolean blendloop = true;
		/* 需要去掉的空格 */
		char astartrip = ' ';
		char aendtrip = '　';
		/* 去除全角空格 */
		char[] stripchars = { astartrip, aendtrip };
		String Tstr = str;
		int llen = Tstr.length();
		while (iloop <= llen) {
			/* 从左到右 */
			if (blstartloop && Tstr.length() > 0) {
				char chars1 = Tstr.charAt(0);
				if (chars1 == stripchars[0] || chars1 == stripchars[1]) {
					Tstr = Tstr.substring(1, Tstr.length());
				} else {
					blstartloop = false;
				}
			}
			/* 从右到左 */
			if (blendloop && Tstr.length() > 1) {
				char chare1 = Tstr.charAt(Tstr.length() - 1);
				if (chare1 == stripchars[0] || chare1 == stripchars[1]) {
					Tstr = Tstr.substring(0, Tstr.length() - 1);
				} else {
					blendloop = false;
				}
			}
			// Once both ends have reached a non-space character, the counter is pushed past the
			// limit to end the loop.
			if (!blstartloop && !blendloop) {
				iloop = llen + 1;
			}
			iloop++;
		}
		return Tstr;
	}

	/**
	 * 判断空值
	 *
	 * @param obj
	 * @return
	 */
	public static boolean isNull(Object obj) {
		// Also treats the literal text "null" and any object whose toString is blank as null.
		return obj == null || "".equals(obj) || "null".equals(obj) || "".equals(obj.toString().trim());
	}

	/**
	 * @param regex
	 *            正则表达式字符串
	 * @param str
	 *            要匹配的字符串
	 * @return 如果str 符合 regex的正则表达式格式,返回true, 否则返回 false;
	 */
	public static boolean checkMatcher(String regex, String str) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(str);
		// matches() needs the whole string to fit the pattern, not just a part of it.
		return matcher.matches();
	}

	/**
	 * 编码为UTF-8
	 *
	 * @param text
	 * @return
	 */
	public static String encodeUTF8(String text) {
		/* 抛异常，转换失败，返回原文 */
		try {
			if (text == null) {
				return "";
			} else {
				// Encodes twice, so the first pass's escapes are themselves escaped. For example,
				// "a b" becomes "a+b" and then "a%2Bb". If encoding throws, the text from before
				// the failing step is returned.
				text = URLEncoder.encode(text, "UTF-8");
				text = URLEncoder.encode(text, "UTF-8");
			}
		} catch (Exception e) {
		}
		return text;
	}

	/**
	 * NULL转换空字符
	 *
	 * @param str
	 * @return
	 */
	public static String nullToEmptyString(String str) {
		if (str == null || "".equals(str)) {
			return "";
		}
		return str;
	}

	public static boolean isPhoneNumberValid(String phoneNumber) {
		//支持11位手机号及带区号的固定电话
        Pattern pattern = Pattern.compile("1([\\d]{10})|((\\+[0-9]{2,4})?\\(?[0-9]+\\)?-?)?[0-9]{7,8}");
        Matcher matcher = pattern.matcher(phoneNumber);

        boolean isFind = false;
        if (matcher.matches()) {
            isFind = true;
        }

        return isFind;
	}


	/**
	 * 格式化时间字符，例如：格式化前00小时51分
	 *
	 * @param time
	 *            格式化前的时间
	 * @return 格式化后的字符串
	 */
	public static String formatTime(String time) {
		if (isNull(time)) {
			return "";
		}
		// Removes a zero hour or minute part, then cuts off everything after the first "分". With
		// no "分", the text is kept as it is.
		String newTime = time.replace("0小时", "").replace("0分", "");
		if (newTime.indexOf("分") != -1) {
			newTime = newTime.substring(0, newTime.indexOf("分") + 1);
		}
		return newTime;
	}

	/**
	 * 对数值型为utf-8编码
	 *
	 * @param param
	 * @return
	 */
	public static String encodeUTF8ForRegister(String param) {
		if (param == null || param == "") {
			return "";
		}
		StringBuffer stringbuffer = new StringBuffer(param.length() * 9);
		try {
			for (int i = 0; i < param.length(); i++) {
				char c = param.charAt(i);
				// Characters up to 0xFF are copied as they are, except space and '%'. Every other
				// character becomes one uppercase %XX per UTF-8 byte. For example, space gives
				// "%20" and "中" gives "%E4%B8%AD". Returns null if encoding throws.
				if (c <= 0xFF && c != ' ' && c != '%') {
					stringbuffer.append(c);
					continue;
				}
				/* utf-8编码 */
				byte utf8Bytes[] = String.valueOf(c).getBytes("u" + "tf-8");
				for (int j = 0; j < utf8Bytes.length; j++) {
					stringbuffer.append('%');
					String s = Integer.toHexString(utf8Bytes[j] & 0xFF).toUpperCase();
					stringbuffer.append(s);
				}
			}
			return stringbuffer.toString();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	/**
	 * 中文 汉字
	 *
	 * @param str
	 * @return
	 */
	public static boolean isContainCHZN(String str) {
		if (str == null) {
			throw new NullPointerException("str");
		}
		if ("".equals(trim(str))) {
			return false;
		}
		// Returns true as soon as any single character falls in U+4E00 to U+9FA5. Null throws, and
		// blank text gives false.
		String regEx = "[\u4e00-\u9fa5]";

		Pattern p = Pattern.compile(regEx);
		int i = str.length();
		for (int j = 0; j < i; j++) {
			String s = String.valueOf(str.charAt(j));
			Matcher m = p.matcher(s);
			if (m.matches()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 取左边的
	 *
	 * @param str
	 * @param str1
	 * @return
	 */
	public static String cutStringByLast(String str, String str1) {
		if (isNull(str))
			return "";
		// When str1 is missing, the text is returned as it is.
		if (str.lastIndexOf(str1) != -1) {
			// Keeps the text before the last occurrence, so "a/b/c" with "/" gives "a/b".
			str = str.substring(0, str.lastIndexOf(str1));
		}
		return str;
	}

    /**
     * 地址字段处理
     * @param addr
     * @return
     */
    public static String characterFilter(String addr) {
        String newAddrName = addr;
        // Percent-escapes + / ? % # & = and *, with '*' becoming lowercase "%2a". A null address
        // throws at the first indexOf.
        if(newAddrName.indexOf("+")!= -1){
            newAddrName = newAddrName.replaceAll("\\+", "%2B");
        }
        if(newAddrName.indexOf("/")!= -1){
            newAddrName = newAddrName.replaceAll("/", "%2F");
        }
        if(newAddrName.indexOf("?")!= -1){
            newAddrName = newAddrName.replaceAll("\\?","%3F");
        }
        if(newAddrName.indexOf("%")!= -1){
            newAddrName = newAddrName.replaceAll("%",  "%25");
        }
        if(newAddrName.indexOf("#")!= -1){
            newAddrName = newAddrName.replaceAll("#",  "%23");
        }
        if(newAddrName.indexOf("&")!= -1){
            newAddrName = newAddrName.replaceAll("&",  "%26");
        }
        if(newAddrName.indexOf("=")!= -1){
            newAddrName = newAddrName.replaceAll("=",  "%3D");
        }
        if(newAddrName.indexOf("*")!= -1){
            newAddrName = newAddrName.replaceAll("\\*",  "%2a");
        }
        return newAddrName;
    }

	public static String replaceString(String str){
		if(str == null || str.length() == 0){
			return "";
		}
		// Keeps only ASCII letters and digits, so "A-1 b" gives "A1b". Null or empty text gives
		// "".
		return str.replaceAll("[^a-zA-Z0-9]","");
	}

    /**
     * 全国
     *
     * @param str
     * @return
     */
    public static boolean isequals(String str) {
        // True only for exactly "全国". Null gives false.
        if ("全国".equals(str)) {
            return true;
        }
        return false;
    }
}
