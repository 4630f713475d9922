package com.syntevo.common.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * A list of {@link Listener}s which are told of a change in registration order.
 */
public final class ListenerSupport {
  /**
   * Copy-on-write: listeners may add or remove listeners while fire runs, and such changes take
   * effect from the next fire.
   */
  private final List<Listener> listeners = new CopyOnWriteArrayList<>();

  public void add(@NotNull Listener listener) {
    listeners.add(listener);
  }

  public void remove(@NotNull Listener listener) {
    listeners.remove(listener);
  }

  public void fire(Object model) {
    for (Listener listener : listeners) {
      listener.onChange(model);
    }
  }
}
