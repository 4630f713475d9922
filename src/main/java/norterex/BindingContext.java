package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Ties the fields of a dialog page to the dialog: the dialog is told whenever a bound field changes.
 */
public final class BindingContext {
  private final Runnable onChange;

  public BindingContext(@NotNull Runnable onChange) {
    this.onChange = onChange;
  }

  public void changed() {
    onChange.run();
  }
}
