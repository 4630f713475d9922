package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Goes through repositories, telling the monitor how many are done.
 */
public final class RepoIterable implements Iterable<Repository2> {
  private final List<Repository2> repositories;
  private final ProgressMonitor monitor;

  public RepoIterable(@NotNull Collection<?> repositories, @NotNull ProgressMonitor monitor) {
    this.repositories = new ArrayList<>();
    for (Object repository : repositories) {
      this.repositories.add((Repository2)repository);
    }
    this.monitor = monitor;
  }

  @NotNull
  @Override
  public Iterator<Repository2> iterator() {
    final Iterator<Repository2> iterator = repositories.iterator();
    return new Iterator<Repository2>() {
      private int done;

      @Override
      public boolean hasNext() {
        return iterator.hasNext();
      }

      @Override
      public Repository2 next() {
        final Repository2 next = iterator.next();
        monitor.setMessage(next.getName());
        monitor.setProgress(done++, repositories.size());
        return next;
      }
    };
  }
}
