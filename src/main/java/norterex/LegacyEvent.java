package norterex;

/**
 * An event in the old form; change events are such events.
 */
public interface LegacyEvent {
}
