/*
 * Checks that a MultiRepoCommand given files from two Git repositories deletes each one in its own
 * repository, even with the files listed in mixed order and one entry being a directory. The
 * repositories are plain git init folders whose files are untracked. The command runs on the job
 * runner of a project window opened on the first repository, and the test pumps the GUI until the
 * targets are gone. It then checks that a file not listed survives.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The delete command of the file table runs over the files of several repositories, each in its own.
 */
class MultiRepoCommandTest {
  @TempDir
  File home;

  @Test
  void deleteRunsOnTheFilesOfTwoRepositories() throws Exception {
    final File a = repository("a", "keep.txt", "x.txt", "d/y.txt");
    final File b = repository("b", "z.txt");
    final LocalRepository repoA = LocalRepository.of(a);
    final LocalRepository repoB = LocalRepository.of(b);
    GuiSession.run(home, session -> {
      final JobRunner jobs = session.app.getProjectWindows().open(a.getPath(), null).getContext().getJobRunner();
      // The list mixes repositories, b first then a, and includes the folder d, so grouping by
      // repository and deleting folders are both exercised.
      jobs.run(new MultiRepoCommand(null, List.of(new RepositoryFile(repoB, RefConstants.of("z.txt")), new RepositoryFile(repoA, RefConstants.of("x.txt")),
                                                  new RepositoryFile(repoA, RefConstants.of("d"))), true, false), new JobName("Delete"));
      session.pumpUntil("the delete", () -> !new File(b, "z.txt").exists() && !new File(a, "d").exists());
      session.pumpUntil("the jobs", () -> !jobs.isBusy());
      return null;
    });
    assertFalse(new File(a, "x.txt").exists());
    assertTrue(new File(a, "keep.txt").isFile());
  }

  private File repository(String name, String... files) throws Exception {
    final File repo = new File(home, name);
    NorteRexProcess.git(home, "init", "-q", repo.getPath());
    for (String file : files) {
      // Creates the parent folders so that a nested path such as d/y.txt can be written.
      new File(repo, file).getParentFile().mkdirs();
      // Each file's content is its own path, which is enough to make it a real file.
      Files.writeString(new File(repo, file).toPath(), file);
    }
    return repo;
  }
}
