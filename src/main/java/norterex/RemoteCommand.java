/*
 * Runs the git remote subcommands add, rename, rm and set-url. Each method builds a fresh argument
 * list, subcommand first, and passes it to execute with the caller's listener.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RemoteCommand extends GitCommand {

	public RemoteCommand(@NotNull LocalRepository repository, @NotNull Runner runner) {
		super(repository, runner);
	}

	public void addRemote(@NotNull String name, @NotNull RemoteLocation location, @NotNull CommandListener listener) {
		List<String> args = new ArrayList<String>();
		args.add("add");
		args.add(name);
		// The location's URL is the argument, the same way as in setRemoteUrl.
		args.add(location.getUrl());
		execute("remote", args, listener);
	}

	/**
	 * git expects the current name before the new one, so the order of oldName and newName here
	 * matters.
	 */
	public void renameRemote(@NotNull String oldName, @NotNull String newName, @NotNull CommandListener listener) {
		List<String> args = new ArrayList<String>();
		args.add("rename");
		args.add(oldName);
		args.add(newName);
		execute("remote", args, listener);
	}

	public void removeRemote(@NotNull String name, @NotNull CommandListener listener) {
		List<String> args = new ArrayList<String>();
		args.add("rm");
		args.add(name);
		execute("remote", args, listener);
	}

	/**
	 * set-url changes the URL of a remote already registered under name. It passes the same getUrl
	 * value that addRemote uses.
	 */
	public void setRemoteUrl(@NotNull String name, @NotNull RemoteLocation location, @NotNull CommandListener listener) {
		List<String> args = new ArrayList<String>();
		args.add("set-url");
		args.add(name);
		args.add(location.getUrl());
		execute("remote", args, listener);
	}
}
