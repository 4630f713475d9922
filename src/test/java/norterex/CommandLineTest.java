/*
 * Runs the program as a separate process with command-line options that finish without opening a
 * window, and checks exit codes, standard output and error output. Most tests first build a Git
 * repository in the temporary home with the git helper. They then start the program on it and
 * compare its printed listing with what Git itself reports. One test checks that a layout file
 * under home is deleted. Each test waits for the process to end before reading its output.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The command-line jobs that end before a window opens.
 */
class CommandLineTest {
  /**
   * JUnit creates a fresh temporary directory for each test. It serves both as the home the
   * program is started with and as the place the repositories are built in.
   */
  @TempDir
  File home;

  @Test
  void helpListsTheOptions() throws Exception {
    final NorteRexProcess program = NorteRexProcess.run(home, home, "--help");
    assertEquals(0, program.waitFor());
    // Each expected option must appear in the help text; passing the option as the message names
    // the missing one on failure.
    for (String option : new String[] {"--open", "--log", "--blame", "--cwd", "--list-index", "--status", "--obfuscate", "--reset-window-layout"}) {
      assertTrue(program.out().contains(option), option);
    }
  }

  @Test
  void badOptionPrintsTheErrorAndTheHelp() throws Exception {
    final NorteRexProcess program = NorteRexProcess.run(home, home, "--no-such-option");
    // An unknown option makes the program exit with 255 and still print the help to standard
    // output, checked here through one of its options.
    assertEquals(255, program.waitFor());
    assertTrue(program.err().contains("error parsing command line arguments"));
    assertTrue(program.out().contains("--list-index"));
  }

  @Test
  void relativeCwdIsIgnoredWithAWarning() throws Exception {
    // The relative --cwd is dropped with a warning, so --status is left without a directory and
    // the run fails with 255.
    final NorteRexProcess program = NorteRexProcess.run(home, home, "--cwd", "relative", "--status");
    assertEquals(255, program.waitFor());
    assertTrue(program.err().contains("path 'relative' given as argument for option --cwd is not absolute - will be ignored"));
    assertTrue(program.err().contains("expected directory after"));
  }

  @Test
  void relativeDirectoryResolvesAgainstAbsoluteCwd() throws Exception {
    final File repo = new File(home, "repo");
    NorteRexProcess.git(home, "init", "-q", repo.getPath());
    Files.writeString(new File(repo, "a.txt").toPath(), "a");
    // Run with / as the directory argument, so the relative "repo" can only be found by resolving
    // it against the absolute --cwd home; the printed scan path proves that it was.
    final NorteRexProcess program = NorteRexProcess.run(home, new File("/"), "--cwd", home.getAbsolutePath(), "--status", "repo");
    assertEquals(0, program.waitFor(), program.err());
    assertTrue(program.out().contains("Scanning " + repo.getAbsolutePath()));
    // An untracked file is listed with a question mark in the status columns, followed by its
    // name.
    assertTrue(program.out().contains("  ?     a.txt"));
  }

  @Test
  void listIndexPrintsTheStagedEntries() throws Exception {
    NorteRexProcess.git(home, "init", "-q", "repo");
    final File repo = new File(home, "repo");
    Files.writeString(new File(repo, "staged.txt").toPath(), "hello\n");
    // Older than the index, so git records the size rather than racily smudging it to 0.
    new File(repo, "staged.txt").setLastModified(System.currentTimeMillis() - 10000);
    NorteRexProcess.git(repo, "add", "staged.txt");
    // The staged blob id is read from git itself so the listing can be matched against it.
    final String blob = NorteRexProcess.git(repo, "rev-parse", ":staged.txt").trim();
    // a submodule's commit, which is not in this repository's objects
    NorteRexProcess.git(repo, "update-index", "--add", "--cacheinfo", "160000,1111111111111111111111111111111111111111,sub");

    final NorteRexProcess program = NorteRexProcess.run(home, home, "--list-index", repo.getAbsolutePath());
    assertEquals(0, program.waitFor(), program.err());
    final String[] lines = program.out().trim().split("\n");
    // The file holds "hello\n", six bytes, which is where the 6s in the expected row come from;
    // mode 100644 is a regular non-executable file.
    assertTrue(lines[0].startsWith("100644  " + blob + "             6  0             6  "), lines[0]);
    assertTrue(lines[0].endsWith("  staged.txt"), lines[0]);
    // Index entries are sorted by path, so staged.txt comes before sub.
    assertTrue(lines[1].startsWith("160000  ") && lines[1].endsWith("  sub"), lines[1]);
  }

