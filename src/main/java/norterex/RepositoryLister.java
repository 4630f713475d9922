/*
 * Lists a hosting server's repositories for a user name and secret; HostingProvider subclasses
 * supply implementations.
 */
package norterex;

import java.io.IOException;
import java.util.List;

public interface RepositoryLister {
    List listRepositories(String url, String userName, String secret) throws IOException;
}
