/*
 * Turns lyric text into a map from whole-second keys to display text and a list of LyricBean
 * entries, both held in fields that each parse call clears and refills. parser(String) reads lines
 * in a bracketed start,duration format and strips word timing tags, while parser(String, boolean)
 * reads [mm:ss.fff] lines. Both return the same map instance, so a caller holding an earlier
 * result sees it replaced by the next parse.
 */
package com.meldeza.welink.music.qq;

import com.meldeza.welink.music.qq.bean.LyricBean;
import com.meldeza.welink.music.utils.NumberUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LrcParser {
	/**
	 * Keyed by start time in whole seconds as a string, so two lines starting within the same
	 * second keep only the later one; lyricList keeps every accepted line.
	 */
	private HashMap<String, String> lyricMap = new HashMap<String, String>();

	private List lyricList = new ArrayList();

	private void parseLine(String line, boolean usePic) {

		if (line.startsWith("[") && line.contains("]")) {
			int index = line.indexOf("]");
			String timeStr = line.substring(1, index);
			// Only the first bracket is read as the time, so in a line like
			// [00:01.000][00:05.000]text the second tag stays in the content.
			String content = line.substring(index + 1);

			LyricBean bean = new LyricBean();

			int time = this.parseTime(timeStr);
			if (time > -1) {
				int s = time / 1000;
				if (usePic) {
					// With usePic the map value is the raw line including its time tag.
					this.lyricMap.put(s + "", line);
				} else {
					this.lyricMap.put(s + "", content);
				}
				bean.setTime(String.valueOf(time));
				bean.setContent(content);
				this.lyricList.add(bean);
			}
		}
	}

	// 将00:01.00 或00:01.000格式转为毫秒
	private int parseTime(String time) {
		try {

			// Example: 01:02.500 gives 1*60000 + 2*1000 + 500 = 62500; text without a dot, a part
			// before the dot that doesn't split into two fields, or any number that fails to parse
			// gives -1.
			if (time.contains(".")) {
				int pointIndex = time.indexOf(".");
				String startPart = time.substring(0, pointIndex);
				String endPart = time.substring(pointIndex + 1);
				String[] args = startPart.split(":");
				if (args.length == 2) {
					String s = args[0];
					String m = args[1];

					return Integer.parseInt(s) * 60 * 1000 + Integer.parseInt(m) * 1000 + Integer.parseInt(endPart);
				}
			}
		} catch (Exception e) {

		}
		return -1;

	}

	private void parseQqLine(String line) {
		if (line.contains(",")) {
			int index = line.indexOf(",");
			if (line.startsWith("[")) {

				// For a line like [880,560]word(0,560) the start is 880, the key is 880/1000 = 0
				// and the content after stripTags is word.
				String startTime = line.substring(1, index);

				String content = stripTags(line);

				LyricBean bean = new LyricBean();

				if (NumberUtils.isNumeric(startTime)) {
					int s = Integer.parseInt(startTime) / 1000;
					this.lyricMap.put(s + "", content);
					bean.setTime(startTime);
					bean.setContent(content);
					lyricList.add(bean);
				}

			}
		}
	}

	public List getLyricList() {
		return lyricList;
	}

	public HashMap<String, String> parser(String lyric) {
		this.lyricMap.clear();
		this.lyricList.clear();

		// getBytes and InputStreamReader both use the platform default charset, so the text is
		// decoded with the same encoding it was encoded with.
		byte[] bt = lyric.getBytes();
		ByteArrayInputStream inputStream = new ByteArrayInputStream(bt);
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

		String s;
		try {

			while ((s = bufferedReader.readLine()) != null) {
				parseQqLine(s);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return lyricMap;

	}

	public HashMap<String, String> parser(String lyric, boolean usePic) {
		this.lyricMap.clear();
		this.lyricList.clear();

		byte[] bt = lyric.getBytes();
		ByteArrayInputStream inputStream = new ByteArrayInputStream(bt);
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

		String s;
		try {

			while ((s = bufferedReader.readLine()) != null) {
				parseLine(s, usePic);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return lyricMap;
	}

	private String stripTags(String line) {
		line = line.replaceAll("\\([0-9]*,[0-9]*\\)", "");// 清除(0,560)样式的歌词
		line = line.replaceAll("\\[[0-9]*,[0-9]*\\]", "");// 清除[880,560]样式的歌词
		return line;
	}
}
