/*
 * Holds one connection timeout, in milliseconds, defaulting to three seconds.
 */
package lib.settings;

public class ConnectionSettings {

    public int timeoutMillis = 3000;

}
