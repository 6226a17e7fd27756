/*
 * Signs URLs with a private key through the security manager library, which the first getInstance
 * call initializes with its context. Initialization errors are only printed. A signing error logs
 * its code and returns an empty string instead of throwing.
 */
package com.meldeza.welink.music.xima.security;

import android.content.Context;

import com.ellaza.wireless.security.SecurityManager;
import com.ellaza.wireless.security.jaq.JAQException;
import com.meldeza.welink.music.MusicConfigs;

public class SecuritySigner {

	private volatile static SecuritySigner instance;

	/**
	 * Static, so every instance shares the manager set up in the constructor.
	 */
	private static SecurityManager securityManager;

	private SecuritySigner(Context context) {
		securityManager = SecurityManager.getInstance();
		try {
			securityManager.initialize(context);
		} catch (JAQException e) {
			e.printStackTrace();
		}
	}

	public static SecuritySigner getInstance(Context context) {
		if (instance == null) {
			synchronized (SecuritySigner.class) {
				instance = new SecuritySigner(context);
			}
		}
		return instance;
	}

	public String sign(String url, String privateKey) {
		try {
			return securityManager.sign(url, privateKey);
		} catch (JAQException e) {
			MusicConfigs.writeLoge("security", "code:"+e.getErrorCode());
			e.printStackTrace();
			return "";
		}
	}

}
