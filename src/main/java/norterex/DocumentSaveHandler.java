package norterex;

/**
 * Saves a document.
 */
public interface DocumentSaveHandler {
  /**
   * Implementations report failure by SaveFailedException, not by a return value.
   */
  void saveDocument(Document document) throws SaveFailedException;
}
