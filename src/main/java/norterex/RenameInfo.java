/*
 * Immutable result of rename detection: the source path, a similarity score and whether the match
 * was a copy.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RenameInfo {

	private final RefConstants path;
	private final double score;
	private final boolean copy;

	public RenameInfo(@NotNull RefConstants path, double score, boolean copy) {
		// Scores outside 0.0 to 1.0 fail here. RenameFinder divides JGit's 0 to 100 score by 100
		// to fit this range.
		Checks.check(0.0 <= score && score <= 1.0);
		this.path = path;
		this.score = score;
		this.copy = copy;
	}

	@Override public String toString() {
		return path + " " + score + " " + "(" + (copy?"copy":"rename") + ")";
	}

	public RefConstants getPath() {
		return path;
	}

	public double getScore() {
		return score;
	}

	public boolean isCopy() {
		return copy;
	}
}
