/*
 * Supplies fixed display strings for the show-changes command; the title reuses the name without
 * adding an ellipsis.
 */
package norterex;

public class ChangesTexts {
	
	public static String getName() {
		return "Show Changes";
	}
	
	public static String getTitle() {
		return getName();
	}
	
	public static String getCategory() {
		return "Changes";
	}
	
	public static String getDescription() {
		return "Show local changes.";
	}
}
