package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The one commit selected in a log.
 */
public final class RefSelection {
  private final CommitRef commit;

  public RefSelection(@NotNull CommitRef commit) {
    // Keeps the commit exactly as passed in.
    this.commit = commit;
  }

  @NotNull
  public CommitRef getCommit() {
    return commit;
  }
}
