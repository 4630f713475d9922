/*
 * Opens URL connections with timeouts and a user-agent header, and turns non-2xx HTTP answers into
 * IOExceptions. openStream goes through openConnection, which calls open with the fixed timeout.
 * open sets both timeouts, applies the header, then passes the connection to check. For HTTP,
 * check asks for the response code, which sends the request at once.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the program's HTTP connections. An HTTP answer other than 2xx fails with an IOException.
 */
public final class Connections {
  /**
   * Used by openConnection for both the connect and the read timeout; 30000 ms is 30 seconds.
   */
  private static final int TIMEOUT_MILLIS = 30000;

  private Connections() {
  }

  @NotNull
  public static URLConnection open(@NotNull URL url, int connectTimeout, int readTimeout, @NotNull NetworkSettings settings,
                                   @NotNull UserAgentHeader header) throws IOException {
    final URLConnection connection = url.openConnection();
    connection.setConnectTimeout(connectTimeout);
    connection.setReadTimeout(readTimeout);
    // The header has to be applied before check, because getResponseCode sends the request and
    // request headers can no longer be set after that.
    header.applyTo(connection);
    return check(connection);
  }

  @NotNull
  public static URLConnection openConnection(@NotNull URL url, @NotNull NetworkSettings settings, @NotNull AuthCredentials credentials)
    throws IOException {
    // The user agent comes from the client info, with an empty string as the second value.
    return open(url, TIMEOUT_MILLIS, TIMEOUT_MILLIS, settings, new UserAgentHeader(com.syntevo.common.gui.Gui.clientInfo(), ""));
  }

  /**
   * The context is the window that waits for the answer.
   */
  @NotNull
  public static InputStream openStream(@NotNull String appName, @NotNull URL url, @NotNull NetworkSettings settings,
                                       @NotNull AuthCredentials credentials, @Nullable FilterContext context) throws IOException {
    return openConnection(url, settings, credentials).getInputStream();
  }

  private static URLConnection check(URLConnection connection) throws IOException {
    if (connection instanceof HttpURLConnection) {
      final int code = ((HttpURLConnection)connection).getResponseCode();
      // Integer division keeps only the status class: 204 gives 2 and passes, while 301 gives 3
      // and 404 gives 4 and both fail.
      if (code / 100 != 2) {
        ((HttpURLConnection)connection).disconnect();
        // Disconnecting first releases the connection; the message carries the URL and the code,
        // ending in "HTTP 404" for a 404.
        throw new IOException(connection.getURL() + ": HTTP " + code);
      }
    }
    // Connections that are not HTTP, such as file URLs, are returned without a status check.
    return connection;
  }
}
