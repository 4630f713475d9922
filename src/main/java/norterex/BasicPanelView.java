/*
 * A panel view whose subclasses supply its size and title.
 */
package norterex;

import org.eclipse.swt.graphics.Point;

public abstract class BasicPanelView implements PanelView {
  protected abstract Point getSize();

  protected abstract String getTitle();
}
