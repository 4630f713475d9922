/*
 * Toolbar action that stands in for one of nine flow actions and passes enablement and execution
 * to whichever one is current. Each selection change reaches it through onUpdate. refresh then
 * asks resolveAction for the best action for the selected ref, and setCurrent copies that action's
 * label and icon onto this one. The drop-down menu lists all nine actions in fixed groups. The
 * public icon and label setters do nothing here, so only setCurrent changes what the button shows.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;

import com.syntevo.common.gui.DropDownModel;
import com.syntevo.common.gui.MenuBuilder;

public final class BranchActionGroup extends UiAction implements DropDownModel, MenuProvider, SelectableListener {

  private final ActionContext context;
  private final UiAction plainAction;
  private final UiAction finishAction;
  private final UiAction featureAction;
  private final UiAction releaseAction;
  private final UiAction hotfixAction;
  private final UiAction pushAction;
  private final UiAction versionTagAction;
  private final UiAction rebaseAction;
  private final UiAction mergeAction;
  /**
   * Never null after construction: it starts as plainAction and is replaced only by non-null
   * results of resolveAction.
   */
  private UiAction currentAction;

  public BranchActionGroup(ActionContext context,
                           UiAction plainAction,
                           UiAction finishAction,
                           UiAction featureAction,
                           UiAction releaseAction,
                           UiAction hotfixAction,
                           UiAction pushAction,
                           UiAction versionTagAction,
                           UiAction rebaseAction,
                           UiAction mergeAction) {
    super();
    if (context == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (plainAction == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    if (finishAction == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    if (featureAction == null) throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    if (releaseAction == null) throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    if (hotfixAction == null) throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
    if (pushAction == null) throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
    if (versionTagAction == null) throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
    if (rebaseAction == null) throw new IllegalArgumentException("Argument 8 for @NotNull parameter must not be null");
    if (mergeAction == null) throw new IllegalArgumentException("Argument 9 for @NotNull parameter must not be null");
    this.context = context;
    this.plainAction = plainAction;
    this.finishAction = finishAction;
    this.featureAction = featureAction;
    this.releaseAction = releaseAction;
    this.hotfixAction = hotfixAction;
    this.pushAction = pushAction;
    this.versionTagAction = versionTagAction;
    this.rebaseAction = rebaseAction;
    this.mergeAction = mergeAction;
    // Starts on the plain action, so label, icon and currentAction are set before any selection
    // event arrives.
    setCurrent(plainAction);
    // Registered as the last step, so the listener only ever sees a fully built object.
    context.addListener(this);
  }

  @Override
  public void onUpdate() {
    refresh();
  }

  public void refresh() {
    UiAction newCurrent = resolveAction();
    // A null result keeps the previous current action instead of clearing it, so canRun and run
    // still have an action to use.
    if (newCurrent != null && newCurrent != currentAction) {
      setCurrent(newCurrent);
    }
    // Called even when the current action is unchanged, since that action's enabled state may have
    // changed.
    update();
  }

  @Override
  protected boolean canRun() {
    return currentAction.isEnabled();
  }

  @Override
  protected void run() {
    currentAction.execute();
  }

  @Override
  public UiAction setIcon(Image image) {
    // Ignores outside icon changes and returns itself; setCurrent calls super.setIcon to get past
    // this.
    return this;
  }

  @Override
  public void setLabel(String text) {
  }

  @Override
  public DropDownModel getDropDownModel() {
    return this;
  }

  /**
   * Groups the actions with separators: feature, push and finish; hotfix and release; rebase and
   * version tag; merge; then plain on its own.
   */
  public void populateMenu(Menu menu) {
    if (menu == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    MenuBuilder builder = new MenuBuilder(false, menu);
    builder.add(featureAction);
    builder.add(pushAction);
    builder.add(finishAction);
    builder.addSeparator();
    builder.add(hotfixAction);
    builder.add(releaseAction);
    builder.addSeparator();
    builder.add(rebaseAction);
    builder.add(versionTagAction);
    builder.addSeparator();
    builder.add(mergeAction);
    builder.addSeparator();
    builder.add(plainAction);
    builder.finish();
  }

  private void setCurrent(UiAction newCurrent) {
    if (newCurrent == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    currentAction = newCurrent;
    String text = newCurrent.getLabel();
    Image image = newCurrent.getIcon();
    // An action without its own icon falls back to a shared one: the version-tag action gets the
    // feature-finish icon, every other action the configure icon.
    if (image == null) {
      if (newCurrent == versionTagAction) {
        image = BaseIcons.getFeatureFinishIcon();
      } else {
        image = BaseIcons.getFlowConfigureIcon();
      }
    }
    super.setIcon(image);
    super.setLabel(text);
  }

  /**
   * Picks by priority for the selected ref. No ref gives null; no flow config gives the plain
   * action if it is enabled, else null. Otherwise the first enabled of finish, release and version
   * tag wins, then hotfix on master or feature on develop, then feature, then plain. For example,
   * on develop with finish, release and version tag disabled, the feature action is returned.
   */
  private UiAction resolveAction() {
    RefDescriptor ref = context.getSelectedRef();
    if (ref == null) {
      return null;
    }
    GitFlowConfig flowConfig = ref.getFlowConfig();
    if (flowConfig == null)
    {
      return plainAction.isEnabled()? plainAction : null;
    }
    else
    {
      if (finishAction.isEnabled()) {
        return finishAction;
      }
      if (releaseAction.isEnabled()) {
        return releaseAction;
      }
      if (versionTagAction.isEnabled()) {
        return versionTagAction;
      }
      //If it is possible, select the hotfix action for
      //master and the feature action for develop.
      RefState state = ref.getBranch();
      // Hotfix and feature are returned here without an isEnabled check; canRun then reports the
      // chosen action's own state.
      if (state != null) {
        if (flowConfig.isMasterBranch(state)) {
          return hotfixAction;
        } else if (flowConfig.isDevelopBranch(state)) {
          return featureAction;
        }
      }
      if (featureAction.isEnabled()) {
        return featureAction;
      }
      if (plainAction.isEnabled()) {
        return plainAction;
      }
      // Null makes refresh keep the previous current action.
      return null;
    }
  }

}
