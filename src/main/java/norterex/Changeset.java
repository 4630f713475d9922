package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The working copy of a Mercurial repository as the changeset to commit: what it is based on and
 * what it is in the middle of.
 */
public final class Changeset {
  private final LocalRepository repository;
  /**
   * Only the first parent is kept here; the merge parent of that changeset is in ParentInfo.
   */
  private final RevisionId revision;
  private final Operation operation;
  private final boolean conflicts;
  private final ParentInfo parent;
  private final Set<RevisionId> heads;

  public Changeset(@NotNull LocalRepository repository, @NotNull RevisionId revision, @NotNull Operation operation, boolean conflicts,
                   @Nullable ParentInfo parent, @NotNull Set<RevisionId> heads) {
    this.repository = repository;
    this.revision = revision;
    this.operation = operation;
    this.conflicts = conflicts;
    this.parent = parent;
    // The heads set is kept as given, so later changes the caller makes to it show through.
    this.heads = heads;
  }

  @NotNull
  public LocalRepository getRepository() {
    return repository;
  }

  /**
   * The working copy's (first) parent; the null revision in an empty repository.
   */
  @NotNull
  public RevisionId getRevision() {
    return revision;
  }

  @NotNull
  public RevisionId getCurrentRevision() {
    // Returns the same value as getRevision.
    return revision;
  }

  @NotNull
  public Operation getOperation() {
    return operation;
  }

  public boolean hasConflicts() {
    return conflicts;
  }

  /**
   * The parent changeset, or null before the first commit.
   */
  @Nullable
  public ParentInfo getParent() {
    return parent;
  }

  /**
   * The changesets without children: a revision not among them has children.
   */
  @NotNull
  public Set<RevisionId> getHeads() {
    return heads;
  }
}
