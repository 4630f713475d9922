/*
 * Consumes git rebase lines of the form "Rebasing (cur/max)" as progress updates and passes every
 * other line on to LineOutputHandler.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class RebaseProgressParser extends LineOutputHandler {

	private final ProgressMonitor progress;
	/**
	 * Total taken from the first accepted progress line; 0 until one arrives.
	 */
	private int lastTotal;

	public RebaseProgressParser(CommandListener listener, ProgressMonitor progress) {
		super(listener);
		this.progress = progress;
	}

	@Override public void onLine(@NotNull String line) {
		if(parseProgress(line)) {
			return;
		}
		super.onLine(line);
	}

	private boolean parseProgress(String line) {
		final String prefix = "Rebasing (";
		if(!line.startsWith(prefix)) {
			return false;
		}
		// Example: for "Rebasing (3/10)" the slash is at 11 and the close at 14, the last
		// character. That gives cur 3 and max 10, and progress is set to 2 of 10, counting
		// finished steps.
		int slash = line.indexOf('/', prefix.length() + 1);
		if(slash < 0) {
			return false;
		}
		int close = line.indexOf(')', slash + 1);
		// Text after the closing parenthesis, a cur below 1 or above max, or a total that differs
		// from the first one turns the line back into ordinary output.
		if(close != line.length()-1) {
			return false;
		}
		String curText = line.substring(prefix.length(), slash);
		String maxText = line.substring(slash + 1, close);
		try {
			int cur = Integer.parseInt(curText);
			int max = Integer.parseInt(maxText);
			if(cur < 1) {
				return false;
			}
			if(max < cur) {
				return false;
			}
			if(lastTotal > 0 && lastTotal != max) {
				return false;
			}
			lastTotal = max;
			progress.setProgress(cur - 1, max);
			return true;
		} catch(NumberFormatException e) {
			LOG.error("Could not parse line: " + line);
			return false;
		}
	}
}
