package norterex;

import java.util.Iterator;

/**
 * Helpers for XML elements.
 */
public final class XmlUtil {
  private XmlUtil() {
  }

  /**
   * The first child element of that name.
   *
   * @throws XmlException if there is none
   */
  public static XmlElement getChildElement(XmlElement parent, String name) throws XmlException {
    // Only direct children are searched, and the first match in document order wins. getTagName
    // gives the qualified name, so a namespace prefix must match too.
    for (final Iterator i = parent.getChildren(); i.hasNext();) {
      final XmlElement child = (XmlElement)i.next();
      if (child.element.getTagName().equals(name)) {
        return child;
      }
    }
    throw new XmlException("<" + parent.element.getTagName() + "> has no <" + name + ">", null);
  }
}
