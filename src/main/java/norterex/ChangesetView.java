package norterex;

import org.eclipse.swt.graphics.Point;

/**
 * A view of a revision's content.
 */
public interface ChangesetView {
  /**
   * SWT Point: x is the width, y the height.
   */
  Point getPreferredSize();

  String getTitle();
}
