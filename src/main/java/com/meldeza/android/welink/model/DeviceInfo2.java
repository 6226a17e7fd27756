/*
 * Holds the head unit's version, name and model strings. Each starts empty and is overwritten by
 * parse or by the setters.
 */
package com.meldeza.android.welink.model;

import org.json.JSONObject;

/**
 * 车机身份，取自 requestWeLink 的 extData：版本（vers.huVersion）、名称（guid）与型号（huModel，
 * 作为车机 SN 使用）。
 */
public class DeviceInfo2 {

	private String huVersion = "";
	private String huName = "";
	private String huModel = "";

	public DeviceInfo2() {
	}

	/**
	 * 读出 extData 中有的字段，没有的保持原值
	 */
	public void parse(JSONObject extData) {
		// Without a vers object the version keeps its current value. For example, {"guid":"A"}
		// changes only the name.
		JSONObject vers = extData.optJSONObject("vers");
		if (vers != null) {
			huVersion = vers.optString("huVersion", huVersion);
		}
		huName = extData.optString("guid", huName);
		huModel = extData.optString("huModel", huModel);
	}

	public String getHuVersion() {
		return huVersion;
	}

	public void setHuVersion(String huVersion) {
		this.huVersion = huVersion;
	}

	public void setGuid(String guid) {
		this.huName = guid;
	}

	public String getHuModel() {
		return huModel;
	}

	public String getHuName() {
		return huName;
	}
}
