package norterex;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Reverting a commit with RevertCommand makes the inverse commit.
 */
class RevertTest {
  @TempDir
  File home;

  @Test
  void revertCommitsTheInverseChange() throws Exception {
    final File repo = new File(home, "repo");
    NorteRexProcess.git(home, "init", "-q", "-b", "main", repo.getPath());
    Files.writeString(new File(repo, "a.txt").toPath(), "one\n");
    NorteRexProcess.git(repo, "add", ".");
    NorteRexProcess.git(repo, "commit", "-q", "-m", "first");
    Files.writeString(new File(repo, "a.txt").toPath(), "two\n");
    NorteRexProcess.git(repo, "commit", "-q", "-am", "second");
    final String second = NorteRexProcess.git(repo, "rev-parse", "HEAD").trim();

    new RevertCommand(Repository2.of(repo), Runner.git(repo, CommandListener.NONE))
      .revert(SelectionModel.of(new CommitId(second)), null, true, CommandListener.NONE);

    assertEquals("one\n", Files.readString(new File(repo, "a.txt").toPath()));
    assertEquals("Revert \"second\"", NorteRexProcess.git(repo, "log", "-1", "--format=%s").trim());
    assertEquals(second, NorteRexProcess.git(repo, "rev-parse", "HEAD~1").trim());
  }
}
