package norterex;

/**
 * The status of a repository changed.
 */
public interface StatusEvent {
}
