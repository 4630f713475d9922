package norterex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The hosting accounts by provider name; an account not configured yet is created empty. Each time
 * an account is configured it is stored, so the next start has it again: its server and, through
 * {@link HostingCredentials}, its user name in hosting.xml under the provider name, its password in
 * the secret store.
 */
public final class HostingAccounts {
  private final Map<String, HostingAccount> accounts = new ConcurrentHashMap<>();
  private final DataStore store;
  private final SecretStore secrets;

  public HostingAccounts(@NotNull DataStore store, @NotNull SecretStore secrets) {
    this.store = store;
    this.secrets = secrets;
  }

  @NotNull
  public HostingAccount getAccount(@NotNull String name) {
    // load runs once per name, and the account is kept for later calls.
    return accounts.computeIfAbsent(name, this::load);
  }

  @NotNull
  private HostingAccount load(@NotNull String name) {
    final ConfigReader reader = new ConfigReader(store.getHostingProperties(), name);
    final HostingCredentials credentials = new HostingCredentials(secrets);
    try {
      // Unreadable parts are logged only. The account is still created, and may stay unconfigured.
      credentials.load(reader);
    }
    catch (ConfigException e) {
      Logs.getLog("norterex.settings").warn("Hosting account partly unreadable: " + e.getMessage());
    }
    final HostingAccount account = new HostingAccount(() -> save(name));
    final String server = reader.readString("server", null);
    // The account is configured only when the server, the user name and the token were all read.
    if (server != null && credentials.getUserName() != null && credentials.getToken() != null) {
      account.configure(server, credentials.getUserName(), credentials.getToken().getSecret());
    }
    return account;
  }

  private void save(@NotNull String name) {
    // configure inside load calls save, but the account is not in the map until load returns.
    final HostingAccount account = accounts.get(name);
    // None yet while the stored account is being loaded: nothing new to store.
    if (account == null) {
      return;
    }
    final ConfigWriter writer = new ConfigWriter(store.getHostingProperties(), name);
    writer.writeString("server", account.getServerUrl());
    final HostingCredentials credentials = new HostingCredentials(secrets);
    credentials.set(account.getUserName(), account.getCredentials());
    credentials.save(writer);
    // The store is written on every configure.
    store.save();
  }
}
