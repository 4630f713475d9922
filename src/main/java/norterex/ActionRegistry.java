package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The actions of one project window by key, behind its main menu, tool bars and context menus.
 * An operation joins by registering its key (label, description, icon, shortcut) and binding what
 * runs: register gives the window's action for the key, which stays disabled until something is
 * bound to it. To be used on the user interface thread.
 */
public final class ActionRegistry implements ActionDispatcher {

  /**
   * Insertion order matters: handleKey scans actions in registration order, so when two actions
   * share an accelerator the one registered first takes the key.
   */
  private final Map<ActionKey, RegisteredAction> actions = new LinkedHashMap<>();
  /**
   * The one shell whose key events trigger shortcuts. installShortcuts sets it once, and it stays
   * null until then.
   */
  private Shell shortcutShell;

  /**
   * The window's action for the key, created on the first call; later calls return the same action
   * and leave its label and description alone.
   */
  @NotNull
  public UiAction register(@NotNull ActionKey key, @NotNull String label, @Nullable String description) {
    RegisteredAction action = actions.get(key);
    if (action == null) {
      action = new RegisteredAction(label, description);
      actions.put(key, action);
      // Disabled until something is bound.
      action.update();
    }
    return action;
  }

  public boolean isRegistered(@NotNull ActionKey key) {
    return actions.containsKey(key);
  }

  /**
   * The action registered for the key.
   *
   * @throws IllegalArgumentException when the key was not registered
   */
  @NotNull
  public UiAction get(@NotNull ActionKey key) {
    final UiAction action = actions.get(key);
    if (action == null) {
      throw new IllegalArgumentException("No action registered for " + key);
    }
    return action;
  }

  @Override
  @Nullable
  public UiAction getAction(@NotNull ActionKey key) {
    return actions.get(key);
  }

  /**
   * The registered action for the key runs the given action from now on; it is enabled when that
   * one is.
   */
  public void bind(@NotNull ActionKey key, @Nullable UiAction implementation) {
    ((RegisteredAction)get(key)).bind(implementation);
  }

  /**
   * The registered action for the key runs the runnable from now on and is always enabled.
   */
  public void bind(@NotNull ActionKey key, @NotNull Runnable runnable) {
    // The wrapper takes the registered label and description, so the bound action matches the menu
    // entry it runs behind.
    bind(key, new UiAction(get(key).getLabel(), get(key).getDescription(), runnable));
  }

  /**
   * Main menu entries for the keys of the list that are registered, e.g. for a provider given to
   * GuiServices.addPrimaryGroup. The shortcut shows after the label; enablement is asked whenever
   * the menu opens.
   */
  @NotNull
  List<JAction> createMenuActions(@NotNull ActionList list) {
    final List<JAction> menuActions = new ArrayList<>();
    for (ActionKey key : list.getKeys()) {
      // Null keys and unregistered keys give no main menu entry; only context menus turn null keys
      // into separators.
      final UiAction action = key != null ? actions.get(key) : null;
      if (action == null) {
        continue;
      }
      menuActions.add(createMenuAction(key));
    }
    return menuActions;
  }

  /**
   * The main menu entry for a registered key, e.g. for a provider given to
   * GuiServices.addSecondaryAction.
   *
   * @throws IllegalArgumentException when the key was not registered
   */
  @NotNull
  JAction createMenuAction(@NotNull ActionKey key) {
    final UiAction action = get(key);
    final String shortcut = action.getShortcutText();
    // A menu shows text after a tab as the accelerator column. An action without a shortcut gets
    // the plain label and no trailing tab.
    final String text = shortcut.isEmpty() ? action.getLabel() : action.getLabel() + "\t" + shortcut;
    return new JAction(text, action.getDescription(), action.getIcon(), action::execute, () -> {
      // Refreshed before it is asked, so enablement reflects the state at the moment the menu
      // opens, not at creation.
      action.update();
      return action.isEnabled();
    });
  }

