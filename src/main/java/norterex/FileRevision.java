/*
 * Immutable pair of a commit id and a repository-relative path, both set once by the constructor
 * and returned unchanged by the getters.
 */
package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * A file as one commit holds it.
 */
public final class FileRevision {
  private final ObjectId commit;
  private final RefConstants path;

  public FileRevision(@NotNull ObjectId commit, @NotNull RefConstants path) {
    this.commit = commit;
    this.path = path;
  }

  @NotNull
  public ObjectId getCommit() {
    return commit;
  }

  @NotNull
  public RefConstants getPath() {
    return path;
  }
}
