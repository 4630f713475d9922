/*
 * Gives the documents of one group as a list, which DocumentWriter.saveGroup saves in list order.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Documents saved together.
 */
public interface DocumentGroup {
  @NotNull
  List<Document> getDocuments();
}
