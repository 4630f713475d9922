/*
 * Table column showing a repository's name; formatValue casts each row value to RepositoryInfo and
 * returns getName. HostingProvider.getColumns always adds it first.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class NameColumn extends TextColumn {
    final HostingProvider provider;

    NameColumn(HostingProvider owner, String title) {
        super(title);
        this.provider = owner;
    }

    public String extractName(@NotNull RepositoryInfo object) {
        return object.getName();
    }

    @Override
    public String formatValue(Object value) {
        return this.extractName((RepositoryInfo)value);
    }
}
