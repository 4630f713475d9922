package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The account of a hosting provider: the server (for Codebase the account's domain), the user and
 * the password.
 */
public final class HostingAccount {
  private final AgentInfo credentials = new AgentInfo(null);
  /**
   * Volatile because the account may be read from other threads.
   */
  private volatile String serverUrl;
  private volatile String userName;
  private final Runnable onConfigured;

  public HostingAccount() {
    this(() -> { });
  }

  /**
   * @param onConfigured runs after each {@link #configure}, e.g. to store the account
   */
  HostingAccount(@NotNull Runnable onConfigured) {
    this.onConfigured = onConfigured;
  }

  public boolean isConfigured() {
    // Configured only when the server, the user and the secret are all set.
    return serverUrl != null && userName != null && credentials.getSecret() != null;
  }

  public String getServerUrl() {
    return serverUrl;
  }

  public String getUserName() {
    return userName;
  }

  @NotNull
  public AgentInfo getCredentials() {
    return credentials;
  }

  public void configure(@NotNull String serverUrl, @NotNull String userName, @NotNull String password) {
    // The fields are set before onConfigured runs, so a save sees the new values.
    this.serverUrl = serverUrl;
    this.userName = userName;
    credentials.setSecret(password);
    onConfigured.run();
  }
}
