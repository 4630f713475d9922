/*
 * Passed to CloneWizard.open. When run, it hands the preset target and spec captured at opening,
 * the Mercurial environment and the wizard back to CloneAction.onCloneFinished.
 */
package norterex;

class CloneCompletionTask extends DeferredTask {
    final CloneTarget target;
    final CloneSpec spec;
    final HgEnvironment hg;
    final CloneWizard wizard;
    final CloneAction action;

    CloneCompletionTask(CloneAction action, CloneTarget target, CloneSpec spec, HgEnvironment hg, CloneWizard wizard) {
        super();
        this.action = action;
        this.target = target;
        this.spec = spec;
        this.hg = hg;
        this.wizard = wizard;
    }

    @Override
    protected void run() {
        this.action.onCloneFinished(this.target, this.spec, this.hg, this.wizard);
    }
}
