package it.zenviro.comp;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

public class ComponentLogs {

    public enum component_log_type {
        KUP_EVENTS("Kup managed events");

        private String desc;

        private component_log_type(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    private ArrayList<ComponentLog> logsList;

    public ComponentLogs() {
    }

    public boolean isEmpty() {
        return getLogsList().isEmpty();
    }

    public ArrayList<ComponentLog> getLogsList() {
        // Lazily created so a freshly built or deserialized instance never exposes a null list.
        if (logsList == null) {
            logsList = new ArrayList<ComponentLog>();
        }
        return logsList;
    }

    public ComponentLog addComponentLog(component_log_type logType, String logDesc, String logText) {
        // Locks on the list itself; the lazy creation in getLogsList is not locked, so two first
        // calls could each create a list.
        synchronized (getLogsList()) {
            // Time is taken when the entry is added, giving the order compareTo relies on.
            ComponentLog componentLog = new ComponentLog(LocalTime.now(), logType, logDesc, logText);
            getLogsList().add(componentLog);
            return componentLog;
        }
    }

    public static class ComponentLog implements Comparable {

        /**
         * Shared across instances; DateTimeFormatter is immutable, so sharing it between threads
         * is fine.
         */
        private static DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");

        private LocalTime logTime;
        private component_log_type logType;
        private String logDesc;
        private String logText;

        private ComponentLog() {
        }

        private ComponentLog(LocalTime logTime, component_log_type logType, String logDesc, String logText) {
            this.logTime = logTime;
            this.logType = logType;
            this.logDesc = logDesc;
            this.logText = logText;
        }

        public LocalTime getLogTime() {
            return logTime;
        }

        public String getFormattedTime() {
            return logTime.format(dateFormatter);
        }

        public component_log_type getLogType() {
            return logType;
        }

        public String getLogText() {
            return logText;
        }

        public String getLogDesc() {
            return logDesc;
        }

        @Override
        public int compareTo(Object o) {
            if (o instanceof ComponentLog) {
                // Orders by time of day only, so logs spanning midnight sort out of sequence and
                // equal times compare as 0.
                return this.getLogTime().compareTo(((ComponentLog) o).getLogTime());
            } else {
                // Any non-ComponentLog sorts before this one; the comparison is not symmetric for
                // mixed types.
                return 1;
            }
        }

        public void setLogTime(LocalTime logTime) {
            this.logTime = logTime;
        }

        public void setLogType(component_log_type logType) {
            this.logType = logType;
        }

        public void setLogDesc(String logDesc) {
            this.logDesc = logDesc;
        }

        public void setLogText(String logText) {
            this.logText = logText;
        }
    }
}
