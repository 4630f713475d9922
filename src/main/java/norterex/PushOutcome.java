/*
 * Holds, unchanged, the repository, remote, refs and force flag that the push dialog was confirmed
 * with; PushOutcomeView reads them to run the push.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What the push dialog was confirmed with: the refs, the remote and whether to force.
 */
public final class PushOutcome {
  private final RefDescriptor repository;
  private final RemoteEntry remote;
  private final List<RefState> refs;
  private final boolean forced;

  public PushOutcome(@NotNull RefDescriptor repository, @NotNull RemoteEntry remote, @NotNull List<RefState> refs,
                     boolean forced) {
    this.repository = repository;
    this.remote = remote;
    // The list is kept as passed in, and getRefs returns that same list.
    this.refs = refs;
    this.forced = forced;
  }

  @NotNull
  public RefDescriptor getRepository() {
    return repository;
  }

  @NotNull
  public RemoteEntry getRemote() {
    return remote;
  }

  @NotNull
  public List<RefState> getRefs() {
    return refs;
  }

  public boolean isForced() {
    return forced;
  }
}
