/*
 * Wraps a list of local repositories so that looping over them updates a progress monitor with
 * each repository's name and how many are done. Elements are cast when the object is built, so a
 * wrong type fails there instead of partway through the loop.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Goes through repositories, telling the monitor how many are done.
 */
public final class RepoIterable implements Iterable<LocalRepository> {
  private final List<LocalRepository> repositories;
  private final ProgressMonitor monitor;

  public RepoIterable(@NotNull Collection<?> repositories, @NotNull ProgressMonitor monitor) {
    this.repositories = new ArrayList<>();
    for (Object repository : repositories) {
      this.repositories.add((LocalRepository)repository);
    }
    this.monitor = monitor;
  }

  @NotNull
  @Override
  public Iterator<LocalRepository> iterator() {
    final Iterator<LocalRepository> iterator = repositories.iterator();
    return new Iterator<LocalRepository>() {
      // Each iterator keeps its own count, starting at zero.
      private int done;

      @Override
      public boolean hasNext() {
        return iterator.hasNext();
      }

      @Override
      public LocalRepository next() {
        final LocalRepository next = iterator.next();
        monitor.setMessage(next.getName());
        // The count is read before it is incremented, so with three repositories the monitor shows
        // 0, 1 and 2 of 3.
        monitor.setProgress(done++, repositories.size());
        return next;
      }
    };
  }
}
