/*
 * Parses a stream into a DOM with doctype declarations refused, and keeps its root element wrapped
 * as an XmlElement for callers to walk.
 */
package norterex;

import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A parsed XML document.
 */
public final class XmlDocument {
  private final XmlElement root;

  private XmlDocument(XmlElement root) {
    this.root = root;
  }

  public static XmlDocument parse(InputStream stream) throws XmlException {
    try {
      final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      return new XmlDocument(new XmlElement(factory.newDocumentBuilder().parse(stream).getDocumentElement()));
    }
    catch (Exception e) {
      // Any failure, including a refused doctype or an unsupported parser feature, becomes an
      // XmlException.
      throw new XmlException("Unreadable XML: " + e.getMessage(), e);
    }
  }

  public XmlElement getRoot() {
    return root;
  }
}
