package norterex;

/**
 * The settings of the recently used projects, handed to the clone wizard.
 */
public interface RecentProjectsSettings {
}
