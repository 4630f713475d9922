/*
 * Provides release data through a single eagerly created instance: fixed start and end dates, a
 * build number read at construction, version strings, a download link, and expiry checks derived
 * from the end date. The constructor wraps a date parse failure in GitRuntimeException, which
 * would then fail initialization of the class. The commit ids in the full version string are read
 * from bundled properties resources on every call.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public final class ReleaseInfo implements Installation {

    private static final ReleaseInfo INSTANCE = new ReleaseInfo();
    private final Date startDate;
    private final Date endDate;
    private final int buildNumber;
    private final String version;
    private final Date expiryDate;

    public static ReleaseInfo getInstance() {
        return INSTANCE;
    }

    private ReleaseInfo() {
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            this.startDate = format.parse("2013-7-3");
            this.endDate = format.parse("2013-8-30");
        }
        catch (ParseException e) {
            throw new GitRuntimeException(e);
        }

        // isEvaluation always returns false, so the expiry date is always null and isExpiredNow
        // always returns false.
        this.expiryDate = isEvaluation() ? new Date(endDate.getTime() + TimeUnit.DAYS.toMillis(30)) : null;
        this.buildNumber = InstallPaths.readBuildNumber("/norterex/build");
        this.version = "4.6.3";
    }

    public String getReleaseId() {
        return "syntevo.norterex.release-" + getMajorVersion();
    }

    public Date getEndDate() {
        return endDate;
    }

    public int getBuild() {
        return buildNumber;
    }

    public String getDisplayedVersion() {
        // A global setting named displayedVersion overrides the built-in version when present.
        return GlobalSettings.getString("displayedVersion", version);
    }

    public String getMajorVersion() {
        return "4.6";
    }

    public boolean isEvaluation() {
        return false;
    }

    public Date getStartDate() {
        // Returns a fresh copy, so callers cannot change the stored start date.
        return new Date(startDate.getTime());
    }

    public String getFullVersionString() {
        // Each commit id is read per call and shows as ? when unreadable; with build 123 and no
        // commit resources, the result ends in -123-?-jgit-?-trilead-?.
        return getDisplayedVersion() + "-" + buildNumber + "-" + readProperty("norterex.commit", "id") + "-jgit-" + readProperty("jgit.commit", "id") + "-trilead-" + readProperty("trilead.commit", "id");
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public boolean isExpiredNow() {
        if (expiryDate == null) {
            return false;
        }
        return isPast(expiryDate);
    }

    public boolean isExpiredWithExtension(boolean extended) {
        return isPast(getExtendedDate(extended));
    }

    public Date getExtendedDate(boolean extended) {
        // Months count as 30 days: extended adds 180 days to the end date, otherwise 120.
        int months = extended ? 6 : 4;
        return new Date(this.endDate.getTime() + TimeUnit.DAYS.toMillis(months * 30));
    }

    public String getDownloadUrl() {
        // Spaces in the version become hyphens and dots become underscores, so a.b c would become
        // a_b-c.
        return "http://downloads.example/app/download?version=" + this.version.replace(' ', '-').replace('.', '_');
    }

    private static boolean isPast(Date date) {
        return new Date().after(date);
    }

    /**
     * Returns ? when the resource is missing or cannot be read, and an empty string when it lacks
     * the key; the stream is closed in finally even if loading fails.
     */
    private static String readProperty(String resource, String key) {
        try {
            URL url = ResourceUtil.findResource(ReleaseInfo.class, "/norterex/" + resource);
            if (url == null) {
                return "?";
            }

            Properties properties = new Properties();
            InputStream stream = url.openStream();
            try {
                properties.load(stream);
            }
            finally {
                stream.close();
            }

            String s = properties.getProperty(key);
            return s != null ? s : "";
        }
        catch (IOException e) {
            return "?";
        }
    }
}
