package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Base for compare jobs on one file: opens a session for its repository and releases it after
 * runCompare.
 */
public abstract class AbstractCompareOperation implements LoaderFactory<TaskContext>
{
    private final FileReference settings;
    private final CompareContextSource resultCache;

    protected abstract TaskResult runCompare(FileReference file, ScopedHandle session, FilterContext context) throws RebaseException;

    /**
     * Throws if the file is absent at that revision.
     */
    public static File fetchToTempFile(RefConstants path, Revision location, ScopedHandle context)
        throws RebaseException
    {
        return fetchFile(path, location, true, context);
    }

    /**
     * Returns an empty temp file instead of throwing when the file is absent.
     */
    public static File fetchToTempFileOrNull(RefConstants path, Revision location, ScopedHandle context)
        throws RebaseException
    {
        return fetchFile(path, location, false, context);
    }

    protected AbstractCompareOperation(FileReference settings, @NotNull CompareContextSource cache)
    {
        this.settings = settings;
        this.resultCache = cache;
    }

    @NotNull
    public final TaskResult execute(@NotNull TaskContext sessionFactory, @NotNull ProgressMonitor observer, @NotNull CancelCheck shouldAbort, @NotNull FilterContext context)
        throws RebaseException
    {
        ScopedHandle session = sessionFactory.open(this.settings.getRepository());
        try {
            return runCompare(this.settings, session, context);
        }
        finally
        {
            session.release();
        }
    }

    public final CompareContext getCachedResult()
    {
        return (CompareContext)this.resultCache.getContext(this.settings, true);
    }

    /**
     * Copies the file content at a revision to a new temp file named after the file; the file is
     * always created first, so absence still leaves a temp file unless it is an error.
     */
    private static File fetchFile(RefConstants path, Revision location, boolean alwaysCreate, ScopedHandle context)
        throws RebaseException
    {
        String state = location.name();
        try {
            File tempFile = TempFiles.create("compare", "", path.getName());

            ContentAccess sf = context.getContentAccess();
            if (!sf.exists(path, location)) {
                if (alwaysCreate) {
                    String locationStr;
                    if (location == Revision.INDEX)
                        locationStr = "index";
                    else if (location == Revision.HEAD)
                        locationStr = "HEAD";
                    else {
                        // Other revisions are quoted using their string form.
                        locationStr = "'" + location + "'";
                    }

                    tempFile.delete();
                    throw new RebaseException("File '" + path + "' does not exist in " + locationStr + ".");
                }

                return tempFile;
            }
            OutputStream out = new FileOutputStream(tempFile);
            try
            {
                InputStream in = sf.open(path, location);
                try
                {
                    FileUtils.copy(in, out);
                } finally {
                    in.close();
                }
            } finally {
                out.close();
            }
            return tempFile;
        } catch (IOException e) {
            throw new RebaseException("Could not fetch commit " + state + " for '" + path + "'.", e);
        }
    }
}
