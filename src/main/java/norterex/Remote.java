package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A remote of a Git repository: its name and location.
 */
public abstract class Remote {
  private final String name;
  private final RemoteLocation location;

  protected Remote(@NotNull String name, @NotNull RemoteLocation location) {
    this.name = name;
    this.location = location;
  }

  @NotNull
  public String getRemoteName() {
    return name;
  }

  @NotNull
  public RemoteLocation getPathInfo() {
    return location;
  }

  /**
   * Whether pushes go to this remote unless told otherwise (git config remote.pushDefault).
   */
  public boolean isDefault() {
    // Always false here; a subclass may override it.
    return false;
  }

  @NotNull
  public String getUrl() {
    return location.getUrl();
  }

  /**
   * The configuration label of the remote (its configured name).
   */
  @NotNull
  public RefAnnotation getConfig() {
    // A new annotation on every call, built from the name alone.
    return new RefAnnotation(new RefLabel(name));
  }

  @Override
  public String toString() {
    // The name, followed by the location in parentheses.
    return name + " (" + location + ")";
  }
}
