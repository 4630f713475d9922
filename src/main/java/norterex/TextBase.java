package norterex;

/**
 * Base of the classes that hold the texts of one area as static methods.
 */
public abstract class TextBase {
}
