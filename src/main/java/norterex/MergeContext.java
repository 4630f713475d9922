package norterex;

/**
 * What a merge's output handler reports for: the repository merged into.
 */
final class MergeContext {
  /**
   * Set only by the constructor.
   */
  final LocalRepository repository;

  MergeContext(LocalRepository repository) {
    this.repository = repository;
  }
}
