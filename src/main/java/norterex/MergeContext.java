package norterex;

/**
 * What a merge's output handler reports for: the repository merged into.
 */
final class MergeContext {
  final Repository2 repository;

  MergeContext(Repository2 repository) {
    this.repository = repository;
  }
}
