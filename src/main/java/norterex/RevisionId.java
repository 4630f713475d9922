/*
 * Names a changeset by id, with or without its repository. Two ids are equal when both the id text
 * and the repository match, and a null repository equals only another null. hashCode uses the id
 * alone, which stays consistent with equals. getId and toString give the bare id.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Mercurial changeset by its id.
 */
public final class RevisionId {
  private final String id;
  private final LocalRepository repository;

  public RevisionId(@NotNull String id) {
    this(null, id);
  }

  /**
   * A changeset of the repository; a file of a file tree, by its path, names no repository.
   */
  public RevisionId(@Nullable LocalRepository repository, @NotNull String id) {
    this.repository = repository;
    this.id = id;
  }

  @NotNull
  public static RevisionId of(@NotNull LocalRepository repository, @NotNull String id) {
    return new RevisionId(repository, id);
  }

  @NotNull
  public static RevisionId of(@NotNull String id) {
    return new RevisionId(id);
  }

  @Nullable
  public LocalRepository getRepository() {
    return repository;
  }

  @Override
  public boolean equals(Object obj) {
    // Ids compare as exact strings, so a short and a full id of one changeset are not equal.
    return obj instanceof RevisionId && ((RevisionId) obj).id.equals(id) && java.util.Objects.equals(((RevisionId) obj).repository, repository);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @NotNull
  public String getId() {
    return id;
  }

  @Override
  public String toString() {
    return id;
  }
}
