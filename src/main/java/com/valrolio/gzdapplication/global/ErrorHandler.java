/*
 * Appends the message of a Throwable to a text file on external storage, writing on a new
 * background thread for each call so the caller is not blocked. The single instance is created
 * lazily behind a lock on a static object.
 */
package com.valrolio.gzdapplication.global;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ErrorHandler {

    private static Object object = new Object();

    private static ErrorHandler errorHandler;

    public static final String errorPath = Environment.getExternalStorageDirectory() + "/GaoJian/error.txt";

    public static ErrorHandler getInstance() {
        if (errorHandler == null) {
            synchronized (object) {
                if (errorHandler == null) {
                    errorHandler = new ErrorHandler();
                }
            }
        }
        return errorHandler;
    }


    public void saveError(final Throwable throwable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File errorFile = new File(errorPath);
                if (!errorFile.exists()) {
                    // Creates missing parent folders; opening in rw mode then creates the file
                    // itself.
                    errorFile.getParentFile().mkdirs();
                }
                RandomAccessFile raf = null;
                // Only the message is written, preceded by a newline; a null message is written as
                // the text null.
                String string = "\n" + throwable.getMessage();
                try {
                    raf = new RandomAccessFile(errorFile, "rw");
                    // Seeking to the current length makes each write append instead of overwriting
                    // earlier entries.
                    raf.seek(raf.length());
                    raf.write(string.getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }
}
