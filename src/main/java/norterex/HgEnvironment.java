package norterex;

import java.net.PasswordAuthentication;

import org.jetbrains.annotations.NotNull;

/**
 * The hg executable (setting hg.executable) and the proxy of Mercurial's remote commands (settings
 * hg.proxy, hg.proxy.user, hg.proxy.password).
 */
public final class HgEnvironment implements Settings {
  @NotNull
  public Executable getExecutable() {
    // Read on every call; "hg" unless the setting is present.
    return new Executable(GlobalSettings.getString("hg.executable", "hg"));
  }

  @Override
  public String getHttpProxy() {
    return GlobalSettings.getString("hg.proxy", null);
  }

  @Override
  public PasswordAuthentication getCredentials() {
    final String user = GlobalSettings.getString("hg.proxy.user", null);
    // Without a user there are no credentials even when a password is set; a missing password
    // becomes empty.
    return user == null ? null : new PasswordAuthentication(user, GlobalSettings.getString("hg.proxy.password", "").toCharArray());
  }
}
