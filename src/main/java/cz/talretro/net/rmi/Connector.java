/*
 * Posts request bytes to a URL and returns the reply bytes; RemoteStub uses the blocking form,
 * while the async form takes a handler.
 */
package cz.talretro.net.rmi;

import com.ning.http.client.AsyncHandler;
import com.ning.http.client.Response;

import java.io.IOException;
import java.util.concurrent.Future;

public interface Connector {
	
	public byte[] getPostConnection(String registryURL, byte[] data)throws IOException;
	
	public Future<Response> getPostConnectionAsync(String registryURL, byte[] data, AsyncHandler<Response> handler)throws IOException;

}
