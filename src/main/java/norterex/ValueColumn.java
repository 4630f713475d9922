package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Table column showing the repository's category: the project it belongs to.
 */
class ValueColumn extends TextColumn {
    final HostingProvider provider;

    ValueColumn(HostingProvider owner, String title) {
        super(title);
        this.provider = owner;
    }

    public String extractCategory(@NotNull RepositoryInfo object) {
        return object.getCategory();
    }

    @Override
    public String formatValue(Object value) {
        // Values must be RepositoryInfo, or the cast throws.
        return this.extractCategory((RepositoryInfo)value);
    }
}
