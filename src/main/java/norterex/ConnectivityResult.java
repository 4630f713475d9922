/*
 * Completion step of ConnectivityTask that hands the checked repository to the task's listener; if
 * the check throws, this result is never created and the listener is not called.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ConnectivityResult
implements TaskResult
{
  final Repository      repository;
  final ConnectivityTask connectivityTask;


  ConnectivityResult(ConnectivityTask connectivityTask, Repository repository)
  {
    this.connectivityTask = connectivityTask;
    this.repository = repository;
  }


  public void complete(@NotNull FilterContext filterContext)
  {
    connectivityTask.listener.onRepository(repository);
  }
}
