/*
 * Action that logs the recently recorded file monitor events, one line per event after a banner
 * line. Each line holds the time of day with milliseconds, the event type name passed through
 * Strings.pad with width 10, and the event details.
 */
package norterex;

import com.syntevo.sc.filemonitor.FileMonitorEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

public class FileMonitorLogger extends BaseAction {
    private static final Log log = Logs.getLog("norterex.file-monitor");
    private static final DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    @Override
    protected void doAction() {
        List events = FileMonitorEvent.getRecentEvents();
        log.info(" ========================================== File Monitor Events ========================================== ");
        Iterator iterator = events.iterator();

        while(iterator.hasNext()) {
            FileMonitorEvent event = (FileMonitorEvent)iterator.next();
            // DateFormat.format reads the Long as milliseconds since the epoch, in the default
            // time zone.
            log.info(dateFormat.format(Long.valueOf(event.getTime())) + " - " + Strings.pad(event.getType().getName(), 10, event.getType().getName().length(), ' ') + " - " + event.getDetails());
        }
    }
}
