package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Offers the paths of a set of files (status entries) to complete; removed and missing files only
 * when asked to.
 */
public abstract class AbstractFileFilter implements TextAssist {
  private final boolean removedIncluded;

  protected AbstractFileFilter(boolean removedIncluded) {
    this.removedIncluded = removedIncluded;
  }

  protected abstract Set getFiles();

  @NotNull
  @Override
  public List<String> getProposals() {
    final List<String> proposals = new ArrayList<>();
    for (Object file : getFiles()) {
      // Every element of getFiles() must be a StatusResult.Entry, or the cast fails.
      final StatusResult.Entry entry = (StatusResult.Entry) file;
      // && binds tighter than ||: with removedIncluded false, removed and missing entries are left
      // out.
      if (removedIncluded || entry.getKind() != StatusKinds.REMOVED && entry.getKind() != StatusKinds.MISSING) {
        proposals.add(entry.getPath().getRelativePath());
      }
    }
    return proposals;
  }
}
