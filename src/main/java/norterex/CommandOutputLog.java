/*
 * Collects the output of one running command into its CommandEntry and keeps the tree display
 * current. Each logging method writes to the entry or through the OutputPrinter, then asks the
 * OutputRefresher to update. finishCommand completes the entry and queues a CommandOutputRefresher
 * on the UI thread. The same object serves as session, handler and output, so those getters return
 * itself.
 */
package norterex;

import com.syntevo.shared.gui.Pane;
import com.syntevo.shared.gui.UiThread;
import java.util.List;

public final class CommandOutputLog implements CommandSession, TaskParams, CommandOutput {
	
	/**
	 * Read once, when the class loads, from the global setting command.show, which defaults to
	 * false; while false, logCommandLine logs nothing.
	 */
	private static final boolean showCommands;
	
	static {
		showCommands = GlobalSettings.getBoolean("command.show", false);
	}
	
	private final OutputPrinter printer;
	final CommandEntry command;
	final CommandTracker runner;
	final CommandTree commands;
	final Pane view;
	private final OutputRefresher refresher;
	
	public CommandOutputLog(final CommandEntry command, final OutputPrinter printer, final CommandTree commands, final CommandTracker runner, final Pane view) {
		super();
		if (command == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (printer == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (commands == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if (runner == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		if (view == null) {
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
		}
		this.command = command;
		this.printer = printer;
		this.commands = commands;
		this.runner = runner;
		this.view = view;
		this.refresher = new OutputRefresher(command, commands);
	}
	
	public CommandOutput getCommandOutput() {
		return this;
	}
	
	public void logLine(final String line) {
		this.command.addLine(line, false);
		this.refresher.refresh();
	}
	
	public void logError(final String line) {
		this.command.addLine(line, true);
		this.refresher.refresh();
	}
	
	public TaskParams getHandler() {
		return this;
	}
	
	/**
	 * Formats the argument list as one shell-like line: /usr/bin/git, commit, -m, fix bug becomes
	 * $ git commit -m "fix bug". A slash at index 0 is not past the start, so /git stays /git.
	 * Backslashes count as separators only for finding the file name.
	 */
	public void logCommandLine(final List list) {
		if (list == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (!CommandOutputLog.showCommands) {
			return;
		}
		final StringBuilder sb = new StringBuilder();
		for (String arg : (List<String>) list) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			else {
				// the executable is shown by its file name only
				final int lastIndex = arg.replace('\\', '/').lastIndexOf('/');
				if (lastIndex > 0) {
					arg = arg.substring(lastIndex + 1);
				}
				sb.append("$ ");
			}
			// arguments containing a space are quoted
			final boolean quote = arg.indexOf(' ') >= 0;
			if (quote) {
				sb.append('\"');
			}
			sb.append(arg);
			if (quote) {
				sb.append('\"');
			}
		}
		this.logRaw(sb.toString());
	}
	
	public void logRaw(final String text) {
		if (text == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		this.printer.print(this.command, text);
		this.refresher.refresh();
	}
	
	private String stripPrefix(final String s, final String prefix) {
		return s.substring(prefix.length()).trim();
	}
	
	/**
	 * Routes a tool message by its prefix. With fatal: or error:, the trimmed rest is added as an
	 * error line and also set as the entry's error message, so "error: bad ref" records "bad ref".
	 * With warning:, only an error line is added. Any other text goes unchanged to the printer.
	 */
	public void logMessage(final String s) {
		if (s == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (s.startsWith("fatal:")) {
			final String message = this.stripPrefix(s, "fatal:");
			this.command.addLine(message, true);
			this.command.setErrorMessage(message);
		}
		else if (s.startsWith("error:")) {
			final String message = this.stripPrefix(s, "error:");
			this.command.addLine(message, true);
			this.command.setErrorMessage(message);
		}
		else if (s.startsWith("warning:")) {
			this.command.addLine(this.stripPrefix(s, "warning:"), true);
		}
		else {
			this.printer.print(this.command, s);
		}
		this.refresher.refresh();
	}
	
	public void finish() {
		this.command.setFinished(true);
	}
	
	/**
	 * The entry is completed as succeeded when failed is false. The UI follow-up is queued through
	 * UiThread.asyncExec rather than run here.
	 */
	public void finishCommand(final String message, final boolean failed) {
		this.command.complete(message, !failed);
		UiThread.asyncExec(new CommandOutputRefresher(this));
	}
}
