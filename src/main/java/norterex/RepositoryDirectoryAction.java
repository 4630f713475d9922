/*
 * A Selectable that asks its RepositoryProvider for the repository on each call and throws
 * IllegalStateException when the provider returns null.
 */
package norterex;

public class RepositoryDirectoryAction extends Selectable {
	
	public final LocalRepository getRepository() {
		final LocalRepository repository = this.source.getRepository();
		if (repository == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return repository;
	}
	
	private final RepositoryProvider source;
	
	public RepositoryDirectoryAction(final RepositoryProvider source) {
		super();
		if (source == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		this.source = source;
	}
}
