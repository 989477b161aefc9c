/*
 * Sends one serialized object as an HTTP POST to every registry URL at once and gathers the
 * decoded answers. makeCallAsync serializes the argument once and starts one asynchronous request
 * per URL through the Connector. Each completion handler adds a Response to a list guarded by its
 * own monitor and counts down a shared latch. The calling thread waits on that latch for at most
 * timeout seconds, cancels requests still pending and returns a copy of what arrived. makeCall
 * wraps this for a single URL and turns the remote failure into a local throw.
 */
package cz.talretro.net.rmi;

import com.ning.http.client.AsyncCompletionHandler;

import cz.talretro.net.rmi.internal.Response;
import cz.talretro.service.WSCompanyStateException;
import cz.talretro.service.WSNotAuthorizedException;
import cz.talretro.service.WSServerRTException;
import cz.talretro.service.WSServerStateException;
import cz.talretro.service.exception.NamedUsersLimitExceededException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.rmi.ConnectIOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class RemoteStubCaller {
	
	final static Logger LOG = Logger.getLogger(RemoteStubCaller.class); 

	public static List<Response> makeCallAsync( final Connector connector,
												final List<String> remoteUrl,
												final List<String> registryURL, 
												Serializable object, 
												final long timeout ) throws RemoteException, WSServerRTException, WSNotAuthorizedException, WSServerStateException {
		try {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream(); 
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			
			// remoteUrl and registryURL are read at the same index, so remoteUrl needs at least as
			// many entries as registryURL, which alone sets the request count; with none, no
			// request is made.
			final int n = registryURL.size();
			if(n==0) return Collections.emptyList();
			
			// Counted down once per request in a finally block, whether it completes or fails, so
			// waiting can stop as soon as every request has finished.
			final CountDownLatch latch = new CountDownLatch(n);
			final List<Future<com.ning.http.client.Response>> futures = new ArrayList<Future<com.ning.http.client.Response>>(n);
			final List<Response> responses = new ArrayList<Response>(n); 
			int i = 0;
			for (final String url : registryURL) {
				final int myIdx = i++;
				 // toByteArray hands each request its own copy of the serialized body.
				 futures.add(connector.getPostConnectionAsync(url, bytes.toByteArray(), new AsyncCompletionHandler<com.ning.http.client.Response>() {
					@Override
					public com.ning.http.client.Response onCompleted(com.ning.http.client.Response response)
							throws Exception {
						try{ 
							// Handlers may run concurrently on other threads, so every write to
							// responses holds its monitor.
							synchronized (responses) {
								// A response with no status adds no entry, but the latch is still
								// counted down.
								if(response.hasResponseStatus()){
									try {
										if (response.getStatusCode() == 200) {
											// The body is read back as a serialized Response,
											// decoded with the matching remote URL and the same
											// timeout.
											ObjectInputStream in = new MarshallInputStream(connector, remoteUrl.get(myIdx), response.getResponseBodyAsStream(), timeout);
											Response res = (Response) in.readObject();
											in.close();
	
											// A remote failure is logged but still added, so the
											// caller sees it in the list.
											if (res.exception != null)
												LOG.error(String.format("Remote call %s failed", remoteUrl.get(myIdx)), res.exception);
											responses.add(res);
										} else {
											// Any status other than 200 becomes an entry with a
											// null value and a RemoteException.
											responses.add(new Response(null, new RemoteException("Bad registry URL: " + registryURL.get(myIdx))));
										}
									} catch (ObjectStreamException e) {
										responses.add(new Response(null, new RemoteException("Unmarshalling error ocurred during RMI call: " + registryURL.get(myIdx), e)));
									} catch (ClassNotFoundException e) {
										responses.add(new Response(null, new RemoteException("Unmarshalling error ocurred during RMI call: " + registryURL.get(myIdx), e)));
									}
								}
							}
						}finally{
							latch.countDown();
						}
						
						return response;
					}

					/**
					 * A failed connection answers at once instead of waiting out the timeout;
					 * cancelling after the timeout is no answer.
					 */
					@Override
					public void onThrowable(Throwable t) {
						if (t instanceof CancellationException) {
							return;
						}
						try {
							synchronized (responses) {
								responses.add(new Response(null, new RemoteException("I/O error ocurred during RMI call: " + registryURL.get(myIdx), t)));
							}
						} finally {
							latch.countDown();
						}
					}
				}));
			}
			try{
				// -1 waits until every request has finished, however long that takes.
				if(timeout == -1){
					// nekonecne cekani, ale stoj, klidne muzes byt preerusen
					while(latch.getCount() != 0){
						try {
							latch.await();
						} catch (InterruptedException e) {
							// jen budeme cekat dal
						}
					}
				} else {
					// timeout is in seconds: 5 puts the end 5000 ms ahead, and each await uses
					// only the time left, so interrupts do not stretch the total; any other
					// negative value lets no waiting happen.
					long endtime = System.currentTimeMillis() + timeout*1000; 
					while(System.currentTimeMillis() <= endtime && latch.getCount() != 0){
						try {
							latch.await(endtime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
						} catch (InterruptedException e) {
							// jen budeme cekat dal
						}
					}
				}
			}finally{
				// Runs even if waiting ends by an exception; requests still pending are cancelled
				// rather than left running.
				for(Future<com.ning.http.client.Response> f : futures) if(!f.isDone()) f.cancel(true);
			}
			// Copied under the lock because handlers already running may still add entries; the
			// order is arrival order, and requests not answered by the deadline have no entry.
			synchronized (responses) {
				return new ArrayList<Response>(responses);
			}
			
		} catch (IOException e) {
			throw new ConnectIOException("I/O error ocurred during RMI call", e);
		}
	}

	public static Object makeCall(	final Connector connector,
			final String remoteUrl,
									final String registryURL, 
									Serializable object,
									final long timeout) throws RemoteException, WSServerRTException, WSNotAuthorizedException, WSServerStateException, WSCompanyStateException, NamedUsersLimitExceededException
	{
		List<Response> responses = makeCallAsync(connector,
												 Collections.singletonList(remoteUrl),
												 Collections.singletonList(registryURL),
												 object, timeout);
		// An empty list means no usable answer arrived in time.
		if(responses.isEmpty())
			throw new RemoteException("Timeout " + registryURL);

		final Response response = responses.get(0);
		if (response.exception != null) {
			// The remote cause is in the RemoteException's detail field; WSServerRTException is a
			// RuntimeException, so it must be tested before the RuntimeException case, and an
			// Error is wrapped instead of rethrown.
			if (response.exception.detail instanceof WSServerRTException) 
				throw (WSServerRTException)response.exception.detail;
			if (response.exception.detail instanceof WSNotAuthorizedException)
				throw (WSNotAuthorizedException)response.exception.detail;
			if (response.exception.detail instanceof Error)
				throw new RemoteException("Server error ocurred", response.exception.detail);
			if (response.exception.detail instanceof RuntimeException)
				throw (RuntimeException)response.exception.detail;
			if (response.exception.detail instanceof WSServerStateException)
				throw (WSServerStateException)response.exception.detail;
			if (response.exception.detail instanceof WSCompanyStateException)
				throw (WSCompanyStateException)response.exception.detail;
			if (response.exception.detail instanceof NamedUsersLimitExceededException)
				throw (NamedUsersLimitExceededException)response.exception.detail; 

			// Any other cause, or none, throws the RemoteException itself.
			throw response.exception;
		}
		
		// May be null when the remote method returned nothing.
		return response.returnValue;
	}
	
}
