/*
 * Builds a Git repository whose main branch holds "first", "second" and a no-fast-forward merge of
 * a side branch that adds s.txt. It then reverts "second" and the merge from the Git log window's
 * context menu. Each revert is awaited by polling the subject of the newest commit, and the merge
 * revert also needs the parent dialog's Revert and Commit button. Afterwards a.txt must be back to
 * "one", s.txt gone and the working tree clean.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * Reverting a commit from the Git log's context menu makes the inverse commit; a merge commit is
 * reverted against the parent chosen.
 */
class RevertTest {
  @TempDir
  File home;

  @Test
  void revertFromTheLogCommitsTheInverseOfACommitAndOfAMerge() throws Exception {
    final File repo = new File(home, "repo");
    NorteRexProcess.git(home, "init", "-q", "-b", "main", repo.getPath());
    Files.writeString(new File(repo, "a.txt").toPath(), "one\n");
    NorteRexProcess.git(repo, "add", ".");
    NorteRexProcess.git(repo, "commit", "-q", "-m", "first");
    NorteRexProcess.git(repo, "checkout", "-q", "-b", "side");
    Files.writeString(new File(repo, "s.txt").toPath(), "s\n");
    NorteRexProcess.git(repo, "add", ".");
    NorteRexProcess.git(repo, "commit", "-q", "-m", "side");
    NorteRexProcess.git(repo, "checkout", "-q", "main");
    Files.writeString(new File(repo, "a.txt").toPath(), "two\n");
    NorteRexProcess.git(repo, "commit", "-q", "-am", "second");
    NorteRexProcess.git(repo, "merge", "-q", "--no-ff", "-m", "merge side", "side");
    // The merge's first parent is main's tip, so HEAD~1 is the commit "second".
    final String second = CherryPickTest.git(repo, "rev-parse", "HEAD~1");
    final String merge = CherryPickTest.git(repo, "rev-parse", "HEAD");

    GuiSession.run(home, session -> {
      final GitLogWindow window = GitLogWindow.open(repo);
      CherryPickTest.runItem(session, window, second, "Revert");
      session.pumpUntil("the revert", () -> CherryPickTest.git(repo, "log", "-1", "--format=%s").equals("Revert \"second\""));
      CherryPickTest.runItem(session, window, merge, "Revert");
      // the first parent, main's side, is preselected
      MergeTest.clickButton(session, "Revert", "Revert and Commit");
      session.pumpUntil("the merge's revert", () -> CherryPickTest.git(repo, "log", "-1", "--format=%s").equals("Revert \"merge side\""));
      // Closing waits until the job runner is idle, so no revert job is still running on the
      // window.
      session.pumpUntil("the job", () -> !window.getContext().getJobRunner().isBusy());
      window.close();
      return null;
    });
    // Reverting "second" turns "two" back into "one", and reverting the merge against main's side
    // removes the file the side branch added.
    assertEquals("one\n", Files.readString(new File(repo, "a.txt").toPath()));
    assertFalse(new File(repo, "s.txt").exists());
    assertEquals("", CherryPickTest.git(repo, "status", "--porcelain"));
  }
}
