package norterex;

/**
 * Something that holds a view's actions.
 */
public interface ActionContainer {
}
