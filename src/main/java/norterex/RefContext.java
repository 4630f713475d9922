/*
 * Presents one RefDescriptor as a Context whose only entry is the descriptor itself, placed at the
 * repository root.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The one ref a commit list shows.
 */
final class RefContext implements Context {
  private final RefDescriptor descriptor;

  RefContext(@NotNull RefDescriptor descriptor) {
    this.descriptor = descriptor;
  }

  @NotNull
  RefDescriptor getRefDescriptor() {
    return descriptor;
  }

  @Override
  public RefConstants getState() {
    return RefConstants.ROOT;
  }

  @Override
  public String getName() {
    // Null when the descriptor stands for the repository only and has no ref.
    return descriptor.getRef() != null ? descriptor.getRef().getName() : null;
  }

  @NotNull
  @Override
  public List getEntries() {
    return Collections.singletonList(descriptor);
  }

  @NotNull
  @Override
  public Collection getItems() {
    // The same one-element list as getEntries.
    return getEntries();
  }
}
