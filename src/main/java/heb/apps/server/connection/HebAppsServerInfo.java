package heb.apps.server.connection;

public class HebAppsServerInfo {

	/**
	 * Every HebAppsRequestTask path is concatenated directly onto this prefix.
	 */
	public static final String SERVER_URL="NULL";

}
