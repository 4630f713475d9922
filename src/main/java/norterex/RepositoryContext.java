package norterex;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import com.syntevo.common.gui.GuiThread;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryContext extends BaseContext implements TaskContext, RepositoryAccess {
    /**
     * Repository and preferences are held next to the shared services of the base context.
     */
    private final OpenRepository repository;
    private final Preferences preferences;
    private RefConstants path = RefConstants.ROOT;

    public RepositoryContext(OpenRepository repository, Preferences preferences, TaskQueue taskQueue, Workspace workspace,
                             Environment environment, Theme theme) {
        super(taskQueue, workspace, environment, theme);
        this.repository = repository;
        this.preferences = preferences;
    }

    public OpenRepository getRepository() {
        return repository;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    private static final Log LOG = Logs.getLog("norterex.repository");
    // the contexts whose windows show the state (they listen to it), to reload after another window's refresh; GUI thread
    private static final Set<RepositoryContext> SHOWN = new CopyOnWriteArraySet<>();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile RepositoryRefs refs = RepositoryRefs.EMPTY;
    private JobRunner jobRunner;

    /**
     * Told on the GUI thread when the loaded state of the repository changed.
     */
    public interface Listener {
        void repositoryChanged(@NotNull RepositoryContext context);
    }

    /**
     * The context of a project window for the repository at root; nothing is loaded until refresh.
     *
     * @throws RebaseException if root is no Git or Hg repository
     */
    @NotNull
    public static RepositoryContext open(@NotNull File root, @NotNull FilterContext window) {
        final OpenRepository repository = new OpenRepository(LocalRepository.of(root));
        final Theme theme = new Theme();
        final Workspace workspace = new Workspace(window);
        final RepositoryContext[] self = new RepositoryContext[1];
        final TaskQueue queue = task -> self[0].getJobRunner().run(task, new JobName("Task"));
        self[0] = new RepositoryContext(repository, new Preferences(theme), queue, workspace, null, theme);
        return self[0];
    }

    /**
     * The file a blame window shows; the root for other windows.
     */
    @NotNull
    public RefConstants getPath() {
        return path;
    }

    public void setPath(@NotNull RefConstants path) {
        this.path = path;
    }

    @NotNull
    public String getName() {
        return repository.getKey().getName();
    }

    @NotNull
    public LocalRepository getLocalRepository() {
        return repository.getKey();
    }

    /**
     * The same as getLocalRepository: the working tree.
     */
    @NotNull
    public LocalRepository getTree() {
        return repository.getKey();
    }

    /**
     * Whether a Git merge waits to be committed.
     */
    @NotNull
    public MergeState getMergeState() {
        return new File(new File(repository.getRoot(), ".git"), "MERGE_HEAD").isFile() ? MergeState.IN_PROGRESS : MergeState.NONE;
    }

    @NotNull
    public synchronized JobRunner getJobRunner() {
        if (jobRunner == null) {
            jobRunner = new JobRunner(getWorkspace(), this);
        }
        return jobRunner;
    }

    @NotNull
    public CommandListener getCommandListener() {
        return repository.getCommandListener();
    }

    /**
     * Where the git/hg commands of this window are reported (the output pane).
     */
    public void setCommandListener(@NotNull CommandListener listener) {
        repository.setCommandListener(listener);
    }

    /**
     * The state loaded last; EMPTY before the first load.
     */
    @NotNull
    public RepositoryRefs getRefs() {
        return refs;
    }

    @Nullable
    public RefState getCurrentBranch() {
        return refs.getCurrentBranch();
    }

    @Nullable
    public GitFlowConfig getGitFlowConfig() {
        return refs.getGitFlowConfig();
    }

    /**
     * Loads the state on the job thread, then tells the listeners on the GUI thread.
     */
    public void refresh() {
        getJobRunner().run(this::refreshNow, new JobName("Loading " + repository.getKey().getName()));
    }

    /**
     * Loads the state on the calling thread; the listeners are told on the GUI thread.
     *
     * @throws RebaseException if the repository can't be read
     */
    @NotNull
    public RepositoryRefs refreshNow() {
        return load(refs != RepositoryRefs.EMPTY);
    }

    /**
     * @param others whether the other windows on the repository reload too (not after a window's first load)
     */
    @NotNull
    private RepositoryRefs load(boolean others) {
        final RepositoryRefs loaded = RefLoader.load(repository);
        refs = loaded;
        LOG.debug("Loaded " + repository + ": " + loaded.getRefs().size() + " refs, " + loaded.getStashes().size()
            + " stashes, " + loaded.getHgRefs().size() + " Hg refs");
        if (GuiThread.getDisplay() != null) {
            GuiThread.asyncExec(() -> {
                fireChanged();
                for (RepositoryContext other : SHOWN) {
                    if (others && other != this && other.getLocalRepository().equals(getLocalRepository())) {
                        other.getJobRunner().run(() -> other.load(false), new JobName("Loading " + other.getName()));
                    }
                }
            });
        }
        else {
            fireChanged();
        }
        return loaded;
    }

    public void addListener(@NotNull Listener listener) {
        listeners.add(listener);
        SHOWN.add(this);
    }

    public void removeListener(@NotNull Listener listener) {
        listeners.remove(listener);
    }

    @NotNull
    @Override
    public ScopedHandle open(@NotNull LocalRepository repository) {
        return new ScopedHandle(repository, repository.equals(this.repository.getKey())
            ? this.repository.getRunner()
            : repository.isHg() ? Runner.hg(repository.getRoot(), getCommandListener()) : Runner.git(repository.getRoot(), getCommandListener()));
    }

    @NotNull
    @Override
    public RepositoryLease open(@NotNull LocalRepository repository, int mode) {
        final RepositoryRefs leased = repository.equals(this.repository.getKey()) ? refs : RefLoader.load(new OpenRepository(repository));
        return new RepositoryLease() {
            @NotNull
            @Override
            public RepositoryRefs getRefs() {
                return leased;
            }

            @Override
            public void release() {
            }
        };
    }

    /**
     * Stops the jobs of the window.
     */
    public void dispose() {
        listeners.clear();
        SHOWN.remove(this);
        synchronized (this) {
            if (jobRunner != null) {
                jobRunner.dispose();
            }
        }
    }

    private void fireChanged() {
        for (Listener listener : listeners) {
            try {
                listener.repositoryChanged(this);
            }
            catch (RuntimeException e) {
                LOG.error("Repository listener failed", e);
            }
        }
    }

  /**
   * Where the feature of the branch is finished into: the flow's develop branch.
   */
  @NotNull
  public TargetModel createTarget(@NotNull RefDescriptor branch, @NotNull GitFlowConfig config) {
    return new TargetModel(branch.getBranch(), config.getDevelopBranch());
  }
}
