/*
 * Creates empty LogRootSettings instances for the type registry, which load then fills.
 */
package norterex;

final class LogRootSettingsFactory implements InstanceFactory
{
    public Persistable create() {
        return new LogRootSettings();
    }
}
