/*
 * Closed set of the four git reset modes, since the private constructor allows no others. getMode
 * gives the word that ResetCommand prefixes with two dashes.
 */
package norterex;

public final class ResetMode extends NamedValue {

	public static final ResetMode MIXED = new ResetMode("mixed");
	public static final ResetMode SOFT = new ResetMode("soft");
	public static final ResetMode HARD = new ResetMode("hard");
	public static final ResetMode MERGE = new ResetMode("merge");

	private final String mode;

	private ResetMode(String mode) {
		super(mode);
		this.mode = mode;
	}

	public String getMode() {
		return mode;
	}
}
