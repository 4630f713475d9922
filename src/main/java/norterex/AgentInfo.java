package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A secret of an account (password or token), kept in memory.
 */
public final class AgentInfo {
  /**
   * volatile, so a secret set on one thread is seen by readers on other threads.
   */
  private volatile String secret;

  public AgentInfo(@Nullable String secret) {
    this.secret = secret;
  }

  @Nullable
  public String getSecret() {
    return secret;
  }

  /**
   * Null clears the secret.
   */
  public void setSecret(@Nullable String secret) {
    this.secret = secret;
  }

  /**
   * Whether the secret can be read: it has been given.
   */
  public boolean unlock(UnlockContext context) {
    return secret != null;
  }
}
