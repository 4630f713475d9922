package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Names the work of an action for the job list and the log.
 */
public final class Reporter {
  private final String text;

  public Reporter(@NotNull String text) {
    this.text = text;
  }

  /**
   * The reporter of the running action, named after the merge.
   */
  @NotNull
  public static Reporter current() {
    // A new Reporter on each call, with the merge text as it is at that moment.
    return new Reporter(MergeMessages.text());
  }

  @NotNull
  public String getText() {
    return text;
  }
}
