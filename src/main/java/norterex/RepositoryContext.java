package norterex;

public final class RepositoryContext extends BaseContext {
    /**
     * Repository and preferences are held next to the shared services of the base context.
     */
    private final Repository3 repository;
    private final Preferences preferences;

    public RepositoryContext(Repository3 repository, Preferences preferences, TaskQueue taskQueue, Workspace workspace,
                             Environment environment, Theme theme) {
        super(taskQueue, workspace, environment, theme);
        this.repository = repository;
        this.preferences = preferences;
    }

    public Repository3 getRepository() {
        return repository;
    }

    public Preferences getPreferences() {
        return preferences;
    }
}
