package com.uxcam.storage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * DebugLog to generate debugging logs
 */
public final class DebugLog {

    /**
     * Null until the first log call; collectLog takes it and resets it to null.
     */
    private static StringBuilder logBuffer;

    /**
     * Collects the current logcat output, the stored log and the buffered log.
     *
     * @return the collected log
     */
    public static String collectLog() {
        StringBuilder log = new StringBuilder();
        try {
            // -d dumps the current log and exits, so the read loop ends.
            Process process = Runtime.getRuntime().exec("logcat -v long -d");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                log.append(line);
                log.append(System.getProperty("line.separator"));
            }

            // Clears the device log so the next call does not return these lines again.
            Runtime.getRuntime().exec("logcat -c");
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the logcat section is a single space; the stored sections still follow.
            log.append(" ");
        }
        log.append(
                "===============================================" + System.getProperty("line.separator") +
                        "====================OLD LOG======================" + System.getProperty("line.separator") +
                        "===============================================" + System.getProperty("line.separator"));
        PreferenceHelper ph = new PreferenceHelper(AppInfo.getContext());
        // With nothing stored, getValue returns null and nothing is appended.
        String stored = ph.getValue("uxlog");
        if (stored != null) log.append(stored);
        // Reset to empty so the stored log is returned only once.
        ph.setValue("uxlog", "");
        log.append(
                "===============================================" + System.getProperty("line.separator") +
                        "====================UXCAM======================" + System.getProperty("line.separator") +
                        "===============================================" + System.getProperty("line.separator"));
        // The field is cleared before appending, so later messages start a new buffer.
        StringBuilder uxlog = logBuffer;
        logBuffer = null;
        if (uxlog != null) {
            log.append(uxlog.toString());
        }
        return log.toString();
    }


    /**
     * Log the content to a buffer
     *
     * @param tag tag identifying the source of the message
     * @param msg the message to be logged
     */
    public static void log(String tag, String msg) {
        if (logBuffer == null) {
            logBuffer = new StringBuilder();
        }
        StringBuilder display = new StringBuilder();
        display.append(System.getProperty("line.separator"));
        // Tag and message have no separator: tag "Net", msg "up" gives "[Net]up".
        display.append("[" + tag + "]");
        display.append(msg);
        logBuffer.append(display);


        // Every call rewrites the whole stored log, so its cost grows with the stored size.
        appendToStore(display);
    }

    /**
     * Log the content to a buffer
     *
     * @param tag tag identifying the source of the error
     * @param e   Errors to be logged
     */
    public static void logError(String tag, Throwable e) {
        if (logBuffer == null) {
            logBuffer = new StringBuilder();
        }
        StringBuilder display = new StringBuilder();
        display.append(System.getProperty("line.separator"));
        display.append("[" + tag + "]");
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        display.append(sw.toString());

        logBuffer.append(display);
        appendToStore(display);

    }

    /**
     * Log the content to a store
     *
     * @param display Errors/Messages to be logged
     */
    private static void appendToStore(StringBuilder display) {
        PreferenceHelper ph = new PreferenceHelper(AppInfo.getContext());
        String l = ph.getValue("uxlog");
        // If no log is stored yet, l is null and the saved text begins with this entry.
        ph.setValue("uxlog", (l == null ? "" : l) + display + System.getProperty("line.separator"));
    }
}
