/*
 * Both entry points run their work off the GUI thread and send a PullResult to the handler through
 * GuiThread.asyncExec. The single-repository path uses the repository's job runner, and the
 * multi-repository path uses its own daemon thread. Each repository goes through pull(): it opens
 * a handle, fetches, finds the upstream, merges or rebases, and compares HEAD before and after. A
 * results map built per run collects each pulled repository with the name of its remote.
 */
package norterex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.syntevo.common.gui.GuiThread;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pulls in the background: fetches the remote, then merges or rebases the current branch onto its
 * remote branch as the plan says (or only fetches). The result goes to the callback on the GUI
 * thread; a failure is shown in an error box.
 */
final class PullExecutor {
  private PullExecutor() {
  }

  /**
   * One repository: from the only remote, else the one the current branch tracks or the primary one.
   */
  static void execute(@NotNull RefDescriptor repo, @NotNull List remotes, @Nullable RefState selectedRef,
                      @NotNull ConflictState plan, @NotNull TaskContext taskContext, @NotNull RepositoryContext repositoryContext,
                      @NotNull FilterContext filterContext, @NotNull ResultCallback<PullResult> handler) {
    // The remotes list must hold at least one entry; when the resolver finds nothing, the first
    // entry is used.
    RemoteEntry remote = remotes.size() == 1 ? (RemoteEntry) remotes.get(0)
                                             : RemoteResolver.findRemote(selectedRef, repo.getRemotes(), true, false);
    if (remote == null) {
      remote = (RemoteEntry) remotes.get(0);
    }
    final RemoteEntry chosen = remote;
    repositoryContext.getJobRunner().run(() -> {
      final Map results = new HashMap();
      final PullResult result;
      try {
        result = pull(repo, chosen, plan, taskContext, results);
      }
      catch (RebaseException e) {
        MessageBoxes.showError(PullMessages.title(), "Pulling from " + chosen.getName() + " failed.", String.valueOf(e.getMessage()),
                               false, filterContext);
        return;
      }
      finally {
        // The refresh runs after a success and after a RebaseException alike, so the view shows
        // the fetch even when the pull failed; after that exception the handler is not called.
        repositoryContext.refreshNow();
      }
      GuiThread.asyncExec(() -> handler.onResult(result));
    }, new JobName(PullMessages.title()));
  }

  /**
   * Several repositories, each from its one remote, as their branches are configured.
   */
  static void execute(@NotNull Map remoteEntriesMap, @NotNull TaskContext taskContext, @NotNull FilterContext filterContext,
                      @NotNull ResultCallback<PullResult> handler) {
    final Thread thread = new Thread(() -> {
      final Map results = new HashMap();
      // fastForward keeps only the last successful repository's value, and upToDate stays true
      // only while every successful pull left HEAD unmoved; a failed repository changes neither.
      Boolean fastForward = null;
      boolean upToDate = true;
      for (Iterator it = remoteEntriesMap.keySet().iterator(); it.hasNext(); ) {
        final RefDescriptor repo = (RefDescriptor) it.next();
        final RemoteEntry remote = (RemoteEntry) ((List) remoteEntriesMap.get(repo)).get(0);
        try {
          final PullResult one = pull(repo, remote, ConflictState.forRepository(repo), taskContext, results);
          fastForward = one.fastForward;
          upToDate &= one.upToDate;
        }
        catch (RebaseException e) {
          MessageBoxes.showError(PullMessages.title(), "Pulling " + repo + " failed.", String.valueOf(e.getMessage()), false, filterContext);
        }
      }
      // The last flag is true once at least one pull got as far as recording its remote.
      final PullResult result = new PullResult(results, fastForward, upToDate, !results.isEmpty());
      GuiThread.asyncExec(() -> handler.onResult(result));
    }, "norterex-pull");
    // As a daemon thread, this thread does not keep the JVM running.
    thread.setDaemon(true);
    thread.start();
  }

  @NotNull
  private static PullResult pull(RefDescriptor repo, RemoteEntry remote, ConflictState plan, TaskContext context, Map results) {
    final ScopedHandle handle = context.open(repo.getRepository());
    try {
      final Runner git = handle.getRunner();
      // Probe commands run on the same executable and directory but report to
      // CommandListener.NONE; only fetch, merge and rebase use the handle's runner.
      final Runner quiet = new Runner(git.getExecutable(), git.getWorkDir(), CommandListener.NONE);
      final String before = commit(quiet, "HEAD");
      git.runChecked("fetch", remote.getName());
      Boolean fastForward = null;
      final String upstream = upstream(quiet, remote);
      // With the AUTO choice or no upstream, the pull only fetches and fastForward stays null.
      if (plan.getChoice() != ResolveChoice.AUTO && upstream != null) {
        if (plan.isActive()) {
          // The rebase runs without the checked variant, so a failing rebase is recorded in the
          // plan instead of ending the pull.
          final Runner.Result rebase = git.run("rebase", upstream);
          plan.setFinished(rebase.isSuccess());
        }
        else {
          git.runChecked("merge", upstream);
        }
        final String after = commit(quiet, "HEAD");
        // If HEAD is unmoved, the value is null. If HEAD now equals the upstream commit, it is
        // true. If HEAD moved to another commit, such as a merge commit, it is false.
        fastForward = !Compare.equal(before, after) ? Compare.equal(after, commit(quiet, upstream)) : null;
      }
      results.put(repo, remote.getName());
      return new PullResult(results, fastForward, Compare.equal(before, commit(quiet, "HEAD")), true);
    }
    finally {
      // The handle is released on every path, including when a checked command fails.
      handle.release();
    }
  }

  /**
   * The remote branch the current branch tracks, else the remote's branch of the same name; null
   * when detached or there is none.
   */
  @Nullable
  private static String upstream(Runner git, RemoteEntry remote) {
    final Runner.Result tracked = git.run("rev-parse", "--abbrev-ref", "--symbolic-full-name", "@{u}");
    if (tracked.isSuccess() && !tracked.getOutput().isEmpty()) {
      return tracked.getOutput().get(0).trim();
    }
    final Runner.Result branch = git.run("symbolic-ref", "-q", "--short", "HEAD");
    if (!branch.isSuccess() || branch.getOutput().isEmpty()) {
      return null;
    }
    // For remote "origin" on branch "feature", this tries "origin/feature" and returns it only if
    // it resolves to a commit.
    final String same = remote.getName() + "/" + branch.getOutput().get(0).trim();
    return commit(git, same) != null ? same : null;
  }

  @Nullable
  private static String commit(Runner git, String revision) {
    // The ^{commit} suffix peels the revision to a commit; on failure, -q --verify prints nothing,
    // so an unknown revision gives null.
    final Runner.Result result = git.run("rev-parse", "-q", "--verify", revision + "^{commit}");
    return result.isSuccess() && !result.getOutput().isEmpty() ? result.getOutput().get(0).trim() : null;
  }
}
