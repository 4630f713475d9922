package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts clone wizards and dialogs, and once a wizard completes runs the Git or Mercurial clone on
 * the matching executor.
 */
public final class CloneAction implements CloneLauncher, CloneRequester {
    private final CloneServices services;
    private final TaskQueue settings;
    private final RuntimeProvider dataProvider;
    private final ProjectHandler handler;
    private final RecentProjectsSettings logger;
    private final ProjectFactory repositoryFactory;

    public CloneAction(CloneServices services, TaskQueue settings, RuntimeProvider dataProvider, ProjectHandler handler, RecentProjectsSettings logger, ProjectFactory repositoryFactory) {
        if (services == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (settings == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (dataProvider == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (handler == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (logger == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        if (repositoryFactory == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }
        this.services = services;
        this.settings = settings;
        this.dataProvider = dataProvider;
        this.handler = handler;
        this.logger = logger;
        this.repositoryFactory = repositoryFactory;
    }

    public void cloneWithKind(String dialogTitle, RefName name, File openGitConfigFile, GitCloneTarget defaultUri, FilterContext params) {
        if (name == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (params == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        // The clone spec comes from the ref name, and the target is offered as the start
        // directory.
        startCloneTask(dialogTitle, defaultUri, name.getCloneSpec(), openGitConfigFile, params);
    }

    public void requestClone(String dialogTitle, HgRepositoryNode node, File openGitConfigFile, HgCloneTarget defaultDirectory, FilterContext params) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (params == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        startCloneTask(dialogTitle, defaultDirectory, node.getCloneSpec(), openGitConfigFile, params);
    }

    public void openCloneDialog(boolean enableGit, FilterContext params) {
        if (params == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        FilterContext ctx = params;
        GitEnvironment runtimeFactory1 = this.dataProvider.getGitEnvironment(ctx);
        HgEnvironment gitRuntimeFactory = this.dataProvider.getHgEnvironment(ctx);
        List vcs = new ArrayList();
        if (enableGit) {
            vcs.add(VcsType.GIT);
        }
        // Git is added only when enabled, but SVN depends only on the global switch, so the list
        // may hold SVN alone.
        if (CloneRepositoryAction.svnAllowed) {
            vcs.add(VcsType.SVN);
        }
        CloneWizard dialog = new CloneWizard(null, null, null, this.handler, runtimeFactory1, gitRuntimeFactory, this.logger, this.repositoryFactory, vcs, this.settings, ctx);
        dialog.open(new CloneCompletionTask(this, null, null, gitRuntimeFactory, dialog));
    }

    public void startClone(FilterContext params) {
        if (params == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        startCloneTask(null, null, null, null, params);
    }

    private void startCloneTask(String dialogTitle, CloneTarget startDirectory, CloneSpec defaultSpec, File openGitConfigFile, FilterContext params) {
        if (params == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        GitEnvironment runtimeFactory1 = this.dataProvider.getGitEnvironment(params);
        HgEnvironment gitRuntimeFactory = this.dataProvider.getHgEnvironment(params);
        List vcs = availableTypes(defaultSpec, runtimeFactory1, gitRuntimeFactory);
        // If neither a Git nor a Mercurial executable is available, a message is shown and no
        // wizard opens.
        if (vcs.isEmpty()) {
            this.dataProvider.showMessage(CloneTexts.getNotAvailableMessage(), params);
            return;
        }
        CloneWizard task = new CloneWizard(dialogTitle, openGitConfigFile, startDirectory, this.handler, runtimeFactory1, gitRuntimeFactory, this.logger, this.repositoryFactory, vcs, this.settings, params);
        // The completion task calls onCloneFinished with the same start directory and spec.
        task.open(new CloneCompletionTask(this, startDirectory, defaultSpec, gitRuntimeFactory, task));
    }

    final void onCloneFinished(CloneTarget startDirectory, CloneSpec defaultSpec, HgEnvironment gitRuntimeFactory, CloneWizard task) {
        CloneSettings result = task.getCloneSettings();
        File destination = task.getDestination();
        boolean bare = task.isBare();
        boolean mirror = task.isMirror();
        RefState stash = task.getRefState();
        // If the wizard kept the preset target, the original spec is reused and must be non-null;
        // otherwise the spec is resolved again for the chosen target.
        if (startDirectory != null && task.isTargetUnchanged()) {
            runCloneOperation((CloneSpec) Checks.notNull(defaultSpec), startDirectory, this.handler, result, bare, mirror, stash, destination, gitRuntimeFactory);
            return;
        }
        CloneTarget directory = task.getTarget();
        runCloneOperation(this.services.resolveSpec(directory, defaultSpec), directory, this.handler, result, bare, mirror, stash, destination, gitRuntimeFactory);
    }

    /**
     * SVN is offered only when Git is available. Example: Git and Hg available with SVN allowed
     * gives [GIT, SVN, HG], or [HG, GIT, SVN] when the spec points at a Mercurial repository.
     */
    private List availableTypes(CloneSpec defaultSpec, GitEnvironment runtimeFactory1, HgEnvironment gitRuntimeFactory) {
        List vcs = new ArrayList();
        if (runtimeFactory1.getExecutable().isAvailable()) {
            vcs.add(VcsType.GIT);
            if (CloneRepositoryAction.svnAllowed) {
                vcs.add(VcsType.SVN);
            }
        }
        if (gitRuntimeFactory.getExecutable().isAvailable()) {
            // Mercurial comes first when the clone starts from a Mercurial repository
            vcs.add((defaultSpec != null && (defaultSpec.getRepository() instanceof HgRepositoryNode)) ? 0 : vcs.size(), VcsType.HG);
        }
        return vcs;
    }

    private static void runCloneOperation(CloneSpec relativeSpec, CloneTarget directory, ProjectHandler callback, CloneSettings result, boolean bare, boolean mirror, RefState stash, File destination, HgEnvironment gitRuntimeFactory) {
        if (relativeSpec == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (directory == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (result == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (destination == null) {
            throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
        }
        if (gitRuntimeFactory == null) {
            throw new IllegalArgumentException("Argument 8 for @NotNull parameter must not be null");
        }
        // A non-null repository type marks a Mercurial clone, which must use an Hg node and
        // target, be non-bare and carry no ref state.
        Repository repositoryType = result.getRepositoryType();
        if (repositoryType != null) {
            Checks.check(relativeSpec.getRepository() instanceof HgRepositoryNode);
            Checks.check(directory instanceof HgCloneTarget);
            Checks.check(!bare);
            Checks.check(stash == null);
            HgRepositoryNode spec = (HgRepositoryNode) relativeSpec.getRepository();
            spec.getHgContext().getExecutor().execute(new CloneTask(repositoryType, destination, (HgCloneTarget) directory, callback, spec, gitRuntimeFactory));
            return;
        }
        // A Git clone needs a remote URL or a local source.
        Checks.check(result.getRemoteUrl() != null || result.getLocalSource() != null);
        Checks.check(relativeSpec.getRepository() instanceof RefName);
        Checks.check(directory instanceof GitCloneTarget);
        RefName spec2 = (RefName) relativeSpec.getRepository();
        spec2.getGitContext().getExecutor().execute(new GitCloneTask(result, bare, mirror, stash, destination, (GitCloneTarget) directory, callback, spec2, new CloneContext(spec2, relativeSpec), spec2.getOwner()));
    }
}
