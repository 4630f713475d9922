package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.jetbrains.annotations.NotNull;

/**
 * Command-line options about the windows, handled before any window opens.
 * <p>
 * {@code --reset-window-layout} puts the stored window layout back to what a first start gives:
 * ui-config.xml and ui-settings.xml in the settings root are replaced by the installation's
 * defaults, or deleted when the installation has none (the windows then open at their built-in
 * sizes). It helps when a window was saved off-screen or in a layout that cannot be used anymore.
 */
public final class WindowCommandHandler {
  /**
   * Used both for the help text and for the reset loop, so the two stay in step.
   */
  static final String[] LAYOUT_FILES = {"ui-config.xml", "ui-settings.xml"};

  private OptionSpec resetLayoutSpec;

  public void declareOptions(@NotNull OptionParser parser) {
    this.resetLayoutSpec = parser.accepts("reset-window-layout", "restore the default window layout (" + String.join(", ", LAYOUT_FILES) + ") and exit; close the running program first");
  }

  /**
   * Returns true when an option was given and handled; the program then exits without opening a
   * window. cwd is not needed by these options.
   */
  public boolean handleOptions(@NotNull OptionSet options, @NotNull AppLocations locations, File cwd) {
    // Without declareOptions the spec is null, and the option never counts as given.
    if (resetLayoutSpec == null || !options.has(resetLayoutSpec)) {
      return false;
    }
    boolean success = true;
    for (String fileName : LAYOUT_FILES) {
      // &= does not short-circuit, so every file is reset even after one fails.
      success &= resetFile(fileName, locations);
    }
    if (!success) {
      // Any failure ends the process here with status -1; otherwise true tells the caller to exit.
      System.exit(-1);
    }
    return true;
  }

  private static boolean resetFile(@NotNull String fileName, @NotNull AppLocations locations) {
    final File stored = new File(locations.getSettingsRoot(), fileName);
    final File defaults = new File(locations.getDefaultsRoot(), fileName);
    try {
      // Defaults win over deletion: an existing stored file is overwritten.
      if (defaults.isFile()) {
        Files.copy(defaults.toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.out.println("Restored " + stored + " from " + defaults);
      }
      else if (Files.deleteIfExists(stored.toPath())) {
        System.out.println("Deleted " + stored);
      }
      else {
        System.out.println(stored + " does not exist, nothing to reset");
      }
      return true;
    }
    catch (IOException e) {
      // The failure goes to stderr and fails the whole option, but the other files are still
      // tried.
      System.err.println("Cannot reset " + stored + ": " + e);
      return false;
    }
  }
}
