/*
 * Holds the default server host and port that both auth tasks pass to their URL builders; the
 * fields are public, static and not final.
 */
package app.auth.task;

/**
 * Server config
 */
public class ServerConfig {

	public static String host = "192.168.9.240";
	public static String port = "8081";
}
