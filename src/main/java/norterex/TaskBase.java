package norterex;

/**
 * A piece of work run once, e.g. on a worker thread.
 */
public abstract class TaskBase implements Runnable {
  protected abstract void execute();

  @Override
  public final void run() {
    execute();
  }
}
