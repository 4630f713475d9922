package norterex;

public interface CommandAction extends Command {
    Log log = Logs.getLog("sg.command");
}
