package com.syntevo.shared.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps {@link ChangeListener}s and tells them about a change.
 */
public final class ChangeNotifier {
  /**
   * Copy-on-write: listeners can add or remove themselves while being notified without changing
   * the current pass. A listener added twice is told twice.
   */
  private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

  public void addListener(@NotNull ChangeListener listener) {
    listeners.add(listener);
  }

  public void removeListener(@NotNull ChangeListener listener) {
    listeners.remove(listener);
  }

  /**
   * Tells every listener, in the order they were added, that the source changed.
   */
  public void notifyListeners(Object source) {
    for (ChangeListener listener : listeners) {
      listener.changed(source);
    }
  }
}
