/*
 * Supplies the fixed name and description shown for the conflict solver.
 */
package norterex;

public final class ConflictSolverTexts {
	
	public static String getName() {
		return "Conflict Solver";
	}
	
	public static String getDescription() {
		return "Allows to visually resolve conflicts in conflict files after a merge.";
	}
}
