package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Maps the progress of a part of the work onto a range of its parent monitor. For example,
 * create(parent, 0, 9, 10) reports a sub-step that is half done as 4 out of 10 to the parent.
 */
public final class SubProgressMonitor implements ProgressMonitor {

  private final ProgressMonitor parent;
  private final int from;
  private final int to;
  private final int total;

  private SubProgressMonitor(@NotNull ProgressMonitor parent, int from, int to, int total) {
    this.parent = parent;
    this.from = from;
    this.to = to;
    this.total = total;
  }

  /**
   * @param from  the parent's progress when this part starts
   * @param to    the parent's progress when this part is done
   * @param total the parent's total
   */
  @NotNull
  public static ProgressMonitor create(@NotNull ProgressMonitor parent, int from, int to, int total) {
    // Requires 0 <= from <= to <= total.
    if (from < 0 || to < from || total < to) {
      throw new IllegalArgumentException("Invalid range " + from + ".." + to + " of " + total);
    }
    return new SubProgressMonitor(parent, from, to, total);
  }

  @Override
  public void setMessage(@NotNull String message) {
    parent.setMessage(message);
  }

  @Override
  public void setProgress(int done, int total) {
    // A non-positive total is ignored, so there is never a division by zero.
    if (total <= 0) {
      return;
    }
    final int clamped = Math.max(0, Math.min(done, total));
    // Long arithmetic keeps (to - from) * done from overflowing, and the division rounds down.
    // With 0..9 of 10 and 1 of 2 done, 9 * 1 / 2 = 4, which is reported as 4 of 10.
    parent.setProgress(from + (int)((long)(to - from) * clamped / total), this.total);
  }
}
