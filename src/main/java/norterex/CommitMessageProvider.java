package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the user for the message of a commit made of others.
 */
public interface CommitMessageProvider {
  /**
   * @param commits the commits, oldest first
   * @return the message, or null when the user cancelled
   */
  @Nullable
  String getMessage(@NotNull List<CommitRow> commits);
}
