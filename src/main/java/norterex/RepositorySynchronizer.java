package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the states of the repositories open in project windows, together with the registry of
 * known roots. Thread-safe.
 */
final class RepositorySynchronizer {

  private final RepositoryRegistry registry = new RepositoryRegistry();
  private final List<RepositoryState> states = new ArrayList<>();

  /**
   * Registers the state and its root.
   */
  public synchronized void add(@NotNull RepositoryState state) {
    // Adding the same state twice does nothing. Removing a state leaves its root in the registry.
    if (!states.contains(state)) {
      states.add(state);
      registry.get(state.getRoot());
    }
  }

  public synchronized void remove(@NotNull RepositoryState state) {
    states.remove(state);
  }

  /**
   * A snapshot of the open repositories.
   */
  @NotNull
  public synchronized List<RepositoryState> getStates() {
    return new ArrayList<>(states);
  }

  /**
   * Not synchronized: the field is final and the registry locks itself.
   */
  @NotNull
  public RepositoryRegistry getRepositoryRegistry() {
    return registry;
  }
}
