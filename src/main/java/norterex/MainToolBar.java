/*
 * Keeps an ordered list of views, each with a push button on a flat tool bar that brings it
 * forward, and stores itself in its parent composite so that of() can find it later. Views must be
 * added before createViewArea, which lays them out in nested sash forms and puts any third and
 * later view into a tab folder. showView then matches both tabs and views by view name, selecting
 * the tab and focusing the view's control.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import com.syntevo.common.gui.GuiView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The views of a log window and the bar above them with a button per view (bringing it forward).
 * The view area: the first view left, the second top right, the others as tabs below it.
 */
public final class MainToolBar {

  /**
   * The key under which the constructor stores the bar in the parent's data, and which of() reads
   * back.
   */
  private static final String KEY = MainToolBar.class.getName();

  private final ToolBar toolBar;
  private final List<GuiView> views = new ArrayList<>();
  /**
   * Stays null unless createViewArea ran with three or more views.
   */
  private CTabFolder tabs;

  public MainToolBar(@NotNull Composite parent) {
    toolBar = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
    parent.setData(KEY, this);
  }

  /** The bar made in the container. */
  @NotNull
  public static MainToolBar of(@NotNull Composite container) {
    // Works only on the composite given to the constructor, since that is where the bar stored
    // itself.
    return (MainToolBar)Checks.notNull(container.getData(KEY));
  }

  public void addView(@NotNull GuiView view) {
    views.add(view);
    final ToolItem item = new ToolItem(toolBar, SWT.PUSH);
    item.setText(view.getTitle());
    item.setToolTipText("Show " + view.getTitle());
    // The view is looked up by name when the button is clicked, so if two views share a name the
    // first one added is the one focused.
    item.addListener(SWT.Selection, e -> showView(view.getName()));
  }

  @NotNull
  public Control getControl() {
    return toolBar;
  }

  @NotNull
  public List<GuiView> getViews() {
    // The live list, not a copy, so a caller's change also changes what createViewArea lays out.
    return views;
  }

  @Nullable
  public GuiView getView(@NotNull String name) {
    for (GuiView view : views) {
      if (view.getName().equals(name)) {
        return view;
      }
    }
    return null;
  }

  /**
   * Makes the views' controls in a new area of the parent.
   */
  @NotNull
  public Control createViewArea(@NotNull Composite parent) {
    final SashForm horizontal = new SashForm(parent, SWT.HORIZONTAL);
    final SashForm vertical;
    // With one view it sits alone in the vertical sash; with two, view 0 is on the left at 20% and
    // view 1 on the right at 80%; with four, views 2 and 3 also become tabs below view 1.
    if (views.size() > 1) {
      views.get(0).create(horizontal);
      vertical = new SashForm(horizontal, SWT.VERTICAL);
      horizontal.setWeights(new int[]{20, 80});
    }
    else {
      vertical = new SashForm(horizontal, SWT.VERTICAL);
    }
    final int first = views.size() > 1 ? 1 : 0;
    // Guards an empty list, which leaves both sash forms empty.
    if (first < views.size()) {
      views.get(first).create(vertical);
    }
    if (views.size() > first + 1) {
      tabs = new CTabFolder(vertical, SWT.BORDER | SWT.FLAT);
      for (int i = first + 1; i < views.size(); i++) {
        final GuiView view = views.get(i);
        final CTabItem item = new CTabItem(tabs, SWT.NONE);
        item.setText(view.getTitle());
        // The tab keeps the view's name so that showView can find it.
        item.setData(view.getName());
        item.setControl(view.create(tabs));
      }
      // One weight for the view placed at first and one for the tab folder below it.
      vertical.setWeights(new int[]{60, 40});
    }
    return horizontal;
  }

  /** Brings the view forward and gives it the focus. */
  public void showView(@NotNull String name) {
    if (tabs != null && !tabs.isDisposed()) {
      for (CTabItem item : tabs.getItems()) {
        if (name.equals(item.getData())) {
          tabs.setSelection(item);
        }
      }
    }
    final GuiView view = getView(name);
    // Views not yet created or already disposed are skipped.
    if (view != null && view.getControl() != null && !view.getControl().isDisposed()) {
      view.getControl().setFocus();
    }
  }

  /** Shows the first tab. */
  public void activate() {
    // Acts only when no tab is selected yet, so an earlier choice is kept.
    if (tabs != null && !tabs.isDisposed() && tabs.getItemCount() > 0 && tabs.getSelection() == null) {
      tabs.setSelection(0);
    }
  }

  public void dispose() {
    // Only empties the list; the tool bar and the view controls are not disposed here.
    views.clear();
  }
}
