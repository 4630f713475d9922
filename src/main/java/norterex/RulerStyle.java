package norterex;

import org.eclipse.swt.SWT;

/**
 * SWT style bits of a ruler canvas.
 */
public final class RulerStyle {
  /**
   * Double buffered to avoid flicker; the canvas paints its own background.
   */
  public static final RulerStyle DEFAULT = new RulerStyle(SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);

  private final int swtStyle;

  public RulerStyle(int swtStyle) {
    this.swtStyle = swtStyle;
  }

  public int getSwtStyle() {
    return swtStyle;
  }
}
