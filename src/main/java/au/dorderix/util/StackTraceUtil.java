package au.dorderix.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stack trace helper methods.
 */
public class StackTraceUtil {

    /**
     * Produces the full stack trace of the throwable as a string.
     */
    public static String getFlattenedStackTrace(Throwable throwable) {
        StringWriter back  = new StringWriter();
        // The whole trace, including causes, is written into the string writer.
        throwable.printStackTrace(new PrintWriter(back));
        return back.toString();
    }

    /**
     * Print a short version of the stack trace.
     *
     * @param maxLines Maximum number of lines to print.
     */
    public static String getFlattenedStackTrace(Throwable throwable, int maxLines) {
        StringBuilder print = new StringBuilder();
        String newline = System.getProperty("line.separator");

        // Only this throwable's own frames are listed; its cause chain and message are left out.
        StackTraceElement[] trace = throwable.getStackTrace();
        int count = 0;
        for (StackTraceElement element : trace) {
            print.append(element);
            print.append(newline);

            count++;
            // With maxLines at 0 or below, one frame is still written, because the check runs
            // after the append.
            if (count >= maxLines) break;
        }

        return print.toString();
    }
}
