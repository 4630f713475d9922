package norterex;

/**
 * Entry point to the application-wide services.
 */
public interface AppContext {
    Theme getSettings();

    ProjectHandler getWorkspace();

    NotificationCenter getNotifier();

    UserInterface getUserInterface();

    ProjectFactory getProjectFactory();

    Preferences getPreferences();

    GitSettings getGitContext();

    SidebarActions getSidebar();

    StatusBar getStatusBar();

    Toolbar getToolbar();
}
