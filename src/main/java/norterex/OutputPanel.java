package norterex;

import java.io.File;
import java.util.List;

import com.syntevo.common.gui.GuiView;
import com.syntevo.common.gui.ViewState;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The "output" view of the Hg log: the window's `hg` commands with their output (an
 * {@link OutputPane}); before the view exists, commands go nowhere.
 */
public final class OutputPanel implements CommandListener {

  private final ActionRegistry registry = new ActionRegistry();
  /**
   * Volatile because createControl writes it, while commandStarted may read it from any thread.
   */
  private volatile OutputPane pane;
  private Menu contextMenu;

  @NotNull
  public GuiView createView(@NotNull String name, @NotNull ViewState viewState) {
    return new GuiView(name, "Output") {
      @NotNull
      @Override
      protected Control createControl(@NotNull Composite parent) {
        pane = OutputPane.create(parent, registry);
        // A menu set before the view existed is applied once the control is made.
        if (contextMenu != null) {
          pane.getControl().setMenu(contextMenu);
        }
        return pane.getControl();
      }
    };
  }

  /** Called once the page has its views; commands before the view exists go nowhere. */
  public void initialize() {
    // Before createControl has run, this does nothing.
    if (pane != null) {
      pane.activate();
    }
  }

  @NotNull
  @Override
  public CommandSession commandStarted(@NotNull List<String> commandLine, @NotNull File directory) {
    // Read once, so the null check and the call use the same pane.
    final OutputPane outputPane = pane;
    return outputPane != null ? outputPane.commandStarted(commandLine, directory) : CommandSession.NONE;
  }

  @NotNull
  public ActionRegistry getActionRegistry() {
    return registry;
  }

  /** Runs Clear Output. */
  public void clear() {
    if (pane != null) {
      // Uses the binding that OutputPane.create put into this registry.
      registry.get(OutputPane.CLEAR_OUTPUT).execute();
    }
  }

  /** The commands shown, oldest first. */
  @NotNull
  public List<CommandEntry> getCommands() {
    return pane != null ? pane.getCommands() : java.util.Collections.emptyList();
  }

  /**
   * @param force bring the pane forward even when nothing failed
   */
  public void reveal(boolean force) {
    // Without force nothing happens here.
    if (force && pane != null) {
      pane.activate();
    }
  }

  public void setContextMenu(@Nullable Menu menu) {
    contextMenu = menu;
    // A null menu is only stored; a menu already on the control stays.
    if (pane != null && menu != null) {
      pane.getControl().setMenu(menu);
    }
  }
}
