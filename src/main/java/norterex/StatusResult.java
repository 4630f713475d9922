/*
 * Builds the files to offer for a commit from a changeset's file map, keeping only those whose
 * status kind the exclusion filter accepts, and sorts them by path. Callers get a read-only view
 * of the entries.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The files to offer for a commit, with their status, in path order.
 */
public final class StatusResult {
  private final List<Entry> entries;

  StatusResult(@NotNull List<Entry> entries) {
    this.entries = entries;
    // Sorts the passed list in place, so a caller's own list is reordered too; of always passes a
    // fresh list.
    Collections.sort(entries, (a, b) -> a.path.compareTo(b.path));
  }

  @NotNull
  public static StatusResult of(@NotNull ChangesetState state, @NotNull ExclusionFilter filter) {
    final List<Entry> entries = new ArrayList<>();
    for (Map.Entry<RefConstants, StatusKinds> file : state.getFiles().entrySet()) {
      // Only the status kind is checked; e.g. a filter rejecting UNTRACKED drops every such file
      // whatever its path.
      if (filter.accept(file.getValue())) {
        entries.add(new Entry(file.getKey(), file.getValue()));
      }
    }
    return new StatusResult(entries);
  }

  @NotNull
  public List<Entry> getEntries() {
    return Collections.unmodifiableList(entries);
  }

  public boolean isEmpty() {
    return entries.isEmpty();
  }

  /**
   * A file and its status.
   */
  public static final class Entry {
    private final RefConstants path;
    private final StatusKinds kind;

    public Entry(@NotNull RefConstants path, @NotNull StatusKinds kind) {
      this.path = path;
      this.kind = kind;
    }

    @NotNull
    public RefConstants getPath() {
      return path;
    }

    @NotNull
    public StatusKinds getKind() {
      return kind;
    }

    @Override
    public String toString() {
      return path.toString();
    }
  }
}
