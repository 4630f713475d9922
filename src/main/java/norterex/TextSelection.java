package norterex;

/**
 * The selected lines of a text view.
 */
public interface TextSelection {
}
