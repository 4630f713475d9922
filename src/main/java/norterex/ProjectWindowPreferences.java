package norterex;

/**
 * The settings of how project windows open and show their repositories.
 */
public interface ProjectWindowPreferences {
}
