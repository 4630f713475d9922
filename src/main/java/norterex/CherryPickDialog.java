/*
 * Dialog in which the user picks the one revision to cherry-pick from the revisions supplied by
 * the lookup. The title comes from the commit view and the texts from CherryPickTexts. The chosen
 * revision is captured when OK is pressed and read afterwards through getSelectedRevision.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.syntevo.common.gui.SwtFactory;

final class CherryPickDialog extends RevisionDialog {

  /**
   * Stays null until okPressed runs; getSelectedRevision is only meaningful after OK.
   */
  private RevisionId revision;

  public CherryPickDialog(final RevisionInfo commitView, final RepoLoader repoLoader, @NotNull final com.syntevo.common.gui.PanelBuilder panelBuilder, @NotNull final RevisionLookup lookup, @NotNull final FilterContext filterContext) {
    super(TitleFactory.create(commitView), CherryPickTexts.getTitle(), CherryPickTexts.getDescription(), BaseIcons.getCherryPickIcon(), repoLoader, lookup.getRevisions(), filterContext);
    // The layout size is requested under the dialog's own key, with 700 as the second argument.
    setLayoutSettings(panelBuilder.getSize("hg.cherry-pick", 700));

    setImage(Resources.getIcon());
    getHeader().setImage(Resources.getBannerImage());
    // Focus goes to the revision selector, so the user can choose straight away.
    getRevisionSelector().focus();
  }

  /**
   * Sets the same guidance message on each call and does not throw.
   */
  protected void validate(final DialogContent dialogContent) throws ValidationException {
    dialogContent.setMessage("Select exactly one revision to cherry-pick.");
  }

  @NotNull
  protected Control createDialogArea(@NotNull final Composite parent) {
    final Composite composite = SwtFactory.createComposite(parent);
    final Composite revisionPanel = createRevisionPanel(composite);

    final BindingContext bindingContext = BindingContext.create();

    // Bindings are registered first and then applied in one step; applying before bind would leave
    // the new bindings unapplied.
    bind(bindingContext);
    bindingContext.apply();

    final LayoutBuilder layoutManager = new LayoutBuilder(composite);
    layoutManager.init();
    layoutManager.fixedSize();
    layoutManager.add(revisionPanel, layoutManager.fill(), 0);

    return composite;
  }

  protected void okPressed() {
    // The selection is copied before super.okPressed, so it is held once the dialog closes; an
    // empty selection fails in Checks.notNull.
    revision = Checks.notNull(getRevisionSelector().getSelection()).getRevision();

    super.okPressed();
  }

  @NotNull
  public RevisionId getSelectedRevision() {
    return revision;
  }

}
