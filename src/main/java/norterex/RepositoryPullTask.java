/*
 * Pull action for the selected repositories, registered with its action context when constructed.
 * isVisible and isEnabled decide from the selection, its remotes and any rebase conflict. run
 * takes one path: restart a clone by fetching, pull the remote the selection resolves to, offer a
 * fetch for a rebase conflict, or hand off to RemotePullSubtask. Single pulls go through the
 * conflict dialog and PullRunnable, and each result reaches showResult, which queues a
 * PullResultTask named by describeStatus.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RepositoryPullTask extends AbstractRefNotifier<ActionContext> {
  private final JobRunner jobRunner;

  final RepositoryContext settings;
  private final ProgressMonitor progress;
  /**
   * Run by FetchCancelListener once the no-remote warning is answered.
   */
  final BaseAction callback;
  /**
   * Read by PullRunnable and RemotePullSubtask when they start PullExecutor.
   */
  final TaskContext taskContext;
  private final StashSupplier stashSupplier;
  final RepositoryContext repositoryContext;

  public RepositoryPullTask(
      @NotNull JobRunner jobRunner,
      @NotNull ActionContext context,
      @NotNull OptionsHolder optionsHolder,
      @NotNull RepositoryContext settings,
      @NotNull ProgressMonitor progress,
      @NotNull BaseAction callback,
      @NotNull TaskContext taskContext,
      @NotNull StashSupplier stashSupplier,
      @NotNull RepositoryContext repositoryContext)
  {
    super(context, optionsHolder);

    this.jobRunner = jobRunner;
    this.settings = settings;
    this.progress = progress;
    this.callback = callback;
    this.taskContext = taskContext;
    this.stashSupplier = stashSupplier;
    this.repositoryContext = repositoryContext;
    // The task registers itself with the context during construction, so no separate setup call is
    // needed.
    context.register(this);
  }

  /**
   * A single clone-kind descriptor is always enabled, because doExecute restarts it by fetching
   * instead of pulling.
   */
  protected boolean canStart(@NotNull ActionContext context) {
    Set descriptors = context.getDescriptors();
    if (descriptors.size() == 1) {
      if (((RefDescriptor)descriptors.iterator().next()).getKind() == RefKind.CLONE) {
        return true;
      }
    }
    // Otherwise the action is enabled only when a repository has a remote to pull from or there is a rebase conflict.
    return context.getPullableRepositories().size() > 0 || RepositoryPullTask.isRebaseConflict(
        context.getConflict()
    );
  }

  /**
   * For a non-detailed selection the action shows when there is no conflict target, when the
   * target's status is clean, or when the conflict is a rebase conflict.
   */
  protected boolean isApplicable(@NotNull ActionContext context) {
    RepositorySelection selection = context.getRepositorySelection();

    // Detailed selections need at least one remote.
    if (selection.isDetailed()) {
      return selection.hasRemotes();
    }

    ConflictTarget conflict = context.getConflict().getTarget();
    return conflict == null || conflict.resolve(false).getStatus().isClean(false, true)
        || RepositoryPullTask.isRebaseConflict(context.getConflict());
  }

  protected void doExecute(@NotNull ActionContext context) {
    Set descriptors = context.getDescriptors();
    if (descriptors.size() == 1) {
      // A clone is restarted by fetching every selected descriptor, which here is exactly one.
      if (((RefDescriptor)descriptors.iterator().next()).getKind() == RefKind.CLONE) {
        this.options.getOptions().run(
            new FetchTask(new ArrayList(descriptors), settings),
            new JobName(Texts.get("Restarting Clone"))
        );
        return;
      }
    }

    // A remote resolved directly from the selection skips RemotePullSubtask, and the selected ref
    // is pulled from that one remote.
    RemoteEntry remoteEntry = context.getRepositorySelection().resolveRemote(null, true, true);
    if (remoteEntry != null) {
      pullSingle(
          context.getSelectedRef(), Collections.singletonList(remoteEntry), this.options.getFilterContext()
      );
      return;
    }

    ConflictInfo conflict = context.getConflict();
    // With a rebase conflict the user is offered a fetch, not a pull.
    if (RepositoryPullTask.isRebaseConflict(conflict)) {
      showInfo(conflict.getTarget());
      return;
    }

    new RemotePullSubtask(this, context, this.options, jobRunner, this).run();
  }

  /**
   * The plan for pulling the repository: as its branch is configured; null when there is nothing to
   * pull into.
   */
  private ConflictState conflictStateFor(RefDescriptor repo, FilterContext filterContext) {
    return repo != null ? ConflictState.forRepository(repo) : null;
  }

  @Override
  protected boolean isEnabled(Selectable context) {
    return canStart((ActionContext) context);
  }

  @Override
  protected boolean isVisible(Object context) {
    return isApplicable((ActionContext) context);
  }

  @Override
  protected void run(Object context) {
    doExecute((ActionContext) context);
  }

  /**
   * Always returns true; a null repository yields no plan, so nothing is shown.
   */
  boolean pullSingle(
      RefDescriptor repo,
      List remotes,
      FilterContext filterContext)
  {
    ConflictState fetchPlan = conflictStateFor(repo, filterContext);
    if (fetchPlan == null) {
      return true;
    }

    // The pull itself is left to the PullRunnable handed to the dialog.
    ConflictDialog.show(
        fetchPlan,
        repo,
        filterContext,
        new PullRunnable(this, repo, remotes, fetchPlan, filterContext)
    );

    return true;
  }

  void showResult(
      PullResult result,
      ConflictState plan,
      RefDescriptor repo,
      boolean hadActivity)
  {
    Map results = result.results;
    Boolean fastForward = result.fastForward;
    boolean upToDate = result.upToDate;

    // rebaseFinished needs both a plan and an active one; a plan that is finished but inactive
    // gives false for both flags.
    boolean rebaseActive = plan != null && plan.isActive();
    boolean rebaseFinished = plan != null && rebaseActive && plan.isFinished();

    String description = describeStatus(plan, hadActivity, fastForward, repo);

    PullResultTask action = new PullResultTask(
        results, hadActivity, fastForward, rebaseActive, rebaseFinished, settings,
        progress, upToDate, stashSupplier
    );
    // The queued job takes the status text from describeStatus as its title.
    this.options.getOptions().run(action, new JobName(description));
  }

  /**
   * Maps each repository to a list of remote entries, or returns null when resolution stopped. One
   * repository lists all its fetch and local remotes, while several each get the single remote
   * RemoteResolver picks.
   */
  Map fetchRemotes(Set descriptors, FilterContext filterContext) {
    if (descriptors.size() == 1) {
      return fetchRemotesFor((RefDescriptor)descriptors.iterator().next(), filterContext);
    }

    Map resolved = RemoteResolver.resolveRemotes(descriptors, PullMessages.title(), filterContext);
    if (resolved == null) {
      return null;
    }

    Map remotesByRepository = new HashMap();
    for (Iterator it = resolved.keySet().iterator(); it.hasNext(); ) {
      RefDescriptor repo = (RefDescriptor)it.next();
      remotesByRepository.put(repo, Collections.singletonList(resolved.get(repo)));
    }
    return remotesByRepository;
  }

  private void showInfo(ConflictTarget target) {
    ConfirmPrompt dialog = new ConfirmPrompt(
        PullMessages.fetchTitle(),
        PullMessages.fetchQuestion(target.getRefName()),
        PullMessages.yesLabel(),
        PullMessages.noLabel(),
        false,
        null,
        this.options.getFilterContext()
    );
    dialog.onAnswer(new FetchRemoteTask(this, target));
  }

  /**
   * An empty remote list shows the no-remote warning here and returns null, so the caller does not
   * show it again.
   */
  private Map fetchRemotesFor(RefDescriptor repo, FilterContext filterContext) {
    List remotes = RemoteUtils.collectRemotes(repo.getRemotes(), true, true);
    if (remotes.isEmpty()) {
      showNoRemoteDialog(filterContext);
      return null;
    }

    // Copies into a HashMap because singletonMap is immutable.
    return new HashMap(Collections.singletonMap(repo, remotes));
  }

  void showNoRemoteDialog(FilterContext filterContext) {
    WarningPrompt
        .create(Icons.warning(), PullMessages.noRemoteTitle(), PullMessages.noRemoteMessage(), false, null, filterContext)
        .onAnswer(new FetchCancelListener(this));
  }

  /**
   * Checks run in order: no activity, no plan, read-only repository, then the resolve choice; for
   * example, activity with a plan and fastForward TRUE gives AUTO and so the unchanged text.
   */
  private static String describeStatus(
      ConflictState plan,
      boolean hadActivity,
      Boolean fastForward,
      RefDescriptor repo)
  {
    if (!hadActivity) {
      return PullMessages.notFetched();
    }
    if (plan == null) {
      return PullMessages.noConflicts();
    }

    if (repo != null && repo.isReadOnly()) {
      return PullMessages.unchanged();
    }

    // TRUE means AUTO and FALSE means the plan's own choice, while null asks the plan for the
    // choice matching the repository's ref and branch, which must be non-null.
    ResolveChoice choice = Boolean.TRUE
        .equals(fastForward) ? ResolveChoice.AUTO : Boolean.FALSE
        .equals(fastForward) ? plan.getChoice() : Checks.notNull(
        plan.choiceFor(
            repo != null
                ? repo.getRefState()
                : null,
            repo != null
                ? repo.getBranch()
                : null
        )
    );

    if (choice == ResolveChoice.FIRST) {
      return PullMessages.firstChoice();
    }
    if (choice == ResolveChoice.SECOND) {
      return PullMessages.secondChoice();
    }
    // Any choice that is not FIRST or SECOND is checked to be AUTO.
    Checks.check(choice == ResolveChoice.AUTO);
    return PullMessages.unchanged();
  }

  /**
   * Only FIRST and SECOND merge kinds count as rebase conflicts; no target means none.
   */
  private static boolean isRebaseConflict(ConflictInfo conflict) {
    ConflictTarget target = conflict.getTarget();
    if (target == null) {
      return false;
    }

    MergeKind mergeKind = target.getMergeKind();
    return mergeKind == MergeKind.FIRST || mergeKind == MergeKind.SECOND;
  }

  /**
   * Stops at the first snapshot submodule, shows one warning and returns false; an empty set
   * returns true.
   */
  static boolean checkSnapshotSubmodules(
      Set descriptors,
      FilterContext filterContext)
  {
    for (Iterator it = descriptors.iterator(); it.hasNext(); ) {
      RefDescriptor repo = (RefDescriptor)it.next();

      if (repo.isSnapshot()) {
        MessageBoxes.showWarning(
            PullMessages.title(),
            "A snapshot submodule can't be pulled.",
            "Snapshot submodules will be updated automatically together with their parent repository.",
            false,
            filterContext
        );
        return false;
      }
    }

    return true;
  }
}
