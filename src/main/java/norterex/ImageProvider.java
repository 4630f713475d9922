package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Supplies the image shown for a status entry.
 */
public interface ImageProvider {

   Image getImage(StatusEntry node);
}
