/*
 * Snapshot of one navigation state update: car position and heading, speed, road names, route
 * progress, turn guidance and sign information, all held in public fields. Its only constructor is
 * private and is not called within the class, so Java code elsewhere cannot create instances.
 * toString prints every field.
 */
package com.ellaza.tts.navi;

import android.graphics.Point;

public final class NaviSessionData {
	/**
	 * A mutable Point held by reference, so a caller that changes its x or y changes this
	 * snapshot.
	 */
	public Point carPos;
	public short carOri;
	public float speed;
	public int speedLimit;
	public String roadName;
	public boolean drifting;
	public boolean gpsPredicting;	

	public int routeLength;
	public int travelledDistance;
	
	public int turnIcon;
	public int turnIconProgress;
	public int turnIconDistance;
	
	public int suggestedMapScale;
	
	public boolean hasTurn;
	public int curManeuverLength;
	public int distanceToTurn;
	public String nextRoadName;
	public String turnDistanceStr;
	
	public int signInfo;
	public String pedestrianGuidanceText; //步行导航指示文字
	
	/**
	 * Named codes 0 to 2 that share a name with the signInfo field.
	 */
	public class SignInfo {
		public static final int None = 0;
		public static final int IC = 1;
		public static final int Direction = 2;
	}
	
	/**
	 * The car position arrives as two separate ints and is wrapped in a new Point; every other
	 * argument is stored unchanged in the field of the same name.
	 */
	private NaviSessionData (
			int carPosX, int carPosY, 
			short carOri, 
			float speed, int speedLimit, String roadName, 
			boolean drifting, boolean gpsPredicting, 
			int routeLength, int travelledDistance, 
			int turnIcon, int turnIconProgress, int turnIconDistance,
			int suggestedMapScale,
			boolean hasTurn, int curManeuverLength, int distanceToTurn, String nextRoadName, 
			String turnDistanceStr, int signInfo, String pedestrianGuidanceText) {
		this.carPos = new Point(carPosX, carPosY);
		this.carOri = carOri;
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
		this.pedestrianGuidanceText = pedestrianGuidanceText;
	}
	
	/**
	 * carPos prints through Point's own toString, and null strings appear as the text null.
	 */
	@Override
	public String toString() {
		return "NaviSessionData ["
				+ "carPos=" + carPos + ", carOri=" + carOri
				+ ", speed=" + speed + ", speedLimit=" + speedLimit + ", roadName=" + roadName
				+ ", drifting=" + drifting + ", gpsPredicting=" + gpsPredicting
				+ ", routeLength=" + routeLength + ", travelledDistance=" + travelledDistance
				+ ", turnIcon=" + turnIcon + ", turnIconProgress=" + turnIconProgress + ", turnIconDistance=" + turnIconDistance
				+ ", suggestedMapScale=" + suggestedMapScale
				+ ", hasTurn=" + hasTurn + ", curManeuverLength=" + curManeuverLength + ", distanceToTurn=" + distanceToTurn + ", nextRoadName=" + nextRoadName
				+ ", turnDistanceStr=" + turnDistanceStr + ", signInfo=" + signInfo
				+ ", pedestrianGuidanceText=" + pedestrianGuidanceText + "]";
	}
}
