/*
 * The walk follows only first parents back from HEAD and stops at the oldest commit the plan
 * names, so every commit between that one and HEAD is picked again, named or not. Failures are
 * unchecked RebaseExceptions that reach the caller, and rewrite records from the pick control are
 * imported as notes once the branch has moved.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Rewrites commits of the current branch: the subclass names the commits to change, then picks the
 * commits from the oldest of them up to HEAD onto that one's parent. The branch moves to the
 * result only when all picks succeeded; else it stays where it was.
 */
abstract class AbstractRewriteOperation extends RepositoryTask implements RewriteOperation {
  private final CommitListController rewriter;

  protected AbstractRewriteOperation(@NotNull LocalRepository repository, @NotNull CommitListController rewriter) {
    super(repository);
    this.rewriter = rewriter;
  }

  @NotNull
  protected abstract ControlFileSettings collectCommits(@NotNull CommitHistory history) throws RebaseException;

  /**
   * Picks the commits (oldest first) onto HEAD.
   *
   * @return the commit to select afterwards, or null
   */
  @Nullable
  protected abstract SelectionModel pickCommits(@NotNull List<SelectionModel> commits, Object onto, CherryPickControl control,
                                                @NotNull ProgressMonitor monitor) throws RebaseException;

  @Override
  protected TaskResult execute(@NotNull LocalRepository repository, @NotNull ScopedHandle handle, @NotNull TaskParams params,
                               @NotNull TaskOptions options, @NotNull ProgressMonitor progress, @NotNull CancelCheck cancel) {
    final Repo repo = handle.getRepo();
    final RefState branch = repo.getCurrentBranch();
    if (branch == null) {
      throw new RebaseException("Commits can only be rewritten on a branch.");
    }
    // Porcelain status without untracked files prints nothing only when tracked files are
    // unchanged, so untracked files do not block the rewrite.
    if (!repo.query("status", "--porcelain", "--untracked-files=no").getOutput().isEmpty()) {
      throw new RebaseException("The working tree has local changes. Commit or stash them first.");
    }
    final SelectionModel head = repo.getHead();
    final ControlFileSettings plan = collectCommits(repo);
    // The walk stops as soon as this set empties, so the last commit added is the oldest named
    // one; with HEAD C, parents C to B to A and the plan naming B, commits becomes C, B.
    final Set<SelectionModel> missing = new HashSet<>(plan.getCommits());
    final List<SelectionModel> commits = new ArrayList<>();
    SelectionModel commit = head;
    CommitInfo info;
    while (true) {
      info = repo.getCommit(commit);
      // With a linear plan, a merge anywhere on the walk aborts, including HEAD itself or the
      // oldest named commit.
      if (plan.isLinear() && info.getParents().size() > 1) {
        throw new RebaseException("Can't rewrite across the merge commit " + CommitIds.format(info.getId()) + ".");
      }
      commits.add(commit);
      missing.remove(commit);
      if (missing.isEmpty()) {
        break;
      }
      // Reaching a root while commits are still missing means some named commit is not a
      // first-parent ancestor of HEAD.
      if (info.getParents().isEmpty()) {
        throw new RebaseException("The commits are not on the current branch.");
      }
      commit = SelectionModel.of(info.getParents().get(0));
    }
    // Here info is the oldest named commit; without a parent there is no base to detach to.
    if (info.getParents().isEmpty()) {
      throw new RebaseException("The first commit of the repository can't be rewritten.");
    }
    // The list now runs oldest first, as pickCommits expects, so C, B becomes B, C.
    Collections.reverse(commits);
    final String base = info.getParents().get(0).getName();
    final CherryPickControl control = new CherryPickControl(repo, base);
    // Detaching keeps the branch ref untouched while the picks build new commits on top of the
    // base.
    repo.run(null, Arrays.asList("checkout", "-q", "--detach", base));
    final SelectionModel selected;
    try {
      selected = pickCommits(commits, plan.getOnto(), control, progress);
      // Passing the old HEAD as the expected value makes update-ref fail if the branch moved in
      // the meantime; that failure lands in the catch below like a failed pick.
      repo.run(null, Arrays.asList("update-ref", "-m", "rewrite", branch.getFullName(), control.getHead(), head.getName()));
    }
    catch (RuntimeException e) {
      // The branch still points at the old HEAD here, so aborting and resetting the detached tree
      // and then checking out the branch restores the starting state.
      repo.query("cherry-pick", "--abort");
      repo.query("reset", "-q", "--hard");
      repo.query("checkout", "-q", branch.getName());
      throw e;
    }
    repo.run(null, Arrays.asList("checkout", "-q", branch.getName()));
    // The notes follow the rewritten commits as with git rebase (where notes.rewriteRef says).
    final String rewrites = control.getRewrites();
    if (!rewrites.isEmpty()) {
      new NotesImportCommand(repository, handle.getRunner()).importNotes("rebase", new ByteArrayInputStream(rewrites.getBytes(StandardCharsets.UTF_8)),
                                                                         handle.getListener());
    }
    // When pickCommits returns null, the new head of the control is selected instead.
    return filter -> rewriter.onRewriteFinished(repository, selected != null ? selected : SelectionModel.of(new CommitId(control.getHead())));
  }
}
