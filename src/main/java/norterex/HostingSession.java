package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the hosting provider pages check their accounts with: where secrets are unlocked, and the
 * window asking.
 */
public final class HostingSession {
  final UnlockContext unlockContext;
  final FilterContext uiContext;

  /**
   * @param unlockContext null to ask over the window
   */
  public HostingSession(@Nullable UnlockContext unlockContext, @NotNull FilterContext uiContext) {
    // Without a given context, secrets are asked for in a dialog built on the window context.
    this.unlockContext = unlockContext != null ? unlockContext : new DialogUnlockContext(null, uiContext);
    this.uiContext = uiContext;
  }
}
