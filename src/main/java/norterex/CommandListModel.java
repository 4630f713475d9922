package norterex;

import java.util.List;

import com.syntevo.shared.gui.UiThread;
import org.jetbrains.annotations.NotNull;

/**
 * The commands shown in the output pane, oldest first, with the action that clears them.
 */
final class CommandListModel extends ItemModel<CommandEntry> {

  /**
   * Commands kept; the oldest are dropped beyond it.
   */
  static final int MAX_COMMANDS = 500;

  private final UiAction clearAction = new ClearAction();

  /**
   * Posted so the action is updated on the user interface thread, whichever thread changed the
   * model.
   */
  CommandListModel() {
    // The clear action is enabled while there is something to clear.
    addListener(() -> UiThread.asyncExec(clearAction::update));
  }

  /**
   * Appends the command; the oldest commands go when there are too many.
   */
  @Override
  public void add(@NotNull CommandEntry entry) {
    super.add(entry);
    final List<CommandEntry> items = getItems();
    // E.g. with 501 commands the loop runs once and removes the oldest.
    for (int i = 0; i < items.size() - MAX_COMMANDS; i++) {
      remove(items.get(i));
    }
  }

  /**
   * "Clear Output": removes all commands.
   */
  @NotNull
  UiAction getClearAction() {
    return clearAction;
  }

  private final class ClearAction extends UiAction {

    ClearAction() {
      super("Clear Output", "Clear output pane.", null);
    }

    @Override
    protected boolean canRun() {
      // Enabled only while the model holds at least one command.
      return !isEmpty();
    }

    @Override
    protected void run() {
      clear();
    }
  }
}
