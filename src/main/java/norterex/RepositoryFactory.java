/*
 * Opens a lease for a repository with an integer mode; the result may be null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RepositoryFactory {
    @Nullable
    RepositoryLease create(@NotNull LocalRepository repository, int mode, @NotNull FilterContext filterContext);
}
