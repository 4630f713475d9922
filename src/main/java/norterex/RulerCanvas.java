/*
 * Gives a canvas that sits beside a table and paints something for each row. On every paint it
 * fills the client area with the list background colour, sets the list foreground colour and then
 * hands off to the subclass's paintRows. Subclasses report their width through getContentWidth,
 * which computeSize uses as the preferred width.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A canvas beside a table that paints something per table row. Subclasses measure their content in
 * {@link #recomputeWidths()} and paint the visible rows in {@link #paintRows(PaintEvent)}.
 */
public abstract class RulerCanvas extends Canvas {
  protected RulerCanvas(@NotNull Composite parent, @NotNull RulerStyle style) {
    super(parent, style.getSwtStyle());
    setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    setForeground(getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
    // The whole client area is filled before paintRows runs, so subclasses only draw row content
    // and find the foreground colour already set on the GC.
    addPaintListener(event -> {
      final Rectangle area = getClientArea();
      event.gc.setBackground(getBackground());
      event.gc.fillRectangle(area);
      event.gc.setForeground(getForeground());
      paintRows(event);
    });
  }

  public abstract void recomputeWidths();

  public abstract int getContentWidth();

  protected abstract void paintRows(@NotNull PaintEvent event);

  @Override
  public Point computeSize(int wHint, int hHint, boolean changed) {
    // Preferred width is at least 1 pixel, so a content width of 0 still gives 1; any explicit
    // hint wins.
    final int width = wHint != SWT.DEFAULT ? wHint : Math.max(getContentWidth(), 1);
    // Height is left to the layout (1 pixel unless a hint is given).
    final int height = hHint != SWT.DEFAULT ? hHint : 1;
    return new Point(width, height);
  }
}
