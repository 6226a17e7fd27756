/*
 * Holds a weather report and turns it into one spoken sentence through getPlayText; the other
 * members are plain accessors.
 */
package com.ellaza.meldeza.launcher.models.bean;

/**
 * 天气实体类<br>
 */

public class Weather {

	private String summary;
	private String temperature;
	private String windDirection;
	private String windPower;
	private Indices[] indices;

	/**
	 * Joins the summary, the cleaned temperature with a degrees suffix, wind direction and power,
	 * and optional index values with full-width commas. A null summary or wind field prints as
	 * "null", but a null temperature throws.
	 */
	public String getPlayText() {
		StringBuffer playtext = new StringBuffer();

		playtext.append(summary);

		// Deletes every ".0" and swaps only the first "~", so "20.0~25.0" becomes "20到25".
		String temp = temperature.replaceAll("\\.0", "");
		temp = temp.replaceFirst("~", "到");// ~和到可以互换
		playtext.append("，" + temp + "摄氏度");
		playtext.append("，" + windDirection + windPower);
		if (indices != null) {
			for (Indices index : indices) {
				// Index names must match exactly, and a null value skips that index instead of
				// printing it.
				if ("洗车指数".equals(index.getName()) && index.getValue() != null) {
					playtext.append("，" + index.getValue() + "洗车");
				}
				if ("pm2.5".equals(index.getName()) && index.getValue() != null) {
					playtext.append("，pm2.5，" + index.getValue());
				}
			}
		}

		return playtext.toString();
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getWindDirection() {
		return windDirection;
	}

	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}

	public String getWindPower() {
		return windPower;
	}

	public void setWindPower(String windPower) {
		this.windPower = windPower;
	}


	public Indices[] getIndices() {
		return indices;
	}

	public void setIndices(Indices[] indices) {
		this.indices = indices;
	}
}
