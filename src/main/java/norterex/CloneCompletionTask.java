package norterex;

/**
 * Deferred callback that passes the wizard's result back to CloneAction.onCloneFinished.
 */
class CloneCompletionTask extends DeferredTask {
    final CloneTarget target;
    final CloneSpec node;
    final HgEnvironment owner;
    final CloneWizard task;
    final CloneAction outer;

    CloneCompletionTask(CloneAction outer, CloneTarget target, CloneSpec node, HgEnvironment owner, CloneWizard task) {
        super();
        this.outer = outer;
        this.target = target;
        this.node = node;
        this.owner = owner;
        this.task = task;
    }

    @Override
    protected void run() {
        this.outer.onCloneFinished(this.target, this.node, this.owner, this.task);
    }
}
