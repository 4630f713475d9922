package norterex;

/**
 * Creates something on the user interface thread (see UiThread.syncExec).
 */
public interface UiFactory {

  Object create();
}
