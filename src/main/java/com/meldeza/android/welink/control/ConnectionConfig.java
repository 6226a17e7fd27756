/*
 * Holds one shared set of fixed port numbers and derived strings behind a lazily created instance.
 * The constructor fills the ports. Each getter falls back to 0 or an empty literal when enabled is
 * off, but enabled is private and only the constructor assigns it (to true), so the fallbacks
 * never trigger. Strings come from decode, a position-keyed character XOR.
 */
package com.meldeza.android.welink.control;

import android.content.Context;
import android.os.Environment;

public final class ConnectionConfig {

	/*
	 * 是否启用该连接
	 */
	private boolean enabled;

	private int port1;

	private int port2;

	private int port3;
	
	private int serverPort;
	
	private int port4;
	
	private int port5;
	
	private int port6;
	
	/**
	 * Built once, at class load, by appending the decoded suffix to the external storage directory
	 * path; getStoragePath returns it.
	 */
	private static final String staticVaiableB = Environment.getExternalStorageDirectory() + decode("");

	private static ConnectionConfig instance = null;

	/**
	 * Creates the single shared instance on the first call; later calls return that same object
	 * whatever Context they pass.
	 */
	public static final ConnectionConfig getInstance(Context context) {
		if (instance == null) {
			instance = new ConnectionConfig();
		}
		return instance;
	}
	
	private ConnectionConfig() { 
		decode("");
		port1 = 6805;
		port2 = 6802;
		port3 = 6831;
		serverPort = 6833;
		port4 = 6821;
		port5 = 6823;
		port6 = 6840;
		enabled = true;
	}
	
	public final int getPort1() {
		if (!enabled)
			return 0;
		return port1;
	}


	public final int getPort2() {
		if (!enabled)
			return 0;
		return port2;
	}
	
	public final String getText1() {
		if (!enabled)
			return "";
		return decode("");
	}
	
	public final String getText2() {
		if (!enabled)
			return "";
		return decode("");
	}

	
	public final String getText3() {
		if (!enabled)
			return "";
		return decode("");
	}

	
	public final String getText4() {
		if (!enabled)
			return "";
		return decode("");
	}

	public final String getText5() {
		if (!enabled)
			return "";
		return decode("");
	}

	public final String getStoragePath() {
		if (!enabled)
			return "";
		return staticVaiableB;
	}

	public final String getText6() {
		if (!enabled)
			return "";
		return decode("");
	}

	public final String getText7() {
		if (!enabled)
			return "";
		return decode("");
	}

	public final int getPort3() {
		if (!enabled)
			return 0;
		return port3;
	}
	
	public final int getServerPort() {
		if (!enabled)
			return 0;
		return serverPort;
	}


	public final int getPort4() {
		if (!enabled)
			return 0;
		return port4;
	}
	
	public final int getPort5() {
		if (!enabled)
			return 0;
		return port5;
	}

	public final int getPort6() {
		if (!enabled)
			return 0;
		return port6;
	}
	
    /**
     * XORs each character with a key chosen by its index modulo 5, so the five keys repeat every
     * five characters; for example index 7 gives 7 % 5 = 2 and uses 116. Applying it twice
     * restores the input, because XOR with the same key cancels out.
     */
    private static String decode(String str){
        char[] chars = str.toCharArray();
        int len = chars.length;
        int j = 0;
        while (j < len) {
 
            switch (j%5) {
            case 0:
                
                chars[j] ^= 27;
                break;
                
            case 1:
                chars[j] ^= 8;
                break;
                
            case 2:
                chars[j] ^= 116;
                break;
                
            case 3:
                chars[j] ^= 115;
                break;
                
            default:
                chars[j] ^= 80;
                break;
                
            }
            j++;
            
        }
        return new String(chars);
    }
}
