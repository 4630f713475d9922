package norterex;

/**
 * Where the user is asked to unlock stored secrets.
 */
public interface UnlockContext {
}
