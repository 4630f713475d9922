package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The shared history data of one repository and its graph layout.
 */
public final class RepoServices {

  /**
   * Created with the services, so each getter always returns the same instance.
   */
  private final RepoData repoData = new RepoData();
  private final GraphData graphData = new GraphData();

  @NotNull
  public RepoData getRepoData() {
    return repoData;
  }

  @NotNull
  public GraphData getGraphData() {
    return graphData;
  }
}
