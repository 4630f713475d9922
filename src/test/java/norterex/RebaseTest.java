/*
 * Checks the Rebaser on a repository where feature's middle commit conflicts with main in a.txt.
 * The direct tests build a ScopedHandle over the local repository and a git runner, call start,
 * which throws RebaseException at the conflict, then call abortRebase, skipPatch or
 * continueRebase. Each checks the commit subjects, where HEAD points and whether .git/rebase-merge
 * exists, and releases the handle in finally. Setting core.rebase.force to "external" makes the
 * rebase run through git rebase; clearForce removes the property after every test. The GUI tests
 * reach the same rebase from the log window with helpers from MergeTest and CherryPickTest.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Rebasing a branch onto another with the Rebaser, on its own path (state under .git/rebase-merge)
 * and through git rebase; after a conflict, abort, skip and continue, also as chosen in the
 * "Rebase in progress" page.
 */
class RebaseTest {
  @TempDir
  File home;

  @AfterEach
  void clearForce() {
    // A system property is shared by the whole JVM, so it is cleared after each test to keep the
    // external path out of the other tests.
    System.clearProperty("core.rebase.force");
  }

  /**
   * main: base, main change (a.txt "main"); feature from base: one (b.txt), two (a.txt "feature", the
   * conflict), three (c.txt).
   */
  private File repository() throws Exception {
    // Newest first, feature is three, two, one, base and main is "main change", base. Rebasing
    // feature onto main replays "one" cleanly, stops at "two" (a.txt "feature" against "main") and
    // would then replay "three". The method ends on feature.
    final File repo = new File(home, "repo");
    NorteRexProcess.git(home, "init", "-q", "-b", "main", repo.getPath());
    NorteRexProcess.git(repo, "config", "user.name", "t");
    NorteRexProcess.git(repo, "config", "user.email", "t@t");
    commit(repo, "a.txt", "base\n", "base");
    NorteRexProcess.git(repo, "checkout", "-q", "-b", "feature");
    commit(repo, "b.txt", "b\n", "one");
    commit(repo, "a.txt", "feature\n", "two");
    commit(repo, "c.txt", "c\n", "three");
    NorteRexProcess.git(repo, "checkout", "-q", "main");
    commit(repo, "a.txt", "main\n", "main change");
    NorteRexProcess.git(repo, "checkout", "-q", "feature");
    return repo;
  }

  private static void commit(File repo, String file, String content, String message) throws Exception {
    Files.writeString(new File(repo, file).toPath(), content);
    // Stages everything, so any file written to the work tree is committed.
    NorteRexProcess.git(repo, "add", ".");
    NorteRexProcess.git(repo, "commit", "-q", "-m", message);
  }

  private static String git(File repo, String... args) throws Exception {
    return NorteRexProcess.git(repo, args).trim();
  }

  @Test
  void internalRebaseStopsOnTheConflictAndAbortsSkipsOrContinues() throws Exception {
    final File repo = repository();
    // The feature tip before any rebase, to check that abort restores it exactly.
    final String original = git(repo, "rev-parse", "feature");
    // The author name, mail and timestamp of "two" (feature~1), to check that continue keeps them.
    final String author = git(repo, "log", "-1", "--format=%an <%ae> %at", "feature~1");
    final Messages out = new Messages();
    final ScopedHandle handle = new ScopedHandle(LocalRepository.of(repo), Runner.git(repo, CommandListener.NONE));
    try {
      assertThrows(RebaseException.class, () -> start(handle, out));
      // msgnum under .git/rebase-merge shows that the rebase keeps its state on disk; a.txt holds
      // the conflict markers.
      assertTrue(new File(repo, ".git/rebase-merge/msgnum").isFile());
      assertTrue(Files.readString(new File(repo, "a.txt").toPath()).contains("<<<<<<<"));

      // Abort returns HEAD to the original tip, symbolic to refs/heads/feature, with the state
      // folder removed.
      Rebaser.abortRebase(out, handle);
      assertEquals(original, git(repo, "rev-parse", "HEAD"));
      assertEquals("refs/heads/feature", git(repo, "symbolic-ref", "HEAD"));
      assertFalse(new File(repo, ".git/rebase-merge").exists());

      assertThrows(RebaseException.class, () -> start(handle, out));
      // Skipping drops "two", leaving three, one, main change, base.
      Rebaser.skipPatch(out, handle, ProgressMonitor.NONE);
      assertEquals("three\none\nmain change\nbase", git(repo, "log", "--format=%s", "feature"));
      assertEquals("refs/heads/feature", git(repo, "symbolic-ref", "HEAD"));

      // Skip rewrote feature, so it is reset to the original tip before the third start.
      NorteRexProcess.git(repo, "reset", "-q", "--hard", original);
      assertThrows(RebaseException.class, () -> start(handle, out));
      // The conflict is resolved by writing and staging a.txt; continue replays "two" with that
      // content, then "three", giving five subjects.
      Files.writeString(new File(repo, "a.txt").toPath(), "resolved\n");
      NorteRexProcess.git(repo, "add", "a.txt");
      Rebaser.continueRebase(out, handle, ProgressMonitor.NONE);
      assertEquals("three\ntwo\none\nmain change\nbase", git(repo, "log", "--format=%s", "feature"));
      assertEquals(author, git(repo, "log", "-1", "--format=%an <%ae> %at", "feature~1"));
      assertEquals("resolved\n", Files.readString(new File(repo, "a.txt").toPath()));
      assertEquals("refs/heads/feature", git(repo, "symbolic-ref", "HEAD"));
      // Messages keeps every said line; "All done." is among them once the rebase has finished.
      assertTrue(out.lines.contains("All done."), out.lines.toString());
    }
    finally {
      handle.release();
    }
  }

