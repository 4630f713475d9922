package norterex;

/**
 * Told on the GUI thread when a queued rewrite is done.
 */
public interface CompletionCallback {
  /**
   * No result is passed: success or failure is not reported here.
   */
  void done();
}
