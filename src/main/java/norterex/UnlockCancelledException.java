package norterex;

/**
 * The user did not unlock the secrets asked for.
 */
public class UnlockCancelledException extends Exception {
}
