/*
 * Gathers repositories over the Codebase XML API in two rounds. listRepositories first fetches the
 * account's projects, then calls fetchRepositories once per project and keeps only the supported
 * source control types. Each repository gets its project's name as its category. Both rounds log
 * in with the same domain-qualified user name and password.
 */
package norterex;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Lists the repositories of a Codebase account. */
public final class CodebaseHosting extends XmlHostingClient implements RepositoryLister {
	/**
	 * Builds the provider entry with the sign-up address, the host name, and the prompt and help
	 * texts used when asking for account details.
	 */
	public static HostingProvider create(final @NotNull NetworkSettings settings, final @NotNull ClientInfo userAgent) {
		final ProviderPrompts prompts = new ProviderPrompts(
				"https://signup.codebasehq.com/free",
				"codebasehq.com",
				"Please enter the domain name (group or company name) from your codebase account.",
				"Please enter the user name from your codebase account.",
				"Please enter the password for your codebase account.",
				"Use the same login information as for the codebasehq website.",
				"If you don't have a codebase account yet, but want to use codebase, please register at codebasehq.com.",
				"Use the password from the codebasehq website.");

		return new CodebaseProvider("codebase", "Codebase", "Project", prompts, userAgent, settings);
	}

	public CodebaseHosting(final @NotNull NetworkSettings settings, final @NotNull AuthCredentials credentials) {
		super(settings, credentials);
	}

	public List listRepositories(final String domainName, final String userName, final @NotNull String password) throws IOException {
		try {
			final String address = "api3.codebasehq.com/projects";
			// The login name joins domain and user with a slash; for example, domain sales and
			// user admin give sales/admin.
			final XmlDocument projects = fetchDocument(address, domainName + "/" + userName, password);

			final List repositories = new ArrayList();

			// Each child of the root is one project, so an account with no projects returns an
			// empty list without any second request.
			for (final Iterator i = projects.getRoot().getChildren(); i.hasNext();) {
				final XmlElement project = (XmlElement) i.next();
				final String projectName = XmlUtil.getChildElement(project, "name").getText();
				final String permalink = XmlUtil.getChildElement(project, "permalink").getText();
				repositories.addAll(fetchRepositories(projectName, permalink, domainName, userName, password));
			}

			return repositories;
		} catch (final XmlException e) {
			// XML errors are rethrown as IOException with the message and cause kept.
			// MalformedURLException from fetchRepositories is already an IOException and passes
			// through unchanged.
			throw new IOException(e.getMessage(), e);
		}
	}

	private List fetchRepositories(final String projectName, final String permalink, final String domainName, final String userName, final String password)
			throws MalformedURLException, XmlException {
		final List result = new ArrayList();

		final String address = "api3.codebasehq.com/" + permalink + "/repositories";
		final XmlDocument repositories = fetchDocument(address, domainName + "/" + userName, password);

		for (final Iterator i = repositories.getRoot().getChildren(); i.hasNext();) {
			final XmlElement repository = (XmlElement) i.next();
			final String scm = XmlUtil.getChildElement(repository, "scm").getText();
			// Repositories of any other source control type are left out rather than failing the
			// listing.
			if (!"git".equals(scm) && !"svn".equals(scm) && !"hg".equals(scm)) {
				continue;
			}

			result.add(toRepository(repository, projectName));
		}

		return result;
	}

	private RepositoryInfo toRepository(final XmlElement repository, final String categoryName) throws XmlException {
		final String name = XmlUtil.getChildElement(repository, "name").getText();
		final String url = XmlUtil.getChildElement(repository, "clone-url").getText();

		// The category is the project name passed in by fetchRepositories.
		return new RepositoryInfo(name, categoryName, url);
	}
}
