package norterex;

/**
 * Work to do once a prompt was answered with yes.
 */
public abstract class Job {
  protected abstract void execute();
}
