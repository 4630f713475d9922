package norterex;

/**
 * Visits the commits of a CommitWalker walk, children before parents.
 */
public interface WalkVisitor {
  /**
   * @return whether the walk goes on
   */
  boolean visit(WalkNode node) throws RebaseException;
}
