package norterex;

/**
 * The credentials a request to a server carries; {@link #NONE} for servers that ask for none.
 */
public class AuthCredentials {
  /**
   * One shared instance for every server that asks for no credentials.
   */
  public static final AuthCredentials NONE = new AuthCredentials();
}
