/*
 * Runs git notes copy --stdin, optionally with --for-rewrite, and feeds the caller's input stream
 * to git's standard input through StdinInput.
 */
package norterex;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class NotesImportCommand extends GitCommand {

	public NotesImportCommand(@NotNull LocalRepository repository, @NotNull Runner runner) {
		super(repository, runner);
	}

	public void importNotes(String refName, @NotNull InputStream input, @NotNull CommandListener listener) {
		List<String> args = new ArrayList<String>();
		args.add("copy");
		// A null refName leaves out --for-rewrite, so the call becomes plain notes copy --stdin.
		if(refName != null) {
			args.add("--for-rewrite=" + refName);
		}
		args.add("--stdin");
		execute("notes", args, new StdinInput(this, listener, input), CancelCheck.NONE, null, listener);
	}
}
