/*
 * Wraps another SSLSocketFactory and restricts every SSL socket it creates to TLSv1.1 and TLSv1.2.
 * Cipher suite queries and socket creation go straight to the delegate; only the enabled protocol
 * list is changed afterwards.
 */
package com.ellaza.android.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 修改ssl协议版本为tls1.1以上
 */
public final class TlsSocketFactory extends SSLSocketFactory {

	/**
	 * setEnabledProtocols replaces the whole list, so TLSv1 or any newer version is not enabled. A
	 * platform that does not support a listed name throws IllegalArgumentException there, and
	 * socket creation fails.
	 */
	private static final String[] PROTOCOLS = new String[] { "TLSv1.1", "TLSv1.2" };

	private SSLSocketFactory delegate;

	public TlsSocketFactory(final SSLSocketFactory delegate) {
		this.delegate = delegate;
	}

	@Override
	public final String[] getDefaultCipherSuites() {
		return this.delegate.getDefaultCipherSuites();
	}

	@Override
	public final String[] getSupportedCipherSuites() {
		return this.delegate.getSupportedCipherSuites();
	}

	@Override
	public final Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose)
			throws IOException {
		// Layers TLS over an existing socket, for example one already connected through a proxy;
		// autoClose decides whether closing the SSL socket also closes the one underneath.
		return enableProtocols(this.delegate.createSocket(socket, host, port, autoClose));
	}

	@Override
	public final Socket createSocket(final String host, final int port) throws IOException, UnknownHostException {
		return enableProtocols(this.delegate.createSocket(host, port));
	}

	@Override
	public final Socket createSocket(final String host, final int port, final InetAddress localAddress, final int localPort)
			throws IOException, UnknownHostException {
		return enableProtocols(this.delegate.createSocket(host, port, localAddress, localPort));
	}

	@Override
	public final Socket createSocket(final InetAddress host, final int port) throws IOException {
		return enableProtocols(this.delegate.createSocket(host, port));
	}

	@Override
	public final Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort)
			throws IOException {
		return enableProtocols(this.delegate.createSocket(address, port, localAddress, localPort));
	}

	private static Socket enableProtocols(final Socket socket) {
		// A plain Socket from the delegate is returned unchanged.
		if (socket instanceof SSLSocket) {
			((SSLSocket) socket).setEnabledProtocols(PROTOCOLS);
		}
		return socket;
	}
}
