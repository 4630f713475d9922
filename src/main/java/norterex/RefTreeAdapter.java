package norterex;

import com.syntevo.q.gui.Highlight;
import com.syntevo.q.gui.StyledTextBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells a {@link RefTreeView} what its nodes look like (labels, styled text, tooltips, emphasis), which refs it
 * shows when filtered, their check boxes and the default action.
 */
public final class RefTreeAdapter {
  private final RefFilter filter;
  private final TreeOptions options;
  private final ViewOptions checkedState;

  public RefTreeAdapter(@NotNull RefFilter filter, @NotNull TreeOptions options, @Nullable ViewOptions checkedState) {
    this.filter = filter;
    this.options = options;
    this.checkedState = checkedState;
  }

  @Nullable
  public UiAction getDefaultAction() {
    return options.getDefaultAction();
  }

  public boolean hasCheckBoxes() {
    return checkedState != null;
  }

  public boolean isChecked(@NotNull ViewNode node) {
    // False without check boxes and for group nodes; only ref leaves carry a checked state.
    return checkedState != null && node instanceof RefLeaf && checkedState.isChecked(((RefLeaf)node).getRef());
  }

  public void setChecked(@NotNull ViewNode node, boolean checked) {
    // Ignored for groups and when there are no check boxes.
    if (checkedState != null && node instanceof RefLeaf) {
      checkedState.setChecked(((RefLeaf)node).getRef(), checked);
    }
  }

  public boolean accept(@NotNull Timestamped ref) {
    return filter.accept(ref);
  }

  /**
   * The plain label: a group's name with its number of refs, a ref's row text.
   */
  @NotNull
  public String getText(@NotNull ViewNode node) {
    if (node instanceof GroupNode) {
      final GroupNode group = (GroupNode)node;
      // The count is of direct children, e.g. a group with 3 refs ends in " (3)".
      return options.getGroupRenderer().getLabelText(group.getGroup()) + " (" + group.getChildren().size() + ")";
    }
    return render(node).getText();
  }

  /**
   * The styled label.
   */
  @NotNull
  public StyledTextBuilder render(@NotNull ViewNode node) {
    final StyledTextBuilder builder = new StyledTextBuilder();
    if (node instanceof GroupNode) {
      final GroupNode group = (GroupNode)node;
      options.getGroupRenderer().appendLabel(group.getGroup(), group.getChildren().size(), builder);
    } else if (node instanceof RefLeaf) {
      final ParentNode parent = node.getParent();
      // Top-level refs have no group, so the renderer gets null.
      final TreeGroup group = parent instanceof GroupNode ? ((GroupNode)parent).getGroup() : null;
      options.getRefRenderer().appendDetails(((RefLeaf)node).getRef(), group, builder);
    }
    return builder;
  }

  /**
   * A ref's tooltip, null for groups and refs without one.
   */
  @Nullable
  public String getToolTip(@NotNull ViewNode node) {
    if (!(node instanceof RefLeaf)) {
      return null;
    }
    final StyledTextBuilder builder = new StyledTextBuilder();
    options.getRefRenderer().appendInfo(((RefLeaf)node).getRef(), builder);
    // Empty info text gives no tooltip rather than an empty one.
    return builder.getLength() == 0 ? null : builder.getText();
  }

  @Nullable
  public Highlight getHighlight(@NotNull ViewNode node) {
    return node instanceof RefLeaf ? options.getRefRenderer().colorOf(((RefLeaf)node).getRef()) : null;
  }

  /**
   * A ref's name key, for ordering by name.
   */
  @NotNull
  public String getKey(@NotNull Object ref) {
    // String.valueOf turns a null key into the text "null", so the result is never null.
    return String.valueOf(options.getRefRenderer().keyOf(ref));
  }
}
