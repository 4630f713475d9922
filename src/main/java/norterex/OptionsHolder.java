/*
 * Context provider that also exposes a job runner through getOptions.
 */
package norterex;

public interface OptionsHolder extends ContextProvider {

   JobRunner getOptions();
}
