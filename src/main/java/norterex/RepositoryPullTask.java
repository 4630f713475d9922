package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Pull action: restarts a clone, pulls a single resolved remote, offers a fetch during a rebase
 * conflict, or falls back to pulling many repositories.
 */
public final class RepositoryPullTask extends AbstractRefNotifier<ActionContext> {
  private final JobRunner operation;

  final RepositoryContext settings;
  private final ProgressMonitor progress;
  final BaseAction callback;
  final TaskContext remoteRepo;
  private final StashSupplier logger;
  final RepositoryContext statusListener;

  public RepositoryPullTask(
      @NotNull JobRunner operation,
      @NotNull ActionContext context,
      @NotNull OptionsHolder optionsHolder,
      @NotNull RepositoryContext settings,
      @NotNull ProgressMonitor progress,
      @NotNull BaseAction callback,
      @NotNull TaskContext remoteRepo,
      @NotNull StashSupplier logger,
      @NotNull RepositoryContext statusListener)
  {
    super(context, optionsHolder);

    this.operation = operation;
    this.settings = settings;
    this.progress = progress;
    this.callback = callback;
    this.remoteRepo = remoteRepo;
    this.logger = logger;
    this.statusListener = statusListener;
    context.register(this);
  }

  protected boolean canStart(@NotNull ActionContext context) {
    Set descriptors = context.getDescriptors();
    // A single repository whose clone stopped part way can always be restarted.
    if (descriptors.size() == 1) {
      if (((RefDescriptor)descriptors.iterator().next()).getKind() == RefKind.CLONE) {
        return true;
      }
    }
    // Otherwise the action is enabled only when there are warnings or a rebase conflict.
    return context.getWarnings().size() > 0 || RepositoryPullTask.isRebaseConflict(
        context.getConflict()
    );
  }

  protected boolean isApplicable(@NotNull ActionContext callback) {
    RepositorySelection selection = callback.getRepositorySelection();

    // Detailed selections need at least one remote.
    if (selection.isDetailed()) {
      return selection.hasRemotes();
    }

    ConflictTarget conflict = callback.getConflict().getTarget();
    // Pulling is blocked while a conflict target is unresolved, unless it is a rebase conflict.
    return conflict == null || conflict.resolve(false).getStatus().isClean(false, true)
        || RepositoryPullTask.isRebaseConflict(callback.getConflict());
  }

  protected void doExecute(@NotNull ActionContext callback) {
    Set descriptors = callback.getDescriptors();
    if (descriptors.size() == 1) {
      if (((RefDescriptor)descriptors.iterator().next()).getKind() == RefKind.CLONE) {
        this.options.getOptions().run(
            new FetchTask(new ArrayList(descriptors), settings),
            new JobName(Texts.get("Restarting Clone"))
        );
        return;
      }
    }

    // A directly resolved remote takes priority over the conflict and multi-repository paths.
    RemoteEntry remoteEntry = callback.getRepositorySelection().resolveRemote(null, true, true);
    if (remoteEntry != null) {
      pullSingle(
          callback.getSelectedRef(), Collections.singletonList(remoteEntry), this.options.getFilterContext()
      );
      return;
    }

    ConflictInfo conflict = callback.getConflict();
    if (RepositoryPullTask.isRebaseConflict(conflict)) {
      showInfo(conflict.getTarget());
      return;
    }

    new RemotePullSubtask(this, callback, this.options, operation, this).run();
  }

