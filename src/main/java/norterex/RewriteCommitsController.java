/*
 * Controller for the list of commits of the selected refs that can be rewritten. createRows turns
 * each selected Git branch into rows from the host model, createColumns defines the table, and
 * getRewriteBlocker marks rows that may not be rewritten. Every rewrite request passes through
 * confirmRewrite, which asks the user before pushed commits are changed and then runs the given
 * task. Single-commit rewrites run as SingleCherryPick on the executor, and onRewriteFinished
 * refreshes the model and repository and reselects the commit. setSelection must be called before
 * createRows, which reads the stored context.
 */
package norterex;

import com.syntevo.q.gui.Column;
import com.syntevo.q.gui.Indicator;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RewriteCommitsController extends CommitListController {

  private final OutgoingCommitsModel host;
  final TaskExecutor executor;
  private final ErrorHandler errorHandler;
  private final FilterContext parentWindow;
  /**
   * Context from the last setSelection call; createRows reads the selected refs from it.
   */
  private ActionContext selection;

  public RewriteCommitsController(
    @NotNull OutgoingCommitsModel host,
    @NotNull Preferences preferences,
    @NotNull TaskExecutor executor,
    @NotNull ErrorHandler errorHandler,
    @NotNull FilterContext parentWindow
  ) {
    super(host, preferences);

    this.host = host;
    this.executor = executor;
    this.errorHandler = errorHandler;
    this.parentWindow = parentWindow;

    host.addListener(this);
  }

  /**
   * Collects the target row and, if given, the rewritten row, so confirmRewrite can check them for
   * pushed commits; the SingleCherryPick itself is deferred to a PerformRewriteTask. If both rows
   * are the same, the set holds it once.
   */
  protected void queueRewrite(
    @NotNull LocalRepository repository,
    @NotNull SelectionModel baseCommit,
    @Nullable SelectionModel rewrittenCommit,
    boolean preserveHistory,
    @NotNull CommitRow targetRow,
    @Nullable CommitRow rewrittenRow,
    @NotNull CompletionCallback onFinish
  ) {
    Set<CommitRow> rows = new HashSet<>();
    rows.add(targetRow);
    if (rewrittenRow != null) {
      rows.add(rewrittenRow);
    }
    confirmRewrite(rows, new PerformRewriteTask(this, repository, baseCommit, rewrittenCommit, preserveHistory, onFinish));
  }

  @Override
  @Nullable
  protected ColumnSet createColumns(
    @NotNull Preferences preferences,
    @NotNull RowSelectionContext rowSelectionContext
  ) {

    // Only columns added through addColumn also go into fixedColumns; the status, message and path
    // columns stay out of it.
    List<Column> columns = new ArrayList<Column>();
    Set<Column> fixedColumns = new HashSet<Column>();

    columns.add(new StatusColumn(preferences, rowSelectionContext));
    columns.add(new HashColumn(this, CommitColumnNames.getMessageColumn(), rowSelectionContext));
    columns.add(new PathColumn(this, "Path", rowSelectionContext));
    addColumn(columns, fixedColumns, new AbbreviatedIdColumn(this, "ID", rowSelectionContext));
    addColumn(columns, fixedColumns, new AuthorColumn(this, CommitColumnNames.getAuthorColumn(), rowSelectionContext));
    addColumn(columns, fixedColumns, new DateColumn(this, CommitColumnNames.getAuthorEmailColumn(), rowSelectionContext));

    return new ColumnSet(columns, fixedColumns);
  }


  @Override
  protected void onRewriteFinished(LocalRepository repository, SelectionModel commit) {
    // Must run on the GUI thread; the reselect is posted with asyncExec instead of being run
    // inline right after host.refresh.
    Checks.check(com.syntevo.common.gui.GuiThread.isGuiThread());
    host.refresh();
    com.syntevo.common.gui.GuiThread.asyncExec(new ReselectCommitTask(this, commit));
    // Afterwards the repository is refreshed from its root, with errors going to errorHandler.
    RepositoryRefresher.refresh(repository.getRoot(), errorHandler);
  }

  @Override
  protected List createRows(SelectionModel selected, Context refContext) {

    // Groups the selected branch refs by repository root; each root then has the single descriptor
    // that refsByRoot.get returns.
    RefsByRoot refsByRoot = new RefsByRoot();
    Set<RefDescriptor> refSelection = selection.getSelectedRefs();
    for (RefDescriptor ref : RefsByRoot.getRefs(refSelection)) {
      // Only branches of Git repositories produce rows. Hg repositories and a detached HEAD are dropped here.
      if (ref.getKind() != RefKind.GIT || ref.getRef() == null) {
        continue;
      }
      refsByRoot.add(ref);
    }
    Set<File> roots = refsByRoot.getRoots();
    Set<Ref> realRefs = new HashSet<>();
    Map<File, RefDescriptor> refDescriptors = new HashMap<>();
    for (File root : roots) {
      RefDescriptor descriptor = Checks.notNull(refsByRoot.get(root));
      refDescriptors.put(root, descriptor);
      Ref realRef = descriptor.getRef();
      Checks.notNull(realRef);
      realRefs.add(realRef);
    }
    // Display aliases for all the roots' refs are computed together; they prefix the paths when
    // zero or several refs are selected.
    Map<Ref, String> refAliases = new HashMap<>();
    RefNames.computeDisplayNames(realRefs, refAliases, new HashMap<>());

    List<CommitRow> result = new ArrayList<>();
    for (File root : roots) {
      RefDescriptor refDescriptor = refDescriptors.get(root);
      Checks.notNull(refDescriptor);
      // A root without commit data or without a commit list in the host model produces no rows.
      CommitsInRefData commitsInRefData = host.getCommitsInRef(refDescriptor);
      if (commitsInRefData == null) {
        continue;
      }
      final CommitsInRef commitsInRef = commitsInRefData.getCommits();
      if (commitsInRef == null) {
        continue;
      }
      // Uses all commits when available, otherwise only the outgoing ones; the copy can be
      // reversed without touching the model's list.
      List<CommitInfo> commits = new ArrayList<>(commitsInRef.getAllCommits() != null ? commitsInRef.getAllCommits() : commitsInRef.getOutgoingCommits());

      Set<CommitInfo> outgoingCommits = new HashSet<>(commitsInRef.getOutgoingCommits());
      // childLess collects the commits before the first merge in list order. Example: [c3, c2, m1,
      // c0] with merge m1 marks c3 and c2 as tips.
      Set<CommitInfo> childLess = new HashSet<>();
      for (CommitInfo commit : commits) {
        if (commit.getParents().size() >= 2) {
          break;
        }
        childLess.add(commit);
      }

      // Rows are built in reversed list order, and each DateGroup.of call receives the group made
      // for the previous commit.
      Collections.reverse(commits);
      DateGroup lastKey = null;
      for (CommitInfo commit : commits) {
        RefConstants refPath = refDescriptor.getPath(RefConstants.ROOT);
        String path;
        // This counts all selected refs, not only branches. With exactly one selected ref, only
        // rows of the ref shown in refContext are kept, and paths are made relative to that ref.
        // With none or several, each path gets the ref's alias as a prefix.
        if (refSelection.size() != 1) {
          path = "[" + refAliases.get(refDescriptor.getRef()) + "] " + refPath.getRelativePath();
        } else {
          if (refContext == null || !(refContext instanceof RefContext)) {
            continue;
          }
          RefDescriptor mainRefDescriptor = ((RefContext) refContext).getRefDescriptor();
          if (mainRefDescriptor.getRef() != refDescriptor.getRef()) {
            continue;
          }
          RefConstants relativePath = refPath.relativeTo(mainRefDescriptor.getPath(RefConstants.ROOT));
          if (relativePath == null) {
            path = refPath.getRelativePath();
          } else {
            path = relativePath.getRelativePath();
          }
        }
        Date d = commit.getDate();
        // A commit without a date uses time 0.
        lastKey = DateGroup.of(d != null ? d.getTime() : 0, lastKey);
        boolean isOutgoing = outgoingCommits.contains(commit);
        boolean isTip = childLess.contains(commit);
        result.add(new CommitRow(path, commit, refDescriptor, lastKey, isOutgoing, isTip));
      }
    }
    // Sorted by date group and then reversed, so the highest groups come first. Because the sort
    // is stable, the reverse also flips the order of rows within one group.
    Collections.sort(result, CommitRowComparator.INSTANCE);
    Collections.reverse(result);
    return result;
  }

  /**
   * Returns null when the row may be rewritten. A row past the first merge is BLOCKED, and a tip
   * that is not outgoing is PUSHED; the tip check wins when both apply.
   */
  public Indicator getRewriteBlocker(CommitRow row) {
    if (!row.isTip()) {
      return Indicator.BLOCKED;
    }
    if (!row.isOutgoing()) {
      return Indicator.PUSHED;
    }
    return null;
  }

  /**
   * Hands the context to the base class and keeps it for createRows.
   */
  public void setSelection(@NotNull ActionContext selection) {
    if (selection == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    super.setSelection(selection);
    this.selection = selection;
  }

  public SelectionState getSelectionState() {
    // Returns a snapshot: the selected rows are copied into a new set and paired with the current
    // rows.
    return new SelectionState(new HashSet<>(getSelectedRows()), getRows());
  }

  public void confirmRewrite(@NotNull Collection<CommitRow> commits, @NotNull Runnable onConfirm) {
    // Walks the rows in list order until all requested rows were seen; any pushed row of an
    // affected repository met on the way requires the user's confirmation.
    Set<CommitRow> interested = new HashSet<>(commits);

    boolean hasPushed = false;

    // Rows are matched by identity of their repository objects. Example: with rows [a, b, c] and
    // only c requested, a pushed a or b in c's repository also needs confirmation. If a requested
    // row is not listed, every row is checked.
    for (CommitRow row : getRows()) {
      for (CommitRow requested : interested) {
        if (requested.getRepository() != row.getRepository()) {
          continue;
        }
        hasPushed |= !row.isOutgoing();
      }
      interested.remove(row);
      if (interested.isEmpty()) {
        break;
      }
    }
    // With no pushed row the task runs at once; otherwise it runs only through RunnableTask when
    // the dialog is confirmed.
    if (!hasPushed) {
      onConfirm.run();
      return;
    }
    ConfirmDialog confirmation = new ConfirmDialog(
      "Outgoing", "Do you want to modify commits which are already pushed?",
      "Commits which are already pushed are known to other users and may have been used by them to build theirs commits upon. When modifying such commits, these users may run into unexpected conflicts later.",
      "Modify Pushed Commits", true, null, parentWindow
    );
    confirmation.setAction(new RunnableTask(this, onConfirm));
  }

  /**
   * Adds a column that is both listed and fixed.
   */
  private void addColumn(List<Column> columns, Set<Column> fixedColumns, Column column) {
    columns.add(column);
    fixedColumns.add(column);
  }

  /**
   * Bridges the base-class signature; both rows must be CommitRow or null.
   */
  @Override
  protected void queueRewrite(LocalRepository repository, SelectionModel baseCommit, SelectionModel rewrittenCommit, boolean preserveHistory, ListRow targetRow, ListRow rewrittenRow, CompletionCallback onFinish) {
    queueRewrite(repository, baseCommit, rewrittenCommit, preserveHistory, (CommitRow) targetRow, (CommitRow) rewrittenRow, onFinish);
  }

  public Indicator getRewriteBlocker(ListRow row) {
    return getRewriteBlocker((CommitRow) row);
  }
}
