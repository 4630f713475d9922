/*
 * Runs git rerere with the single argument clear, reporting output to the given listener.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class RerereCommand extends GitCommand {
	public RerereCommand(@NotNull LocalRepository repository, @NotNull Runner runner) {
		super(repository, runner);
	}

	public void clear(CommandListener listener) {
		execute("rerere", Collections.singletonList("clear"), listener);
	}
}