  /**
   * The plan for pulling the repository: as its branch is configured; null when there is nothing to
   * pull into.
   */
  private ConflictState conflictStateFor(RefDescriptor refs, FilterContext wizard) {
    return refs != null ? ConflictState.forRepository(refs) : null;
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

  boolean pullSingle(
      RefDescriptor refs,
      List remotes,
      FilterContext wizard)
  {
    // A null plan means nothing needs to be done, and that still counts as handled.
    ConflictState fetchPlan = conflictStateFor(refs, wizard);
    if (fetchPlan == null) {
      return true;
    }

    ConflictDialog.show(
        fetchPlan,
        refs,
        wizard,
        new PullRunnable(this, refs, remotes, fetchPlan, wizard)
    );

    return true;
  }

  void showResult(
      PullResult result,
      ConflictState plan,
      RefDescriptor refs,
      boolean hadActivity)
  {
    Map results = result.results;
    Boolean fastForward = result.fastForward;
    boolean upToDate = result.upToDate;

    // Finished implies active, and both are false without a plan.
    boolean rebaseActive = plan != null && plan.isActive();
    boolean rebaseFinished = plan != null && rebaseActive && plan.isFinished();

    String description = describeStatus(plan, hadActivity, fastForward, refs);

    PullResultTask action = new PullResultTask(
        results, hadActivity, fastForward, rebaseActive, rebaseFinished, settings,
        progress, upToDate, logger
    );
    this.options.getOptions().run(action, new JobName(description));
  }

  /**
   * A single repository gets all its remotes for the user to choose from; multiple repositories
   * get exactly one resolved remote each.
   */
  Map fetchRemotes(Set descriptors, FilterContext wizard) {
    if (descriptors.size() == 1) {
      return fetchRemotesFor((RefDescriptor)descriptors.iterator().next(), wizard);
    }

    Map resolved = RemoteResolver.resolveRemotes(descriptors, PullMessages.title(), wizard);
    // One unresolvable repository cancels the whole pull.
    if (resolved == null) {
      return null;
    }

    Map remotesByRepository = new HashMap();
    for (Iterator it = resolved.keySet().iterator(); it.hasNext(); ) {
      RefDescriptor refs = (RefDescriptor)it.next();
      remotesByRepository.put(refs, Collections.singletonList(resolved.get(refs)));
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
    // Fetching runs only when the user agrees.
    dialog.onAnswer(new FetchRemoteTask(this, target));
  }

  private Map fetchRemotesFor(RefDescriptor refs, FilterContext wizard) {
    List remotes = RemoteUtils.collectRemotes(refs.getRemotes(), true, true);
    if (remotes.isEmpty()) {
      showNoRemoteDialog(wizard);
      return null;
    }

    // A mutable copy is returned so callers can change the map.
    return new HashMap(Collections.singletonMap(refs, remotes));
  }

  void showNoRemoteDialog(FilterContext wizard) {
    WarningPrompt
        .create(Icons.warning(), PullMessages.noRemoteTitle(), PullMessages.noRemoteMessage(), false, null, wizard)
        .onAnswer(new FetchCancelListener(this));
  }

  private static String describeStatus(
      ConflictState plan,
      boolean hadActivity,
      Boolean fastForward,
      RefDescriptor refs)
  {
    // The checks run in order: no activity, then no plan, then read-only, then the merge choice.
    if (!hadActivity) {
      return PullMessages.notFetched();
    }
    if (plan == null) {
      return PullMessages.noConflicts();
    }

    if (refs != null && refs.isReadOnly()) {
      return PullMessages.unchanged();
    }

    // TRUE means AUTO, FALSE means the plan's own choice, and null asks the plan for the ref and
    // branch; a null answer there fails.
    ResolveChoice choice = Boolean.TRUE
        .equals(fastForward) ? ResolveChoice.AUTO : Boolean.FALSE
        .equals(fastForward) ? plan.getChoice() : Checks.nonNull(
        plan.choiceFor(
            refs != null
                ? refs.getRefState()
                : null,
            refs != null
                ? refs.getBranch()
                : null
        )
    );

    if (choice == ResolveChoice.FIRST) {
      return PullMessages.firstChoice();
    }
    if (choice == ResolveChoice.SECOND) {
      return PullMessages.secondChoice();
    }
    // Any other choice value fails the verification.
    Checks.check(choice == ResolveChoice.AUTO);
    return PullMessages.unchanged();
  }

  private static boolean isRebaseConflict(ConflictInfo conflict) {
    ConflictTarget target = conflict.getTarget();
    if (target == null) {
      return false;
    }

    MergeKind mergeKind = target.getMergeKind();
    // Only the FIRST and SECOND merge kinds count; any other kind does not.
    return mergeKind == MergeKind.FIRST || mergeKind == MergeKind.SECOND;
  }

  /**
   * Aborts on the first snapshot submodule found and reports it to the user.
   */
  static boolean checkSnapshotSubmodules(
      Set descriptors,
      FilterContext wizard)
  {
    for (Iterator it = descriptors.iterator(); it.hasNext(); ) {
      RefDescriptor refs = (RefDescriptor)it.next();

      if (refs.isSnapshot()) {
        MessageBoxes.showWarning(
            PullMessages.title(),
            "A snapshot submodule can't be pulled.",
            "Snapshot submodules will be updated automatically together with their parent repository.",
            false,
            wizard
        );
        return false;
      }
    }

    return true;
  }
}
