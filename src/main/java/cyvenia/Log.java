package cyvenia;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Timestamps for the view's log areas, and the log and error-log files in the working directory.
 */
public class Log {

    private static String logFileName = "cyvenia.log";
    private static String errorLogFileName = "cyvenia-error.log";

    public static String now()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static void writeLineLog(String line)
    {
        writeLine(logFileName, line);
    }

    public static void writeLineErrorLog(String line)
    {
        writeLine(errorLogFileName, line);
    }

    /**
     * Appends one line, timestamp and text, to the file; a failed write is only printed.
     */
    private static synchronized void writeLine(String fileName, String line)
    {
        try
        {
            FileWriter out = new FileWriter(fileName, true);
            out.write(now() + ": " + line + System.getProperty("line.separator"));
            out.close();
        }catch(IOException ex)
        {
            System.err.println("Could not write " + fileName + ": " + ex.toString());
        }
    }
}
