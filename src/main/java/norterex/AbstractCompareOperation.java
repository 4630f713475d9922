/*
 * Base for compare operations on a single file. execute opens a session on the file's repository,
 * hands it to the subclass's runCompare and releases it when runCompare returns or throws. The
 * static helpers copy a file's content at a revision into a temp file for a compare tool to read.
 * The strict helper throws when the file is absent at that revision, while the lenient one returns
 * an empty temp file. getCompareContext asks the supplied context source for this file's context.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractCompareOperation implements LoaderFactory<TaskContext>
{
    private final FileReference file;
    private final CompareContextSource contextSource;

    /**
     * Receives an open session that is released as soon as this returns, so everything needed from
     * the session must be read here.
     */
    protected abstract TaskResult runCompare(FileReference file, ScopedHandle session, FilterContext context) throws RebaseException;

    public static File fetchToTempFile(RefConstants path, Revision location, ScopedHandle context)
        throws RebaseException
    {
        // Strict variant: a file absent at the revision raises RebaseException.
        return fetchFile(path, location, true, context);
    }

    public static File fetchToTempFileOrEmpty(RefConstants path, Revision location, ScopedHandle context)
        throws RebaseException
    {
        // Lenient variant: a file absent at the revision yields an empty temp file, so added or
        // deleted files can still be compared against nothing.
        return fetchFile(path, location, false, context);
    }

    protected AbstractCompareOperation(FileReference file, @NotNull CompareContextSource contextSource)
    {
        this.file = file;
        this.contextSource = contextSource;
    }

    @NotNull
    public final TaskResult execute(@NotNull TaskContext sessionFactory, @NotNull ProgressMonitor observer, @NotNull CancelCheck shouldAbort, @NotNull FilterContext context)
        throws RebaseException
    {
        // The progress monitor and cancel check are not passed on; only the session and filter
        // context reach runCompare.
        ScopedHandle session = sessionFactory.open(this.file.getRepository());
        try {
            return runCompare(this.file, session, context);
        }
        finally
        {
            session.release();
        }
    }

    public final CompareContext getCompareContext()
    {
        return this.contextSource.getContext(this.file, true);
    }

    /**
     * Copies the file content at a revision to a new temp file named after the file; the file is
     * always created first, so absence still leaves a temp file unless it is an error.
     */
    private static File fetchFile(RefConstants path, Revision location, boolean mustExist, ScopedHandle context)
        throws RebaseException
    {
        // The revision name is read before the try so the IOException message can cite it.
        String state = location.name();
        try {
            File tempFile = TempFiles.create("compare", "", path.getName());

            ContentAccess access = context.getContentAccess();
            if (!access.exists(path, location)) {
                if (mustExist) {
                    String locationStr;
                    // INDEX and HEAD get readable names and any other revision is quoted. For
                    // example, a file missing from the index gives "File '…' does not exist in
                    // index.".
                    if (location == Revision.INDEX)
                        locationStr = "index";
                    else if (location == Revision.HEAD)
                        locationStr = "HEAD";
                    else {
                        locationStr = "'" + location + "'";
                    }

                    // The temp file is removed before throwing, so a strict-mode failure leaves no
                    // file behind.
                    tempFile.delete();
                    throw new RebaseException("File '" + path + "' does not exist in " + locationStr + ".");
                }

                return tempFile;
            }
            // The input stream is closed before the output stream, and each is closed even if the
            // copy fails.
            OutputStream out = new FileOutputStream(tempFile);
            try
            {
                InputStream in = access.open(path, location);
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
            // Any IOException from creating, opening, copying or closing becomes a RebaseException
            // that names the revision and path.
            throw new RebaseException("Could not fetch commit " + state + " for '" + path + "'.", e);
        }
    }
}
