package norterex;

/**
 * Creates a blank instance of a persisted type, to be filled by {@link Persistable#load}.
 */
public interface InstanceFactory {
  Persistable create();
}
