package norterex;

/**
 * How {@link BranchGraphModel} lays out refs: ordered puts each ref straight on the commit it points at; otherwise refs
 * travel down the first parents as commits are expanded.
 */
public final class LayoutOptions {
  private final boolean ordered;

  /**
   * True puts each ref on its own commit; false moves refs down the first parents.
   */
  public LayoutOptions(boolean ordered) {
    this.ordered = ordered;
  }

  public boolean isOrdered() {
    return ordered;
  }
}
