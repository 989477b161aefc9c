/*
 * Creates TLS sockets for Apache Commons HttpClient's SecureProtocolSocketFactory interface. Every
 * socket comes from one SSLContext, built lazily, whose single trust manager is
 * FixopiaSSLTrustManager. Each createSocket variant takes a socket from that context's factory and
 * passes it through prepare. When the factory was built with verifyHostname, prepare turns on
 * HTTPS endpoint identification. The context is created once under the instance lock and then
 * shared by all sockets this factory makes.
 */
package cz.cymebex.fixopia.impl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * SSL sockets that trust only what {@link FixopiaSSLTrustManager} accepts, and check the host name
 * against the certificate when asked to.
 */
public class StrictSSLProtocolSocketFactory implements SecureProtocolSocketFactory {

    private final boolean verifyHostname;

    private SSLContext context;

    public StrictSSLProtocolSocketFactory(boolean verifyHostname) {
        this.verifyHostname = verifyHostname;
    }

    /**
     * Builds the context on first use. The method is synchronized so that concurrent first calls
     * do not each create and assign one. A GeneralSecurityException is wrapped in an IOException,
     * the only checked type the socket methods declare.
     */
    private synchronized SSLContext getContext() throws IOException {
        if (context == null) {
            try {
                context = SSLContext.getInstance("TLS");
                // Null key managers and a null SecureRandom leave both choices to the installed
                // provider's defaults.
                context.init(null, new TrustManager[] { new FixopiaSSLTrustManager() }, null);
            } catch (GeneralSecurityException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
        return context;
    }

    /**
     * With endpoint identification set to HTTPS, the handshake also checks the server certificate
     * against the host name, on top of the trust manager's chain check. The cast relies on the
     * context's factory producing SSLSocket instances.
     */
    private Socket prepare(Socket socket) {
        if (verifyHostname) {
            SSLParameters params = ((SSLSocket) socket).getSSLParameters();
            params.setEndpointIdentificationAlgorithm("HTTPS");
            ((SSLSocket) socket).setSSLParameters(params);
        }
        return socket;
    }

    /**
     * Layers TLS over a socket that is already connected. autoClose decides whether closing the
     * TLS socket also closes the underlying one.
     */
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return prepare(getContext().getSocketFactory().createSocket(socket, host, port, autoClose));
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return prepare(getContext().getSocketFactory().createSocket(host, port, localAddress, localPort));
    }

    /**
     * Binds to the local address before connecting, so the chosen local address and port are used.
     * The timeout comes from params; 0, used when params is null, makes connect wait without a
     * limit.
     */
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
            HttpConnectionParams params) throws IOException {
        int timeout = params != null ? params.getConnectionTimeout() : 0;
        Socket socket = getContext().getSocketFactory().createSocket();
        socket.bind(new InetSocketAddress(localAddress, localPort));
        socket.connect(new InetSocketAddress(host, port), timeout);
        return prepare(socket);
    }

    public Socket createSocket(String host, int port) throws IOException {
        return prepare(getContext().getSocketFactory().createSocket(host, port));
    }
}
