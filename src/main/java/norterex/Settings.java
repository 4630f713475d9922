package norterex;

import java.net.PasswordAuthentication;

import org.jetbrains.annotations.Nullable;

/**
 * The network settings Mercurial's remote commands run with.
 */
public interface Settings {
  /** The HTTP proxy as host:port, or null for none. */
  @Nullable
  String getHttpProxy();

  /** The proxy's login, or null for none. */
  @Nullable
  PasswordAuthentication getCredentials();
}
