package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Supplies the image shown for a log node.
 */
public interface ImageProvider {

   Image getImage(LogNode node);
}
