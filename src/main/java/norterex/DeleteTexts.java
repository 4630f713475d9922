/*
 * Supplies the labels, confirmation messages and warnings used by the delete dialogs and delete
 * jobs.
 */
package norterex;

import java.util.Collection;

public final class DeleteTexts {
	
	public static String getTitle() {
		return Labels.withEllipsis(getName());
	}
	
	public static String getName() {
		return getLabel();
	}
	
	public static String getDescription() {
		return "Delete the selected local files or directory.";
	}
	
	public static String getLabel() {
		return "Delete";
	}
	
	public static String getTrashLabel() {
		return "Move to Trash";
	}
	
	public static String getButtonLabel() {
		return "Delete";
	}
	
	/**
	 * Needs at least one element, because the single-item case reads the first FileEntry. Three
	 * items give "Are you sure to delete the 3 selected files?"; one file named a.txt gives "Are
	 * you sure to delete 'a.txt'?".
	 */
	public static String getConfirmMessage(final Collection collection) {
		final StringBuilder sb = new StringBuilder();
		sb.append("Are you sure to delete ");
		if (collection.size() > 1) {
			sb.append("the ");
			sb.append(collection.size());
			sb.append(" selected files");
		}
		else {
			sb.append("'");
			sb.append(((FileEntry) collection.iterator().next()).getName());
			sb.append("'");
		}
		sb.append("?");
		return sb.toString();
	}
	
	public static String getPermanentWarning() {
		return "You will need to use file recovery tools to restore their content!";
	}
	
	/**
	 * Embeds the button label, so it reads "If you click Delete you may require file recovery
	 * tools ...".
	 */
	public static String getTrashWarning() {
		return "If you click " + getButtonLabel() + " you may require file recovery tools to restore the deleted files!";
	}
	
	public static String getRecursiveConfirmMessage(final RefConstants refConstants) {
		return "Are you sure to delete '" + refConstants.getRelativePath() + "' recursively?";
	}
	
	public static String getPermanentWarningDetail() {
		return "You will need to use file recovery tools to restore their content!";
	}
	
	public static String getTrashWarningDetail() {
		return getTrashWarning();
	}
	
	/**
	 * Also serves as the job name: true gives Move to Trash, false gives Delete.
	 */
	public static String getActionLabel(final boolean toTrash) {
		return toTrash ? getTrashLabel() : getLabel();
	}
}
