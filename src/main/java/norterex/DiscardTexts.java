/*
 * Supplies fixed display strings for the discard command. The name and the button label are both
 * Discard, and the title adds an ellipsis.
 */
package norterex;

public class DiscardTexts {
	
	public static String getTitle() {
		return Labels.withEllipsis(getLabel());
	}
	
	public static String getDescription() {
		return "Discard local changes.";
	}
	
	public static String getName() {
		return getLabel();
	}
	
	public static String getLabel() {
		return "Discard";
	}
	
	public static String getButtonLabel() {
		return "Discard";
	}
}
