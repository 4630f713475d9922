package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Filter that registers itself with the given context at construction.
 */
public final class ActiveRefFilter extends AbstractRefFilter {
    public ActiveRefFilter(@NotNull ActionContext group, @NotNull FilterConfig config,
                           @NotNull FilterOptions options, @NotNull FilterContext filterContext) {
        super(group, config, options, filterContext);
        group.register(this);
    }

    @Override
    protected boolean isActive(final RefDescriptor transaction) {
        // Only descriptors of kind ACTIVE count as active.
        return transaction.getKind() == RefKind.ACTIVE;
    }
}
