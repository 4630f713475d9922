/*
 * Picks one status icon from a file's index and working-tree states, checking them in order of
 * precedence, and hands out the icon's plain image.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The icon of a file with an index and a working tree state: a staged change shows as staged.
 */
public final class TwoPartStatusIcon {
  private final StatusIcon icon;

  private TwoPartStatusIcon(@NotNull StatusIcon icon) {
    this.icon = icon;
  }

  @NotNull
  public static TwoPartStatusIcon forTypes(@Nullable RefTypeSets index, @NotNull RefNameSets workingTree) {
    // A conflict on either side wins over every other state.
    if (index == RefTypeSets.UNMERGED || workingTree == RefNameSets.CONFLICTING) {
      return new TwoPartStatusIcon(StatusIcon.CONFLICT);
    }
    if (index == RefTypeSets.ADDED) {
      return new TwoPartStatusIcon(StatusIcon.ADDED);
    }
    // A null index counts as unchanged and falls through to the working-tree state; e.g. a null
    // index with a MISSING working tree gives MISSING.
    if (index != null && index != RefTypeSets.UNCHANGED) {
      return new TwoPartStatusIcon(StatusIcon.STAGED);
    }
    return new TwoPartStatusIcon(workingTree == RefNameSets.UNCHANGED ? StatusIcon.UNCHANGED
                                 : workingTree == RefNameSets.MISSING ? StatusIcon.MISSING : StatusIcon.MODIFIED);
  }

  public Image getImage() {
    return icon.getImage(false, false);
  }
}
