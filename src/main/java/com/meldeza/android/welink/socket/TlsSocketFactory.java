/*
 * Builds a TLS client socket factory from SocketConfig when the constructor runs. The server key
 * store is required and becomes the trust store that decides which server certificates are
 * accepted. The client key store, if set, supplies the certificate this side presents. Every
 * createSocket forwards to the SSLContext's SSLSocketFactory, so the sockets returned are TLS
 * sockets even though the class extends plain SocketFactory.
 */
package com.meldeza.android.welink.socket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS client sockets: they present SocketConfig's client key store, if set, and trust the
 * certificate in its server key store.
 */
public class TlsSocketFactory extends SocketFactory {

    private final SSLSocketFactory delegate;

    public TlsSocketFactory() throws IOException, CertificateException, NoSuchAlgorithmException,
            UnrecoverableKeyException, KeyStoreException, KeyManagementException {
        SocketConfig config = SocketConfig.getInstance();
        KeyStore serverKs = config.getServerKs();
        // Without the server key store there is nothing to trust, so construction fails with
        // KeyStoreException.
        if (serverKs == null) {
            throw new KeyStoreException("no server certificate set");
        }
        // Stays null without a client key store; SSLContext.init then uses the default key
        // managers, and no configured certificate is sent.
        KeyManager[] keyManagers = null;
        if (config.getClientKs() != null) {
            String pass = config.getClientPass();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The client password is used here, not the server one; null passes through as a null
            // char array.
            kmf.init(config.getClientKs(), pass == null ? null : pass.toCharArray());
            keyManagers = kmf.getKeyManagers();
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The resulting sockets accept only server certificates that check against the entries in
        // the server key store.
        tmf.init(serverKs);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers, tmf.getTrustManagers(), null);
        delegate = context.getSocketFactory();
    }

    @Override
    public Socket createSocket() throws IOException {
        return delegate.createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