  /**
   * A pop-up menu for the control with the registered actions of the list, e.g. a context menu;
   * items are enabled as their actions are whenever the menu opens. Null keys become separators.
   */
  @NotNull
  public Menu createContextMenu(@NotNull Control control, @NotNull ActionList list) {
    final Menu menu = new Menu(control);
    final List<MenuItem> items = new ArrayList<>();
    final List<UiAction> itemActions = new ArrayList<>();
    boolean separator = false;
    for (ActionKey key : list.getKeys()) {
      if (key == null) {
        // A separator is only marked when items already exist. This means no leading separator,
        // and consecutive null keys collapse into one.
        separator = menu.getItemCount() > 0;
        continue;
      }
      final UiAction action = actions.get(key);
      if (action == null) {
        continue;
      }
      // The pending separator is created only just before a real item. A null key followed only by
      // unregistered keys, or one at the end, never shows.
      if (separator) {
        new MenuItem(menu, SWT.SEPARATOR);
        separator = false;
      }
      final MenuItem item = new MenuItem(menu, SWT.PUSH);
      final String shortcut = action.getShortcutText();
      item.setText(shortcut.isEmpty() ? action.getLabel() : action.getLabel() + "\t" + shortcut);
      // SWT rejects a disposed image, so only a live, non-blank icon is set.
      if (action.getIcon() != null && !action.getIcon().isDisposed() && !ToolBarItem.isBlank(action.getIcon())) {
        item.setImage(action.getIcon());
      }
      item.addListener(SWT.Selection, event -> action.execute());
      items.add(item);
      itemActions.add(action);
    }
    // items and itemActions are parallel: index i of one belongs to index i of the other.
    menu.addListener(SWT.Show, event -> {
      for (int i = 0; i < items.size(); i++) {
        itemActions.get(i).update();
        items.get(i).setEnabled(itemActions.get(i).isEnabled());
      }
    });
    return menu;
  }

  /**
   * The shortcuts of the registered actions work in the shell from now on (until it is disposed).
   * Shortcuts without modifier and Backspace/Delete shortcuts are left to text fields that have the
   * focus. Calling it again does nothing.
   */
  public void installShortcuts(@NotNull Shell shell) {
    // Only the first shell counts; later calls, even with another shell, change nothing.
    if (shortcutShell != null) {
      return;
    }
    shortcutShell = shell;
    final Display display = shell.getDisplay();
    final Listener filter = this::handleKey;
    // A display filter sees key events before the focused widget does, so shortcuts work wherever
    // the focus is in the shell.
    display.addFilter(SWT.KeyDown, filter);
    shell.addListener(SWT.Dispose, event -> display.removeFilter(SWT.KeyDown, filter));
  }

  private void handleKey(Event event) {
    // The display filter sees the keys of every window. Only events still allowed (doit) from
    // controls of this shell are handled.
    if (!event.doit || !(event.widget instanceof Control) || ((Control)event.widget).getShell() != shortcutShell) {
      return;
    }
    final int key = event.keyCode & SWT.KEY_MASK;
    // Pressing a modifier alone is never a shortcut.
    if (key == 0 || key == SWT.SHIFT || key == SWT.CTRL || key == SWT.ALT || key == SWT.COMMAND) {
      return;
    }
    // Modifiers plus the lower-cased character, so Shift+K still matches an accelerator built with
    // 'k'. Example: Ctrl+K gives SWT.CTRL | 'k'. Codes at or above 0x10000 are special keys and
    // are kept as they are.
    final int accelerator = (event.stateMask & SWT.MODIFIER_MASK) | (key < 0x10000 ? Character.toLowerCase(key) : key);
    final boolean textFocus = event.widget instanceof Text || event.widget instanceof StyledText || event.widget instanceof Combo;
    // In text fields, unmodified keys and Backspace/Delete (even with modifiers) go to the field
    // and never trigger an action.
    if (textFocus && ((event.stateMask & SWT.MODIFIER_MASK) == 0 || key == SWT.BS || key == SWT.DEL)) {
      return;
    }
    for (RegisteredAction action : actions.values()) {
      // The first action with the accelerator ends the search. When it is disabled, the key passes
      // on unconsumed.
      if (action.getAccelerator() == accelerator) {
        action.update();
        if (action.isEnabled()) {
          // Consumes the key so that the focused widget does not also act on it.
          event.doit = false;
          action.execute();
        }
        return;
      }
    }
  }

  /**
   * The window's action for a key: runs what is bound to it.
   */
  private static final class RegisteredAction extends UiAction {

    /**
     * The same Runnable instance is kept so it can be removed again from the previously bound
     * action.
     */
    private final Runnable followBound = this::update;
    private UiAction bound;

    RegisteredAction(String label, String description) {
      super(label, description, null);
    }

    void bind(@Nullable UiAction implementation) {
      if (bound != null) {
        // The old implementation is unhooked first, so a replaced action no longer updates this
        // one.
        bound.removeChangeListener(followBound);
      }
      bound = implementation;
      if (bound != null) {
        bound.addChangeListener(followBound);
      }
      // Recomputes enablement from the new implementation. Binding null disables the action.
      update();
    }

    @Override
    protected boolean canRun() {
      if (bound == null) {
        return false;
      }
      // Refreshed first so the answer reflects the bound action's current state.
      bound.update();
      return bound.isEnabled();
    }

    @Override
    protected void run() {
      if (bound != null) {
        bound.execute();
      }
    }
  }
}
