package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RepositoryFactory {
    @Nullable
    RepositoryLease create(@NotNull Repository2 repository, int mode, @NotNull FilterContext filterContext);
}
