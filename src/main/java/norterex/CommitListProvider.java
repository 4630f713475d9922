package norterex;

import java.util.Collection;

/**
 * ItemState that computes its refs once, on first use.
 */
public abstract class CommitListProvider implements ItemState {
  private Collection commits;
  private boolean selectedKnown;
  private RefState selected;

  protected abstract Collection collectCommits();

  protected abstract RefState findSelectedCommit();

  @Override
  public final synchronized Collection getCommits() {
    if (commits == null) {
      commits = collectCommits();
    }
    return commits;
  }

  @Override
  public final synchronized RefState getSelectedCommit() {
    if (!selectedKnown) {
      selected = findSelectedCommit();
      selectedKnown = true;
    }
    return selected;
  }
}
