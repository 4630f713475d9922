package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A file together with its status: either {@link TwoPartStatusEntry} (index and working-tree
 * states) or {@link SingleStatusEntry} (one combined state).
 */
public abstract class StatusEntry {
  private final FileReference file;

  protected StatusEntry(@NotNull FileReference file) {
    this.file = file;
  }

  @NotNull
  public FileReference getFile() {
    return file;
  }

  /**
   * Tells the two subclasses apart without instanceof.
   */
  public abstract boolean isSingle();

  @Override
  public String toString() {
    return "file=" + file;
  }
}
