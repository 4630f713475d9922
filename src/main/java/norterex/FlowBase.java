package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The base of the git-flow operations on one opened repository.
 */
public abstract class FlowBase {
  protected static final Log LOG = Logs.getLog("norterex.gitflow");

  protected final GitFlowConfig config;
  protected final ScopedHandle handle;
  protected final TaskContext context;

  protected FlowBase(@NotNull GitFlowConfig config, @NotNull ScopedHandle handle, @NotNull TaskContext context) {
    this.config = config;
    this.handle = handle;
    this.context = context;
  }
}
