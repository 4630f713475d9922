package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The node of a Mercurial repository that a clone runs for: its queue, the window that receives
 * its results, and that window's file tree.
 */
public final class HgRepositoryNode {
  private static final Log LOG = Logs.getLog("norterex.clone");

  private final ExecutorContext context;
  private final Workspace workspace;
  private final FileTree fileTree;

  public HgRepositoryNode(@NotNull ExecutorContext context, @NotNull Workspace workspace, @NotNull FileTree fileTree) {
    this.context = context;
    this.workspace = workspace;
    this.fileTree = fileTree;
  }

  @NotNull
  public ExecutorContext getHgContext() {
    return context;
  }

  @NotNull
  public Workspace getWorkspace() {
    return workspace;
  }

  @NotNull
  public FileTree getFileTree() {
    return fileTree;
  }

  @NotNull
  public CloneSpec getCloneSpec() {
    // A new spec is made on each call, with the workspace's current filter context.
    return new CloneSpec(this, workspace.getFilterContext());
  }

  /**
   * Logs the start of the task; the handle logs its end.
   */
  @NotNull
  public TaskHandle startTask(@NotNull JobName name) {
    // Only the start is logged here. The returned handle is responsible for the end.
    LOG.info(name + " started");
    return new TaskHandle(name);
  }
}
