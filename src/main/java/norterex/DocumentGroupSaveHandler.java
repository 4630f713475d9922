package norterex;

/**
 * Saves a group of documents.
 */
public interface DocumentGroupSaveHandler {
  /**
   * Implementations report failure by SaveFailedException, not by a return value.
   */
  void saveDocument(DocumentGroup group) throws SaveFailedException;
}
