/*
 * Output handler for merges that reports exit code 1 as a failure with conflicts.
 */
package norterex;

class MergeProgress extends OutputHandler {

	final MergeContext context;

	MergeProgress(MergeContext context, CommandListener listener, ProgressLabel... labels) {
		super(listener, labels);
		this.context = context;
	}

	@Override public String messageFor(int returnCode) {
		// The inherited message takes precedence. Only when it is null does exit code 1 map to the
		// conflict text, and every other code stays null.
		String message = super.messageFor(returnCode);
		if(message != null) {
			return message;
		}
		if(returnCode == 1) {
			return "Merging failed with conflicts.";
		}
		return null;
	}
}
