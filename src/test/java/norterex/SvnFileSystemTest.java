/*
 * Creates a local SVN repository with svnadmin, checks it out and commits a.txt. It then copies
 * the file through SvnFileSystem and checks the svn status, the error for a missing source, the
 * directory checks and the folder's contents.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * svn copy in an SVN working copy, and the checks of the working copy's file system.
 */
class SvnFileSystemTest {
  @TempDir
  File home;

  @Test
  void copyMakesTheCopyInTheWorkingCopy() throws Exception {
    final File repository = new File(home, "repo");
    final File workingCopy = new File(home, "wc");
    run(home, "svnadmin", "create", repository.getPath());
    run(home, "svn", "checkout", "-q", repository.toURI().toString().replace("file:/", "file:///"), workingCopy.getPath());
    Files.writeString(new File(workingCopy, "a.txt").toPath(), "a\n");
    run(workingCopy, "svn", "add", "-q", "a.txt");
    run(workingCopy, "svn", "commit", "-q", "-m", "first");

    final SvnFileSystem fileSystem = new SvnFileSystem(new SvnClient(workingCopy, "b.txt"));
    assertTrue(fileSystem.isAvailable());
    assertTrue(fileSystem.copyPath(new CopySource("a.txt"), null, false, false));
    // "A" with "+" is svn's mark for an addition with history, that is, a copy.
    assertEquals("A  +    b.txt", run(workingCopy, "svn", "status").trim());
    assertThrows(RuntimeException.class, () -> fileSystem.copyPath(new CopySource("missing.txt"), null, false, false));

    assertTrue(fileSystem.isWritableDir(workingCopy));
    assertTrue(fileSystem.isCaseSensitive(workingCopy));
    assertEquals(List.of(".svn", "a.txt", "b.txt"), Arrays.asList(workingCopy.list()).stream().sorted().toList());
  }

  private static String run(File dir, String... command) throws Exception {
    final Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    // Standard error is merged into the output and read fully before waitFor; a nonzero exit fails
    // with the output as the message.
    final String output = new String(process.getInputStream().readAllBytes());
    assertEquals(0, process.waitFor(), output);
    return output;
  }
}
