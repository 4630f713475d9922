/*
 * Supplies fixed display strings for the clean-up command; its title is the name passed through
 * Labels.withEllipsis.
 */
package norterex;

public final class CleanUpTexts {
	
	public static String getTitle() {
		return Labels.withEllipsis(getName());
	}
	
	public static String getDescription() {
		return "Perform housekeeping tasks for current repository.";
	}
	
	public static String getName() {
		return "Clean Up";
	}
}
