/*
 * Wraps a list's iterator so that each element taken reports progress to a monitor.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Iterates a list and tells the monitor how many elements were taken.
 */
final class ProgressIterable<T> implements Iterable<T> {
  private final List<T> elements;
  private final ProgressMonitor monitor;

  ProgressIterable(@NotNull List<T> elements, @NotNull ProgressMonitor monitor) {
    this.elements = elements;
    this.monitor = monitor;
  }

  @NotNull
  @Override
  public Iterator<T> iterator() {
    final Iterator<T> iterator = elements.iterator();
    return new Iterator<T>() {
      private int done;

      @Override
      public boolean hasNext() {
        return iterator.hasNext();
      }

      @Override
      public T next() {
        // Reports the count taken before this element, so a 4-element list reports 0/4 through 3/4
        // and never 4/4. The size is read again on each call.
        monitor.setProgress(done++, elements.size());
        return iterator.next();
      }
    };
  }
}
