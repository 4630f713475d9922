package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows loaded rows from time to time while a load runs (through {@link AbstractViewModel#shouldSkip}).
 */
final class ViewLoadListener implements LoadListener {
  final AbstractViewModel owner;

  ViewLoadListener(AbstractViewModel owner) {
    this.owner = owner;
  }

  @Override
  public boolean rowsLoaded(@NotNull LogRow newest) {
    // The answer comes straight from the owner's shouldSkip for the newest loaded row.
    return owner.shouldSkip(newest);
  }
}
