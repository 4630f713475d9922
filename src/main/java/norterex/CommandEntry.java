package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One command in the output pane: its title, its output lines (flagged lines are errors or
 * warnings), its error message and whether it finished and succeeded. Lines come from the thread
 * running the command, the tree reads them on the user interface thread.
 */
public final class CommandEntry {

  /**
   * Output kept per command; older lines are dropped beyond it.
   */
  static final int MAX_LINES = 5000;

  private final String title;
  private final CommandTree tree;
  private final List<Line> lines = new ArrayList<>();
  /**
   * Counts lines removed from the front; the tree compares it to learn that the kept lines'
   * indices shifted.
   */
  private int droppedLines;
  private int flaggedLines;
  private String errorMessage;
  private String finishMessage;
  private boolean finished;
  private boolean completed;
  /**
   * A command counts as successful until complete says otherwise.
   */
  private boolean success = true;

  /**
   * @param tree the tree that shows the entry
   */
  public CommandEntry(@NotNull OutputPrinter printer, @NotNull CommandTree tree) {
    this.title = printer.getTitle();
    this.tree = tree;
  }

  @NotNull
  public String getTitle() {
    return title;
  }

  @NotNull
  CommandTree getTree() {
    return tree;
  }

  /**
   * @param flagged true for error and warning lines
   */
  public synchronized void addLine(@NotNull String text, boolean flagged) {
    lines.add(new Line(text, flagged));
    if (flagged) {
      flaggedLines++;
    }
    // Keeps at most MAX_LINES: e.g. the 5001st line drops the first and droppedLines becomes 1,
    // while flaggedLines still counts a dropped flagged line.
    if (lines.size() > MAX_LINES) {
      lines.remove(0);
      droppedLines++;
    }
  }

  /**
   * A copy of the lines kept.
   */
  @NotNull
  public synchronized List<Line> getLines() {
    // A copy, so the user interface thread can go through it while lines are still being added.
    return new ArrayList<>(lines);
  }

  /**
   * Lines dropped from the start because the output was too long.
   */
  public synchronized int getDroppedLines() {
    return droppedLines;
  }

  public synchronized void setErrorMessage(@Nullable String errorMessage) {
    this.errorMessage = errorMessage;
  }

  @Nullable
  public synchronized String getErrorMessage() {
    return errorMessage;
  }

  /**
   * Finished without being completed, an entry shows neither failure nor its finish message.
   */
  public synchronized void setFinished(boolean finished) {
    this.finished = finished;
  }

  public synchronized boolean isFinished() {
    return finished;
  }

  /**
   * Ends the command.
   *
   * @param message what the runner reported at the end, e.g. "exit code 1"
   */
  public synchronized void complete(@Nullable String message, boolean success) {
    this.finishMessage = message;
    this.success = success;
    this.completed = true;
    // Completing always marks the entry finished as well.
    this.finished = true;
  }

  public synchronized boolean isCompleted() {
    return completed;
  }

  /**
   * True unless the command completed as failed.
   */
  public synchronized boolean isSuccess() {
    return success;
  }

  @Nullable
  public synchronized String getFinishMessage() {
    return finishMessage;
  }

  /**
   * Whether the command failed or reported a "fatal:" or "error:" line.
   */
  public synchronized boolean hasErrors() {
    // Only an error message or a failed completion count here; flagged lines alone make
    // hasWarnings true instead.
    return errorMessage != null || completed && !success;
  }

  /**
   * Whether the command reported flagged (error or warning) lines.
   */
  public synchronized boolean hasWarnings() {
    return flaggedLines > 0;
  }

  @Override
  public String toString() {
    return title;
  }

  /**
   * One output line.
   */
  public static final class Line {
    private final String text;
    private final boolean flagged;

    Line(String text, boolean flagged) {
      this.text = text;
      this.flagged = flagged;
    }

    @NotNull
    public String getText() {
      return text;
    }

    public boolean isFlagged() {
      return flagged;
    }
  }
}
