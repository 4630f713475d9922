package norterex;

import java.util.Comparator;

import com.syntevo.q.gui.Highlight;
import com.syntevo.q.gui.StyledTextBuilder;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * The Git ref tree: a {@link TreeBrowserModel} over a {@link RefSnapshot}, grouped by a {@link SelectableNode}
 * (RefTreeBuilder) and drawn by a {@link GroupRenderer} and a {@link RefRenderer}.
 */
public abstract class AbstractRefTreeModel extends TreeBrowserModel<RefSnapshot> {
  private final RefRenderer refRenderer;

  protected AbstractRefTreeModel(@NotNull SelectableNode builder, @NotNull GroupRenderer groupRenderer,
                                 @NotNull RefRenderer refRenderer, @NotNull RepositoryContext context,
                                 ProjectViewOptions options, @NotNull Comparator groupComparator) {
    super(new Grouping(builder), new Labels(groupRenderer, refRenderer), new Renderer(groupRenderer, refRenderer),
          context, options, groupComparator);
    this.refRenderer = refRenderer;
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
    return refRenderer.colorOf(entry);
  }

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
      return refs.keyOf(entry);
    }

    @Override
    public Image getIcon(Object entry) {
      return null;
    }
  }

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
