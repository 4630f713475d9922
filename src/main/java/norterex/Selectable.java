package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Something whose state actions depend on, e.g. the selection of a view: listeners are told of
 * each change. It is busy while work for it runs.
 */
public class Selectable {

  /**
   * Copy-on-write lets a listener add or remove listeners during fireUpdate without a
   * ConcurrentModificationException.
   */
  private final List<SelectableListener> listeners = new CopyOnWriteArrayList<>();
  private volatile boolean busy;

  public void addListener(@NotNull SelectableListener listener) {
    listeners.add(listener);
  }

  public void removeListener(@NotNull SelectableListener listener) {
    listeners.remove(listener);
  }

  public boolean isBusy() {
    return busy;
  }

  /**
   * Sets the busy state; listeners are told when it changes.
   */
  public void setBusy(boolean busy) {
    // A repeated call with the same state fires nothing, so listeners see only real changes.
    if (this.busy == busy) {
      return;
    }
    this.busy = busy;
    fireUpdate();
  }

  /**
   * Tells all listeners that the state changed.
   */
  public void fireUpdate() {
    for (SelectableListener listener : listeners) {
      listener.onUpdate();
    }
  }
}
