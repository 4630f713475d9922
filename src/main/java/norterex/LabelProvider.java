package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Names and icons of a browser tree's groups and entries.
 */
public interface LabelProvider<G, E> {
  String getGroupName(G group);

  String getEntryName(E entry);

  /**
   * Only entries have icons; groups get a name alone.
   */
  Image getIcon(E entry);
}
