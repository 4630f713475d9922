/*
 * Decides whether the delete command is enabled and visible for the current repository selection.
 * When run, it sends the selection down one confirmation flow: tags win over branches, and among
 * branches local ones win over remote ones, which win over flagged ones. Each flow builds a
 * singular or plural prompt and opens a dialog. It hands a callback (TagDeleteChoice,
 * LocalDeleteConfirm, RemoteDeleteChoice or SvnDeleteConfirm) the collected names or ref states.
 * Deletion itself happens only when those callbacks run a repository task, through runCommand or
 * the job runner.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Deletes the selected tags or branches.
 */
public final class BranchDeleteAction extends AbstractRefNotifier {
  /**
   * Ref tree model; only its group names are read, to decide whether tag deletion also offers
   * removal from all remotes.
   */
  private final RefTreeViewModel branches;

  /**
   * Takes RefState objects, not entries. The primary button leads to RemoteDeleteChoice.onPrimary,
   * which removes the refs locally with RemoveBranchesCommand. The secondary button leads to
   * onSecondary, which runs DeleteBranchesCommand. Exactly one element is named in the prompt; any
   * other size, including zero, is shown as a count.
   */
  public static void confirmRemoteDelete(List remoteBranches, LocalRepository context,
      JobRunner options, FilterContext filter) {
    boolean single = remoteBranches.size() == 1;
    String message;
    if(single) {
      final RefState branch = (RefState)remoteBranches.get(0);
      final String name = branch.getName();
      message = "Do you want to delete the remote branch " + name
          + " from the remote repository?";
    } else {
      message = "Do you want to delete " + Strings.format(remoteBranches.size())
          + " branches from the remote repository?";
    }
    String tip = "You may only locally delete a branch from your list of remote branches, but this may bring back the branch with the next fetch.";
    final boolean markDefault = true;
    final boolean focusDefault = true;
    ChoiceDialog dialog = ChoiceDialog.create(MainWindow.get(), message, tip, "Delete Locally", "Delete Also Remotely",
        markDefault, focusDefault, filter);
    dialog.setAction(new RemoteDeleteChoice(context, remoteBranches, options));
  }

