package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What a launched view selects first: a commit, else the commit a ref points at.
 */
final class SelectionCallback {
  private final SelectionModel commit;
  private final RefState ref;

  /**
   * Either or both may be null; nothing here checks that one is set.
   */
  SelectionCallback(@Nullable SelectionModel commit, @Nullable RefState ref) {
    this.commit = commit;
    this.ref = ref;
  }

  @Nullable
  SelectionModel getCommit() {
    return commit;
  }

  @Nullable
  RefState getRef() {
    return ref;
  }
}
