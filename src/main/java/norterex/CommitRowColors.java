/*
 * Looks up the list foreground and builds two selection backgrounds, for focused and unfocused
 * tables, by mixing a system colour into the list background. init may be called again and first
 * disposes the colours it made before. The system colours are only looked up, never disposed.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;

/**
 * The base colours of commit rows: the list foreground and a light selection background (light, so that coloured text
 * stays readable on selected rows). The selection backgrounds are made here and disposed here.
 */
public final class CommitRowColors {
  private Color foreground;
  private Color selectionBackground;
  private Color inactiveSelectionBackground;

  void init(@NotNull Device display) {
    // Frees the pair made by an earlier call before replacing it.
    dispose();
    foreground = display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
    RGB background = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND).getRGB();
    RGB selection = display.getSystemColor(SWT.COLOR_LIST_SELECTION).getRGB();
    selectionBackground = new Color(display, blend(selection, background, 35));
    inactiveSelectionBackground = new Color(display, blend(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW).getRGB(), background, 35));
  }

  void dispose() {
    if (selectionBackground != null) {
      selectionBackground.dispose();
      inactiveSelectionBackground.dispose();
      selectionBackground = null;
      inactiveSelectionBackground = null;
    }
  }

  @NotNull
  Color getForeground() {
    return foreground;
  }

  @NotNull
  Color getSelectionBackground(boolean focused) {
    return focused ? selectionBackground : inactiveSelectionBackground;
  }

  private static RGB blend(RGB colour, RGB background, int percent) {
    return new RGB(mix(colour.red, background.red, percent), mix(colour.green, background.green, percent),
                   mix(colour.blue, background.blue, percent));
  }

  private static int mix(int a, int b, int percent) {
    // Weighted average per channel, taking percent of the first value. For example, selection 0
    // over background 255 at 35 gives (0*35 + 255*65) / 100 = 165 after integer division.
    return (a * percent + b * (100 - percent)) / 100;
  }
}