  /**
   * Java runs the superclass constructor first, so it receives the arguments before they are
   * checked. After the checks, the action registers itself as a listener on the context.
   */
  public BranchDeleteAction(@NotNull ActionContext context, @NotNull RefTreeViewModel branches,
      @NotNull OptionsHolder options) {
    super(context, options);
    if(context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(branches == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if(options == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else {
      this.branches = branches;
      context.addListener(this);
    }
  }

  /**
   * With branches selected, the result is false as soon as one is current, otherwise true, and
   * tags are not looked at. With only tags it is true. With other commits but no branch or tag it
   * is false. With none of these, the permission decides. Example: two branches with the second
   * current return false on the second pass.
   */
  protected boolean isDeletable(@NotNull ActionContext context) {
    if(context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      RepositorySelection selection = context.getRepositorySelection();
      if(selection.hasBranches()) {
        Iterator iterator = selection.getBranches().iterator();

        while(iterator.hasNext()) {
          CommitEntry branch = (CommitEntry)iterator.next();
          // The current branch can't be deleted: it disables the action for the whole selection.
          if(branch.isCurrent()) {
            return false;
          }
        }

        return true;
      } else if(selection.hasTags()) {
        return true;
      } else if(selection.hasOtherCommits()) {
        return false;
      } else {
        RepoPermissions permissions = context.getPermissions();
        return permissions.isAllowed();
      }
    }
  }

  /**
   * Always visible without details; a detailed selection hides it once it has remotes.
   */
  protected boolean isDeleteVisible(@NotNull ActionContext context) {
    if(context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      RepositorySelection selection = context.getRepositorySelection();
      if(!selection.isDetailed()) {
        return true;
      } else if(selection.hasRemotes()) {
        return false;
      } else {
        // A detailed selection without remotes shows the action only when it holds a branch or a
        // tag.
        return selection.hasBranches() || selection.hasTags();
      }
    }
  }

  /**
   * Tags take precedence: if any are selected, the branch selection is ignored and only the tag
   * path runs.
   */
  protected void performDelete(@NotNull ActionContext context) {
    if(context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(!context.checkSelection("Select the branch to delete.", true, true)) {
      return;
    } else {
      RepositorySelection selection = context.getRepositorySelection();
      // The root is resolved once here and passed down to every dialog callback, which runs its
      // task against it.
      LocalRepository repository = selection.requireRoot();
      List tags = selection.getTags();
      if(tags.size() > 0) {
        this.deleteTags(tags, repository);
      } else {
        this.deleteBranches(selection.getBranches(), repository);
      }
    }
  }

  /**
   * Collects plain tag names, since DeleteTagsCommand works on names rather than entries. The
   * prompt names a single tag and gives a count for several.
   */
  private void deleteTags(List tags, final LocalRepository repository) {
    final List names = new ArrayList();
    String message;
    String confirm;
    if(tags.size() == 1) {
      String name = ((CommitEntry)tags.get(0)).getState().getName();
      message = "Are you sure to delete the tag \'" + name + "\'?";
      confirm = "You will not be able to restore it.";
      names.add(name);
    } else {
      message = "Are you sure to remove " + Strings.format(tags.size()) + " tags?";
      confirm = "You will not be able to restore it.";
      Iterator iterator = tags.iterator();

      while(iterator.hasNext()) {
        CommitEntry tag = (CommitEntry)iterator.next();
        names.add(tag.getState().getName());
      }
    }

    String[] choices;
    // The second choice exists only when the ref model has at least one group. Its index 1 is what
    // TagDeleteChoice turns into removal from remotes; index 0, plain deletion, is preselected.
    if(this.branches.getGroupNames().size() > 0) {
      choices = new String[]{"Delete", "Delete from All Remotes"};
    } else {
      choices = new String[]{"Delete"};
    }
    final int defaultChoice = 0;
    ChoiceDialog dialog = ChoiceDialog.create(MainWindow.get(), message, confirm, choices, defaultChoice,
        options.getFilterContext());
    dialog.setListener(new TagDeleteChoice(this, repository, names));
  }

  /**
   * Entries are tried in order: local ones first, then remote ones, then SVN ones; only the first
   * non-empty group is handled and the rest are ignored.
   */
  private void deleteBranches(List entries, LocalRepository repository) {
    // filterLocal and filterRemote skip flagged refs, so flagged entries only reach the filterSvn
    // step. If all three lists are empty, no dialog opens.
    List local = filterLocal(entries);
    if(local.size() > 0) {
      this.deleteLocalBranches(local, repository);
    } else {
      local = filterRemote(entries);
      if(local.size() > 0) {
        // confirmRemoteDelete and the commands behind it take RefState objects, so each entry is
        // unwrapped to its state.
        List remotes = new ArrayList();
        Iterator remoteBranches = local.iterator();

        while(remoteBranches.hasNext()) {
          CommitEntry entry = (CommitEntry)remoteBranches.next();
          RefState remote = entry.getState();
          remotes.add(remote);
        }

        confirmRemoteDelete(remotes, repository, options.getOptions(), options.getFilterContext());
      } else {
        List svnBranches = filterSvn(entries);
        if(svnBranches.size() > 0) {
          this.deleteSvnBranches(svnBranches, repository);
        }
      }
    }
  }

  /**
   * Confirms with a single Delete button. On confirm, SvnDeleteConfirm builds
   * DeleteBranchesCommand, whose constructor checks that every collected state is remote.
   */
  private void deleteSvnBranches(List entries, LocalRepository repository) {
    List branches = new ArrayList();
    boolean single = entries.size() == 1;
    String confirm;
    String message;
    if(single) {
      CommitEntry entry = (CommitEntry)entries.get(0);
      RefState branch = entry.getState();
      String name = branch.getName();
      message = "Do you want to delete the remote branch " + name
          + " from the SVN repository?";
      confirm = "Note, that only on next fetch the remote branch will be added as \'dead\' branch, again.";
      branches.add(branch);
    } else {
      message = "Do you want to delete " + Strings.format(entries.size()) + " branches from the SVN repository?";
      confirm = "Note, that only on next fetch the remote branches will be added as \'dead\' branch, again.";
      Iterator iterator = entries.iterator();

      while(iterator.hasNext()) {
        CommitEntry entry = (CommitEntry)iterator.next();
        branches.add(entry.getState());
      }
    }

    ConfirmDialog dialog = new ConfirmDialog(MainWindow.get(), message, confirm, "Delete", false, null,
        options.getFilterContext());
    dialog.setAction(new SvnDeleteConfirm(this, repository, branches));
  }

  /**
   * On confirm, LocalDeleteConfirm runs RemoveBranchesCommand, which removes the refs from the
   * branch store only.
   */
  private void deleteLocalBranches(List entries, LocalRepository repository) {
    List branches = new ArrayList();
    boolean single = entries.size() == 1;
    String confirm;
    if(single) {
      CommitEntry entry = (CommitEntry)entries.get(0);
      RefState branch = entry.getState();
      String name = branch.getName();
      confirm = "Are you sure to delete the local branch " + name + "?";
      branches.add(branch);
    } else {
      confirm = "Are you sure to delete " + Strings.format(entries.size()) + " local branches?";
      Iterator iterator = entries.iterator();

      while(iterator.hasNext()) {
        CommitEntry entry = (CommitEntry)iterator.next();
        branches.add(entry.getState());
      }
    }

    ConfirmDialog dialog = new ConfirmDialog(MainWindow.get(), confirm,
        "You will not be able to restore deleted branches.", "Delete", false, null, options.getFilterContext());
    dialog.setAction(new LocalDeleteConfirm(this, repository, branches));
  }

  /**
   * Used by the confirm callbacks in this package to run a task on the options holder's job
   * runner, under a job name made from the title.
   */
  void runCommand(RepositoryTask task, String title) {
    options.getOptions().run(task, new JobName(title));
  }

  /**
   * Keeps the local branches; the inner loop skips SVN refs.
   */
  private static List filterLocal(List list) {
    // One pass over the list: the inner do-while pulls entries until one is unflagged, and returns
    // the result once the iterator is empty. Example: [flagged, local, remote] keeps only the
    // local entry.
    List local = new ArrayList();
    Iterator iterator = list.iterator();

    while(true) {
      CommitEntry entry;
      do {
        if(!iterator.hasNext()) {
          return local;
        }

        entry = (CommitEntry)iterator.next();
      } while(entry.getState().isFlagged());

      RefState branch = entry.getState();
      if(branch.isLocal()) {
        local.add(entry);
      }
    }
  }

  /**
   * Keeps the remote branches of configured remotes; the inner loop skips SVN refs.
   */
  private static List filterRemote(List list) {
    // Same walk as filterLocal, but keeps remote states: [local, remote, flagged] yields the
    // remote entry.
    List remote = new ArrayList();
    Iterator iterator = list.iterator();

    while(true) {
      CommitEntry entry;
      do {
        if(!iterator.hasNext()) {
          return remote;
        }

        entry = (CommitEntry)iterator.next();
      } while(entry.getState().isFlagged());

      RefState branch = entry.getState();
      if(branch.isRemote()) {
        remote.add(entry);
      }
    }
  }

  /**
   * Keeps entries whose ref is an SVN ref (a remote branch of no configured remote).
   */
  private static List filterSvn(List list) {
    // No skip here: every flagged state is kept, which is the complement of the skip in the two
    // filters above.
    List svn = new ArrayList();
    Iterator iterator = list.iterator();

    while(iterator.hasNext()) {
      CommitEntry entry = (CommitEntry)iterator.next();
      RefState branch = entry.getState();
      if(branch.isFlagged()) {
        svn.add(entry);
      }
    }

    return svn;
  }

  /**
   * Each override casts its context to ActionContext, so another context type fails with a
   * ClassCastException, and then delegates to the matching method above.
   */
  @Override
  protected boolean isEnabled(Selectable context) {
    return this.isDeletable((ActionContext)context);
  }

  @Override
  protected boolean isVisible(Object context) {
    return this.isDeleteVisible((ActionContext)context);
  }

  @Override
  protected void run(Object context) {
    this.performDelete((ActionContext)context);
  }
}
