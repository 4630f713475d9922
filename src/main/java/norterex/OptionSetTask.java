/*
 * Callable that runs startApplication with the parsed options. run passes it to
 * GuiThread.invokeAndWait so startup happens on the GUI thread; it returns null.
 */
package norterex;

import java.util.concurrent.Callable;

import joptsimple.OptionSet;

class OptionSetTask implements Callable {
  final OptionSet optionSet;
  final NorteRexApp owner;

  OptionSetTask(final NorteRexApp owner, final OptionSet optionSet) {
    this.owner = owner;

    this.optionSet = optionSet;
  }

  public Void execute() {
    this.owner.startApplication(this.optionSet);
    return null;
  }

  public Object call() {
    return this.execute();
  }
}
