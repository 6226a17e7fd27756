/*
 * An Apache SSLSocketFactory whose sockets come from its own TLS SSLContext rather than the
 * parent's. That context holds one trust manager that forwards every client check, server check
 * and accepted-issuer request to the platform's default X509 trust manager, so certificate
 * validation follows the system trust store. The truststore given to the constructor is only
 * passed to the superclass.
 */
package com.ellaza.android.statistics;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSocketFactory extends SSLSocketFactory {

	/**
	 * Created during field initialization, which is why the constructor declares
	 * NoSuchAlgorithmException. It is initialized once at the end of the constructor and used by
	 * both createSocket overrides.
	 */
	private SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustAllSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory load the system default trust store. The first trust
		// manager it returns is cast to X509TrustManager.
		tmf.init((KeyStore) null);
		final X509TrustManager defaultTm = (X509TrustManager) tmf
				.getTrustManagers()[0];

		TrustManager tm = new X509TrustManager() {
			@Override
			public final void checkClientTrusted(
					X509Certificate[] chain, String authType)
					throws CertificateException {
				defaultTm.checkClientTrusted(chain, authType);
			}

			@Override
			public final void checkServerTrusted(
					X509Certificate[] chain, String authType)
					throws CertificateException {
				defaultTm.checkServerTrusted(chain, authType);
			}

			@Override
			public final X509Certificate[] getAcceptedIssuers() {
				return defaultTm.getAcceptedIssuers();
			}
		};

		// Null key managers and a null SecureRandom leave those choices to the provider's
		// defaults.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		// Layers TLS over an already connected socket. With autoClose true, closing the TLS socket
		// also closes the one beneath it.
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);

	}

	@Override
	public final Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

}
