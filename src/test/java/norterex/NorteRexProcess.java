package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program as its own process, as a user would, with its home folder in the test's
 * folder, and runs git and xdotool for the tests.
 */
final class NorteRexProcess {
  final Process process;
  final File out;
  final File err;

  private NorteRexProcess(Process process, File out, File err) {
    this.process = process;
    this.out = out;
    this.err = err;
  }

  static NorteRexProcess start(File home, File workingDir, String... args) throws IOException {
    // The program runs on the same Java and class path as the tests. user.home points into the
    // test folder, so its settings and log land there.
    final List<String> command = new ArrayList<>(Arrays.asList(
      new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + home.getAbsolutePath(),
      "-cp", System.getProperty("java.class.path"), "norterex.NorteRexApp"));
    command.addAll(Arrays.asList(args));
    // Output goes to files in home rather than to pipes, so the child never blocks on an unread
    // pipe. out() and err() can be read at any time, also after a timeout.
    final File out = File.createTempFile("norterex", ".out", home);
    final File err = File.createTempFile("norterex", ".err", home);
    final Process process = new ProcessBuilder(command).directory(workingDir).redirectOutput(out).redirectError(err).start();
    return new NorteRexProcess(process, out, err);
  }

  /**
   * Runs the program to its end and returns its exit code.
   */
  static NorteRexProcess run(File home, File workingDir, String... args) throws Exception {
    final NorteRexProcess program = start(home, workingDir, args);
    // The exit code is not checked here. Only a run longer than 60 seconds fails.
    program.waitFor();
    return program;
  }

  int waitFor() throws Exception {
    try {
      if (!process.waitFor(60, TimeUnit.SECONDS)) {
        // The message carries both outputs to show where the program hung.
        throw new AssertionError("still running; output: " + out() + err());
      }
      return process.exitValue();
    }
    finally {
      // This runs after a normal exit as well, where it has no effect. After a timeout it makes
      // sure the program does not outlive the test.
      process.destroyForcibly();
    }
  }

  String out() throws IOException {
    return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
  }

  String err() throws IOException {
    return new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8);
  }

  /**
   * Writes the settings that a finished setup wizard leaves for non-commercial use.
   */
  static void completeSetup(File home) throws IOException {
    final File root = new File(home, ".norterex/4.6");
    root.mkdirs();
    Files.write(new File(root, "settings.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
      "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n" +
      "<properties><entry key=\"edition\">non-commercial</entry><entry key=\"existingUser\">false</entry></properties>\n")
      .getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Runs git as the tests' user; it takes no optional lock of the index, so a test that polls
   * "git status" does not make a command of the program fail on index.lock.
   */
  static String git(File dir, String... args) throws Exception {
    // The identity is given with -c, so commits work without any global git configuration.
    final List<String> command = new ArrayList<>(Arrays.asList("git", "--no-optional-locks", "-c", "user.name=Tester", "-c", "user.email=tester@example.com"));
    command.addAll(Arrays.asList(args));
    return exec(dir, command);
  }

  static String hg(File dir, String... args) throws Exception {
    final List<String> command = new ArrayList<>(Arrays.asList("hg", "--quiet"));
    command.addAll(Arrays.asList(args));
    return exec(dir, command);
  }

  /**
   * Waits for the window whose title matches to appear, and sends it the keys, if any.
   */
  static void xdotool(String title, String... keys) throws Exception {
    // timeout bounds "search --sync", which would otherwise wait for ever. The first matching
    // window id is used.
    final String window = exec(null, Arrays.asList("timeout", "30", "xdotool", "search", "--sync", "--onlyvisible", "--name", title)).trim().split("\n")[0];
    if (keys.length == 0) {
      return;
    }
    // The window is focused first so the keys reach it. There are 200 ms between keys.
    exec(null, Arrays.asList("xdotool", "windowfocus", "--sync", window));
    final List<String> command = new ArrayList<>(Arrays.asList("xdotool", "key", "--delay", "200"));
    command.addAll(Arrays.asList(keys));
    exec(null, command);
  }

  static String exec(File dir, List<String> command) throws Exception {
    // stderr is merged into the output, so a failure message shows it. The output is read to the
    // end before waiting, so a talkative command cannot fill the pipe.
    final Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // A non-zero exit or more than 60 seconds fails the test with the output.
    if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
      throw new AssertionError(command + " failed: " + output);
    }
    return output;
  }
}
