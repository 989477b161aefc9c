/*
 * Handles every call on a JDK or cglib proxy by sending it to many servers and merging their
 * answers. For each call the filler supplies fresh, index-aligned lists of remote and object URLs.
 * The method name is appended to each object URL and a MethodCall is sent through
 * RemoteStubCaller.makeCallAsync. A ResponsesFilter then reduces the answers to a single return
 * value.
 */
package cz.talretro.net.rmi;

import cz.talretro.net.rmi.internal.MethodCall;
import cz.talretro.net.rmi.internal.Response;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RemoteStubMultiple implements Remote, Serializable, InvocationHandler, net.sf.cglib.proxy.InvocationHandler {
	
	protected final FillUrls filler;
	protected final Connector connector;
	protected final long timeout;
	
	protected RemoteStubMultiple(final Connector connector, FillUrls filler, long timeout){
		this.connector = connector;
		this.filler = filler;
		this.timeout = timeout;
	}
	
	// //////////////////
	// INVOCATION HANDLER IMPLEMENTATION
	// //////////////////

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// finalize returns null without any remote call, in any letter case.
		if (method.getName().equalsIgnoreCase("finalize"))
			return null;
		
		// Names come from Class.getName, so a method (int, String) sends "int" and
		// "java.lang.String".
		String[] paramClassNames = new String[method.getParameterTypes().length];
		int i = 0;
		for (Class<?> clazz : method.getParameterTypes())
			paramClassNames[i++] = clazz.getName();

		
		List<String> remoteUrls = new ArrayList<String>();
		List<String> objectUrls = new ArrayList<String>();
		
		filler.filUrls(remoteUrls, objectUrls);
		
		
		List<String> objectUrlsWithMethodName = new ArrayList<String>(objectUrls.size());
		for(String url : objectUrls)
			objectUrlsWithMethodName.add(url+ "?" + method.getName());
		
		MultipleResponsesFilter filterAnnotation = method.getAnnotation(MultipleResponsesFilter.class); 
		// An annotation's filter class is created through its no-argument constructor; otherwise a
		// Collection return type merges all answers and any other type takes the first non-empty
		// one.
		ResponsesFilter filter = filterAnnotation!=null?filterAnnotation.type().newInstance():Collection.class.isAssignableFrom(method.getReturnType())?new ResponsesFilter.CollectResponses():new ResponsesFilter.FirstNonEmptyResponse<Object>();  
		return filter.process(method.getReturnType(),RemoteStubCaller.makeCallAsync(connector, remoteUrls, objectUrlsWithMethodName, 
				new MethodCall(method.getName(), args, paramClassNames), timeout));
	}

	public interface FillUrls{
		public void filUrls(List<String> remoteUrls, List<String> objectUrls);
	}
}
