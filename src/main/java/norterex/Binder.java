package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps a branches list in step with a log model.
 */
final class Binder {

  private Binder() {
  }

  static void bind(@NotNull RefListModel refs, @NotNull HgLogModel model) {
    // Each model change passes the current branches and tags. No listener is ever removed.
    model.addListener(() -> refs.set(model.getBranches(), model.getTags()));
  }
}
