package norterex;

/**
 * Told on the GUI thread when a job's dialog has been confirmed.
 */
public abstract class JobBase {
  protected abstract void onDone();
}
