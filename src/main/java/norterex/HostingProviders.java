/*
 * Holds a provider list built once per instance from a Codebase hosting client, with new network
 * settings and the GUI's client info, next to the accounts passed in.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import com.syntevo.common.gui.Gui;
import org.jetbrains.annotations.NotNull;

/**
 * The hosting providers whose repositories may be cloned (Codebase), and their accounts.
 */
public final class HostingProviders {
  /**
   * singletonList makes the list fixed in size: exactly one provider, which callers cannot add to
   * or remove.
   */
  private final List<HostingProvider> providers = Collections.singletonList(CodebaseHosting.create(new NetworkSettings(), Gui.clientInfo()));
  private final HostingAccounts accounts;

  HostingProviders(@NotNull HostingAccounts accounts) {
    this.accounts = accounts;
  }

  @NotNull
  public List<HostingProvider> getProviders() {
    return providers;
  }

  @NotNull
  public HostingAccounts getAccounts() {
    return accounts;
  }
}
