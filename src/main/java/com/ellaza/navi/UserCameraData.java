package com.ellaza.navi;

import android.graphics.Point;

/**
 * The user custom cameras.
 */
public class UserCameraData extends CameraData {
	
	/**The name of this user camera.*/
	public String name;
	/**The id of this user camera.*/
	public int id;
	/**The user data of this user camera, or null if it is empty.*/
	public String userData;
	
	/**
	 * The max length of user camera name. 
	 * @see #UserCameraData(Point, int, short, String, String)
	 */
	public static final int MAX_USER_CAMERA_NAME_LENGTH = 31;
	/**
	 * The max length of user camera user data.
	 * @see #UserCameraData(Point, int, short, String, String)
	 */
	public static final int MAX_USER_CAMERA_USERDATA_LENGTH = 255;
	
	/**
	 * Constructs an instance.
	 * <p>{@code userData} is set to null.
	 * @param position	The position of the user camera.
	 * @param angel		The angle of the user camera.
	 * @param speed		The speed limit of the user camera. The unit is m/s. 
	 * 					The speed limit info will not be available if it is set
	 * 					to 0.  
	 * @param name		The name of the user camera. Please keep the length of the 
	 * 					name less than {@value #MAX_USER_CAMERA_NAME_LENGTH}.
	 * @exception NullPointerException.
	 * 			  If the given {@code position} is null.
	 */
	public UserCameraData(Point position, int angel, short speed, String name) {
		// The base fields after the angle are fixed here: cameraDataId and length 0, type 0, then
		// the speed limit, 0 and true; only the private constructor passes other values for them.
		super(position.x, position.y, angel, 0, (short)0, speed, 0, 0, true);
		this.name = name;
		// A camera built here starts with id 0; a real id is only set through the private
		// constructor.
		id = 0;
		userData = null;
	}
	
	/**
	 * Constructs an instance.
	 * @param position	The position of the user camera.
	 * @param angel		The angle of the user camera.
	 * @param speed		The speed limit of the user camera. The unit is m/s. 
	 * 					The speed limit info will not be available if it is set
	 * 					to 0.  
	 * @param name		The name of the user camera. Please keep the length of the 
	 * 					name less than {@value #MAX_USER_CAMERA_NAME_LENGTH}.
	 * @param userData	The user data of the user camera. Please keep the length of the 
	 * 					user data less than {@value #MAX_USER_CAMERA_USERDATA_LENGTH}.
	 * @exception NullPointerException.
	 * 			  If the given {@code position} is null.
	 */
	public UserCameraData(Point position, int angel, short speed, String name, 
										String userData) {
		// Same base arguments as the four-argument constructor; the only difference is that
		// userData is kept as given, including null or an empty string.
		super(position.x, position.y, angel, 0, (short)0, speed, 0, 0, true);
		this.name = name;
		id = 0;
		this.userData = userData;
	}
	
	/**
	 * Constructs an instance.
	 * @param x				Longitude in navi engine world map format
	 * @param y				Latitude in navi engine world map format
	 * @param angel		The angle of the user camera.
	 * @param cameraDataId	
	 * @param length
	 * @param type			The type of the camera.  
	 * @param speed			The speed limit of the user camera. The unit is m/s.
	 * 						The speed limit info will not be available if it is set
	 * 						to 0.
	 * @param name			The name of the user camera.
	 * @param id			The id of the user camera.
	 * @param userData		The user data of the user camera. UserData will be set to null 
	 * 						if its length is 0
	 */
	private UserCameraData(int x, int y, int angel, int cameraDataId, 
				short length, short type, int speed, String name, int id,
				String userData) {
		// Unlike the public constructors, speed arrives as an int and the base fields are passed
		// through unchanged.
		super(x, y, angel, cameraDataId, length, type, speed, 0, true);
		this.name = name;
		this.id = id;
		// An empty string becomes null so callers see one "no user data" value. A null userData
		// here throws NullPointerException, so whatever calls this constructor must pass at least
		// an empty string.
		this.userData = userData.length() == 0 ? null : userData;
	}
	
	@Override
	public String toString() {
		return "UserCameraData [name=" + name + ", id=" + id + ", userData="
				+ userData + ", " + super.toString() + "]";
	}

	
	
}
