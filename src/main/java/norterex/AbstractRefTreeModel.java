package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import com.syntevo.q.gui.Highlight;
import com.syntevo.q.gui.StyledTextBuilder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Git ref tree: a {@link TreeBrowserModel} over a {@link RefSnapshot}, grouped by a {@link SelectableNode}
 * (RefTreeBuilder) and drawn by a {@link GroupRenderer} and a {@link RefRenderer}. Its widget is a
 * {@link BranchManagerPanel}: each loaded snapshot becomes the panel's data, the panel builds the rows from it
 * through the builder, and the selection read by the actions is the panel's.
 */
public abstract class AbstractRefTreeModel extends TreeBrowserModel<RefSnapshot> {
  private final RefRenderer refRenderer;
  private final SelectableNode builder;
  private final GroupRenderer groupRenderer;
  private final RepositoryContext context;
  private final ProjectViewOptions options;
  private final Comparator groupComparator;
  private BranchManagerPanel panel;
  private boolean sortRefs;
  /** Shows the refs again (RefreshRunnable runs it). */
  final Refresher refresher = () -> {
    if (panel != null && !isViewDisposed()) {
      panel.refresh(false);
    }
  };

  interface Refresher {
    void refresh();
  }

  protected AbstractRefTreeModel(@NotNull SelectableNode builder, @NotNull GroupRenderer groupRenderer,
                                 @NotNull RefRenderer refRenderer, @NotNull RepositoryContext context,
                                 ProjectViewOptions options, @NotNull Comparator groupComparator) {
    // The superclass gets adapters that pass everything on to the builder and the renderers.
    super(new Grouping(builder), new Labels(groupRenderer, refRenderer), new Renderer(groupRenderer, refRenderer),
          context, options, groupComparator);
    this.refRenderer = refRenderer;
    this.builder = builder;
    this.groupRenderer = groupRenderer;
    this.context = context;
    this.options = options;
    this.groupComparator = groupComparator;
  }

  /**
   * Creates the {@link BranchManagerPanel} that shows the refs; double-click runs the default actions
   * ({@link #performDefaultAction()}).
   */
  @NotNull
  @Override
  public Control createControl(@NotNull Composite parent) {
    final UiAction defaultAction = new UiAction("Default Action", "Runs the default action on the selected refs",
                                                this::performDefaultAction);
    panel = new BranchManagerPanel(builder, options, RefFilter.ALL,
                                   new TreeOptions(groupRenderer, refRenderer, defaultAction), groupComparator);
    final Control control = panel.createControl(parent);
    panel.bindPreferences(context.getPreferences(), context.getTheme());
    // Sorting is on if it was asked for before the control existed or the panel already sorts.
    panel.sortRefs = sortRefs || panel.sortRefs;
    // Selection changes from the widget and from the panel both reach the model's listeners.
    panel.getControl().addListener(SWT.Selection, e -> fireSelectionChanged());
    panel.addListener(source -> fireSelectionChanged());
    // Data loaded before the control existed is handed to the panel now.
    panel.setData(getData());
    return control;
  }

  @Override
  public Control getControl() {
    return panel != null ? panel.getControl() : null;
  }

  /**
   * The panel showing the refs, null before {@link #createControl}.
   */
  @Nullable
  public BranchManagerPanel getPanel() {
    return panel;
  }

  @Override
  public void setData(RefSnapshot data) {
    // The model keeps the data even without a panel, so a later createControl can show it.
    super.setData(data);
    if (panel != null && !isViewDisposed()) {
      panel.setData(data);
    }
  }

  @Override
  public void setRefSorting(boolean sortRefs) {
    this.sortRefs = sortRefs;
    // The panel is refreshed only when its sorting actually changes.
    if (panel != null && !isViewDisposed() && panel.sortRefs != sortRefs) {
      panel.sortRefs = sortRefs;
      panel.refresh(false);
    }
  }

  /**
   * The selected refs (CommitEntry, StashRef) in row order.
   */
  @Override
  public List getItems() {
    // Without a live panel the selection is empty.
    return panel != null && !isViewDisposed() ? panel.getSelectedRefs() : new ArrayList();
  }

  /**
   * The groups whose rows are selected.
   */
  @Override
  public Set getGroups() {
    return panel != null && !isViewDisposed() ? panel.getSelectedGroups() : new java.util.LinkedHashSet();
  }

  /**
   * All groups shown.
   */
  @Override
  public Set getAllGroups() {
    return panel != null && !isViewDisposed() ? panel.getAllGroups() : new java.util.LinkedHashSet();
  }

  @Override
  protected boolean isViewDisposed() {
    // Counts as disposed before createControl, while the panel has no tree view, or once its
    // control is disposed.
    return panel == null || panel.treeView == null || panel.getControl().isDisposed();
  }

  @Override
  protected void showBusy(boolean busy) {
    if (!isViewDisposed()) {
      // The busy state goes to the panel only while it is shown; otherwise it is dropped.
      panel.setLoading(busy);
    }
  }

  /**
   * What the selected rows stand for, read by the actions on the sidebar's selection.
   */
  public abstract RepositorySelection createSnapshot(boolean detailed);

  /**
   * The remotes and stashes of the shown repository.
   */
  public abstract HistoryFilter getSummary();

  @Override
  protected Highlight getHighlight(Object entry) {
    // An entry's highlight colour comes from the ref renderer.
    return refRenderer.colorOf(entry);
  }

  /**
   * Grouping decisions are passed on to the builder.
   */
  private static final class Grouping implements GroupingStrategy<RefSnapshot, TreeGroup> {
    private final SelectableNode builder;

    Grouping(SelectableNode builder) {
      this.builder = builder;
    }

    @Override
    public RefTree createNode(RefSnapshot data) {
      return builder.createNode(data);
    }

    @Override
    public boolean canSelect(TreeGroup group) {
      return builder.canSelect(group);
    }

    @Override
    public boolean canExpand(TreeGroup group) {
      return builder.canExpand(group);
    }
  }

  private static final class Labels implements LabelProvider<TreeGroup, Object> {
    private final GroupRenderer groups;
    private final RefRenderer refs;

    Labels(GroupRenderer groups, RefRenderer refs) {
      this.groups = groups;
      this.refs = refs;
    }

    @Override
    public String getGroupName(TreeGroup group) {
      return groups.getLabelText(group);
    }

    @Override
    public String getEntryName(Object entry) {
      // An entry's name is its key from the ref renderer.
      return refs.keyOf(entry);
    }

    @Override
    public Image getIcon(Object entry) {
      // Rows get no icon from here.
      return null;
    }
  }

  /**
   * Group rows, entry rows and tooltips are drawn by the group and ref renderers.
   */
  private static final class Renderer implements ItemRenderer<TreeGroup, Object> {
    private final GroupRenderer groups;
    private final RefRenderer refs;

    Renderer(GroupRenderer groups, RefRenderer refs) {
      this.groups = groups;
      this.refs = refs;
    }

    @Override
    public void renderGroup(TreeGroup group, int openCount, StyledTextBuilder renderer) {
      groups.appendLabel(group, openCount, renderer);
    }

    @Override
    public void renderEntry(Object item, TreeGroup key, StyledTextBuilder renderer) {
      refs.appendDetails(item, key, renderer);
    }

    @Override
    public void renderTooltip(Object item, StyledTextBuilder renderer) {
      refs.appendInfo(item, renderer);
    }
  }
}
