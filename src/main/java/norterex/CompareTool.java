package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Shows two sides of a file: in the diff tool that the setting diff.tool names (a command line to
 * which the two files are appended), else in the program's own compare window.
 */
public final class CompareTool implements CompareContextSource {
  private static final Log LOG = Logs.getLog("norterex.compare");
  private final Map<FileReference, CompareContext> contexts = new ConcurrentHashMap<>();

  @Override
  public CompareContext getContext(@NotNull FileReference file, boolean create) {
    // With create the context is made once per file, even when two threads ask at once; without
    // it, a file never compared gives null.
    return create ? contexts.computeIfAbsent(file, CompareContext::new) : contexts.get(file);
  }

  /**
   * Off the GUI thread. An interactive compare with the diff tool waits until the tool ends.
   *
   * @return what shows the compare on the GUI thread
   */
  @NotNull
  public TaskResult compare(@NotNull CompareSide left, @NotNull CompareSide right, @NotNull String title, boolean interactive,
                            @NotNull FilterContext filterContext) {
    final String tool = GlobalSettings.getString("diff.tool", "").trim();
    if (tool.isEmpty()) {
      return context -> CompareWindow.show(left, right, title, context);
    }
    // The setting is split on whitespace only, so "meld --newtab" runs as [meld, --newtab, left,
    // right]; a quoted argument with spaces is split too.
    final List<String> command = new ArrayList<>(Arrays.asList(tool.split("\\s+")));
    command.add(left.getFile().getPath());
    command.add(right.getFile().getPath());
    try {
      // The tool's output is merged and discarded, so it never fills a pipe that nobody reads.
      final Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
      if (interactive) {
        process.waitFor();
      }
    }
    catch (IOException e) {
      throw new RebaseException("Could not open the file compare tool.", e);
    }
    catch (InterruptedException e) {
      // The interrupt flag is kept for the caller; the compare still counts as shown.
      Thread.currentThread().interrupt();
    }
    LOG.debug("Compared " + title + " with " + command);
    // The diff tool already shows the compare, so nothing is left for the GUI thread.
    return context -> {
    };
  }
}
