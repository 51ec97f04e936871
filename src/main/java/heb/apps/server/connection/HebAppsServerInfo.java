package heb.apps.server.connection;

public class HebAppsServerInfo {

	/**
	 * Every HebAppsRequestTask path is concatenated directly onto this prefix. The system property
	 * heb.apps.server.url points it at a server (e.g. http://127.0.0.1:18929/); "NULL" otherwise.
	 */
	public static final String SERVER_URL=System.getProperty("heb.apps.server.url", "NULL");

}
