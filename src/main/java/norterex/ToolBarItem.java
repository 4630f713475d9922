package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

/**
 * Adds actions to a tool bar as push buttons that follow the action's label, icon and enabled
 * state.
 */
public final class ToolBarItem {

  private final ToolBar toolBar;
  private final boolean showText;

  /**
   * @param showText whether buttons show the label next to the icon; a button whose icon is
   *                 missing or blank shows the label in any case
   */
  public ToolBarItem(@NotNull ToolBar toolBar, boolean showText) {
    this.toolBar = toolBar;
    this.showText = showText;
  }

  @NotNull
  public ToolBar getToolBar() {
    return toolBar;
  }

  @NotNull
  public ToolItem addAction(@NotNull UiAction action) {
    final ToolItem item = new ToolItem(toolBar, SWT.PUSH);
    final Runnable listener = () -> {
      if (!item.isDisposed()) {
        update(item, action);
      }
    };
    action.addChangeListener(listener);
    // Unhooks on dispose so the action doesn't keep the item and update a dead widget.
    item.addListener(SWT.Dispose, event -> action.removeChangeListener(listener));
    item.addListener(SWT.Selection, event -> action.execute());
    // Lets the action refresh its state before the button first copies it.
    action.update();
    update(item, action);
    return item;
  }

  public void addSeparator() {
    // No separator at the start of an empty bar.
    if (toolBar.getItemCount() > 0) {
      new ToolItem(toolBar, SWT.SEPARATOR);
    }
  }

  private void update(ToolItem item, UiAction action) {
    final Image icon = action.getIcon();
    // A blank icon counts as missing, so the label is shown instead of an empty button.
    final boolean hasIcon = icon != null && !icon.isDisposed() && !isBlank(icon);
    item.setImage(hasIcon ? icon : null);
    // Mnemonic ampersands are dropped, e.g. "&Commit" shows "Commit".
    item.setText(showText || !hasIcon ? action.getLabel().replace("&", "") : "");
    final String shortcut = action.getShortcutText();
    final String tip = action.getDescription() != null ? action.getDescription() : action.getLabel();
    item.setToolTipText(shortcut.isEmpty() ? tip : tip + " (" + shortcut + ")");
    item.setEnabled(action.isEnabled());
    // Repacks and lays out the parent again, since a new label or icon changes the button's width.
    toolBar.pack();
    if (toolBar.getParent() != null) {
      toolBar.getParent().layout(true);
    }
  }

  /**
   * Whether every pixel of the image is fully transparent (a placeholder).
   */
  static boolean isBlank(@NotNull Image image) {
    final ImageData data = image.getImageData();
    if (data.alphaData != null) {
      for (byte alpha : data.alphaData) {
        if (alpha != 0) {
          return false;
        }
      }
      return true;
    }
    if (data.getTransparencyType() == SWT.TRANSPARENCY_PIXEL) {
      for (int y = 0; y < data.height; y++) {
        for (int x = 0; x < data.width; x++) {
          if (data.getPixel(x, y) != data.transparentPixel) {
            return false;
          }
        }
      }
      return true;
    }
    if (data.getTransparencyType() == SWT.TRANSPARENCY_ALPHA) {
      return data.alpha == 0;
    }
    return false;
  }
}
