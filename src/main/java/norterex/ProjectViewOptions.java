/*
 * Marker type for the view options of a project view, adding nothing to ViewOptions.
 */
package norterex;

public interface ProjectViewOptions extends ViewOptions {
}
