package norterex;

import java.text.DateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The texts that describe a revision in a view.
 */
public abstract class RevisionTextProvider<T> {
  /**
   * A DateFormat is not thread-safe, so one provider should serve one thread.
   */
  private final DateFormat dateFormat;
  private final boolean abbreviated;

  protected RevisionTextProvider(@NotNull DateFormat dateFormat, boolean abbreviated) {
    this.dateFormat = dateFormat;
    this.abbreviated = abbreviated;
  }

  @NotNull
  public abstract String getCommitId(@NotNull T revision);

  /**
   * The commit id, abbreviated to eight characters where asked.
   */
  @NotNull
  public String getIdText(@NotNull T revision) {
    final String id = getCommitId(revision);
    // Ids of eight characters or fewer stay whole, e.g. a 40-character id shows its first 8.
    return abbreviated && id.length() > 8 ? id.substring(0, 8) : id;
  }

  @NotNull
  public String getDateText(@Nullable Date date) {
    // A missing date gives an empty text rather than failing.
    return date != null ? dateFormat.format(date) : "";
  }
}
