/*
 * Holds a hosting account's user name and token and persists them in a config section. set
 * replaces both values, save writes them, and load reads them back. The user name is read with
 * null passed as its default, and the token goes through readSecret, matching writeSecret in save.
 */
package norterex;

import com.syntevo.dvcs.transport.ssh.StoredCredentials;
import org.jetbrains.annotations.NotNull;

final class HostingCredentials extends StoredCredentials {
    private String userName;
    private AgentInfo token;

    public HostingCredentials(SecretStore store) {
        super(store);
    }

    public String getUserName() {
        return this.userName;
    }

    public AgentInfo getToken() {
        return this.token;
    }

    public void set(String userName, AgentInfo token) {
        this.userName = userName;
        this.token = token;
    }

    public void save(@NotNull ConfigWriter section) {
        section.writeString("userName", this.userName);
        // The token goes through writeSecret, never writeString, so it is not written as plain text.
        writeSecret(section, "token", this.token);
    }

    public void load(@NotNull ConfigReader section) throws ConfigException {
        this.userName = section.readString("userName", null);
        this.token = readSecret(section, "token");
    }
}
