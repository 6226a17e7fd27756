/*
 * A mutable snapshot of one moment of guidance: the car's position and heading, speed and limit,
 * GPS quality, progress along the route, and the next maneuver with its distance and road name.
 * Its only constructor is private, so other Java classes cannot create instances with new, but
 * every field is public and can be read or changed afterwards. toString prints all fields for
 * logging.
 */
package com.ellaza.navi;

import android.graphics.Point;

public final class NaviSessionData {
	/**
	 * Holds the allowed values of signInfo. Its members are compile-time constants, so
	 * NaviSessionData.SignInfo.IC can be used without any enclosing instance.
	 */
	public class SignInfo {
		public static final int None = 0;
		public static final int IC = 1;
		public static final int Direction = 2;
	}

	/**
	 * Created fresh in the constructor from the separate xPos and yPos arguments.
	 */
	public Point carPos;
	public short carOri; // motion angle

	public float speed; // kmh
	public int speedLimit; // kmh
	public String roadName; // "XXXX Expressway"(road name of current link)
	public boolean drifting; // if GPS signal is drifting / weak
	public boolean gpsPredicting; // if GPS signal has been lost and position is predicting

	public int routeLength; // in meters
	public int travelledDistance; // in meters

	public int turnIcon; // maneuver icon
	public int turnIconProgress; // meters
	public int turnIconDistance; // meters
	public int suggestedMapScale;

	public boolean hasTurn;
	public int curManeuverLength;

	public int distanceToTurn; 
	public String nextRoadName;
	public String turnDistanceStr;

	/**
	 * 0 means no sign, 1 IC and 2 Direction, per the SignInfo constants.
	 */
	public int signInfo; // 高速场景顶名称 NaviSessionData.SignInfo
	public int currentSegmentIndex;  //当前线路索引

	/**
	 * Copies each argument into the field of the same name, except that xPos and yPos become
	 * carPos and orientation becomes carOri. String arguments are kept as given, including null.
	 */
	private NaviSessionData(int xPos, int yPos, short orientation, float speed, int speedLimit,
			String roadName, boolean drifting, boolean gpsPredicting, int routeLength, int travelledDistance,
			int turnIcon, int turnIconProgress, int turnIconDistance, int suggestedMapScale,
			boolean hasTurn, int curManeuverLength, int distanceToTurn, String nextRoadName, String turnDistanceStr, int signInfo, int currentSegmentIndex) {
		this.carPos = new Point(xPos, yPos);
		this.carOri = orientation;
		this.speed = speed;
		this.speedLimit = speedLimit;
		this.roadName = roadName;
		this.drifting = drifting;
		this.gpsPredicting = gpsPredicting;
		this.routeLength = routeLength;
		this.travelledDistance = travelledDistance;
		this.turnIcon = turnIcon;
		this.turnIconProgress = turnIconProgress;
		this.turnIconDistance = turnIconDistance;
		this.suggestedMapScale = suggestedMapScale;
		this.hasTurn = hasTurn;
		this.curManeuverLength = curManeuverLength;
		this.distanceToTurn = distanceToTurn;
		this.nextRoadName = nextRoadName;
		this.turnDistanceStr = turnDistanceStr;
		this.signInfo = signInfo;
		this.currentSegmentIndex = currentSegmentIndex;
	}

	/**
	 * Fields are concatenated in declaration order, with carPos printed by Point's own toString
	 * and null strings shown as "null".
	 */
	@Override
	public String toString() {
		return "NaviSessionData [carPos=" + carPos + ", carOri=" + carOri + ", speed=" + speed + ", speedLimit="
				+ speedLimit + ", roadName=" + roadName + ", drifting=" + drifting + ", gpsPredicting="
				+ gpsPredicting + ", routeLength=" + routeLength + ", travelledDistance=" + travelledDistance
				+ ", turnIcon=" + turnIcon + ", turnIconProgress=" + turnIconProgress + ", turnIconDistance="
				+ turnIconDistance + ", suggestedMapScale=" + suggestedMapScale + ", hasTurn=" + hasTurn
				+ ", curManeuverLength=" + curManeuverLength + ", distanceToTurn=" + distanceToTurn
				+ ", nextRoadName=" + nextRoadName + ", turnDistanceStr=" + turnDistanceStr
				+ ", signInfo=" + signInfo + ", currentSegmentIndex=" + currentSegmentIndex + "]";
	}
}
