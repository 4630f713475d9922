/*
 * Runs on the UI thread after a command completes. It clears the tracker's current command, and
 * for an entry with errors or warnings it activates the pane and collapses the entry. It selects
 * the entry only when the tree already has a selection.
 */
package norterex;

class CommandOutputRefresher implements Runnable {
	
	final CommandOutputLog output;
	
	CommandOutputRefresher(final CommandOutputLog output) {
		super();
		this.output = output;
	}
	
	@Override
	public void run() {
		if (this.output.commands.isDisposed()) {
			return;
		}
		this.output.runner.setCurrent(null);
		// commands that reported errors or warnings are brought to front
		if (this.output.command.hasErrors() || this.output.command.hasWarnings()) {
			this.output.view.activate();
			this.output.commands.setExpanded(this.output.command, false);
			if (this.output.commands.getSelection() != null) {
				this.output.commands.select(this.output.command);
			}
		}
	}
}
