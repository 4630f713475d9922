package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * What a push sends: each commit to the remote branch it goes to (null: the branch of the same name).
 */
public final class PushSpec {
  private final Map<RevisionRef, RemoteRef> targets;
  private final boolean configureTracking;

  public PushSpec(@NotNull Map<RevisionRef, RemoteRef> targets, boolean configureTracking) {
    // The map is kept as given, not copied: later changes by the caller show through getTargets.
    this.targets = targets;
    this.configureTracking = configureTracking;
  }

  @NotNull
  public Map<RevisionRef, RemoteRef> getTargets() {
    return targets;
  }

  public boolean isConfigureTracking() {
    return configureTracking;
  }
}
