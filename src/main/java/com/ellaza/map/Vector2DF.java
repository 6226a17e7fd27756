package com.ellaza.map;

import java.util.Locale;

/**
 * The position in 2-dimension with float precision.
 */
public final class Vector2DF  {

    public float x;
    public float y;

    public Vector2DF() {
        this.x   = 0.0f;
        this.y   = 0.0f;
    }
    
    /**
     * @param v   The vector to copy.
     */
    public Vector2DF(Vector2DF v) {
        this.x = v.getX();
        this.y = v.getY();
    }
    
    public Vector2DF(float x, float y) {
        this.x = x;
        this.y = y;
    }
    
    public float getX() {
    	return x;
    }
    
    public float getY() {
    	return y;
    }
    /**
     * @return The norm of the vector.
     */
    public float getLength() {
        return ((float) Math.sqrt(x * x + y * y));
    }
    
    /**
     * Set current vector equal to v.
     * 
     * @param v
     */
    public Vector2DF set(Vector2DF v) {
        this.x = v.getX();
        this.y = v.getY();
        return this;
    }
    
    public Vector2DF set(float x, float y) {
    	this.x = x;
    	this.y = y;
    	return this;
    }

    /**
     * Add a vector to this vector.
     * 
     * @param v
     */
    public Vector2DF add(Vector2DF v) {
        this.x += v.getX();
        this.y += v.getY();
        return this;
    }
    
    /**
     * @param v0  The left operand.
     * @param v1  The right operand.
     * 
     * @return v0 - v1.
     */
    public static Vector2DF subtract(Vector2DF v0, Vector2DF v1) {
        return new Vector2DF(v0.x - v1.x, v0.y - v1.y);
    } 
    
    /**
     * @return The distance between v0 and v1.
     */
    public static float getDistance(Vector2DF v0, Vector2DF v1) {
        return subtract(v0, v1).getLength();
    }
    
    /**
     * Signed angle from v0 to v1, counterclockwise positive.
     * @param v0
     * @param v1
     */
    public static float getSignedAngleBetween(Vector2DF v0, Vector2DF v1) {
    	// Zero vectors normalise to (0, 0), whose atan2 is 0, so they count as pointing along +x.
    	v0 = getNormalized(v0);
    	v1 = getNormalized(v1);
		// The difference is wrapped into (−π, π]. For example, going from
		// 170° to −170° gives +20°.
		double angle = Math.atan2(v1.y, v1.x) - Math.atan2(v0.y, v0.x);
		if (angle > Math.PI) {
			angle -= 2 * Math.PI;
		} else if (angle <= -Math.PI) {
			angle += 2 * Math.PI;
		}
		return (float) angle;
	}
    
    /**
     * @return return the normalized vector of given vector.
     */
    public static Vector2DF getNormalized(Vector2DF v) {
    	// A zero-length vector returns a new (0, 0) instead of dividing by zero. The result is
    	// always a new object, never v itself.
    	float length = v.getLength();
    	if (length == 0) {
    		return new Vector2DF();
    	}
    	return new Vector2DF(v.x / length, v.y / length);
    }
    
	@Override
	public String toString() {
		// Formatting uses the default locale, so the decimal separator can be a comma.
		return String.format(Locale.getDefault(), "Vector2DF (%.4f, %.4f)", x, y);
	}
}
