package norterex;

/**
 * Work on a stream that runs in its own thread.
 */
abstract class StreamTask implements Runnable {
  protected abstract void pump();

  /**
   * Final, so subclasses put all their work in pump. Nothing runs around it.
   */
  @Override
  public final void run() {
    pump();
  }
}
