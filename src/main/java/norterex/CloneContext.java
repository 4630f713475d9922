/*
 * Gives a Git clone job its environment: the task queue from the node's settings, the filter
 * context from the clone spec, and the node's Git environment via getGitEnvironment(false). Each
 * getter throws IllegalStateException instead of returning null.
 */
package norterex;

final class CloneContext implements CloneEnvironment {
    final RefName project;
    final CloneSpec spec;

    CloneContext(RefName project, CloneSpec spec) {
        this.project = project;
        this.spec = spec;
    }

    public TaskQueue getTaskQueue() {
        TaskQueue queue = this.project.getSettings().getTaskQueue();
        if (queue == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return queue;
    }

    public FilterContext getFilterContext() {
        FilterContext context = this.spec.getFilterContext();
        if (context == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return context;
    }

    public GitEnvironment getGitEnvironment() {
        GitEnvironment environment = this.project.getGitEnvironment(false);
        if (environment == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return environment;
    }
}
