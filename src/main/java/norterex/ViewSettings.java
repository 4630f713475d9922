/*
 * Keeps the loaded log rows in a list guarded by this object's lock; the loader adds rows while
 * readers take copies, counts and queries. resolve maps a row, commit id, selection, ref link,
 * commit entry, ref state, head ref or ref name to a loaded row. resolveItems turns ids into rows
 * through a resolver and then follows parent links to collect every loaded ancestor. The log
 * context is volatile rather than locked. LoadState reports progress as the current row count.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The loaded state of a log view model: the rows loaded so far (shared with the loader thread), the log context given to
 * the roots selection, and the queries over the rows.
 */
public final class ViewSettings implements ItemLookup, Resolver {
  private final List<LogRow> rows = new ArrayList<>();
  private final LoadState loadState = new LoadState();
  @Nullable
  private volatile LogContext logContext;

  /**
   * @return the context handed to {@link LogSelectionCache#resolveSet}, null while none was set
   */
  @Nullable
  public LogContext getLogContext() {
    return logContext;
  }

  public void setLogContext(@Nullable LogContext logContext) {
    this.logContext = logContext;
  }

  @NotNull
  public LoadState getLoadState() {
    return loadState;
  }

  public synchronized void clear() {
    rows.clear();
  }

  public synchronized void add(@NotNull LogRow row) {
    rows.add(row);
  }

  @NotNull
  public synchronized List<LogRow> getRows() {
    // Returns a copy, so callers can iterate over it while the loader keeps adding rows.
    return new ArrayList<>(rows);
  }

  public synchronized int size() {
    return rows.size();
  }

  @NotNull
  public synchronized Object collect(@NotNull ItemQuery query) {
    // The query runs under this lock, with this object as both lookup and resolver, so rows cannot
    // change during one query.
    return query.collect(this, this);
  }

  @Override
  @Nullable
  public synchronized LogRow findItem(@Nullable SelectionModel selection) {
    if (selection == null) {
      return null;
    }
    for (LogRow row : rows) {
      if (row.getKey().equals(selection)) {
        return row;
      }
    }
    return null;
  }

  @Override
  @NotNull
  public synchronized List resolveItems(@NotNull Set ids, @Nullable Object filter, @NotNull Resolver resolver) {
    // A breadth-first walk over parent links, starting at the resolved rows. The reached set stops
    // commits shared by several branches from being visited twice. A parent that is not loaded is
    // marked reached but adds no further parents.
    Set<CommitId> reached = new HashSet<>();
    Deque<CommitId> todo = new ArrayDeque<>();
    for (Object id : ids) {
      LogRow row = resolver.resolve(id);
      if (row != null) {
        todo.add(row.getId());
      }
    }
    while (!todo.isEmpty()) {
      CommitId id = todo.poll();
      if (reached.add(id)) {
        todo.addAll(id == null ? Collections.emptyList() : parentsOf(id));
      }
    }
    List<LogRow> result = new ArrayList<>();
    // The result keeps the rows' load order, not the order of the walk.
    for (LogRow row : rows) {
      if (reached.contains(row.getId())) {
        result.add(row);
      }
    }
    return result;
  }

  private List<CommitId> parentsOf(CommitId id) {
    for (LogRow row : rows) {
      if (row.getId().equals(id)) {
        return row.getCommit().getParents();
      }
    }
    return Collections.emptyList();
  }

  @Override
  @Nullable
  public synchronized LogRow resolve(Object id) {
    if (id instanceof LogRow) {
      // A row matches only if this list contains it.
      return rows.contains(id) ? (LogRow)id : null;
    }
    CommitId commitId = null;
    String refName = null;
    if (id instanceof CommitId) {
      commitId = (CommitId)id;
    }
    else if (id instanceof SelectionModel) {
      commitId = ((SelectionModel)id).getCommitId();
    }
    else if (id instanceof RefLink) {
      commitId = ((RefLink)id).getCommit().getCommitId();
    }
    else if (id instanceof CommitEntry) {
      commitId = ((CommitEntry)id).getLink().getCommit().getCommitId();
    }
    else if (id instanceof RefState) {
      refName = ((RefState)id).getFullName();
    }
    else if (id instanceof HeadRef) {
      refName = ((HeadRef)id).getFullName();
    }
    else if (id != null) {
      // Any other non-null id is matched as a ref name by its string form.
      refName = id.toString();
    }
    for (LogRow row : rows) {
      if (commitId != null ? row.getId().equals(commitId) : row.hasRef(refName)) {
        return row;
      }
    }
    return null;
  }

  /**
   * How far a running load got.
   */
  public final class LoadState {
    public int getCount() {
      return size();
    }
  }
}
