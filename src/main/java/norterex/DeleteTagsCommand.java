/*
 * Repository task that removes tags by name from the tag store. When asked, it also pushes, for
 * each tag, a refspec with an empty source and that tag's full ref name to every remote the
 * RefLister lists. The remote list is read once before the loop. Each tag is removed locally
 * first, and only then pushed to the remotes in turn.
 */
package norterex;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;

public final class DeleteTagsCommand extends RepositoryTask {
  /**
   * Plain tag names, as collected by BranchDeleteAction.deleteTags.
   */
  private final List tagNames;
  /**
   * True when the second dialog choice was picked; with an empty remote list it changes nothing.
   */
  private final boolean removeFromRemotes;

  public DeleteTagsCommand(@NotNull LocalRepository context, @NotNull List tagNames, boolean removeFromRemotes) {
    super(context);
    if(context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(tagNames == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      this.tagNames = tagNames;
      this.removeFromRemotes = removeFromRemotes;
    }
  }

  @Override
  protected TaskResult execute(@NotNull LocalRepository repository, @NotNull ScopedHandle handle,
      @NotNull final TaskParams params, @NotNull TaskOptions options, @NotNull ProgressMonitor progress,
      @NotNull CancelCheck cancel) throws WrappedIOException {
    if(repository == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(handle == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if(params == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else if(options == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    } else if(progress == null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    } else if(cancel == null) {
      throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
    } else {
      CommandLog.info("Delete tag " + repository + " (tagName=" + this.tagNames + ")");
      Config config = handle.getRepoConfig();
      final List remotes = RefLister.of(config, handle.getRefStore()).getRemotes();
      TagStore store = handle.getTagStore();
      Iterator tagIterator = this.tagNames.iterator();

      while(tagIterator.hasNext()) {
        String tagName = (String)tagIterator.next();
        store.remove(tagName, params);
        if(this.removeFromRemotes) {
          Iterator remoteIterator = remotes.iterator();

          // One push per tag and remote: two tags and three remotes give six pushes, each reported
          // on its own.
          while(remoteIterator.hasNext()) {
            final Remote remote = (Remote)remoteIterator.next();
            // The destination is the full ref name of a tag with this name, built fresh for each
            // remote.
            final RefState tag = RefState.tag(tagName);
            List refSpecs = Collections.singletonList(PushRefSpec.create("", tag.getFullName(), false));
                            PushResult result = handle.getPushCommand().push(new RemoteEntry(remote, Collections.emptySet()), refSpecs, false,
                                    handle.getListener(), progress);
                            PushOperation.reportResults(result, params, true);
          }
        }
      }

      return null;
    }
  }
}
