package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The elements of a list; the monitor is told how far the iteration got.
 */
public final class ProgressIterable implements Iterable {
  private final List<?> elements;
  private final ProgressMonitor monitor;

  public ProgressIterable(@NotNull List<?> elements, @NotNull ProgressMonitor monitor) {
    this.elements = elements;
    this.monitor = monitor;
  }

  @NotNull
  @Override
  public Iterator iterator() {
    final Iterator<?> iterator = elements.iterator();
    return new Iterator<Object>() {
      private int done;

      @Override
      public boolean hasNext() {
        return iterator.hasNext();
      }

      @Override
      public Object next() {
        monitor.setProgress(done++, elements.size());
        return iterator.next();
      }
    };
  }
}
