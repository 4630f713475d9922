/*
 * Checks for and runs the trash program, the default "gio" getting the subcommand "trash" in front
 * of the absolute file paths.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The desktop's trash, reached through GLib's "gio trash" (the setting "trash.executable" names
 * another program taking the files as arguments; empty turns the trash off).
 */
public final class Trash {
  private Trash() {
  }

  public static boolean isSupported() {
    final String executable = GlobalSettings.getString("trash.executable", "gio");
    if (executable.isEmpty()) {
      return false;
    }
    // An empty PATH still splits into one entry, so an absolute executable is checked at least
    // once.
    for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
      if (new File(dir, executable).canExecute() || new File(executable).isAbsolute() && new File(executable).canExecute()) {
        return true;
      }
    }
    return false;
  }

  public static void moveToTrash(@NotNull File[] files) throws IOException {
    final String executable = GlobalSettings.getString("trash.executable", "gio");
    final List<String> command = new ArrayList<>();
    command.add(executable);
    // Only the default name gets the subcommand; another program takes the paths directly.
    if (executable.equals("gio")) {
      command.add("trash");
    }
    for (File file : files) {
      command.add(file.getAbsolutePath());
    }
    // Error output is merged and read to the end before waiting, so its text can become the
    // exception's message.
    final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    final String output = new String(process.getInputStream().readAllBytes());
    try {
      // A non-zero exit code fails with the program's trimmed output.
      if (process.waitFor() != 0) {
        throw new IOException(output.trim());
      }
    }
    catch (InterruptedException e) {
      // Keeps the interrupt set on the thread.
      Thread.currentThread().interrupt();
      throw new IOException("Interrupted", e);
    }
  }
}
