/*
 * Builds a new command output session on the UI thread. It syncs the command tree with the shared
 * model, appends a fresh entry, reveals it and wraps it in a CommandOutputLog. It returns
 * CommandSession.NONE once the tree is disposed.
 */
package norterex;

import java.util.Set;

class CommandFactory implements UiFactory {
	
	final OutputPaneController controller;
	final OutputPrinter printer;
	
	CommandFactory(final OutputPaneController controller, final OutputPrinter printer) {
		super();
		this.controller = controller;
		this.printer = printer;
	}
	
	public CommandSession create() {
		if (this.controller.commands.isDisposed()) {
			return CommandSession.NONE;
		}
		this.controller.commands.refresh(this.controller.model);
		// Holds the entries already in the tree, so that each model entry the refresh did not show
		// is added exactly once.
		final Set shown = ItemModel.toSet(this.controller.commands.getItems());
		for (final CommandEntry entry : this.controller.model.getItems()) {
			if (shown.contains(entry)) {
				continue;
			}
			this.controller.commands.addItem(entry);
		}
		final CommandEntry command = new CommandEntry(this.printer, this.controller.commands);
		this.controller.model.add(command);
		this.controller.commands.refreshItem(command);
		this.controller.commands.reveal(command);
		final CommandTracker tracker = new CommandTracker(this.controller.commands, false);
		tracker.setCurrent(command);
		return new CommandOutputLog(command, this.printer, this.controller.commands, tracker, this.controller.toolBarPanel);
	}
}
