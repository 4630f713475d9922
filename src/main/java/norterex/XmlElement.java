/*
 * Wraps one DOM element, listing only its element children and its trimmed text.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element of an XML document.
 */
public final class XmlElement {
  final Element element;

  XmlElement(Element element) {
    this.element = element;
  }

  /**
   * The child elements, in document order.
   */
  public Iterator getChildren() {
    final List<XmlElement> children = new ArrayList<>();
    // Text, comment and other non-element nodes are skipped; each call builds a new list.
    for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element) {
        children.add(new XmlElement((Element)node));
      }
    }
    return children.iterator();
  }

  public String getText() {
    // Includes the text of all descendants.
    return element.getTextContent().trim();
  }
}
