package norterex;

/**
 * What a confirm dialog runs when the user confirms.
 */
public abstract class ConfirmAction extends ConfirmCallback {
}
