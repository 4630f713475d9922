/*
 * Singleton that maps a status entry to its icon. Single entries use StatusIcon for their type,
 * and two-part entries use TwoPartStatusIcon for their index and working-tree pair. When no image
 * is found, IllegalStateException is thrown rather than returning null.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public class StatusImages
  implements ImageProvider
{
  public static final ImageProvider INSTANCE = new StatusImages();

  private StatusImages()
  {
  }

  public Image getImage(@NotNull StatusEntry entry)
  {
    Image res;
    if (entry.isSingle()) {
      EntryStatusType type = ((SingleStatusEntry)entry).getStatusType();
      // MODIFIED_UNSTAGED shares MODIFIED's icon, and because the overlay test runs after this
      // mapping, it uses MODIFIED as well.
      if (type == EntryStatusType.MODIFIED_UNSTAGED)
        type = EntryStatusType.MODIFIED;
      StatusIcon status = StatusIcon.forType(type);
      res = status.getImage(false, EntryStatusType.hasOverlay(type));
      if (res != null)
        return res;
    } else {
      TwoPartStatusEntry status = (TwoPartStatusEntry)entry;
      TwoPartStatusIcon img = TwoPartStatusIcon.forTypes(status.getIndexStatusType(), status.getWorkingTreeStatusType());
      res = img.getImage();
      if (res != null) {
        return res;
      }
    }
    throw new IllegalStateException("@NotNull method must not return null");
  }
}
