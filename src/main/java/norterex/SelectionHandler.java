package norterex;

/**
 * A default action of a browser tree, run on double-click or Enter.
 */
public abstract class SelectionHandler {
  protected abstract void execute();

  /**
   * Package-private entry point; subclasses supply only execute.
   */
  final void perform() {
    execute();
  }
}
