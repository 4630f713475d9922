package norterex;

import com.syntevo.q.gui.StyledTextBuilder;

/**
 * Tooltip row with the target of a symbolic ref (HEAD) or the remote of a remote branch; empty otherwise.
 */
final class RefInfoRow implements DescriptionRow {
  private final CommitEntry entry;

  RefInfoRow(CommitEntry entry) {
    this.entry = entry;
  }

  @Override
  public void appendTo(StyledTextBuilder builder) {
    RefLink target = entry.getTargetLink();
    // A ref targeting itself gets no Target row; once a target is shown, the Remote row is left
    // out.
    if (target != null && !target.getState().equals(entry.getState())) {
      builder.appendLabel("Target: ");
      builder.append(target.getState().getFullName());
      return;
    }
    RefKey remote = entry.getState().getKey();
    // Without a key the row stays empty.
    if (remote != null) {
      builder.appendLabel("Remote: ");
      builder.append(remote.getName());
    }
  }
}
