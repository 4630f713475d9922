package norterex;

import org.eclipse.swt.graphics.RGB;

import com.syntevo.q.gui.Highlight;

/**
 * Row emphases of the sidebar tree.
 */
final class Highlights {
  /** The current (checked-out) branch: bold on a light yellow background. */
  static final Highlight CURRENT = new Highlight(true, new RGB(255, 243, 180));

  /**
   * Not instantiable; it holds constants only.
   */
  private Highlights() {
  }
}
