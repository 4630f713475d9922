package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Makes {@link RefTreeView}s.
 */
public final class RefTreeViews {
  /**
   * No instances; only the static factory is used.
   */
  private RefTreeViews() {
  }

  /**
   * @param singleSelection whether only one row can be selected
   * @param sizeHint        the smallest size the view asks of a grid layout
   */
  @NotNull
  public static RefTreeView create(@NotNull Composite parent, boolean singleSelection, @NotNull Point sizeHint,
                                   @NotNull RefTreeAdapter adapter) {
    // The returned view draws styled rows and reacts to keys and menus only after configure() is
    // called.
    return new RefTreeView(parent, singleSelection, sizeHint, adapter);
  }
}
