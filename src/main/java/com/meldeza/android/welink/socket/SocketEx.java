/*
 * Opens a client connection over either TLS or plain TCP, chosen by a protocol code, and forwards
 * the Socket API to the one wrapped Socket. For TLS, each constructor makes a new
 * TlsSocketFactory, and checked setup failures are turned into IOException. Constructors given a
 * host or address connect before returning. The protocol-only and proxy constructors return an
 * unconnected socket that needs connect. getSocket hands out the raw Socket for callers that need
 * the underlying type.
 */
package com.meldeza.android.welink.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.SocketFactory;

public class SocketEx {

    /**
     * These codes are accepted by every constructor; any other value makes the constructor throw
     * IOException without creating a socket.
     */
    public static final int PROTOCOL_SSL = 1;   //ssl
    public static final int PROTOCOL_TCP = 2;   //tcp协议

	/**
	 * Set once by the constructor and used by every delegate. getSocket exposes this same
	 * instance, so options changed through either view apply to both.
	 */
	private Socket socket;

    /**
     * Returns an unconnected socket, so connect (optionally after bind) must be called before the
     * streams are used.
     */
    public SocketEx(int protocol) throws IOException{
        if (protocol == PROTOCOL_SSL) {
            socket = createSslSocketFactory().createSocket();
        }else if (protocol == PROTOCOL_TCP) {
            socket = new Socket();
        }else {
            throw new IOException("error protocol type");
        }
	}

    /**
     * A proxy is allowed only for PROTOCOL_TCP, and PROTOCOL_SSL is rejected just like an unknown
     * code.
     */
    public SocketEx(Proxy proxy,int protocol) throws IOException {
        if (protocol == PROTOCOL_SSL) {
            throw new IOException("error protocol type");
        }else if (protocol == PROTOCOL_TCP) {
            socket = new Socket(proxy);
        }else {
            throw new IOException("error protocol type");
        }
    }

