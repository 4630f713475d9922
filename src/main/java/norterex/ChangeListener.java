package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told when a value changes, with the event or without.
 */
public interface ChangeListener {
  /**
   * By default this forwards to onChange and drops the event; override either one.
   */
  default void onChanged(@NotNull ChangeEvent event) {
    onChange();
  }

  default void onChange() {
  }
}
