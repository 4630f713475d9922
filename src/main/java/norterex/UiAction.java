package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.syntevo.shared.gui.KeyModifier;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action shown as menu item, tool bar button or context menu item: label, description, icon and
 * shortcut, whether it can run now, and what it does. Subclasses override canRun and run; the plain
 * class runs the runnable given to it. To be used on the user interface thread.
 */
public class UiAction {

  /**
   * Copy-on-write, so a listener may add or remove listeners while being told.
   */
  private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();
  /**
   * Null for the constructor without arguments. run then does nothing unless a subclass overrides
   * it.
   */
  private final Runnable runnable;
  private String label = "";
  private String description;
  private Image icon;
  private int shortcutKey;
  private KeyModifier shortcutModifier = KeyModifier.NONE;
  private boolean enabled = true;

  public UiAction() {
    this.runnable = null;
  }

  public UiAction(@NotNull String label, @Nullable String description, @Nullable Runnable runnable) {
    this.label = label;
    this.description = description;
    this.runnable = runnable;
  }

  @NotNull
  public String getLabel() {
    return label;
  }

  public void setLabel(@NotNull String label) {
    this.label = label;
    fireChanged();
  }

  @Nullable
  public String getDescription() {
    return description;
  }

  public void setDescription(@Nullable String description) {
    this.description = description;
    fireChanged();
  }

  @Nullable
  public Image getIcon() {
    return icon;
  }

  @NotNull
  public UiAction setIcon(@Nullable Image icon) {
    this.icon = icon;
    fireChanged();
    return this;
  }

  /**
   * @param key the key code, e.g. 8 (SWT.BS) for Backspace or 'r'
   */
  @NotNull
  public UiAction setShortcut(int key, @NotNull KeyModifier modifier) {
    // Lower-cased so 'R' and 'r' give the same accelerator; Shift comes only from the modifier.
    this.shortcutKey = Character.toLowerCase(key);
    this.shortcutModifier = modifier;
    fireChanged();
    return this;
  }

  /**
   * The SWT accelerator (modifier mask and key code), or 0 without shortcut.
   */
  public int getAccelerator() {
    // For example, Ctrl+R is MOD1 | 'r'. A key of 0 means no shortcut, whatever the modifier.
    return shortcutKey == 0 ? 0 : shortcutModifier.toSwt() | shortcutKey;
  }

  /**
   * The shortcut as shown in menus, e.g. "Ctrl+Backspace", or "" without one.
   */
  @NotNull
  public String getShortcutText() {
    return formatAccelerator(getAccelerator());
  }

  /**
   * Whether the action could run, as found by the last update.
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Asks canRun again; listeners are told when the answer changed.
   */
  public void update() {
    // Listeners hear only a change of the answer, not every update.
    final boolean canRun = canRun();
    if (canRun != enabled) {
      enabled = canRun;
      fireChanged();
    }
  }

  /**
   * Runs the action if it can run now.
   */
  public final void execute() {
    // Updated first, so a stale enabled state neither blocks the action nor lets it run.
    update();
    if (enabled) {
      run();
    }
  }

  /**
   * The same as execute.
   */
  public final void perform() {
    execute();
  }

  /**
   * Told when the label, icon, shortcut or enabled state changes.
   */
  public void addChangeListener(@NotNull Runnable listener) {
    changeListeners.add(listener);
  }

  public void removeChangeListener(@NotNull Runnable listener) {
    changeListeners.remove(listener);
  }

  protected boolean canRun() {
    return true;
  }

  protected void run() {
    if (runnable != null) {
      runnable.run();
    }
  }

  protected final void fireChanged() {
    for (Runnable listener : changeListeners) {
      listener.run();
    }
  }

  @NotNull
  static String formatAccelerator(int accelerator) {
    if (accelerator == 0) {
      return "";
    }
    final StringBuilder text = new StringBuilder();
    // MOD1 is Command on macOS and Ctrl elsewhere.
    if ((accelerator & SWT.MOD1) != 0) {
      text.append(SWT.MOD1 == SWT.COMMAND ? "Cmd+" : "Ctrl+");
    }
    // Modifiers always print in the order MOD1, Alt, Shift.
    if ((accelerator & SWT.MOD3) != 0) {
      text.append("Alt+");
    }
    if ((accelerator & SWT.MOD2) != 0) {
      text.append("Shift+");
    }
    // KEY_MASK drops the modifier bits and leaves the key code.
    final int key = accelerator & SWT.KEY_MASK;
    switch (key) {
      case SWT.BS:
        text.append("Backspace");
        break;
      case SWT.DEL:
        text.append("Delete");
        break;
      case SWT.CR:
        text.append("Enter");
        break;
      case SWT.ESC:
        text.append("Esc");
        break;
      case SWT.TAB:
        text.append("Tab");
        break;
      case ' ':
        text.append("Space");
        break;
      default:
        // For example, F5 is SWT.F1 + 4 and prints as "F5".
        if (key >= SWT.F1 && key <= SWT.F12) {
          text.append('F').append(key - SWT.F1 + 1);
        }
        else {
          // Other keys print as their upper-case character, so 'r' shows as "R".
          text.append(Character.toUpperCase((char)key));
        }
    }
    return text.toString();
  }
}
