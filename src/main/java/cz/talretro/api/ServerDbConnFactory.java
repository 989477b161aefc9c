/*
 * Static holder for a single connection factory: get returns whatever set last stored, or null
 * before any set, and subclasses implement createConnection for a named database.
 */
package cz.talretro.api;

import java.sql.Connection;

public abstract class ServerDbConnFactory {

	private static ServerDbConnFactory instance;
	
	public static ServerDbConnFactory get() {
		return instance;
	}
	
	public static void set(ServerDbConnFactory factory){
		instance=factory;
	}
	
	public abstract Connection createConnection(String dbName) ;
	
}
