package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The filter of a log table: a text query or none.
 */
public final class FilterSettings {
  /**
   * The shared "no filter" value; its query is null.
   */
  public static final FilterSettings NONE = new FilterSettings(null);
  @Nullable
  private final LogQuery query;

  /**
   * A null query means nothing is filtered.
   */
  public FilterSettings(@Nullable LogQuery query) {
    this.query = query;
  }

  @Nullable
  public LogQuery getQuery() {
    return query;
  }
}
