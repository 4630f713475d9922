package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A repository in the middle of a rebase or merge: how, and which branch.
 */
public final class ConflictTarget {
  private final RefDescriptor repository;
  private final MergeKind mergeKind;
  private final String refName;

  public ConflictTarget(@NotNull RefDescriptor repository, @NotNull MergeKind mergeKind, @NotNull String refName) {
    this.repository = repository;
    this.mergeKind = mergeKind;
    this.refName = refName;
  }

  @NotNull
  public MergeKind getMergeKind() {
    return mergeKind;
  }

  /**
   * The branch being rebased or merged into.
   */
  @NotNull
  public String getRefName() {
    return refName;
  }

  /**
   * The repository; with remotes true as its remotes are now.
   */
  @NotNull
  public RefDescriptor resolve(boolean remotes) {
    // The argument does not change the result; it is always the repository given at construction.
    return repository;
  }
}
