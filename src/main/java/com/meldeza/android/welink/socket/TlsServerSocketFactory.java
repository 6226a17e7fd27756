/*
 * Builds a TLS server socket factory once, from what SocketConfig holds when the constructor runs.
 * The server key store and its password supply the phone's key managers, and the client key store,
 * when present, supplies the trust managers. Every create and cipher-suite method forwards to the
 * SSLContext's factory, so key stores set in SocketConfig afterwards do not change an existing
 * instance.
 */
package com.meldeza.android.welink.socket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS server sockets of the phone: its certificate is SocketConfig's server key store; when a
 * client key store is set, the head unit's certificate in it is the one trusted.
 */
public class TlsServerSocketFactory extends SSLServerSocketFactory {

    /**
     * Made from the SSLContext at the end of the constructor; all overrides forward to it.
     */
    private final SSLServerSocketFactory delegate;

    public TlsServerSocketFactory() throws IOException, CertificateException, NoSuchAlgorithmException,
            UnrecoverableKeyException, KeyStoreException, KeyManagementException {
        SocketConfig config = SocketConfig.getInstance();
        KeyStore serverKs = config.getServerKs();
        // Without a server key store there is no certificate to present, so construction fails
        // with KeyStoreException rather than producing a factory.
        if (serverKs == null) {
            throw new KeyStoreException("no server certificate set");
        }
        String pass = config.getServerPass();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // A null password is passed as a null char array instead of failing on toCharArray.
        kmf.init(serverKs, pass == null ? null : pass.toCharArray());
        // Left null when no client key store is set, which makes SSLContext.init fall back to the
        // default trust managers.
        TrustManager[] trustManagers = null;
        if (config.getClientKs() != null) {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(config.getClientKs());
            trustManagers = tmf.getTrustManagers();
        }
        SSLContext context = SSLContext.getInstance("TLS");
        // A null SecureRandom lets the platform pick its default source.
        context.init(kmf.getKeyManagers(), trustManagers, null);
        delegate = context.getServerSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public ServerSocket createServerSocket() throws IOException {
        return delegate.createServerSocket();
    }

    @Override
    public ServerSocket createServerSocket(int port) throws IOException {
        return delegate.createServerSocket(port);
    }

    @Override
    public ServerSocket createServerSocket(int port, int backlog) throws IOException {
        return delegate.createServerSocket(port, backlog);
    }

    @Override
    public ServerSocket createServerSocket(int port, int backlog, InetAddress address) throws IOException {
        return delegate.createServerSocket(port, backlog, address);
    }
}
