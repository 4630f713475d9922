package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A button of a notice: the id passed to Notice.handleAction and the label shown.
 */
public final class NoticeAction {

  /**
   * Passed to handleAction when the button is clicked; it tells a notice's buttons apart.
   */
  private final String id;
  private final String label;

  public NoticeAction(@NotNull String id, @NotNull String label) {
    this.id = id;
    this.label = label;
  }

  @NotNull
  public String getId() {
    return id;
  }

  @NotNull
  public String getLabel() {
    return label;
  }
}
