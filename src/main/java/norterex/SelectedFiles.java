/*
 * Holds a read-only view of the files chosen for an operation; hasFiles reports whether any were
 * chosen.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The files chosen for an operation.
 */
public final class SelectedFiles {
  private final List files;

  public SelectedFiles(@NotNull List files) {
    // This wraps the caller's list rather than copying it, so later changes to that list still
    // show through.
    this.files = Collections.unmodifiableList(files);
  }

  @NotNull
  public Collection getFiles() {
    return files;
  }

  public boolean hasFiles() {
    return !files.isEmpty();
  }
}
