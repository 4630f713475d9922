package norterex;

/**
 * What a dialog reports to its opener: its Help button runs {@link #execute()}, its closing
 * {@link #finish(int)} with the result (1 for OK, 0 for Cancel).
 */
public abstract class TaskBase {
  public void finish(int result) {
  }

  protected abstract void execute();
}
