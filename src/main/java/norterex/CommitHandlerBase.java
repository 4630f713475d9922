/*
 * Runs hg status against one revision, keeps the entries both filters accept, and defers the
 * subclass's handle until the returned task result runs. execute does the loading and parsing;
 * handle, the only abstract method, receives the finished StatusResult.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the working copy's status against a revision ("hg status --rev") off the GUI thread and
 * hands the files the filters take to handle on the GUI thread.
 */
abstract class CommitHandlerBase implements LoaderFactory<TaskContext> {
  private final ExclusionFilter exclusionFilter;
  private final ChangesetFilter fileFilter;
  private final RevisionId revision;

  CommitHandlerBase(@NotNull ExclusionFilter exclusionFilter, @NotNull ChangesetFilter fileFilter, @NotNull RevisionId revision) {
    this.exclusionFilter = exclusionFilter;
    this.fileFilter = fileFilter;
    this.revision = revision;
  }

  protected abstract void handle(@NotNull StatusResult result);

  @NotNull
  @Override
  public TaskResult execute(@NotNull TaskContext context, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancelCheck,
                            @NotNull FilterContext filterContext) {
    monitor.setMessage("Loading the status");
    final ScopedHandle session = context.open(revision.getRepository());
    final List<StatusResult.Entry> entries = new ArrayList<>();
    // The session is released in finally, also when the status command throws.
    try {
      for (String line : session.getRunner().runChecked("status", "--config", "ui.relative-paths=false", "--rev", revision.getId()).getOutput()) {
        // A line is a code, one separator and a path: "M src/A.java" gives the kind for 'M' and
        // path "src/A.java"; lines of two characters or fewer, or whose code gives no kind, are
        // dropped.
        final StatusKinds kind = line.length() > 2 ? StatusKinds.forCode(line.charAt(0)) : null;
        final RefConstants path = kind != null ? RefConstants.of(line.substring(2)) : null;
        if (kind != null && exclusionFilter.accept(kind) && fileFilter.accept(path)) {
          entries.add(new StatusResult.Entry(path, kind));
        }
      }
    }
    finally {
      session.release();
    }
    final StatusResult result = new StatusResult(entries);
    return ctx -> handle(result);
  }
}
