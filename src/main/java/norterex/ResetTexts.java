/*
 * Fixed English UI strings for the reset action, the dialog and the job name. The mode
 * descriptions pair with the mixed, soft and hard radio buttons in ResetDialog, each followed by
 * its warning or explanation label. Nothing here is looked up or formatted.
 */
package norterex;

public class ResetTexts
extends TextBundle {
    public static String getResetText() {
        return "Reset";
    }

    public static String getMixedModeDescription() {
        return "Make the Index identical to the selected commit - 'mixed'";
    }

    public static String getStagedChangesWarning() {
        return "Current staged changes will be lost!";
    }

    public static String getSoftModeDescription() {
        return "Don't change the Index or working tree - 'soft'";
    }

    public static String getSoftModeExplanation() {
        return "The Index will show all changes between the previous HEAD and the selected commit.";
    }

    public static String getHardModeDescription() {
        return "Set the Index and working tree to the state of the selected commit - 'hard'";
    }

    public static String getHardModeWarning() {
        return "Current staged and local changes will be lost!";
    }

    public static String getDialogTitle() {
        return "Reset to a commit";
    }

    public static String getDialogMessage() {
        return "Select a commit to reset the working tree and Index to.";
    }
}
