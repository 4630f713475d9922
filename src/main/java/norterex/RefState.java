package norterex;

import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Git ref by its full name (refs/heads/x, refs/remotes/o/x, refs/tags/x, HEAD, ...); equal by full name.
 */
public final class RefState implements Revision, Ref {

  /**
   * The target of a detached HEAD: no branch.
   */
  public static final RefState NONE = new RefState("", null, false);
  public static final RefState HEAD = new RefState(Constants.HEAD, null, false);
  /**
   * ORIG_HEAD: where HEAD was before an operation that moved it.
   */
  public static final RefState ORIG_HEAD = new RefState(Constants.ORIG_HEAD, null, false);

  private final String fullName;
  @Nullable
  private final RefKey remote;
  private final boolean flagged;

  private RefState(@NotNull String fullName, @Nullable RefKey remote, boolean flagged) {
    this.fullName = fullName;
    this.remote = remote;
    this.flagged = flagged;
  }

  @NotNull
  public static RefState forName(@NotNull String localBranch) {
    // "main" becomes refs/heads/main.
    return new RefState(Constants.R_HEADS + localBranch, null, false);
  }

  @NotNull
  public static RefState forRemote(@NotNull RefKey remote, @NotNull String branch) {
    // Remote origin with branch main gives refs/remotes/origin/main, not flagged.
    return new RefState(Constants.R_REMOTES + remote.getName() + "/" + branch, remote, false);
  }

  @NotNull
  public static RefState tag(@NotNull String tag) {
    return new RefState(Constants.R_TAGS + tag, null, false);
  }

  /**
   * A ref by its full name; for refs/remotes/ the remote is the given one, or, when null, the first
   * path element, and the ref counts as flagged (a remote-tracking ref of no configured remote).
   */
  @NotNull
  public static RefState of(@NotNull String fullName, @Nullable RefKey configuredRemote) {
    // A given remote wins, and the ref is not flagged.
    if (fullName.startsWith(Constants.R_REMOTES)) {
      if (configuredRemote != null) {
        return new RefState(fullName, configuredRemote, false);
      }
      final String rest = fullName.substring(Constants.R_REMOTES.length());
      final int slash = rest.indexOf('/');
      // The remote is taken from the first path element: refs/remotes/svn/trunk gives "svn", and a
      // name with no slash uses the whole rest.
      return new RefState(fullName, new RefKey(slash > 0 ? rest.substring(0, slash) : rest), true);
    }
    // Refs outside refs/remotes/ never have a remote and are never flagged.
    return new RefState(fullName, null, false);
  }

  @NotNull
  public static RefState of(@NotNull String fullName) {
    // Without a configured remote, every refs/remotes/ name comes out flagged.
    return of(fullName, null);
  }

  /**
   * "main", "origin/main", "v1", "HEAD", or the full name of other refs.
   */
  @NotNull
  @Override
  public String getName() {
    // Prefixes are checked heads, then remotes, then tags; HEAD and other refs keep their full
    // name.
    if (isLocal()) {
      return fullName.substring(Constants.R_HEADS.length());
    }
    if (fullName.startsWith(Constants.R_REMOTES)) {
      return fullName.substring(Constants.R_REMOTES.length());
    }
    if (isTag()) {
      return fullName.substring(Constants.R_TAGS.length());
    }
    return fullName;
  }

  /**
   * The name without the remote part: "main" for origin/main.
   */
  @NotNull
  public String getShortName() {
    final String name = getName();
    // With remote "a/b", "a/b/main" gives "main". Without a remote, the name is returned
    // unchanged.
    if (remote != null && name.startsWith(remote.getName() + "/")) {
      return name.substring(remote.getName().length() + 1);
    }
    return name;
  }

  /**
   * Whether the name is a full ref name ("refs/...").
   */
  public static boolean isRefName(@Nullable String name) {
    return name != null && name.startsWith(Constants.R_REFS);
  }

  @NotNull
  public static RefState fromName(@NotNull String fullName) {
    return of(fullName);
  }

  /**
   * The name git takes for the revision; a branch by its short name, which checks the branch out.
   */
  @NotNull
  public static String toName(@NotNull Revision revision) {
    return revision.name();
  }

  /**
   * Whether this names a ref of a repository (it is not NONE and has a valid ref name).
   */
  public boolean isValid() {
    // HEAD is accepted on its own terms; every other name must pass JGit's ref-name check.
    return this != NONE && (fullName.equals(Constants.HEAD) || org.eclipse.jgit.lib.Repository.isValidRefName(fullName));
  }

  @NotNull
  @Override
  public String name() {
    return getName();
  }

  @NotNull
  public String getFullName() {
    return fullName;
  }

  public boolean isBranch() {
    return isLocal() || isRemote();
  }

  public boolean isLocal() {
    return fullName.startsWith(Constants.R_HEADS);
  }

  public boolean isRemote() {
    return fullName.startsWith(Constants.R_REMOTES);
  }

  public boolean isTag() {
    return fullName.startsWith(Constants.R_TAGS);
  }

  public boolean isHead() {
    return fullName.equals(Constants.HEAD);
  }

  public boolean isStash() {
    return fullName.equals(Constants.R_STASH);
  }

  public boolean isOtherRef() {
    // NONE matches no prefix but is still not counted as another ref. refs/stash does count.
    return !isBranch() && !isTag() && !isHead() && this != NONE;
  }

  /**
   * Refs outside heads, remotes and tags (notes, stash, refs/original ...): hidden unless asked for.
   */
  public boolean isIgnored() {
    return isOtherRef();
  }

  /**
   * The symbolic HEAD of a remote (origin/HEAD), which the sidebar leaves out.
   */
  public boolean isExcluded() {
    // For example refs/remotes/origin/HEAD.
    return isRemote() && fullName.endsWith("/" + Constants.HEAD);
  }

  /**
   * A remote-tracking ref of no configured remote (e.g. git-svn): not pushed or renamed.
   */
  public boolean isFlagged() {
    return flagged;
  }

  /**
   * The remote of a remote branch, else null.
   */
  @Nullable
  public RefKey getKey() {
    return remote;
  }

  @Override
  public boolean equals(Object obj) {
    // Only the full name counts: the remote and flag are ignored, so of(name) equals of(name,
    // remote). hashCode agrees.
    return obj instanceof RefState && ((RefState) obj).fullName.equals(fullName);
  }

  @Override
  public int hashCode() {
    return fullName.hashCode();
  }

  @Override
  public String toString() {
    // NONE prints as "(detached)" rather than its empty name.
    return this == NONE ? "(detached)" : fullName;
  }
}
