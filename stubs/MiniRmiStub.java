/*
 * STAND-IN (stub) for the application server's mini-rmi endpoint (https://host:port/mini-rmi/...),
 * which cannot be had here. It is not the real server: it reads a serialized MethodCall, calls the
 * method of that name on its own implementation of the few TalreTroConnector members the callers
 * use (getServerInfo, authentificateUser, findUserInfos) and answers a serialized Response; a
 * server exception goes back inside the Response's RemoteException, as its cause.
 *
 * Run (compiled with the tests into target/test-classes, the program's classes beside it):
 *   java -cp 'target/test-classes:target/classes:target/lib/*' MiniRmiStub PORT DIR VERSION USER PASSWORD
 * PORT 0 takes a free port; it listens on 127.0.0.1 and prints "ready on port N". Its certificate is
 * made in DIR as HttpsStubs makes the load server's: trust DIR/truststore.p12 (password changeit).
 */

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import cz.talretro.client.KonektorAuthenticator;
import cz.talretro.net.connector.AuthSessionId;
import cz.talretro.net.connector.Authenticator;
import cz.talretro.net.connector.CompanySessionId;
import cz.talretro.net.rmi.internal.MethodCall;
import cz.talretro.net.rmi.internal.Response;
import cz.talretro.service.WSNotAuthorizedException;
import cz.talretro.vo.ServerInfo;
import cz.talretro.vo.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MiniRmiStub {

	private final String version;
	private final String user;
	private final String password;

	MiniRmiStub(String version, String user, String password) {
		this.version = version;
		this.user = user;
		this.password = password;
	}

	public static void main(String[] args) throws Exception {
		File dir = new File(args[1]).getAbsoluteFile();
		dir.mkdirs();
		MiniRmiStub connector = new MiniRmiStub(args[2], args[3], args[4]);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(HttpsStubs.tls(dir, false)));
		server.createContext("/mini-rmi/", exchange -> {
			Response response;
			try (ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody())) {
				response = connector.call((MethodCall) in.readObject());
			} catch (ClassNotFoundException e) {
				response = new Response(null, new RemoteException("Unknown class", e));
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(response);
			}
			exchange.sendResponseHeaders(200, bytes.size());
			exchange.getResponseBody().write(bytes.toByteArray());
			exchange.close();
		});
		server.start();
		System.out.println("ready on port " + server.getAddress().getPort());
	}

	Response call(MethodCall call) throws ClassNotFoundException {
		Class<?>[] types = new Class<?>[call.paramClassNames.length];
		for (int i = 0; i < types.length; i++) {
			types[i] = Class.forName(call.paramClassNames[i]);
		}
		try {
			Method method = getClass().getMethod(call.methodName, types);
			return new Response(method.invoke(this, call.parameters), null);
		} catch (NoSuchMethodException e) {
			return new Response(null, new RemoteException("The stand-in has no " + call.methodName));
		} catch (InvocationTargetException e) {
			return new Response(null, new RemoteException("Server exception", e.getCause()));
		} catch (IllegalAccessException e) {
			return new Response(null, new RemoteException("Server error", e));
		}
	}

	public ServerInfo getServerInfo() {
		return new ServerInfo(true, version, 1, 1, false);
	}

	public Authenticator authentificateUser(KonektorAuthenticator credentials) throws WSNotAuthorizedException {
		if (!user.equals(credentials.getUser()) || !password.equals(credentials.getPassword())) {
			throw new WSNotAuthorizedException();
		}
		return new Session(user, UUID.randomUUID().toString());
	}

	public List<UserInfo> findUserInfos(Authenticator auth) {
		UserInfo info = new UserInfo();
		info.setUsername(user + "@" + version);
		return Collections.singletonList(info);
	}

	/** The session of an authenticated user. */
	static class Session implements Authenticator {

		private static final long serialVersionUID = 1L;

		private final String user;
		private final AuthSessionId id;

		Session(String user, String id) {
			this.user = user;
			this.id = new AuthSessionId(id);
		}

		public AuthSessionId getAuthSessionId() {
			return id;
		}

		public CompanySessionId getCompanySessionId() {
			return null;
		}

		public String getUser() {
			return user;
		}

		public String getPassword() {
			return null;
		}
	}
}
