/*
 * Deserializes server replies and replaces every RemoteStubWrapper read from the stream with a
 * live proxy, so a remote object returned by a call can itself be called. The constructor enables
 * resolveObject, which builds each proxy through enhanceStub: a cglib proxy of the interface named
 * in the wrapper, backed by a RemoteStub whose object URL is urlPrefix plus the facade name.
 * enhanceStubMultipe does the same with a RemoteStubMultiple fed by a FillUrls, and Naming uses
 * both to make the first stub.
 */
package cz.talretro.net.rmi;

import cz.talretro.net.rmi.internal.RemoteStubWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.rmi.Remote;
import java.rmi.RemoteException;

import net.sf.cglib.proxy.Enhancer;

/**
 * Spravuje vygenerovani remote stubu pri unmarshallingu zaslane serializovane
 * odpovedi serveru.
 */
public class MarshallInputStream extends ObjectInputStream {

	private final String urlPrefix;
        private final Connector connector;
	private final long timeout;

        public MarshallInputStream(Connector connector, String urlPrefix, InputStream in, long timeout) throws IOException {
        super(in);
        this.urlPrefix = urlPrefix;
        this.connector = connector;
        this.timeout = timeout;
        // Without this call, ObjectInputStream never invokes resolveObject, and wrappers would
        // reach callers unconverted.
        enableResolveObject(true);
    }

    @SuppressWarnings("unchecked")
    public static Remote enhanceStub(Connector connector, String urlPrefix,RemoteStubWrapper wrapper, long timeout) throws RemoteException {
        try {
            // If the client cannot load the class named in the wrapper, the call ends in a
            // RemoteException that carries the ClassNotFoundException.
            Class<? extends Remote> rem = (Class<? extends Remote>) Class.forName(wrapper.getClazz());
            RemoteStub stub = new RemoteStub(connector, urlPrefix, urlPrefix + "/" + wrapper.getFacadeName() + "/", timeout);
            return (Remote) Enhancer.create(rem, stub);
        } catch (ClassNotFoundException e) {
            throw new RemoteException("Can't create class " + wrapper.getClazz(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public static Remote enhanceStubMultipe(Connector connector, RemoteStubMultiple.FillUrls filler, RemoteStubWrapper wrapper, long timeout) throws RemoteException {
        try {
            Class<? extends Remote> rem = (Class<? extends Remote>) Class.forName(wrapper.getClazz());
            RemoteStubMultiple stub = new RemoteStubMultiple(connector, filler, timeout);
            return (Remote) Enhancer.create(rem, stub);
        } catch (ClassNotFoundException e) {
            throw new RemoteException("Can't create class " + wrapper.getClazz(), e);
        }
    }

    /**
     * Vytvori RMI stub ukazujici na rootovy server.
     */
    @Override
    protected Object resolveObject(Object obj) throws IOException {
        if (obj instanceof RemoteStubWrapper) {
            RemoteStubWrapper wrapper = (RemoteStubWrapper) obj;
            return enhanceStub(connector, urlPrefix, wrapper, timeout);
        }
        return super.resolveObject(obj);
    }

}
