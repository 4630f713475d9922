/*
 * Handler used by NullCommandOutput. It keeps a reference to that session and holds no other
 * state.
 */
package norterex;

/**
 * Ignores every line and always reports CommandOutput.NONE.
 */
class NullCommandOutputHandler implements TaskParams {
	
	public void logLine(final String line) {
	}
	
	public void logError(final String line) {
	}
	
	public CommandOutput getCommandOutput() {
		return CommandOutput.NONE;
	}
	
	final NullCommandOutput output;
	
	NullCommandOutputHandler(final NullCommandOutput output) {
		super();
		this.output = output;
	}
}
