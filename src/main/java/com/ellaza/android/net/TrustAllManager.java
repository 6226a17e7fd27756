package com.ellaza.android.net;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Delegates client and server certificate checks to the platform's default X509 trust manager,
 * found through TrustManagerFactory with the default algorithm and key store. When none can be
 * obtained, both checks throw CertificateException and no issuers are advertised, so every chain
 * is rejected.
 */
public final class TrustAllManager implements X509TrustManager {

	/** 系统默认的证书校验 */
	private final X509TrustManager defaultManager = findDefaultManager();

	private static X509TrustManager findDefaultManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default trust store.
			factory.init((KeyStore) null);
			// The first X509 manager in the factory's list is the one used.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (Exception e) {
			// 无法获取时拒绝所有证书
		}
		return null;
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (defaultManager == null) {
			throw new CertificateException("No default trust manager");
		}
		defaultManager.checkClientTrusted(chain, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (defaultManager == null) {
			throw new CertificateException("No default trust manager");
		}
		defaultManager.checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		// Returns an empty array rather than null when no default manager exists.
		return defaultManager == null ? new X509Certificate[0] : defaultManager.getAcceptedIssuers();
	}

}