  @Test
  void externalRebaseRunsGitRebaseAndItsContinue() throws Exception {
    // Read by the Rebaser, as the class comment states; cleared again by clearForce.
    System.setProperty("core.rebase.force", "external");
    final File repo = repository();
    final Messages out = new Messages();
    final ScopedHandle handle = new ScopedHandle(LocalRepository.of(repo), Runner.git(repo, CommandListener.NONE));
    try {
      assertThrows(RebaseException.class, () -> start(handle, out));
      // .git/rebase-merge exists here because git rebase itself stopped at the conflict; after
      // continue it is gone.
      assertTrue(new File(repo, ".git/rebase-merge").isDirectory());
      Files.writeString(new File(repo, "a.txt").toPath(), "resolved\n");
      NorteRexProcess.git(repo, "add", "a.txt");
      Rebaser.continueRebase(out, handle, ProgressMonitor.NONE);
      assertEquals("three\ntwo\none\nmain change\nbase", git(repo, "log", "--format=%s", "feature"));
      assertFalse(new File(repo, ".git/rebase-merge").exists());
    }
    finally {
      handle.release();
    }
  }

  /**
   * A merge from the log while the rebase stops on its conflict offers the "Rebase in progress" page;
   * skipping the patch there finishes the rebase.
   */
  @Test
  void mergeDuringTheRebaseOffersToSkipThePatch() throws Exception {
    final File repo = repository();
    final ScopedHandle handle = new ScopedHandle(LocalRepository.of(repo), Runner.git(repo, CommandListener.NONE));
    try {
      // Only the conflicted state is needed for the GUI part, so the handle is released right
      // after start throws.
      assertThrows(RebaseException.class, () -> start(handle, new Messages()));
    }
    finally {
      handle.release();
    }

    GuiSession.run(home, session -> {
      final GitLogWindow window = GitLogWindow.open(repo);
      // Polls until the feature commit is selected and the merge item is enabled.
      session.pumpUntil("the commits", () -> MergeTest.select(window, "feature") && MergeTest.mergeItem(window).isEnabled());
      MergeTest.closeDialogsLater(session.display, "Rebase", new ArrayList<>());
      MergeTest.mergeItem(window).notifyListeners(SWT.Selection, new Event());
      session.pumpUntil("the page", () -> Arrays.stream(session.display.getShells()).anyMatch(s -> "Rebase in progress".equals(s.getText())));
      final Shell dialog = Arrays.stream(session.display.getShells()).filter(s -> "Rebase in progress".equals(s.getText())).findFirst().orElseThrow();
      // Continue stays disabled while a.txt is still in conflict; skip is the preselected choice.
      assertFalse(GuiSession.findButton(dialog, "Continue rebase").isEnabled(), "continue waits for the conflict");
      final Button skip = GuiSession.findButton(dialog, "Skip current patch");
      assertTrue(skip.getSelection());
      GuiSession.findButton(dialog, "OK").notifyListeners(SWT.Selection, new Event());
      // The wait ends only when the rebase state is gone and the log window's jobs have finished,
      // so the log check sees the final branch.
      session.pumpUntil("the skipped rebase", () -> !new File(repo, ".git/rebase-merge").exists() && !window.getContext().getJobRunner().isBusy());
      assertEquals("three\none\nmain change\nbase", git(repo, "log", "--format=%s", "feature"));
      return null;
    });
  }

  @Test
  void rebaseFromTheLogPutsTheBranchOntoTheSelectedCommit() throws Exception {
    final File repo = repository();
    // Moves feature back two commits to "one", so rebasing onto main applies only b.txt and cannot
    // conflict.
    NorteRexProcess.git(repo, "reset", "-q", "--hard", "HEAD~2");
    final String main = git(repo, "rev-parse", "main");

    GuiSession.run(home, session -> {
      final GitLogWindow window = GitLogWindow.open(repo);
      CherryPickTest.runItem(session, window, main, "Rebase");
      // The rebase put "one" on top of "main change": one, main change, base.
      session.pumpUntil("the rebased branch", () -> CherryPickTest.git(repo, "log", "--format=%s", "feature").equals("one\nmain change\nbase"));
      session.pumpUntil("the job", () -> !window.getContext().getJobRunner().isBusy());
      window.close();
      return null;
    });
    // Checked after the session: HEAD is still the branch, not a detached commit.
    assertEquals("refs/heads/feature", git(repo, "symbolic-ref", "HEAD"));
  }

  private static void start(ScopedHandle handle, Messenger out) {
    // Rebases feature onto main without progress reporting; every direct test starts the rebase
    // with these same arguments.
    Rebaser.start(RefState.forName("feature"), null, RefState.forName("main"), false, out, handle, ProgressMonitor.NONE, () -> false);
  }

  /**
   * Keeps the messages of the rebase; its commands go nowhere.
   */
  private static final class Messages implements Messenger {
    /**
     * Every said line is kept; commandStarted returns CommandSession.NONE, so the commands' output
     * is not recorded.
     */
    final List<String> lines = new ArrayList<>();

    @Override
    public void say(@NotNull String message) {
      lines.add(message);
    }

    @NotNull
    @Override
    public CommandSession commandStarted(@NotNull List<String> commandLine, @NotNull File directory) {
      return CommandSession.NONE;
    }
  }
}
