package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An item chosen in a file tree: a directory or a file, by its id.
 */
public final class SelectionEvent {
  private final boolean directory;
  private final RevisionId item;

  /**
   * The flag comes from the caller; nothing checks it against the item.
   */
  public SelectionEvent(boolean directory, @NotNull RevisionId item) {
    this.directory = directory;
    this.item = item;
  }

  public boolean isDirectory() {
    return directory;
  }

  @NotNull
  public RevisionId getItem() {
    return item;
  }
}
