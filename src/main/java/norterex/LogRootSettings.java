/*
 * Extends the stored selection settings with two options, both on by default: whether local
 * branches also show their tracked branch, and whether commits are grouped by branch.
 * createSerializer registers the class under a fixed type name together with a factory, so saved
 * settings can be recreated. save and load handle the superclass fields first and then the two
 * option keys.
 */
package norterex;

public final class LogRootSettings extends SelectionSettings
{
    public static TypeRegistry createSerializer() {
        DefaultTypeRegistry registry = new DefaultTypeRegistry();
        registry.register("GitLogRootSettings", LogRootSettings.class, new LogRootSettingsFactory());
        return registry;
    }

    private boolean includeTrackedBranches = true;
    private boolean groupCommitsByBranch = true;

    public boolean isIncludeTrackedBranches() {
        return this.includeTrackedBranches;
    }

    public void setIncludeTrackedBranches(boolean includeTrackedBranches) {
        this.includeTrackedBranches = includeTrackedBranches;
    }

    public boolean isGroupCommitsByBranch() {
        return this.groupCommitsByBranch;
    }

    public void setGroupCommitsByBranch(boolean groupCommitsByBranch) {
        this.groupCommitsByBranch = groupCommitsByBranch;
    }

    @Override
    public void save(ConfigWriter writer) {
        if (writer == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // The superclass fields are written before this class's own keys; load reads them back
            // in the same order.
            super.save(writer);
            writer.writeBoolean("includeTrackedBranches", this.includeTrackedBranches);
            writer.writeBoolean("groupCommitsByBranch", this.groupCommitsByBranch);
        }
    }

    @Override
    public void load(ConfigReader reader) throws ConfigException {
        if (reader == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            super.load(reader);
            // The current values serve as defaults, so missing keys leave both options unchanged,
            // which is true on a fresh instance.
            this.includeTrackedBranches = reader.readBoolean("includeTrackedBranches", this.includeTrackedBranches);
            this.groupCommitsByBranch = reader.readBoolean("groupCommitsByBranch", this.groupCommitsByBranch);
        }
    }
}
