package norterex;

/**
 * How the program's HTTP connections reach the network. Connections go through Java's own proxy
 * settings (the http.proxyHost and https.proxyHost system properties, or none).
 */
public class NetworkSettings {
}
