package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Base of the program's entry points: the Java version check, the log streams and file copies that
 * every tool needs before it does its own work.
 */
public abstract class ToolBase {
  private final String name;

  protected ToolBase(String name) {
    this.name = name;
  }

  public final String getName() {
    return name;
  }

  /**
   * Ends the process with -1 when the running Java is older than the given version.
   */
  protected final void requireJavaVersion(String version) {
    if (!JavaVersion.isAtLeast(version)) {
      System.err.println(name + " requires Java " + version + " or newer, but runs on " + System.getProperty("java.version") + ".");
      // Exits before any tool work starts; the nonzero status (-1, seen as 255 on Unix) marks the
      // failure.
      System.exit(-1);
    }
  }

  protected final void addLogStream(StreamLogTarget target) {
    Logs.addTarget(target);
  }

  protected final void logRuntimeInfo() {
    final Log log = Logs.getLog("norterex.system");
    log.info("Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + "), " +
             System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.version"));
    log.info("OS " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch"));
    // Shifted by 20 bits to turn bytes into MiB, e.g. 4294967296 >> 20 = 4096.
    log.info("Memory: max " + (Runtime.getRuntime().maxMemory() >> 20) + " MiB, " + Runtime.getRuntime().availableProcessors() + " processors");
  }

  /**
   * Copies the named file from one folder to another, unless it is missing there or already
   * present here. A failure is logged, and the copy left out.
   */
  protected final void copyFile(String fileName, File fromDir, File toDir) {
    final File from = new File(fromDir, fileName);
    final File to = new File(toDir, fileName);
    // Never overwrites: an existing target, even a directory, is left as it is; a missing source
    // is no error.
    if (!from.isFile() || to.exists()) {
      return;
    }
    try {
      Files.copy(from.toPath(), to.toPath());
    }
    catch (IOException e) {
      // Logged, not thrown, so a failed copy doesn't stop the tool from starting.
      Logs.getLog("norterex.system").warn("Could not copy " + from + " to " + to, e);
    }
  }
}
