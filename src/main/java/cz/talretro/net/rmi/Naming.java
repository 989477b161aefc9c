/*
 * Builds the first client proxy for a remote root interface without a registry: lookup targets one
 * host over HTTPS under the mini-rmi path, lookupMultiple leaves the URLs to a FillUrls, and both
 * hand off to the stub builders in MarshallInputStream.
 */
package cz.talretro.net.rmi;

import cz.talretro.net.rmi.internal.RemoteStubWrapper;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Nahrada za {@link java.rmi.Naming}.
 *
 */
public class Naming {

    /**
     * INFINITE is -1, the same value RemoteStub.makeCall gives the readers it creates.
     */
    public static final long INFINITE = -1;

    public static final long DEFAULT_SHORT = 2;

    public static final long DEFAULT_LONG = 15;

    public static final String MINI_RMI_PREFIX = "mini-rmi";

    private Naming() {
	}
	
    @SuppressWarnings("unchecked")
    public static <T extends Remote> T lookup(Connector connector, String host,String port, Class<T>remoteRootInterface,long timeout)throws RemoteException {
		String url="https://"+host+":"+port+"/"+MINI_RMI_PREFIX+"/";
		String name=remoteRootInterface.getSimpleName();
		RemoteStubWrapper wrapper=new RemoteStubWrapper(name,remoteRootInterface.getName());
		return (T) MarshallInputStream.enhanceStub(connector,url,wrapper,timeout);
	}

    @SuppressWarnings("unchecked")
    public static <T extends Remote> T lookupMultiple(Connector connector,RemoteStubMultiple.FillUrls filler,Class<T> remoteRootInterface,long timeout)throws RemoteException {
		String name=remoteRootInterface.getSimpleName();
		RemoteStubWrapper wrapper=new RemoteStubWrapper(name,remoteRootInterface.getName());
		return (T) MarshallInputStream.enhanceStubMultipe(connector,filler,wrapper,timeout);
	}
	

}
