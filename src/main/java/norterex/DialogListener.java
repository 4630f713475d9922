package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told when a control of a dialog changed.
 */
public interface DialogListener {
  /**
   * Called with an event whose source is the control that changed.
   */
  void handle(@NotNull Event e);

  /**
   * A change of a dialog's control.
   */
  final class Event {
    private final Object source;

    public Event(@NotNull Object source) {
      this.source = source;
    }

    @NotNull
    public Object getSource() {
      return source;
    }
  }
}
