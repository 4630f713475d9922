package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A template for the messages of commits made from other commits.
 */
public interface MessageTemplate {
  boolean isEnabled();

  /**
   * Throws TemplateException when the template fails for these commits.
   */
  @NotNull
  CommitAuthor create(@NotNull List<CommitRefEntry> commits) throws TemplateException;
}