    /**
     * Resolves host and connects before returning, so an unknown host fails here with
     * UnknownHostException. This constructor takes no connect timeout; for a bounded wait, use the
     * protocol-only constructor followed by connect(addr, timeout).
     */
    public SocketEx(String host,int port,int protocol) throws UnknownHostException, IOException {
        if (protocol == PROTOCOL_SSL) {
            socket = createSslSocketFactory().createSocket(host,port);
        }else if (protocol == PROTOCOL_TCP) {
            socket = new Socket(host,port);
        }else {
            throw new IOException("error protocol type");
        }
	}
    /**
     * Binds the local end to localHost:localPort before connecting, and localPort 0 lets the
     * system choose a port.
     */
    public SocketEx(String host,int port,InetAddress localHost,
            int localPort, int protocol) throws IOException {
        if (protocol == PROTOCOL_SSL) {
            socket = createSslSocketFactory().createSocket(host,port,localHost,localPort);
        }else if (protocol == PROTOCOL_TCP) {
            socket = new Socket(host,port,localHost,localPort);
        }else {
            throw new IOException("error protocol type");
        }
    }
    public SocketEx(InetAddress address,int port,int protocol) throws IOException {
        if (protocol == PROTOCOL_SSL) {
            socket = createSslSocketFactory().createSocket(address,port);
        }else if (protocol == PROTOCOL_TCP) {
            socket = new Socket(address,port);
        }else {
            throw new IOException("error protocol type");
        }
    }
    public SocketEx(InetAddress address,int port,InetAddress localAddr,
            int localPort, int protocol) throws IOException {
        if (protocol == PROTOCOL_SSL) {
            socket = createSslSocketFactory().createSocket(address,port,localAddr,localPort);
        }else if (protocol == PROTOCOL_TCP) {
            socket = new Socket(address,port,localAddr,localPort);
        }else {
            throw new IOException("error protocol type");
        }
    }
    /**
     * Also closes the streams returned by getInputStream and getOutputStream.
     */
    public void close() throws IOException {
        socket.close();
    }
    public InetAddress getInetAddress() {
        return socket.getInetAddress();
    }
    /**
     * A read on this stream blocks for up to getSoTimeout milliseconds (0 means no limit) and then
     * throws SocketTimeoutException.
     */
    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }
    public boolean getKeepAlive() throws SocketException{
        return socket.getKeepAlive();
    }
    public InetAddress getLocalAddress() {
        return socket.getLocalAddress();
    }
    public int getLocalPort() {
        return socket.getLocalPort();
    }
    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }
    public int getPort() {
        return socket.getPort();
    }
    /**
     * Returns -1 when linger is off.
     */
    public int getSoLinger() throws SocketException{
        return socket.getSoLinger();
    }
    public int getReceiveBufferSize()throws SocketException {
        return socket.getReceiveBufferSize();
    }
    public int getSendBufferSize() throws SocketException{
        return socket.getSendBufferSize();
    }
    public int getSoTimeout() throws SocketException {
        return socket.getSoTimeout();
    }
    public boolean getTcpNoDelay() throws SocketException{
        return socket.getTcpNoDelay();
    }
    public void setKeepAlive(boolean keepAlive) throws SocketException {
        socket.setKeepAlive(keepAlive);
    }
    public void setSendBufferSize(int sendBufferSize) throws SocketException {
        socket.setSendBufferSize(sendBufferSize);
    }
    public void setReceiveBufferSize(int receiveBufferSize) throws SocketException{
        socket.setReceiveBufferSize(receiveBufferSize);
    }
    /**
     * Timeout is in seconds and is ignored when on is false. With on true and timeout 0, close
     * discards unsent data and resets the connection.
     */
    public void setSoLinger(boolean on,int timeout) throws SocketException{
        socket.setSoLinger(on,timeout);
    }
    /**
     * Timeout is in milliseconds. For example, 5000 makes a blocked read throw
     * SocketTimeoutException after five seconds, and the socket stays usable afterwards.
     */
    public void setSoTimeout(int timeout) throws SocketException{
        socket.setSoTimeout(timeout);
    }
    /**
     * Passing true turns off Nagle's algorithm, so small writes are sent without waiting to be
     * combined.
     */
    public void setTcpNoDelay(boolean on) throws SocketException {
        socket.setTcpNoDelay(on);
    }
    @Override
    public String toString() {
        return socket.toString();
    }
    /**
     * After this, reads return end of stream, but the socket stays open until close is called.
     */
    public void shutdownInput() throws IOException {
        socket.shutdownInput();
    }
    /**
     * Sends any queued data followed by a FIN; after that, writes throw but reads still work.
     */
    public void shutdownOutput() throws IOException {
        socket.shutdownOutput();
    }

    public SocketAddress getLocalSocketAddress() {
        return socket.getLocalSocketAddress();
    }
    public SocketAddress getRemoteSocketAddress() {
        return socket.getRemoteSocketAddress();
    }
    public boolean isBound() {
        return socket.isBound();
    }
    public boolean isConnected() {
        return socket.isConnected();
    }
    public boolean isClosed() {
        return socket.isClosed();
    }
    public void bind(SocketAddress localAddr) throws IOException{
        socket.bind(localAddr);
    }
    public void connect(SocketAddress remoteAddr) throws IOException {
        socket.connect(remoteAddr);
    }
    /**
     * Timeout is in milliseconds, and 0 means wait indefinitely. Only sockets from the unconnected
     * constructors can use this, because connecting an already connected socket throws.
     */
    public void connect(SocketAddress remoteAddr,int timeout) throws IOException{
        socket.connect(remoteAddr, timeout);
    }
    public boolean isInputShutdown() {
        return socket.isInputShutdown();
    }
    public boolean isOutputShutdown() {
        return socket.isOutputShutdown();
    }
    public void setReuseAddress(boolean on) throws SocketException {
        socket.setReuseAddress(on);
    }
    public boolean getReuseAddress() throws SocketException {
        return socket.getReuseAddress();
    }
    public void setOOBInline(boolean on) throws SocketException{
        socket.setOOBInline(on);
    }
    public boolean getOOBInline() throws SocketException{
        return socket.getOOBInline();
    }
    /**
     * Only the low 8 bits are used, and values outside 0–255 throw IllegalArgumentException.
     */
    public void setTrafficClass(int value) throws SocketException{
        socket.setTrafficClass(value);
    }
    public int getTrafficClass() throws SocketException{
        return socket.getTrafficClass();
    }
    public void sendUrgentData(int value) throws IOException {
        socket.sendUrgentData(value);
    }
    /**
     * Null for PROTOCOL_TCP, because those sockets come from Socket constructors rather than a
     * SocketChannel.
     */
    public SocketChannel getChannel() {
        return socket.getChannel();
    }
    /**
     * Only the relative sizes of the three values matter, and the call has no effect once the
     * socket is connected.
     */
    public void setPerformancePreferences(int connectionTime, int latency,
            int bandwidth) {
        socket.setPerformancePreferences(connectionTime, latency, bandwidth);
    }

    /**
     * Prints each checked failure from the TlsSocketFactory constructor, then rethrows it as an
     * IOException whose message holds the original exception's text, so the constructors above
     * declare only IOException.
     */
    private static SocketFactory createSslSocketFactory() throws IOException {
        try {
            return new TlsSocketFactory();
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException("create SSLSocket failed,cause by " + e);
        } catch (CertificateException e) {
            e.printStackTrace();
            throw new IOException("create SSLSocket failed,cause by " + e);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new IOException("create SSLSocket failed,cause by " + e);
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
            throw new IOException("create SSLSocket failed,cause by " + e);
        } catch (KeyStoreException e) {
            e.printStackTrace();
            throw new IOException("create SSLSocket failed,cause by " + e);
        } catch (KeyManagementException e) {
            e.printStackTrace();
            throw new IOException("create SSLSocket failed,cause by " + e);
        }
    }

    /**
     * Returns the wrapped socket itself, so closing it or changing its options affects this
     * wrapper's connection too.
     */
    public Socket getSocket() {
        return socket;
    }
}
