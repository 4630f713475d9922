/*
 * Callback receiving one string; HostingProvider passes one to HostingRepositorySource.
 */
package norterex;

public interface StringCallback {
    void accept(String value);
}
