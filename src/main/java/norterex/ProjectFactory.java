package norterex;

/**
 * Creates the projects that cloned repositories go into, handed to the clone wizard.
 */
public interface ProjectFactory {
}
