package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

import com.syntevo.shared.gui.SelectionListener;

/**
 * A set of files ({@link FileSetEntry}) chosen by the user, e.g. the checked rows of the file
 * table. Listeners hear of every new value, with the model as argument.
 */
public final class FileSetModel {
  /**
   * Copy-on-write, so a listener may add or remove listeners while being notified without
   * disturbing the loop.
   */
  private final List<SelectionListener> listeners = new CopyOnWriteArrayList<>();
  private SelectionSet value = SelectionSet.EMPTY;

  @NotNull
  public synchronized SelectionSet getValue() {
    return value;
  }

  public void setValue(@NotNull SelectionSet value) {
    synchronized (this) {
      this.value = value;
    }
    // Listeners run after the lock is released, so slow listeners never block getValue on other
    // threads.
    for (SelectionListener listener : listeners) {
      listener.onSelectionChanged(this);
    }
  }

  public void addListener(@NotNull SelectionListener listener) {
    listeners.add(listener);
  }

  public void removeListener(@NotNull SelectionListener listener) {
    listeners.remove(listener);
  }
}
