package com.ellaza.poiquery;

public class PoiQueryInitParams {
	/**Maximum memory that Poi query engine can use*/
	public int desiredMemorySize;
	
	/**Max number to query per time.*/
	public int maxResultNumber;
	
	/**Default search range, i.e. Circle radius.*/
	public int searchRange;
	
	/**Poi query mode. see {@link PoiQuery.Mode}*/
	public int mode;
	
	/**Poi query callback interface*/
	public PoiQuery.EventHandler callback;
	
	/**Page size, namely max result number of per time.*/
	public int pageSize;
	
	/**Max good-condition distance between point and query cities.*/ 
	public int maxOrthogonalDistance;
	
	/**Max good-condition distance between point and query cities, beyond which will be decided as bad-condition.*/
	public int maxQueryDistance;

	/**
	 * rule file path
	 */
	public String rulesFilePath;
	
	/**
	 * The arguments are stored in the same order nativeInit takes them. Init only reads these
	 * public fields.
	 */
	public PoiQueryInitParams(int dms, int max, int sr, int m, 
			                  PoiQuery.EventHandler eh, int ps, 
			                  int maxOrz, int maxQd, String rulesFilePath) {
		desiredMemorySize = dms;
		maxResultNumber = max;
		searchRange = sr;
		mode = m;
		callback = eh;
		pageSize = ps;
		maxOrthogonalDistance = maxOrz;
		maxQueryDistance = maxQd;
		this.rulesFilePath = rulesFilePath;
	}
	
	/**
	 * Native code fills in the engine defaults. The callback is then cleared, so one must be set
	 * before init or through setCallback.
	 */
	public PoiQueryInitParams() {
		nativeSetDefault(this);
		callback = null;
	}

	@Override
	public String toString() {
		return "PoiQueryInitParams [desiredMemorySize=" + desiredMemorySize
				+ ", maxResultNumber=" + maxResultNumber + ", searchRange="
				+ searchRange + ", mode=" + mode + ", callback=" + callback
				+ ", pageSize=" + pageSize + ", maxOrthogonalDistance="
				+ maxOrthogonalDistance + ", maxQueryDistance="
				+ maxQueryDistance + ", rulesFilePath=" + rulesFilePath + "]";
	}

	/**
	 * Writes the default values directly into the given object's fields.
	 */
	private static native void nativeSetDefault(PoiQueryInitParams initParams);
}
