/*
 * Ref task that RebaseAction starts: perform takes the first selected ref, reads its flow config,
 * hands both to scheduleRebase and returns true.
 */
package norterex;

import java.util.Set;

class RebaseTask extends RefOperationTask {

  final RebaseAction action;

  RebaseTask(RebaseAction action,
             ActionContext actionContext,
             OptionsHolder options,
             JobRunner taskRunner,
             UiAction parent) {
    super(actionContext, options, taskRunner, parent);
    this.action = action;
  }

  @Override
  protected boolean perform(Set refs, ConflictInfo status) {
    if (refs == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (status == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    RefDescriptor ref = (RefDescriptor)refs.iterator().next();
    // RebaseAction is enabled only for refs with a flow config, so one is required here.
    GitFlowConfig flowConfig = Checks.notNull(ref.getFlowConfig());
    action.scheduleRebase(ref, flowConfig);
    return true;
  }

}
