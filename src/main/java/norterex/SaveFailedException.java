package norterex;

/**
 * A save failed; the user was told why.
 */
public class SaveFailedException extends Exception {
}
