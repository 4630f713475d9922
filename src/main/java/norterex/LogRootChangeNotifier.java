/*
 * Runnable posted to the GUI thread that fires the controller's listeners, passing the controller
 * itself as the source.
 */
package norterex;

class LogRootChangeNotifier implements Runnable
{
    final LogRootController controller;

    LogRootChangeNotifier(LogRootController controller) {
        this.controller = controller;
    }

    public void run() {
        this.controller.listeners.fire(this.controller);
    }
}
