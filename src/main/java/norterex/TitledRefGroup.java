/*
 * A NamedCount group that also keeps a title string; RefTreeBuilder passes the GitFlow branch
 * prefix as that title.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Labeled reference group.
 */
public final class TitledRefGroup extends NamedCount {
    private final String title;

    public TitledRefGroup(String name, int category, boolean selectable, @NotNull String title) {
        super(name, category, selectable);
        this.title = title;
    }

    @NotNull
    public String getTitle() {
        return title;
    }
}
