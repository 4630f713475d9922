/*
 * Supplies the remembered-mode holder for one repository's reset dialog.
 */
package norterex;

public interface ResetDialogFactory {
    public ResetModeHolder createModeSelector(LocalRepository repository);
}
