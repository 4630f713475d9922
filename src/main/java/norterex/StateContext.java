package norterex;

import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * What the Hg actions of a project window work on: the files selected in its file table and the
 * state of its working copy.
 */
public final class StateContext extends Selectable {
  private final LocalRepository repository;
  private final Supplier<List<FileStatus>> selectedFiles;

  StateContext(@NotNull LocalRepository repository, @NotNull Supplier<List<FileStatus>> selectedFiles) {
    this.repository = repository;
    this.selectedFiles = selectedFiles;
  }

  /**
   * Asks the supplier on each call, so the flags reflect the selection at that moment.
   */
  @NotNull
  public StatusFlags getStatus() {
    return new StatusFlags(selectedFiles.get());
  }

  /**
   * The repository the actions work on, for work done off the GUI thread.
   */
  @NotNull
  public LocalRepository getRepository() {
    return repository;
  }

  /**
   * A new WorkingState on each call.
   */
  @NotNull
  public WorkingState getWorkingState() {
    return new WorkingState(repository);
  }

  /**
   * The action is updated each time this context notifies its listeners.
   */
  public void register(@NotNull ActionBase action) {
    addListener(action::update);
  }
}
