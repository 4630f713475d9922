/*
 * Base for command-line tools. execute lets the subclass add options, parses the arguments with
 * jopt-simple and hands the result to run, exiting the process with -1 on any failure.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;

public abstract class CommandLineTool extends ToolBase {
    private final OptionParser parser;
    private final List arguments;

    protected abstract void run(OptionSet options) throws Exception;

    protected CommandLineTool(String name, String[] args) {
        super(name);
        if (name == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (args == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            // The raw arguments are kept in an unmodifiable list, used both for parsing and by
            // printArguments.
            this.arguments = Collections.unmodifiableList(Arrays.asList(args));
            this.parser = new OptionParser();
        }
    }

    /**
     * Subclasses add their options here; an override that does not call this one drops the help
     * options.
     */
    protected void configureParser(OptionParser parser) {
        if (parser == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            parser.acceptsAll(Arrays.asList("?", "help"), "show this help");
        }
    }

    public final void execute() {
        try {
            this.configureParser(this.parser);

            OptionSet options;
            try {
                options = this.parser.parse(this.filterArguments());
            } catch (OptionException e) {
                System.err.println("error parsing command line arguments: " + e.getMessage());
                this.printHelp();
                throw e;
            }

            this.run(options);
        } catch (OptionException e) {
            System.exit(-1);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(-1);
        }

    }

    protected final boolean isHelpRequested(OptionSet options) {
        return options.has("?") || options.has("help");
    }

    protected final void printHelp() {
        try {
            // Failures while writing the help are ignored.
            this.parser.printHelpOn(System.out);
        } catch (IOException e) {
        }

    }

    protected final void printArguments() {
        Log log = Logs.getLog("command.line.parameters");
        log.info(this.arguments.size() + " command line parameters:");
        Iterator iterator = this.arguments.iterator();

        while(iterator.hasNext()) {
            String argument = (String)iterator.next();
            log.info(" '" + argument + "'");
        }

    }

    /**
     * On macOS, arguments starting with "-psn_" are removed before parsing so the parser does not
     * reject them as unknown options. On other platforms every argument is passed through.
     */
    private String[] filterArguments() {
        ArrayList filtered = new ArrayList(this.arguments);
        if (Environment.isMacOS()) {
            Iterator iterator = filtered.iterator();

            while(iterator.hasNext()) {
                String argument = (String)iterator.next();
                if (argument.startsWith("-psn_")) {
                    iterator.remove();
                }
            }
        }

        return (String[])filtered.toArray(new String[filtered.size()]);
    }
}
