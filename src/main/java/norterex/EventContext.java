package norterex;

/**
 * Where an event happened.
 */
public interface EventContext {
}
