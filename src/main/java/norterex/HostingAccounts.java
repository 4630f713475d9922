package norterex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The hosting accounts by provider name; an account not configured yet is created empty.
 */
public final class HostingAccounts {
  private final Map<String, HostingAccount> accounts = new ConcurrentHashMap<>();

  @NotNull
  public HostingAccount getAccount(@NotNull String name) {
    return accounts.computeIfAbsent(name, key -> new HostingAccount());
  }
}
