package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A ref of an Hg repository: a named branch or a tag, with the changeset it points to.
 */
public interface RefInfo {
  /**
   * The ref's name as key ({@code getId().getName()}).
   */
  @NotNull
  RefKey getId();

  /**
   * Branches and tags are told apart by these two tests, not by the key.
   */
  boolean isBranch();

  boolean isTag();

  @NotNull
  CommitInfo getCommit();
}
