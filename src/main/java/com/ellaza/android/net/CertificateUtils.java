/*
 * Builds TLS socket factories and a hostname verifier for HTTPS connections. One factory checks
 * server chains with the platform's default X.509 trust manager, which defaultTrustManager
 * obtains. The others trust only certificates read from the app's assets: these are loaded into an
 * empty in-memory key store, and a TrustManagerFactory turns that store into trust managers for a
 * fresh TLS SSLContext. createSocketFactory gets its trust managers from createTrustManagers. Each
 * method that returns an SSLSocketFactory logs any caught failure and returns null instead of
 * throwing, so callers must check the result.
 */
package com.ellaza.android.net;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 信任证书工具类
 * 
 */
public final class CertificateUtils {
	/**
	 * Five certificate file names, given as names of files under the app's assets, the form
	 * createSocketFactory expects.
	 */
	public static final String[] CERT_FILES = new String[] { "certum.crt",
			"digicert.cer", "GoDaddy.cer", "COMODO.cer", "VeriSign.cer" };

	/**
	 * 创建 <code>HostnameVerifier</code>
	 * 
	 * @param hostname
	 *            指定域名
	 * @return 域名验证器
	 */
	public static HostnameVerifier createHostnameVerifier(final String hostname) {
		// Verification ignores the host argument and checks the session against the hostname
		// captured here, through the platform's default verifier.
		return new HostnameVerifier() {
			public boolean verify(String host, SSLSession session) {
				return HttpsURLConnection.getDefaultHostnameVerifier().verify(
						hostname, session);
			}
		};
	}

	/**
	 * 创建使用系统默认证书验证服务器的 <code>SSLSocketFactory</code>
	 * 
	 * @param enableDateCheck
	 *            是否在验证客户端证书的时候验证证书日期有效性
	 */
	public static SSLSocketFactory createTrustFactory(
			final boolean enableDateCheck) {
		try {
			// Fetched once, before the anonymous manager is built, so every handshake through the
			// returned factory reuses this trust manager for server chains and accepted issuers.
			final X509TrustManager defaultTm = defaultTrustManager();
			TrustManager tm = new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain,
						String authType) throws CertificateException {
					if (enableDateCheck) {
						try {
							chain[0].checkValidity();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				public void checkServerTrusted(X509Certificate[] chain,
						String authType) throws CertificateException {
					defaultTm.checkServerTrusted(chain, authType);
				}

				public X509Certificate[] getAcceptedIssuers() {
					return defaultTm.getAcceptedIssuers();
				}
			};

			// Only the manager above is installed; null key managers and a null SecureRandom let
			// the provider choose its defaults.
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[] { tm }, null);
			return sslContext.getSocketFactory();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		// Reached only after one of the caught failures, so null means no factory could be built.
		return null;
	}

	private static X509TrustManager defaultTrustManager()
			throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The cast selects init(KeyStore) over init(ManagerFactoryParameters); a null key store
		// makes the factory use the platform's default trusted certificates.
		tmf.init((KeyStore) null);
		for (TrustManager m : tmf.getTrustManagers()) {
			if (m instanceof X509TrustManager) {
				return (X509TrustManager) m;
			}
		}
		// A factory with no X509TrustManager is reported as NoSuchAlgorithmException, so callers
		// handle it together with the other algorithm failures.
		throw new NoSuchAlgorithmException("No X509TrustManager available");
	}

	/**
	 * 用assets资源文件夹内的证书创建 <code>SSLSocketFactory</code>
	 * 
	 * @param certificateFileName
	 *            证书文件名称
	 * @param context
	 *            应用上下文
	 * @return SSLSocketFactory，失败时返回null
	 */
	public static SSLSocketFactory createSocketFactoryFromAsset(
			String certificateFileName, Context context) {
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			InputStream inputStream = null;
			X509Certificate certificate;
			// Any failure opening or parsing the asset is logged and leaves certificate null,
			// which ends the method with null before any key store is made.
			try {
				// 证书输入流
				inputStream = new BufferedInputStream(context.getAssets().open(
						certificateFileName));
				certificate = (X509Certificate) cf.generateCertificate(inputStream);
			} catch (Exception e) {
				e.printStackTrace();
				certificate = null;
			} finally {
				// Runs whether or not parsing worked; an IOException from close reaches the outer
				// catch and also yields null.
				if (inputStream != null) {
					inputStream.close();
				}
			}
			if (certificate == null) {
				return null;
			}
			// 将证书放入密钥库
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading from a null stream creates an empty store, and this must happen before
			// setCertificateEntry; the certificate's subject distinguished name serves as its
			// alias.
			keyStore.load(null, null);
			keyStore.setCertificateEntry(certificate.getSubjectX500Principal()
					.getName(), certificate);

			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// Trust managers from this store accept only chains anchored at the one asset
			// certificate.
			sslContext.init(null, tmf.getTrustManagers(), null);
			return sslContext.getSocketFactory();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static SSLSocketFactory createSocketFactory(String[] certificateFileNames, Context context) {
		try {
			TrustManager[] trustManagers = createTrustManagers(certificateFileNames, context);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// When createTrustManagers returns null, because the name list is null or empty or a
			// step failed, SSLContext.init falls back to the platform's default trust managers.
			sslContext.init(null, trustManagers, null);
			return sslContext.getSocketFactory();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 用assets资源文件夹内的证书创建信任管理器
	 * 
	 * @param certificateFileNames
	 *            证书文件名称
	 * @param context
	 *            应用上下文
	 * @return 信任管理器，失败时返回null
	 */
	private static TrustManager[] createTrustManagers(String[] certificateFileNames, Context context) {
		KeyStore keyStore;
		TrustManager[] trustManagers = null;
		// A null or empty name array returns null at once, without touching any key store.
		if (certificateFileNames == null || certificateFileNames.length <= 0) {
			return trustManagers;
		}
		try {
			keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			for (int i = 0 ; i < certificateFileNames.length; i++) {
				InputStream inputStream = null;
				X509Certificate certificate;
				try {
					// 证书输入流
					inputStream = new BufferedInputStream(context.getAssets().open(
							certificateFileNames[i]));
					certificate = (X509Certificate) cf.generateCertificate(inputStream);
				} catch (Exception e) {
					e.printStackTrace();
					certificate = null;
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
				}
				// All certificates share one store keyed by subject distinguished name, so two
				// files with the same subject keep only the later one.
				keyStore.setCertificateEntry(certificate.getSubjectX500Principal()
						.getName(), certificate);
			}

			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);
			trustManagers = tmf.getTrustManagers();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Still null here if any step above threw.
		return trustManagers;
	}

}
