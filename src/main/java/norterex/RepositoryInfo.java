package norterex;

/**
 * A repository of a hosting account: its name, its category (the project) and its clone URL.
 */
public final class RepositoryInfo {
  private final String name;
  private final String category;
  private final String url;

  /**
   * Values are kept as given; none is checked or required to be non-null.
   */
  public RepositoryInfo(String name, String category, String url) {
    this.name = name;
    this.category = category;
    this.url = url;
  }

  public String getName() {
    return name;
  }

  public String getCategory() {
    return category;
  }

  public String getUrl() {
    return url;
  }
}
