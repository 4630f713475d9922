/*
 * Filters references down to those of kind ACTIVE; it registers itself as a listener on the given
 * action context as soon as it is built.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ActiveRefFilter extends AbstractRefFilter {
    public ActiveRefFilter(@NotNull ActionContext group, @NotNull FilterScheme config,
                           @NotNull FilterDefaults options, @NotNull FilterContext filterContext) {
        super(group, config, options, filterContext);
        group.addListener(this);
    }

    @Override
    protected boolean isActive(final RefDescriptor ref) {
        return ref.getKind() == RefKind.ACTIVE;
    }
}
