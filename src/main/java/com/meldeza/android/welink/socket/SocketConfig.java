package com.meldeza.android.welink.socket;

import java.security.KeyStore;

/**
 * Holds the PKCS12 key stores of the TLS link (WLMuManager.setServerCertInfo / setClientCertInfo):
 * the phone's own certificate, and the head unit's, which the phone then demands and trusts.
 */
public final class SocketConfig {

    /**
     * One per process, created lazily under the class lock.
     */
    private static SocketConfig instance;

    /**
     * server* is the phone's own certificate; client* is the head unit's.
     */
    private KeyStore serverKs;
    private String serverPass;
    private KeyStore clientKs;
    private String clientPass;

    private SocketConfig() {
    }

    public static synchronized SocketConfig getInstance() {
        if (instance == null) {
            instance = new SocketConfig();
        }
        return instance;
    }

    /**
     * Each store is set together with its password. The factories read them only in their
     * constructors, so a change here reaches only factories built afterwards.
     */
    public synchronized void setServerCertInfo(KeyStore keyStore, String pass) {
        this.serverKs = keyStore;
        this.serverPass = pass;
    }

    public synchronized void setClientCertInfo(KeyStore keyStore, String pass) {
        this.clientKs = keyStore;
        this.clientPass = pass;
    }

    public synchronized KeyStore getServerKs() {
        return serverKs;
    }

    public synchronized String getServerPass() {
        return serverPass;
    }

    public synchronized KeyStore getClientKs() {
        return clientKs;
    }

    public synchronized String getClientPass() {
        return clientPass;
    }
}
