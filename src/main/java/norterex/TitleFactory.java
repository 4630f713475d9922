package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Window titles of dialogs about a changeset.
 */
public final class TitleFactory {
  private TitleFactory() {
  }

  /**
   * E.g. "repo - 3:1a2b3c4d5e6f" (the revision's short id).
   */
  @NotNull
  public static String create(@NotNull RevisionInfo revision) {
    // Root folder name first, then the short id as the revision formats it.
    return revision.getRoot().getName() + " - " + revision.getShortId();
  }
}
