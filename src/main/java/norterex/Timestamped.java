package norterex;

/**
 * An item with a time (milliseconds since the epoch, 0 when unknown).
 */
public interface Timestamped {
  long getTimestamp();
}
