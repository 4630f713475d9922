package norterex;

/**
 * A view whose selection another view follows.
 */
public interface SelectionSource {
}
