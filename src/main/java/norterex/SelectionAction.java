package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the selection of a view (e.g. the commits selected in the log): it can run when
 * isActionable says so for the current selection, and runs execute on it.
 *
 * @param <C> the selection the action works on
 */
public abstract class SelectionAction<C> extends UiAction {
  private final C selection;

  protected SelectionAction(@NotNull C selection) {
    this.selection = selection;
  }

  protected abstract boolean isActionable(@NotNull C selection);

  protected abstract void execute(@NotNull C selection);

  @Override
  protected boolean canRun() {
    return isActionable(selection);
  }

  @Override
  protected void run() {
    execute(selection);
  }

  /**
   * Asks again whether the action can run, e.g. after the selection changed.
   */
  public void refresh() {
    update();
  }

  public void setName(@NotNull String name) {
    setLabel(name);
  }
}
