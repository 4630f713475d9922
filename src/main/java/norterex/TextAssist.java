package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Offers words to complete in a text field (Ctrl+Space).
 */
public interface TextAssist {
  /**
   * Asked anew on every Ctrl+Space; an empty list opens an empty menu.
   */
  @NotNull
  List<String> getProposals();
}
