/*
 * Notifier bound to one reference: when run, it passes that reference and the holder to the
 * callback. It registers itself with the action context in its constructor and is always enabled.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ReferenceNotifier extends AbstractRefNotifier {
    private final RefName reference;
    private final ActionCallback callback;

    public ReferenceNotifier(@NotNull RefName reference, @NotNull ActionContext group, @NotNull OptionsHolder optionsHolder, @NotNull ActionCallback callback) {
        super(group, optionsHolder);
        this.reference = reference;
        this.callback = callback;
        group.register(this);
    }

    @Override
    protected boolean isEnabled(@NotNull Selectable holder) {
        return true;
    }

    @Override
    protected void run(@NotNull Object holder) {
        // The holder is cast to ActionContext, so any other holder type fails here with a
        // ClassCastException.
        callback.onReferenceChanged(reference, (ActionContext) holder);
    }
}
