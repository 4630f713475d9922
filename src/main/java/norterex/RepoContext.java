package norterex;

public interface RepoContext {
    RepositoryEnvironment getRepositoryEnvironment();

    RepositoryStatus getRepositoryState();
}
