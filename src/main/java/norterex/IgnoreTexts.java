/*
 * Supplies fixed display strings for the ignore command; the title adds an ellipsis to the label.
 */
package norterex;

public class IgnoreTexts {
	
	public static String getTitle() {
		return Labels.withEllipsis(getLabel());
	}
	
	public static String getDescription() {
		return "Mark unversioned local files/directories to be ignored.";
	}
	
	public static String getName() {
		return getLabel();
	}
	
	public static String getLabel() {
		return "Ignore";
	}
}
