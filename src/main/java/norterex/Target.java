package norterex;

/**
 * What a command acts on.
 */
public interface Target {
}
