/*
 * Saves each uncaught exception as a text file holding the thread name and stack trace, named
 * crash-<milliseconds>.txt under the app's files/crash folder. It then passes the same thread and
 * throwable on to the handler that was the default when create ran. A failed write is only logged,
 * so the hand-off happens either way.
 */
package monitor;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The main process's last word on an uncaught exception: the stack trace goes to
 * files/crash/crash-&lt;time&gt;.txt, then the handler that was there before takes over.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(Context context, Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.previous = previous;
    }

    public static CrashHandler create(Context context) {
        return new CrashHandler(context, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        File dir = new File(context.getFilesDir(), "crash");
        // The result of mkdirs is ignored: if the folder can't be made, the FileWriter below
        // throws and the catch logs it.
        dir.mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".txt")))) {
            out.println("thread: " + thread.getName());
            e.printStackTrace(out);
        } catch (IOException io) {
            Log.e("CrashHandler", "crash not written", io);
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
