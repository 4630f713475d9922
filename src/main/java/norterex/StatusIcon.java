package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * The icon of a file state.
 */
public enum StatusIcon {
  UNCHANGED, MODIFIED, STAGED, ADDED, MISSING, UNTRACKED, IGNORED, CONFLICT;

  @NotNull
  public static StatusIcon forType(@NotNull EntryStatusType type) {
    // STAGED_AND_MODIFIED shows the plain STAGED icon. Every type not listed here, including types
    // added to EntryStatusType later, falls through to MODIFIED.
    switch (type) {
      case UNCHANGED:
        return UNCHANGED;
      case STAGED:
      case STAGED_AND_MODIFIED:
        return STAGED;
      case STAGED_ADDED:
        return ADDED;
      case MISSING:
        return MISSING;
      case UNTRACKED:
        return UNTRACKED;
      case IGNORED:
        return IGNORED;
      case CONFLICT:
        return CONFLICT;
      default:
        return MODIFIED;
    }
  }

  /**
   * @param selected whether the row is selected (the same image)
   * @param overlay  whether the state also has working tree changes (the same image)
   */
  public Image getImage(boolean selected, boolean overlay) {
    // The image depends only on the state, never on selected or overlay. UNCHANGED has no icon
    // (null), ADDED and UNTRACKED share one icon, and MODIFIED falls to the default.
    switch (this) {
      case UNCHANGED:
        return null;
      case STAGED:
        return BaseIcons.getCommitIcon();
      case ADDED:
      case UNTRACKED:
        return BaseIcons.getAddIcon();
      case MISSING:
        return BaseIcons.getFileDeleteIcon();
      case IGNORED:
        return BaseIcons.getIgnoreIcon();
      case CONFLICT:
        return BaseIcons.getMergeIcon();
      default:
        return BaseIcons.getDiscardIcon();
    }
  }
}
