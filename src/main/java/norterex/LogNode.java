package norterex;

/**
 * A node of a log tree that a LogFilter shows or hides.
 */
public interface LogNode {
}
