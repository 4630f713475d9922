package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Stacks controls in a composite from top to bottom, each either at its own height or filling.
 */
final class LayoutBuilder {

  private final Composite composite;
  private GridLayout layout;

  LayoutBuilder(@NotNull Composite composite) {
    this.composite = composite;
  }

  /**
   * Must run before addMargins, which changes the layout made here.
   */
  void init() {
    layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.verticalSpacing = 2;
    composite.setLayout(layout);
  }

  void addMargins() {
    layout.marginWidth = 4;
    layout.marginHeight = 4;
  }

  @NotNull
  Object fixedSize() {
    // Returns a new GridData on every call, because add sets the indent on it and a shared one
    // would move other controls too.
    return new GridData(SWT.FILL, SWT.CENTER, true, false);
  }

  @NotNull
  Object fill() {
    return new GridData(SWT.FILL, SWT.FILL, true, true);
  }

  /**
   * @param kind   {@link #fixedSize()} or {@link #fill()}
   * @param indent left indent in pixels
   */
  void add(@NotNull Control control, @NotNull Object kind, int indent) {
    // kind must come from fixedSize or fill; anything else fails the cast.
    final GridData data = (GridData)kind;
    data.horizontalIndent = indent;
    control.setLayoutData(data);
  }
}
