/*
 * Session that ignores completion and returns a new discarding handler on each call.
 */
package norterex;

final class NullCommandOutput implements CommandSession {
	
	public void finishCommand(final String message, final boolean failed) {
	}
	
	public TaskParams getHandler() {
		return new NullCommandOutputHandler(this);
	}
}
