package norterex;

import com.syntevo.q.gui.Indicator;

/**
 * Shows why a row may not be rewritten (pushed, or below a merge); empty for a free row.
 */
final class StatusColumn extends TextColumn {
  private final RowSelectionContext context;

  StatusColumn(Preferences preferences, RowSelectionContext context) {
    super("Status", context);
    this.context = context;
  }

  @Override
  public String getValue(Object row) {
    // Rows must be ListRow. A null indicator, meaning the row is free, shows as an empty string.
    final Indicator indicator = context.getRewriteBlocker((ListRow)row);
    return indicator != null ? indicator.getLabel() : "";
  }
}
