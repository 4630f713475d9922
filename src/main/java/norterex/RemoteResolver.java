/*
 * Picks the one remote an operation should use for each repository. resolveRemotes applies
 * resolveRemote to every descriptor. resolveRemote chooses the kinds of remote from the
 * descriptor's read-only flag, calls findRemote and warns when nothing fits. findRemote prefers a
 * single default remote, then the configured remote that the selected ref tracks, then a primary
 * remote, then the only other configured remote.
 */
package norterex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class RemoteResolver {
  public static Map resolveRemotes(
      @NotNull Set descriptors,
      String title,
      FilterContext filterContext
  ) {
    Map result = new HashMap();

    for (Iterator iterator = descriptors.iterator(); iterator.hasNext(); ) {
      RefDescriptor descriptor = (RefDescriptor)iterator.next();
      RemoteEntry entry = resolveRemote(descriptor, descriptor.getRefState(), title, filterContext);

      if (entry == null) {
        // One unresolved repository abandons the whole batch, returning null rather than a partial
        // map.
        return null;
      }
      result.put(descriptor, entry);
    }

    return result;
  }

  public static RemoteEntry resolveRemote(
      @NotNull RefDescriptor descriptor,
      RefState selectedRef,
      String title,
      FilterContext filterContext
  ) {
    // Writable repositories search only fetch remotes and read-only ones only local remotes, since
    // the two flags are always opposite.
    boolean includeFetching = !descriptor.isReadOnly();
    RemoteSource remotes = descriptor.getRemotes();
    boolean includeLocal = descriptor.isReadOnly();
    RemoteEntry remote = findRemote(selectedRef, remotes, includeFetching, includeLocal);

    // The dialog is shown only when both a title and a parent are given; otherwise the lookup is
    // silent.
    if (remote == null && filterContext != null && title != null) {
      MessageBoxes.showWarning(
          title,
          "No remote detected.",
          "To perform the operation the repository configuration for " + descriptor.getDirectory()
              .getAbsolutePath() + " must contain one uniquely determined " + "remote.",
          false,
          filterContext
      );
    }

    return remote;
  }

  public static RemoteEntry findRemote(
      RefState selectedRef,
      @NotNull RemoteSource remotes,
      boolean includeFetching,
      boolean includeLocal
  ) {
    RemoteEntry defaultEntry = null;

    // A single default remote wins; more than one makes the choice ambiguous.
    List entries = RemoteUtils.collectRemotes(remotes, includeFetching, includeLocal);
    for (Iterator it = entries.iterator(); it.hasNext(); ) {
      RemoteEntry entry = (RemoteEntry)it.next();

      boolean isDefault = Checks.notNull(entry.getEntry()).isDefault();
      if (isDefault) {
        if (defaultEntry == null) {
          defaultEntry = entry;
        }
        else {
          // Two default remotes make the choice ambiguous, so null is returned at once and the
          // later rules are not tried.
          return null;
        }
      }
    }
    if (defaultEntry != null) {
      return defaultEntry;
    }

    RemoteEntry primaryEntry = null;
    RemoteEntry candidateEntry = null;
    boolean ambiguous = false;

    // Null when the selected ref is not a tracked ref.
    String defaultName = findDefaultRemoteName(selectedRef, remotes);

    // Prefer the tracked remote, then the primary one, then the only other candidate.
    for (Iterator it = entries.iterator(); it.hasNext(); ) {
      RemoteEntry entry = (RemoteEntry)it.next();
      Remote remote = Checks.notNull(entry.getEntry());

      // Only configured remotes take part in the tracked, primary and candidate rules; a local
      // remote can win only as the single default.
      if (!(remote instanceof ConfiguredRemote)) {
        continue;
      }

      ConfiguredRemote configuredRemote = (ConfiguredRemote) remote;

      if (Compare.equal(configuredRemote.getRemoteName(), defaultName)) {
        return entry;
      }
      if (configuredRemote.isPrimary()) {
        if (primaryEntry != null) {
          // Reaching a second primary remote before the tracked one raises GitRuntimeException.
          throw new GitRuntimeException();
        }
        primaryEntry = entry;
      } else if (!ambiguous) {
        if (candidateEntry == null) {
          candidateEntry = entry;
        } else {
          candidateEntry = null;
          ambiguous = true;
        }
      }
    }

    if (primaryEntry != null) {
      return primaryEntry;
    }

    if (candidateEntry != null) {
      return candidateEntry;
    }

    return null;
  }

  /**
   * Looks up the selected ref among the remote refs and returns the name from its tracking config.
   */
  private static String findDefaultRemoteName(RefState selectedRef, @NotNull RemoteSource remotes) {
    RemoteRef ref = remotes.findRef(selectedRef);

    if (!(ref instanceof TrackedRef)) {
      return null;
    }

    return ((TrackedRef)ref).getConfig().getName();
  }
}
