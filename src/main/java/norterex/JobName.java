package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The title of a background job, shown while it runs and in its error messages.
 */
public final class JobName {
  private final String title;

  public JobName(@NotNull String title) {
    this.title = title;
  }

  @NotNull
  public String getTitle() {
    return title;
  }

  @Override
  public String toString() {
    // The title alone, so a job name can be joined into log text.
    return title;
  }
}
