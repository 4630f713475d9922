package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.syntevo.common.gui.Gui;
import org.jetbrains.annotations.NotNull;

/**
 * Fetches XML documents from a hosting service's API over HTTPS with the account's login (HTTP
 * basic authentication). The setting hosting.url.HOST replaces "https://HOST", e.g. to point the
 * client at norterex.standin.CodebaseServer (see README).
 */
public abstract class XmlHostingClient {
  private final NetworkSettings settings;
  private final AuthCredentials credentials;

  protected XmlHostingClient(@NotNull NetworkSettings settings, @NotNull AuthCredentials credentials) {
    this.settings = settings;
    this.credentials = credentials;
  }

  /**
   * @param address the host and path, e.g. "api3.codebasehq.com/projects"
   * @throws XmlException if the server can't be reached, refuses the login or answers no XML
   */
  protected XmlDocument fetchDocument(@NotNull String address, @NotNull String login, @NotNull String password)
    throws MalformedURLException, XmlException {
    // The host is everything before the first slash. An address without a slash is a host alone.
    final int slash = address.indexOf('/');
    final String host = slash < 0 ? address : address.substring(0, slash);
    final URL url = new URL(GlobalSettings.getString("hosting.url." + host, "https://" + host) + address.substring(host.length()));
    try {
      final HttpURLConnection connection = (HttpURLConnection)url.openConnection();
      new UserAgentHeader(Gui.clientInfo(), "").applyTo(connection);
      connection.setRequestProperty("Accept", "application/xml");
      // Basic authentication is Base64 of "login:password" in UTF-8. It is sent with the first
      // request rather than after a challenge.
      connection.setRequestProperty("Authorization", "Basic " +
        Base64.getEncoder().encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8)));
      final int code = connection.getResponseCode();
      // Every status outside 200-299 fails. Only 401 gets a message meant for the user.
      if (code / 100 != 2) {
        throw new XmlException(code == HttpURLConnection.HTTP_UNAUTHORIZED ? "The login was refused." : url + ": HTTP " + code, null);
      }
      try (InputStream stream = connection.getInputStream()) {
        return XmlDocument.parse(stream);
      }
    }
    catch (IOException e) {
      // Connection and read failures carry the URL, so the user sees which server failed.
      throw new XmlException(url + ": " + e.getMessage(), e);
    }
  }
}
