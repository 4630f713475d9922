/*
 * Wraps a caller's text listener so that each text change first marks the commit message panel as
 * entered, then forwards the event unchanged.
 */
package norterex;

class DirtyTrackingListener implements TextChangeListener {
	
	final TextChangeListener listener;
	final CommitMessagePanel panel;
	
	DirtyTrackingListener(final CommitMessagePanel panel, final TextChangeListener listener) {
		super();
		this.panel = panel;
		this.listener = listener;
	}
	
	public void textChanged(final TextChangeEvent event) {
		if (event == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		this.panel.messageEntered = true;
		this.listener.textChanged(event);
	}
}
