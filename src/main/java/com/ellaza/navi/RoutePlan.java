/*
 * Wraps a native route-plan object, held as a long handle, and exposes its settings and an ordered
 * list of destination points. Each wrapper checks that the handle is nonzero and then forwards to
 * a static native function; on a zero handle it returns 0, false or null instead. The list is read
 * as start at index 0, end at the last index and way points between them. The start, end and
 * way-point helpers use only getDestinationNum, insertDestination, setDestination and
 * removeDestination, so a start must exist before an end, and an end before any way point.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.PoiFavorite;

public class RoutePlan {
	/**
	 * Values passed to setRule and returned by getRule.
	 */
	public class Rule {
		public final static int recommended = 0;
		public final static int shortest = 1;
		public final static int fastest = 2;
		public final static int economic = 3;
		public final static int walk = 4;
	}

	private static final String TAG = "[RoutePlan]";
	/**
	 * Native handle; 0 means there is no native object, and every wrapper then returns early.
	 */
	private long mRoutePlan = 0L;
	/**
	 * True when this instance owns the handle, so finalize must release it through nativeCleanup.
	 */
	private boolean mCreated = false;

	/**
	 * RoutePlan Constructor
	 */
	public RoutePlan() {
		mRoutePlan = nativeCreate();
		mCreated = true;
	}

	private RoutePlan(long routePlan) { // wraps a handle that is not released by this object
		mRoutePlan = routePlan;
		mCreated = false;
	}

	public RoutePlan(RoutePlan other) {
		// Passes the other plan's handle to nativeCopy and owns whatever handle comes back; a null
		// other throws NullPointerException.
		mRoutePlan = nativeCopy(other.getRoutePlan());
		mCreated = true;
	}

	public RoutePlan(String filePath) {
		mRoutePlan = nativeCreateWithFile(filePath);
		mCreated = true;
	}

	public long getRoutePlan() {
		return mRoutePlan;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit handle into an int by XORing its high and low halves, matching equals,
		// which compares handles only; for handle 0x100000002 the fold gives 1^2=3, so the result
		// is 31*1+3=34.
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (mRoutePlan ^ (mRoutePlan >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RoutePlan other = (RoutePlan) obj;
		if (mRoutePlan != other.mRoutePlan)
			return false;
		return true;
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			// Only owned, nonzero handles are released; clearing both fields makes a repeat call
			// do nothing, and super.finalize runs even if nativeCleanup throws.
			if (mRoutePlan != 0L) {
				if (mCreated) {
					nativeCleanup(mRoutePlan);
					mCreated = false;
				}
				mRoutePlan = 0L;
			}
		} finally {
			super.finalize();
		}
	}

	public void setOrigionOrientation(short orientation) {
		if (0 == mRoutePlan) {
			return;
		}
		nativeSetOrigionOrientation(mRoutePlan, orientation);
	}

	public int getOrigionOrientation() {
		if (0 == mRoutePlan) {
			return 0;
		}
		return nativeGetOrigionOrientation(mRoutePlan);
	}

	public void setRule(int rule) {
		if (0 == mRoutePlan) {
			return;
		}
		nativeSetRule(mRoutePlan, rule);
	}

	public int getRule() {
		if (0 == mRoutePlan) {
			return 0;
		}
		return nativeGetRule(mRoutePlan);
	}

	public void setAvoidRoadType(int avoidRoadType) {
		if (0 == mRoutePlan) {
			return;
		}
		nativeSetAvoidRoadType(mRoutePlan, avoidRoadType);
	}

	public void setUseTmc(boolean useTmc) {
		if (0 == mRoutePlan) {
			return;
		}
		nativeSetUseTmc(mRoutePlan, useTmc);
	}

	public boolean getUseTmc() {
		if (0 == mRoutePlan) {
			return false;
		}
		return nativeGetUseTmc(mRoutePlan);
	}

	public int getAvoidRoadType() {
		if (0 == mRoutePlan) {
			return 0;
		}
		return nativeGetAvoidRoadType(mRoutePlan);
	}

	public int getDestinationNum() {
		if (0 == mRoutePlan) {
			return 0;
		}
		return nativeGetDestinationNum(mRoutePlan);
	}

	public PoiFavorite getDestination(int index) {
		if (0 == mRoutePlan) {
			return null;
		}
		return nativeGetDestination(mRoutePlan, index);
	}

	public void setDestination(int index, PoiFavorite poi) {
		if (0 == mRoutePlan) {
			return;
		}
		// Unpacks the POI into separate native arguments, so poi, poi.pos and poi.displayPos must
		// all be non-null or a NullPointerException is thrown.
		nativeSetDestination(mRoutePlan, index, poi.type, poi.pos.x, poi.pos.y, poi.displayPos.x, poi.displayPos.y,
				poi.poiId, poi.childPoiNum, poi.name, poi.address, poi.phoneNumber, poi.regionName, poi.typeName);
	}

	public void insertDestination(int index, PoiFavorite poi) {
		if (0 == mRoutePlan) {
			return;
		}
		nativeInsertDestination(mRoutePlan, index, poi.type, poi.pos.x, poi.pos.y, poi.displayPos.x, poi.displayPos.y,
				poi.poiId, poi.childPoiNum, poi.name, poi.address, poi.phoneNumber, poi.regionName, poi.typeName);
	}

	public void addDestination(PoiFavorite poi) {
		if (0 == mRoutePlan) {
			return;
		}
		// Appends by inserting at the current count, so a plan with 2 points gets the new one at
		// index 2.
		insertDestination(getDestinationNum(), poi);
	}

	public void removeDestination(int index) {
		if (0 == mRoutePlan) {
			return;
		}
		nativeRemoveDestination(mRoutePlan, index);
	}

	public void clearDestinations() {
		if (0 == mRoutePlan) {
			return;
		}
		nativeClearDestination(mRoutePlan);
	}

	public void swapDestinations(int first, int second) {
		if (0 == mRoutePlan) {
			return;
		}
		nativeSwapDestinations(mRoutePlan, first, second);
	}

	/**
	 * On a zero handle returns 0, the same value as ErrorCode.none.
	 */
	public int verify(int posType) {
		if (0 == mRoutePlan) {
			return 0;
		}
		return nativeVerify(mRoutePlan, posType);
	}

	public class ErrorCode {
		public final static int none = 0;
		public final static int incomplete = 1;
		public final static int noRoadAroundStartPoint = 2;
		public final static int noRoadAroundEndPoint = 3;
		public final static int noRoadAroundViaPoint = 4;
		public final static int startEndTooNear = 5;
		public final static int startViaTooNear = 6;
		public final static int endStartTooNear = 7;
		public final static int endViaTooNear = 8;
		public final static int viaStartTooNear = 9;
		public final static int viaEndTooNear = 10;
		public final static int viaViaTooNear = 11;
	}

	public void updateStartPointByGps() {
		if (0 == mRoutePlan) {
			return;
		}
		nativeUpdateStartPointByGps(mRoutePlan);
	}

	public boolean save(String fileName) {
		if (0 == mRoutePlan) {
			return false;
		}
		return nativeSave(mRoutePlan, fileName);
	}

	public void setVehicleInfo(VehicleInfo vi) {
		if (0 == mRoutePlan) {
			return;
		}
		// Unpacks every VehicleInfo field into native arguments, so vi must be non-null.
		nativeSetVehicleInfo(mRoutePlan, vi.height, vi.width, vi.payload, vi.axelWeight, vi.axelCount, vi.purpose,
				vi.hasPassport, vi.seatNum, vi.truckLoadType, vi.truckType, vi.truckFunction, vi.energyType,
				vi.emissionStandard, vi.plateNumber, vi.plateColor, vi.isTemporaryPlate);
	}

	public VehicleInfo getVehicleInfo() {
		if (0 == mRoutePlan) {
			return null;
		}
		return nativeGetVehicleInfo(mRoutePlan);
	}

	public boolean load(String fileName) {
		if (0 == mRoutePlan) {
			return false;
		}
		// Replaces the handle with whatever the native load returns, and mCreated keeps its value.
		// A zero return makes this method report false and turns every later wrapper into an early
		// return.
		mRoutePlan = nativeLoadWithFile(mRoutePlan, fileName);
		return mRoutePlan != 0L;
	}

	public void setStartPoint(PoiFavorite startPoint) {
		// No handle check is needed here: with a zero handle the count is 0 and addDestination
		// returns early. An empty list gets the point appended, while any other list has index 0
		// overwritten.
		int num = this.getDestinationNum();
		if (num == 0) {
			this.addDestination(startPoint);
		} else {
			this.setDestination(0, startPoint);
		}
	}

	public boolean setEndPoint(PoiFavorite endPoint) {
		int num = this.getDestinationNum();
		// With only a start, the end is appended at index 1; otherwise the last entry is
		// overwritten, e.g. 4 points replace index 3.
		if (num < 1) { // not set start point
			return false;
		}
		if (num == 1) { // only set start point
			this.addDestination(endPoint);
		} else {
			this.setDestination(num - 1, endPoint);
		}
		return true;
	}

	public boolean addWayPoint(PoiFavorite wayPoint) {
		int num = this.getDestinationNum();
		if (num < 2) { // not set end point
			return false;
		}
		// Inserting at num-1 keeps the end point last, and refusing at 5 caps the plan at 3 way
		// points; e.g. 3 points insert at index 2, giving 4.
		if (num == 5) { // full
			return false;
		}
		this.insertDestination(num - 1, wayPoint);
		return true;
	}

	public boolean setWayPoint(int index, PoiFavorite wayPoint) {
		int num = this.getDestinationNum();
		// Way-point index i maps to destination i+1 and is accepted only when it is 0 to 2 and
		// below num-2; e.g. with 4 points indexes 0 and 1 are valid, and index 1 overwrites
		// destination 2.
		if (index < 0 || num <= 2 || index > 2 || index >= (num - 2)) {
			return false;
		}
		this.setDestination(index + 1, wayPoint);
		return true;
	}

	public int getWayPointNumber() {
		int num = this.getDestinationNum();
		// Counts the entries between start and end, e.g. 5 points give 3 way points, and 2 or
		// fewer give 0.
		return num <= 2 ? 0 : num - 2;
	}

	public boolean removeWayPoint(int index) {
		int num = this.getDestinationNum();
		// Uses the same bounds and the same index mapping as setWayPoint.
		if (index < 0 || num <= 2 || index > 2 || index >= (num - 2)) {
			return false;
		}
		this.removeDestination(index + 1);
		return true;
	}

	public void removeAllWayPoint() {
		int num = this.getDestinationNum();
		if (num > 2) {
			// Removes index 1 num-2 times; each removal shifts the rest down, so index 1 always
			// holds the next way point, and only start and end remain, e.g. 5 points take 3
			// removals.
			for (int i = 1; i < num - 1; i++) {
				removeDestination(1); // clear way point
			}
		}
	}

	/**
	 * Judged from the count alone, so any first entry counts as a start point.
	 */
	public boolean hasStartPoint() {
		int num = this.getDestinationNum();
		return num >= 1;
	}

	/**
	 * True once a second entry exists, which setEndPoint and addDestination both provide.
	 */
	public boolean hasDestinationPoint() {
		int num = this.getDestinationNum();
		return num >= 2;
	}

	/**
	 * Forwards the flag only when a handle exists; with a zero handle the call has no effect.
	 */
	public void enablePhysicalRestriction(boolean enable) {
		if (mRoutePlan == 0L)
			return;

		nativeEnablePhysicalRestriction(mRoutePlan, enable);
	}

	/**
	 * With a zero handle this logs at level 4 and reports false instead of calling native code.
	 */
	public boolean isPhysicalRestrictionEnabled() {
		if (mRoutePlan == 0L) {
			Logger.d(4, TAG, "isConditionRestrictionEnabled mRoutePlan is 0L");
			return false;
		}

		return nativeIsPhysicalRestrictionEnabled(mRoutePlan);
	}

	public void enableTimeCondition(boolean enable) {
		if (mRoutePlan == 0L)
			return;

		nativeEnableTimeCondition(mRoutePlan, enable);
	}

	/**
	 * Returns false and logs when there is no native object to ask.
	 */
	public boolean isTimeConditionEnabled() {
		if (mRoutePlan == 0L) {
			Logger.d(4, TAG, "isTimeConditionEnabled mRoutePlan is 0L");
			return false;
		}

		return nativeIsTimeConditionEnabled(mRoutePlan);
	}

	public void enableRegulationCondition(boolean enable) {
		if (mRoutePlan == 0L)
			return;

		nativeEnableRegulationCondition(mRoutePlan, enable);
	}

	/**
	 * Mirrors isTimeConditionEnabled: logs and returns false on a zero handle, otherwise asks the
	 * native side.
	 */
	public boolean isRegulationConditionEnabled() {
		if (mRoutePlan == 0L) {
			Logger.d(4, TAG, "isRegulationConditionEnabled mRoutePlan is 0L");
			return false;
		}

		return nativeIsRegulationConditionEnabled(mRoutePlan);
	}

	/**
	 * Each native function below is static and takes the handle as its first argument, so the Java
	 * wrappers do all the zero-handle checks.
	 */
	private static native long nativeCreate();

	private static native long nativeCreateWithFile(String file);

	private static native long nativeCopy(long rp);

	private static native void nativeCleanup(long rp);

	private static native void nativeSetOrigionOrientation(long rp, short origionOrientation);

	private static native short nativeGetOrigionOrientation(long rp);

	private static native void nativeSetRule(long rp, int rule);

	private static native int nativeGetRule(long rp);

	private static native void nativeSetAvoidRoadType(long rp, int avoidRoadType);

	private static native void nativeSetUseTmc(long rp, boolean useTmc);

	private static native boolean nativeGetUseTmc(long rp);

	private static native int nativeGetAvoidRoadType(long rp);

	private static native int nativeGetDestinationNum(long rp);

	private static native PoiFavorite nativeGetDestination(long rp, int index);

	private static native void nativeSetDestination(long rp, int index, int type, int enX, int enY, int disX, int disY,
			long poiId, int childPoiNum, String name, String address, String phone, String distName, String typeName);

	private static native void nativeInsertDestination(long rp, int index, int type, int enX, int enY, int disX,
			int disY, long poiId, int childPoiNum, String name, String address, String phone, String distName,
			String typeName);

	private static native void nativeRemoveDestination(long rp, int index);

	private static native void nativeClearDestination(long rp);

	private static native void nativeSwapDestinations(long rp, int first, int second);

	private static native boolean nativeIsFull(long rp);

	private static native int nativeVerify(long rp, int posType);

	private static native void nativeUpdateStartPointByGps(long rp);

	private static native boolean nativeSave(long rp, String fileName);

	/**
	 * Arguments arrive in the order setVehicleInfo passes them, so that call and this signature
	 * must change together.
	 */
	private static native void nativeSetVehicleInfo(long rp, float height, float width, int grossWeight, int axelWeight,
			int axelCount, int purpose, boolean hasPassport, int seatNum, int truckLoadType, int truckType,
			int truckFunction, int energyType, int emissionStandard, String plateNumber, int plateColor,
			boolean isTemporaryPlate);

	private static native VehicleInfo nativeGetVehicleInfo(long rp);

	/**
	 * Receives the current handle and returns the handle that load stores in its place.
	 */
	private static native long nativeLoadWithFile(long rp, String fileName);

	private static native void nativeEnablePhysicalRestriction(long rp, boolean enable);

	private static native boolean nativeIsPhysicalRestrictionEnabled(long rp);

	private static native void nativeEnableTimeCondition(long rp, boolean enable);

	private static native boolean nativeIsTimeConditionEnabled(long rp);

	private static native void nativeEnableRegulationCondition(long rp, boolean enable);

	private static native boolean nativeIsRegulationConditionEnabled(long rp);

}
