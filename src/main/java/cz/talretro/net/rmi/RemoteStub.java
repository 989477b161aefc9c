/*
 * Client half of a remote call. invoke turns each proxied method call into a MethodCall holding
 * the name, arguments and parameter class names. makeCall then serializes it, posts the bytes
 * through a Connector to objectURL with the method name as the query, and deserializes the
 * Response. Replies are read through MarshallInputStream, so remote objects inside return values
 * arrive as new proxies that share remoteUrl. A failed call is rethrown based on the cause of the
 * returned exception.
 */
package cz.talretro.net.rmi;

import cz.talretro.net.rmi.internal.MethodCall;
import cz.talretro.net.rmi.internal.Response;
import cz.talretro.service.WSAlreadyAuthenticatedException;
import cz.talretro.service.WSCompanyStateException;
import cz.talretro.service.WSNotAuthorizedException;
import cz.talretro.service.WSServerRTException;
import cz.talretro.service.WSServerStateException;
import cz.talretro.service.exception.NamedUsersLimitExceededException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.rmi.ConnectIOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Implements both the JDK and the cglib InvocationHandler; one invoke method satisfies both, and
 * MarshallInputStream uses it with the cglib Enhancer.
 */
public class RemoteStub  implements
		Remote, Serializable, InvocationHandler,
		net.sf.cglib.proxy.InvocationHandler {

    protected final String objectURL;
    /**
     * The root URL prefix handed to any stubs unmarshalled from replies, while objectURL is this
     * object's own endpoint.
     */
    protected final String remoteUrl;
    protected final Connector connector;
    protected final long timeout;

    protected RemoteStub(Connector connector, String remoteUrl, String objectURL, long timeout) {

        this.objectURL = objectURL;
        this.remoteUrl = remoteUrl;
        this.connector = connector;
        this.timeout = timeout;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Any method named finalize, in any letter case, returns null with no network call.
        if (method.getName().equalsIgnoreCase("finalize")) {
            // volani finalize() se na server neposilaji
            return null;
		} else {

            // The parameter class names let overloads that share a name, such as the two keepAlive
            // methods, be told apart, since the URL carries only the name.
            String[] paramClassNames = new String[method.getParameterTypes().length];
			int i = 0;
			for (Class<?> clazz : method.getParameterTypes()) {
				paramClassNames[i++] = clazz.getName();
			}

            // For an objectURL ending in TalreTroConnector/ and the method logout, the request
            // goes to ...TalreTroConnector/?logout.
            return makeCall(connector, remoteUrl, objectURL + "?" + method.getName(), new MethodCall(method.getName(), args, paramClassNames));
		}
	}

    private static Object makeCall(Connector connector, String remoteUrl, String registryURL, Object object) throws RemoteException, WSServerRTException, WSNotAuthorizedException, WSServerStateException, WSCompanyStateException, WSAlreadyAuthenticatedException, NamedUsersLimitExceededException {

        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();


            byte[] resp = connector.getPostConnection(registryURL, bytes.toByteArray());

            // The reader gets remoteUrl and a timeout of -1, so stubs created from this reply
            // share the root prefix.
            ObjectInputStream in = new MarshallInputStream(connector, remoteUrl,
					new ByteArrayInputStream(resp),-1);
			Response response = (Response) in.readObject();

            in.close();
            if (response.exception != null) {
                // The cause is tested, not the returned exception itself: the listed service
                // exceptions and RuntimeExceptions are rethrown unchanged, and an Error is wrapped
                // in a RemoteException.
                Throwable cause = response.exception.getCause();

                if(cause instanceof WSServerRTException) {
                    throw (WSServerRTException) cause;
                }
                if(cause instanceof WSNotAuthorizedException) {
                    throw (WSNotAuthorizedException) cause;
                }
                if (cause instanceof Error) {
                    throw new RemoteException("Server error ocurred", cause);
                }
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof WSServerStateException) {
                    throw (WSServerStateException) cause;
                }
                if (cause instanceof WSCompanyStateException) {
                    throw (WSCompanyStateException) cause;
                }
                if (cause instanceof WSAlreadyAuthenticatedException) {
                    throw (WSAlreadyAuthenticatedException) cause;
                }
                if (cause instanceof NamedUsersLimitExceededException) {
                    throw (NamedUsersLimitExceededException) cause;
                }
                // Any other cause, including no cause at all, throws the returned exception
                // itself.
                throw response.exception;
            }
            return response.returnValue;
        } catch (FileNotFoundException e) {
            throw new RemoteException(
                    "Bad registry URL: " + registryURL, e);
        } catch (ObjectStreamException e) {
            throw new RemoteException(
                    "Unmarshalling error ocurred during RMI call", e);
        } catch (ClassNotFoundException e) {
            throw new RemoteException(
                    "Unmarshalling error ocurred during RMI call", e);
        } catch (IOException e) {
            throw new ConnectIOException(
                    "I/O error ocurred during RMI call", e);
        }
    }

}
