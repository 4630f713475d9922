package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The rows of the Git log table: commits filtered by a text query on message, author and id.
 */
final class GitLogModel extends LogViewModel {
  GitLogModel(@NotNull LogSettings settings, @NotNull LogTableView view, @NotNull FilterHolder filterHolder) {
    super(settings);
    init(view, filterHolder);
  }

  @Override
  protected boolean matches(LogItem item, LogQuery query, LogSettings settings) {
    LogRow row = (LogRow)item;
    CommitInfo commit = row.getCommit();
    // Message and author are always searched; commit ids only when isSearchIds is set.
    return query.matches(commit.getMessage()) || query.matches(commit.getAuthor())
           || (settings.isSearchIds() && query.matches(commit.getCommitId().getName()));
  }

  @Override
  protected void attach(LogTableController controller, LogSettings settings) {
    // The table's sort action is added as a filter of this model.
    addFilter(controller.getSortAction());
  }
}
