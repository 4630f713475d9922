/*
 * Holds a working copy's map of files to status, as a status read fills it, and answers whether
 * any file has one of a set of statuses; EMPTY serves before the first read.
 */
package norterex;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The files of a working copy with their status.
 */
public final class ChangesetState {
  static final ChangesetState EMPTY = new ChangesetState(Collections.emptyMap());

  private final Map<RefConstants, StatusKinds> files;

  public ChangesetState(@NotNull Map<RefConstants, StatusKinds> files) {
    this.files = files;
  }

  @NotNull
  public Map<RefConstants, StatusKinds> getFiles() {
    return files;
  }

  public boolean hasAnyOf(@NotNull Set kinds) {
    // With no files this returns false.
    for (StatusKinds kind : files.values()) {
      if (kinds.contains(kind)) {
        return true;
      }
    }
    return false;
  }
}