  @Test
  void statusPrintsChangedFilesAndScansNestedRepositories() throws Exception {
    final File repo = new File(home, "repo");
    NorteRexProcess.git(home, "init", "-q", repo.getPath());
    Files.writeString(new File(repo, "tracked.txt").toPath(), "1\n");
    Files.writeString(new File(repo, "clean.txt").toPath(), "1\n");
    NorteRexProcess.git(repo, "add", ".");
    NorteRexProcess.git(repo, "commit", "-q", "-m", "init");
    Files.writeString(new File(repo, "tracked.txt").toPath(), "2\n");
    Files.writeString(new File(repo, "new.txt").toPath(), "n\n");
    NorteRexProcess.git(repo, "add", "new.txt");
    Files.writeString(new File(repo, "untracked.txt").toPath(), "u\n");
    NorteRexProcess.git(repo, "init", "-q", "inner");
    Files.writeString(new File(repo, "inner/z.txt").toPath(), "z\n");

    final NorteRexProcess program = NorteRexProcess.run(home, home, "--status", repo.getAbsolutePath());
    assertEquals(0, program.waitFor(), program.err());
    final String out = program.out();
    // Changed files of the outer repository are printed in name order, with their state in fixed
    // columns: new.txt staged as added, tracked.txt modified in the working tree and untracked.txt
    // unknown. The per-repository timing line follows directly.
    assertTrue(out.contains("\n    A   new.txt\n  M     tracked.txt\n  ?     untracked.txt\nScanning of "), out);
    // Committed and unchanged, clean.txt is not listed.
    assertFalse(out.contains("clean.txt"), out);
    // The nested repository inner gets a header and scan of its own, and the exact sequence above
    // shows it is not listed in the outer repository.
    assertTrue(out.contains("Scanning " + new File(repo, "inner").getAbsolutePath() + "\n  ?     z.txt\n"), out);
    assertTrue(out.contains("Overall scanning of "), out);
  }

  @Test
  void obfuscateWritesACopyWithTheSameHistory() throws Exception {
    final File repo = new File(home, "repo");
    NorteRexProcess.git(home, "init", "-q", repo.getPath());
    for (int i = 0; i < 3; i++) {
      Files.writeString(new File(repo, "secret.txt").toPath(), "secret " + i + "\n");
      NorteRexProcess.git(repo, "add", ".");
      NorteRexProcess.git(repo, "commit", "-q", "-m", "secret message " + i);
    }
    final File target = new File(home, "obfuscated.git");

    final NorteRexProcess program = NorteRexProcess.run(home, repo, "--obfuscate", target.getAbsolutePath());
    assertEquals(0, program.waitFor(), program.err());
    // All three commits survive in the copy.
    assertEquals("3", NorteRexProcess.git(target, "rev-list", "--all", "--count").trim());
    final String log = NorteRexProcess.git(target, "log", "--all", "--format=%s %an", "--name-only");
    // None of the subjects, author names or file names of the copy may keep the word secret or the
    // name Tester.
    assertFalse(log.contains("secret"), log);
    assertFalse(log.contains("Tester"), log);
  }

  @Test
  void resetWindowLayoutRemovesTheStoredLayout() throws Exception {
    // The stored layout lives in a subdirectory of .norterex under home, and the option must
    // delete the file there.
    final File root = new File(home, ".norterex/4.6");
    root.mkdirs();
    final File layout = new File(root, "ui-settings.xml");
    Files.writeString(layout.toPath(), "<layout/>");

    final NorteRexProcess program = NorteRexProcess.run(home, home, "--reset-window-layout");
    assertEquals(0, program.waitFor(), program.err());
    assertFalse(layout.exists());
  }
}
