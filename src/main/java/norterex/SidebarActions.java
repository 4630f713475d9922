/*
 * Gives a sidebar's open, close and refresh actions as UiAction objects.
 */
package norterex;

public interface SidebarActions extends ActionContainer {
    UiAction getOpenAction();

    UiAction getCloseAction();

    UiAction getRefreshAction();
}
