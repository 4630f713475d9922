/*
 * Sets the User-Agent header on a connection. It uses the configured string, or the client's own
 * user agent when that string is empty.
 */
package norterex;

import java.net.URLConnection;

import org.jetbrains.annotations.NotNull;

/**
 * The User-Agent header a request of the program carries.
 */
public final class UserAgentHeader {
  private final ClientInfo client;
  private final String userAgent;

  public UserAgentHeader(@NotNull ClientInfo client, @NotNull String userAgent) {
    this.client = client;
    this.userAgent = userAgent;
  }

  void applyTo(@NotNull URLConnection connection) {
    connection.setRequestProperty("User-Agent", userAgent.isEmpty() ? client.userAgent() : userAgent);
  }
}
