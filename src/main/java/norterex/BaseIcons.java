/*
 * Keeps the images for actions, views and output states in static fields, so the whole process
 * shares one set. loadAll fills every field except the splash image from resources under
 * /images/dvcsbase/, and each getter then returns its field as is. A getter called before loadAll
 * returns null, and so does any icon whose load yielded null. The splash image is the one
 * exception: its getter loads it lazily, so it can be used before loadAll has run.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.Nullable;

public class BaseIcons {

  @Nullable
  private static Image directoryChanges;

  @Nullable
  private static Image files;

  @Nullable
  private static Image projectState;

  /**
   * The added, modified and partially modified variants load from files whose names end in -p, -m
   * and -pm.
   */
  @Nullable
  private static Image projectStateAdded;

  @Nullable
  private static Image projectStateModified;

  @Nullable
  private static Image projectStatePartiallyModified;

  @Nullable
  private static Image add;

  @Nullable
  private static Image annotate;

  @Nullable
  private static Image branch;

  @Nullable
  private static Image checkout;

  @Nullable
  private static Image cherryPick;

  @Nullable
  private static Image commit;

  @Nullable
  private static Image compare;

  @Nullable
  private static Image fileDelete;

  @Nullable
  private static Image discard;

  @Nullable
  private static Image flowConfigure;

  @Nullable
  private static Image bugfixStart;

  @Nullable
  private static Image bugfixFinish;

  @Nullable
  private static Image featureStart;

  @Nullable
  private static Image featureFinish;

  @Nullable
  private static Image indexEditor;

  @Nullable
  private static Image ignore;

  @Nullable
  private static Image log;

  @Nullable
  private static Image merge;

  @Nullable
  private static Image outputSuccess;

  @Nullable
  private static Image outputWarning;

  @Nullable
  private static Image outputFailure;

  @Nullable
  private static Image notifications;

  @Nullable
  private static Image perspectiveMain;

  @Nullable
  private static Image perspectiveReview;

  @Nullable
  private static Image pull;

  @Nullable
  private static Image push;

  @Nullable
  private static Image rebase;

  @Nullable
  private static Image refresh;

  @Nullable
  private static Image remove;

  @Nullable
  private static Image reset;

  @Nullable
  private static Image reverseMerge;

  @Nullable
  private static Image smallClear;

  @Nullable
  private static Image smallStop;

  @Nullable
  private static Image smallViewIgnored;

  @Nullable
  private static Image smallViewRecursive;

  @Nullable
  private static Image smallViewStaged;

  @Nullable
  private static Image smallViewUnchanged;

  @Nullable
  private static Image smallViewUnversioned;

  /**
   * loadAll never touches this field. getSplashIcon fills it on its first call and keeps it from
   * then on.
   */
  @Nullable
  private static Image splash;

  @Nullable
  private static Image stage;

  @Nullable
  private static Image stashApply;

  @Nullable
  private static Image stashDrop;

  @Nullable
  private static Image stashSave;

  @Nullable
  private static Image sync;

  @Nullable
  private static Image tag;

  @Nullable
  private static Image tagBranchDelete;

  @Nullable
  private static Image unstage;

  /**
   * Assigns each field from its own resource and reads no field, so the order of the loads does
   * not matter. Calling it again replaces every reference with a new load result.
   */
  public static void loadAll() {
    directoryChanges = loadIcon("directory-changes.png");
    files = loadIcon("files.png");
    projectState = loadIcon("project-state.png");
    projectStateAdded = loadIcon("project-state-p.png");
    projectStateModified = loadIcon("project-state-m.png");
    projectStatePartiallyModified = loadIcon("project-state-pm.png");
    add = loadIcon("add.png");
    annotate = loadIcon("annotate.png");
    branch = loadIcon("branch.png");
    checkout = loadIcon("checkout.png");
    cherryPick = loadIcon("cherry-pick.png");
    commit = loadIcon("commit.png");
    compare = loadIcon("compare.png");
    fileDelete = loadIcon("file-delete.png");
    discard = loadIcon("discard.png");
    flowConfigure = loadIcon("flow-configure.png");
    bugfixStart = loadIcon("bugfix-start.png");
    bugfixFinish = loadIcon("bugfix-finish.png");
    featureStart = loadIcon("feature-start.png");
    featureFinish = loadIcon("feature-finish.png");
    indexEditor = loadIcon("index-editor.png");
    ignore = loadIcon("ignore.png");
    log = loadIcon("log.png");
    merge = loadIcon("merge.png");
    outputSuccess = loadIcon("output-success.png");
    outputWarning = loadIcon("output-warning.png");
    outputFailure = loadIcon("output-failure.png");
    notifications = loadIcon("notifications.png");
    perspectiveMain = loadIcon("perspective-main.png");
    perspectiveReview = loadIcon("perspective-review.png");
    pull = loadIcon("pull.png");
    push = loadIcon("push.png");
    rebase = loadIcon("rebase.png");
    refresh = loadIcon("refresh.png");
    remove = loadIcon("remove.png");
    reset = loadIcon("reset.png");
    reverseMerge = loadIcon("reverse-merge.png");
    // The small-stop image is loaded with the other small- images, though no getter below returns
    // it.
    smallClear = loadIcon("small-clear.png");
    smallStop = loadIcon("small-stop.png");
    smallViewIgnored = loadIcon("small-view-ignored.png");
    smallViewRecursive = loadIcon("small-view-recursive.png");
    smallViewStaged = loadIcon("small-view-staged.png");
    smallViewUnchanged = loadIcon("small-view-unchanged.png");
    smallViewUnversioned = loadIcon("small-view-unversioned.png");
    stage = loadIcon("stage.png");
    stashApply = loadIcon("stash-apply.png");
    stashDrop = loadIcon("stash-drop.png");
    stashSave = loadIcon("stash-save.png");
    sync = loadIcon("sync.png");
    tag = loadIcon("tag.png");
    tagBranchDelete = loadIcon("tag-branch-delete.png");
    unstage = loadIcon("unstage.png");
  }

  /**
   * Returns the field exactly as loadAll left it, or null if loadAll has not run yet. A caller
   * that needs a non-null image depends on loadAll having run first.
   */
  public static Image getFilesIcon() {
    return files;
  }

  public static Image getAddIcon() {
    return add;
  }

  public static Image getAnnotateIcon() {
    return annotate;
  }

  public static Image getBranchIcon() {
    return branch;
  }

  public static Image getCheckoutIcon() {
    return checkout;
  }

  public static Image getCherryPickIcon() {
    return cherryPick;
  }

  public static Image getCommitIcon() {
    return commit;
  }

  public static Image getCompareIcon() {
    return compare;
  }

  public static Image getDirectoryChangesIcon() {
    return directoryChanges;
  }

  public static Image getDiscardIcon() {
    return discard;
  }

  public static Image getFlowConfigureIcon() {
    return flowConfigure;
  }

  public static Image getBugfixStartIcon() {
    return bugfixStart;
  }

  public static Image getBugfixFinishIcon() {
    return bugfixFinish;
  }

  public static Image getFeatureStartIcon() {
    return featureStart;
  }

  public static Image getFeatureFinishIcon() {
    return featureFinish;
  }

  public static Image getFileDeleteIcon() {
    return fileDelete;
  }

  public static Image getIndexEditorIcon() {
    return indexEditor;
  }

  public static Image getIgnoreIcon() {
    return ignore;
  }

  public static Image getLogIcon() {
    return log;
  }

  public static Image getMergeIcon() {
    return merge;
  }

  public static Image getOutputFailureIcon() {
    return outputFailure;
  }

  public static Image getOutputSuccessIcon() {
    return outputSuccess;
  }

  public static Image getOutputWarningIcon() {
    return outputWarning;
  }

  public static Image getNotificationsIcon() {
    return notifications;
  }

  public static Image getPerspectiveMainIcon() {
    return perspectiveMain;
  }

  public static Image getPerspectiveReviewIcon() {
    return perspectiveReview;
  }

  public static Image getPullIcon() {
    return pull;
  }

  public static Image getPushIcon() {
    return push;
  }

  public static Image getRebaseIcon() {
    return rebase;
  }

  public static Image getRefreshIcon() {
    return refresh;
  }

  public static Image getResetIcon() {
    return reset;
  }

  public static Image getRemoveIcon() {
    return remove;
  }

  public static Image getReverseMergeIcon() {
    return reverseMerge;
  }

  public static Image getSmallClearIcon() {
    return smallClear;
  }

  public static Image getSmallViewIgnoredIcon() {
    return smallViewIgnored;
  }

  public static Image getSmallViewRecursiveIcon() {
    return smallViewRecursive;
  }

  public static Image getSmallViewStagedIcon() {
    return smallViewStaged;
  }

  public static Image getSmallViewUnchangedIcon() {
    return smallViewUnchanged;
  }

  public static Image getSmallViewUnversionedIcon() {
    return smallViewUnversioned;
  }

  public static Image getSplashIcon() {
    // Lazy load: the first call reads the resource and later calls return the same image. If the
    // load yields null, the field stays null and the next call tries again.
    if (splash == null) {
      splash = loadIcon("splash.png");
    }
    return splash;
  }

  public static Image getSyncIcon() {
    return sync;
  }

  public static Image getTagIcon() {
    return tag;
  }

  public static Image getTagBranchDeleteIcon() {
    return tagBranchDelete;
  }

  public static Image getStageIcon() {
    return stage;
  }

  public static Image getStashApplyIcon() {
    return stashApply;
  }

  public static Image getStashDropIcon() {
    return stashDrop;
  }

  public static Image getStashSaveIcon() {
    return stashSave;
  }

  public static Image getUnstageIcon() {
    return unstage;
  }

  /**
   * Builds the resource path by prefixing the folder, so "add.png" becomes
   * "/images/dvcsbase/add.png", and returns whatever AppImages.load gives for that path.
   */
  private static Image loadIcon(String name) {
    return AppImages.load("/images/dvcsbase/" + name);
  }
}
