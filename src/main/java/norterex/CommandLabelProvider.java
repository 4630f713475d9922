package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Texts, icons and colours of the output pane's commands and output lines.
 */
class CommandLabelProvider {

  /**
   * The command's title with its state: running, or failed with the message.
   */
  @NotNull
  String getText(@NotNull CommandEntry entry, boolean running) {
    if (!entry.isFinished()) {
      // The running flag comes from the tree; an unfinished entry not marked running shows its
      // title alone.
      return running ? entry.getTitle() + " (" + OutputPaneTexts.getRunning() + ")" : entry.getTitle();
    }
    if (entry.isCompleted() && !entry.isSuccess()) {
      // The error message wins over the runner's finish message; with neither, the failure text
      // gets an empty string.
      final String message = entry.getErrorMessage() != null ? entry.getErrorMessage() : entry.getFinishMessage();
      return entry.getTitle() + " \u2013 " + OutputPaneTexts.getFailed(message != null ? message : "");
    }
    return entry.getTitle();
  }

  @NotNull
  String getText(@NotNull CommandEntry.Line line) {
    // Tabs are shown as spaces; a tree item shows one line.
    return line.getText().replace('\t', ' ');
  }

  /**
   * Success, warning or failure icon once the command finished; none while it runs.
   */
  @Nullable
  Image getImage(@NotNull CommandEntry entry) {
    if (!entry.isFinished()) {
      return null;
    }
    // Errors take precedence over warnings, so a failed command with flagged lines shows the
    // failure icon.
    if (entry.hasErrors()) {
      return BaseIcons.getOutputFailureIcon();
    }
    if (entry.hasWarnings()) {
      return BaseIcons.getOutputWarningIcon();
    }
    return BaseIcons.getOutputSuccessIcon();
  }

  /**
   * Red for failed commands, dark red for error and warning lines, else the default (null).
   */
  @Nullable
  Color getForeground(@NotNull Object element, @NotNull Display display) {
    if (element instanceof CommandEntry) {
      // A command is red only when hasErrors is true; flagged lines alone leave its title in the
      // default colour.
      return ((CommandEntry)element).hasErrors() ? display.getSystemColor(SWT.COLOR_RED) : null;
    }
    if (element instanceof CommandEntry.Line && ((CommandEntry.Line)element).isFlagged()) {
      return display.getSystemColor(SWT.COLOR_DARK_RED);
    }
    return null;
  }
}
