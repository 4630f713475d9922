package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The commands of a frame: registered by id, then shown in the frame's menu bar once attached.
 * The frame's state is kept in the shared layout when it closes and applied when the next opens.
 */
public abstract class ActionFrame {
  private final FrameLayout layout;
  private final CommandRegistry registry;
  private final List<Runnable> selectionListeners = new ArrayList<>();
  private Shell window;

  protected ActionFrame(@NotNull String id, @NotNull FrameLayout layout, @NotNull CommandRegistry registry) {
    this.layout = layout;
    this.registry = registry;
  }

  final void registerAction(@NotNull String id, @NotNull UiAction action) {
    registry.register(id, action);
  }

  protected final Shell getWindow() {
    return window;
  }

  public abstract void applyState(FrameState state);

  public abstract PanelView createPanelView(ChangesetView panel);

  /**
   * Updates the commands when the selection changes.
   */
  public void init() {
    // Only actions registered before init are updated. Calling init twice updates each action
    // twice per selection change.
    for (UiAction action : registry.getActions().values()) {
      selectionListeners.add(action::update);
    }
  }

  /**
   * The listener that tells the commands of a new selection in the view.
   */
  @NotNull
  public Runnable createListener(@NotNull ChangesetView view) {
    // The list is read when the listener runs, so listeners added by a later init are included.
    return () -> selectionListeners.forEach(Runnable::run);
  }

  /**
   * Shows the commands in the frame's menu bar.
   */
  public void attach(@NotNull AbstractFrame frame) {
    window = frame.getShell();
    // Saved state is applied before the menu is built, and only if a frame closed before.
    if (layout.getState() != null) {
      applyState(layout.getState());
    }
    final Menu bar = new Menu(window, SWT.BAR);
    final MenuItem header = new MenuItem(bar, SWT.CASCADE);
    header.setText(CommitLabels.getCommitLabel());
    final Menu menu = new Menu(window, SWT.DROP_DOWN);
    header.setMenu(menu);
    // One item per registered action, in the order the registry's map yields them.
    for (UiAction action : registry.getActions().values()) {
      final MenuItem item = new MenuItem(menu, SWT.PUSH);
      item.setText(action.getLabel());
      item.addListener(SWT.Selection, event -> action.execute());
      // Each action adds its own Show listener to the same menu, so every item refreshes its state
      // whenever the menu opens.
      menu.addListener(SWT.Show, event -> {
        action.update();
        item.setEnabled(action.isEnabled());
      });
    }
    window.setMenuBar(bar);
  }

  public void dispose() {
    // The bounds are kept only if the frame was attached. Otherwise the last saved state stays.
    if (window != null) {
      layout.setState(new FrameState(window.getBounds()));
    }
    // After this, listeners from createListener do nothing.
    selectionListeners.clear();
  }
}
