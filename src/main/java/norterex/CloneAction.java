/*
 * Starts clone wizards and turns their results into clone jobs. Each entry point reaches
 * CloneWizard.open with a CloneCompletionTask that carries the preset target and clone spec. When
 * that task runs, it calls onCloneFinished, which reads the wizard's choices and passes them to
 * runCloneOperation. That method submits either a Mercurial CloneTask or a GitCloneTask to the
 * executor of the repository node named by the spec. In most entry points, the wizard's list of
 * repository kinds comes from the available executables; openCloneDialog builds it from its flag
 * and the SVN setting.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CloneAction implements CloneLauncher, CloneRequester {
    private final CloneServices services;
    private final TaskQueue queue;
    private final RuntimeProvider runtimeProvider;
    private final ProjectHandler handler;
    private final RecentProjectsSettings recent;
    private final ProjectFactory projectFactory;

    /**
     * All six collaborators are required; a null one throws IllegalArgumentException.
     */
    public CloneAction(CloneServices services, TaskQueue queue, RuntimeProvider runtimeProvider, ProjectHandler handler, RecentProjectsSettings recent, ProjectFactory projectFactory) {
        if (services == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (queue == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (runtimeProvider == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (handler == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (recent == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        if (projectFactory == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }
        this.services = services;
        this.queue = queue;
        this.runtimeProvider = runtimeProvider;
        this.handler = handler;
        this.recent = recent;
        this.projectFactory = projectFactory;
    }

    /**
     * Git entry point. The node and params are required, while the URL, start directory and preset
     * target may be null.
     */
    public void cloneWithKind(String presetUrl, RefName node, File startDirectory, GitCloneTarget presetTarget, FilterContext params) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (params == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        // The clone spec comes from the repository node.
        startCloneTask(presetUrl, presetTarget, node.getCloneSpec(), startDirectory, params);
    }

    /**
     * Mercurial counterpart of cloneWithKind, taking an HgRepositoryNode and an HgCloneTarget.
     */
    public void requestClone(String presetUrl, HgRepositoryNode node, File startDirectory, HgCloneTarget presetTarget, FilterContext params) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (params == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        startCloneTask(presetUrl, presetTarget, node.getCloneSpec(), startDirectory, params);
    }

    /**
     * Opens the wizard without checking for an available executable and without a preset URL,
     * directory, target or spec. Because the completion task gets a null target and spec,
     * onCloneFinished always takes the wizard's own target.
     */
    public void openCloneDialog(boolean enableGit, FilterContext params) {
        if (params == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        FilterContext ctx = params;
        GitEnvironment git = this.runtimeProvider.getGitEnvironment(ctx);
        HgEnvironment hg = this.runtimeProvider.getHgEnvironment(ctx);
        List vcs = new ArrayList();
        // Unlike availableTypes, this list can hold only GIT and SVN, and SVN follows the static
        // flag alone.
        if (enableGit) {
            vcs.add(VcsType.GIT);
        }
        if (CloneRepositoryAction.svnAllowed) {
            vcs.add(VcsType.SVN);
        }
        CloneWizard dialog = new CloneWizard(null, null, null, this.handler, git, hg, this.recent, this.projectFactory, vcs, this.queue, ctx);
        dialog.open(new CloneCompletionTask(this, null, null, hg, dialog));
    }

    /**
     * Starts a wizard with no presets, so onCloneFinished resolves the spec from the chosen target
     * with a null default.
     */
    public void startClone(FilterContext params) {
        if (params == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        startCloneTask(null, null, null, null, params);
    }

    /**
     * Shared by the three preset entry points. When no repository kind is available, it shows a
     * message and opens no wizard.
     */
    private void startCloneTask(String presetUrl, CloneTarget presetTarget, CloneSpec defaultSpec, File startDirectory, FilterContext params) {
        if (params == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        GitEnvironment git = this.runtimeProvider.getGitEnvironment(params);
        HgEnvironment hg = this.runtimeProvider.getHgEnvironment(params);
        List vcs = availableTypes(defaultSpec, git, hg);
        if (vcs.isEmpty()) {
            this.runtimeProvider.showMessage(CloneTexts.getNotAvailableMessage(), params);
            return;
        }
        CloneWizard wizard = new CloneWizard(presetUrl, startDirectory, presetTarget, this.handler, git, hg, this.recent, this.projectFactory, vcs, this.queue, params);
        // The completion task calls onCloneFinished with the same preset target and spec.
        wizard.open(new CloneCompletionTask(this, presetTarget, defaultSpec, hg, wizard));
    }

    /**
     * A preset target is reused only while the wizard reports it unchanged. In that case
     * defaultSpec must be non-null, which holds for cloneWithKind and requestClone because their
     * spec comes from the node. Otherwise the services resolve a spec for the target the user
     * chose, and defaultSpec may be null.
     */
    final void onCloneFinished(CloneTarget presetTarget, CloneSpec defaultSpec, HgEnvironment hg, CloneWizard wizard) {
        CloneSettings result = wizard.getCloneSettings();
        File destination = wizard.getDestination();
        boolean bare = wizard.isBare();
        boolean mirror = wizard.isMirror();
        RefState branch = wizard.getRefState();
        if (presetTarget != null && wizard.isTargetUnchanged()) {
            runCloneOperation(Checks.notNull(defaultSpec), presetTarget, this.handler, result, bare, mirror, branch, destination, hg);
            return;
        }
        CloneTarget target = wizard.getTarget();
        runCloneOperation(this.services.resolveSpec(target, defaultSpec), target, this.handler, result, bare, mirror, branch, destination, hg);
    }

    /**
     * Example: with Git and Mercurial available and SVN allowed, the list is GIT, SVN, HG, or HG,
     * GIT, SVN when the spec's repository is an HgRepositoryNode. With neither executable
     * available, the list is empty.
     */
    private List availableTypes(CloneSpec defaultSpec, GitEnvironment git, HgEnvironment hg) {
        List vcs = new ArrayList();
        if (git.getExecutable().isAvailable()) {
            vcs.add(VcsType.GIT);
            if (CloneRepositoryAction.svnAllowed) {
                vcs.add(VcsType.SVN);
            }
        }
        if (hg.getExecutable().isAvailable()) {
            // Mercurial comes first when the clone starts from a Mercurial repository
            vcs.add((defaultSpec != null && (defaultSpec.getRepository() instanceof HgRepositoryNode)) ? 0 : vcs.size(), VcsType.HG);
        }
        return vcs;
    }

    private static void runCloneOperation(CloneSpec spec, CloneTarget target, ProjectHandler handler, CloneSettings result, boolean bare, boolean mirror, RefState branch, File destination, HgEnvironment hg) {
        if (spec == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (target == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (handler == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (result == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (destination == null) {
            throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
        }
        if (hg == null) {
            throw new IllegalArgumentException("Argument 8 for @NotNull parameter must not be null");
        }
        // A Mercurial repository to clone marks a Mercurial clone, which must use an Hg node and
        // target, be non-bare and carry no ref state.
        Repository repository = result.getHgRepository();
        if (repository != null) {
            Checks.check(spec.getRepository() instanceof HgRepositoryNode);
            Checks.check(target instanceof HgCloneTarget);
            Checks.check(!bare);
            Checks.check(branch == null);
            HgRepositoryNode node = (HgRepositoryNode) spec.getRepository();
            node.getHgContext().getExecutor().execute(new CloneTask(repository, destination, (HgCloneTarget) target, handler, node, hg));
            return;
        }
        // Git path. The wizard must name a remote URL or a local source, and the checks on the
        // spec and target kinds guard the casts below.
        Checks.check(result.getRemoteUrl() != null || result.getLocalSource() != null);
        Checks.check(spec.getRepository() instanceof RefName);
        Checks.check(target instanceof GitCloneTarget);
        RefName node = (RefName) spec.getRepository();
        // The job runs on the node's Git context executor. Its CloneContext supplies the node's
        // task queue and Git environment and the spec's filter context.
        node.getGitContext().getExecutor().execute(new GitCloneTask(result, bare, mirror, branch, destination, (GitCloneTarget) target, handler, node, new CloneContext(node, spec), node.getOwner()));
    }
}
