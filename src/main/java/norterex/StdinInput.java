/*
 * Hands the caller's input stream to the runner as git's standard input for a notes import, and
 * also holds the command that created it.
 */
package norterex;

import java.io.InputStream;

class StdinInput extends InputHandler {
	final InputStream stream;
	final NotesImportCommand command;

	StdinInput(NotesImportCommand command, CommandListener listener, InputStream stream) {
		super(listener);
		this.command = command;
		this.stream = stream;
	}

	@Override public InputStream getStream() {
		return stream;
	}
}
