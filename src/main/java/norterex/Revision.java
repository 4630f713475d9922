package norterex;

/**
 * A revision of a file that the views show, e.g. one commit of a file's history.
 */
public interface Revision {
}
