package com.ellaza.navi;

/**
 * The vehicle a route is planned for (RoutePlan.setVehicleInfo); the sizes and weights decide
 * which roads a truck may take.
 */
public class VehicleInfo {
	/** 车高，米 */
	public float height;
	/** 车宽，米 */
	public float width;
	/** 总重 */
	public int payload;
	/** 轴重 */
	public int axelWeight;
	/** 轴数 */
	public int axelCount;
	/**
	 * Fields that are never set stay at Java defaults: 0, false, or null for plateNumber.
	 */
	public int purpose;
	public boolean hasPassport;
	public int seatNum;
	public int truckLoadType;
	public int truckType;
	public int truckFunction;
	public int energyType;
	public int emissionStandard;
	public String plateNumber;
	public int plateColor;
	public boolean isTemporaryPlate;
}
