package norterex;

/**
 * What a dialog runs once the user confirmed it, e.g. starting the dialog's operation.
 */
public abstract class TaskRunnable extends ConfirmedAction {
}
