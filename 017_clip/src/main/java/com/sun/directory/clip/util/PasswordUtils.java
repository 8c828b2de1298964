/*
 * Reads one line of password input from the user. It first tries java.io.Console.readPassword and
 * falls back to reading System.in byte by byte. Both the console and its method are reached
 * through reflection. Any reflective lookup or invocation failure becomes
 * UnsupportedOperationException, which getPassword treats as the signal to use the fallback. A
 * null console is thrown as an IOException instead, so it reaches the caller and does not lead to
 * the fallback.
 */
package com.sun.directory.clip.util;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PasswordUtils {

    private static native boolean echoSetState(boolean state)
                       throws IOException;

    /**
     *  Private to prevent instantiation
     */
    private PasswordUtils() {
    }

    public static String getPassword(String prompt)
        throws IOException {
        String password;

        try {
            password = invokeConsoleReadPassword(prompt);
        } catch (UnsupportedOperationException x) {
            password = getMaskedPassword(prompt);
        }
         return password;
     }

     private static String invokeConsoleReadPassword(String prompt)
         throws UnsupportedOperationException, IOException {
         // The second element is an empty Object[] for the varargs of readPassword(String,
         // Object...). Because invoke takes its own varargs, passing this array supplies two
         // arguments, the prompt (used as a format string) and no format arguments.
         // args.getClass() is Object[].class, which matches the declared signature.
         Object[] args = new Object[] { prompt, new Object[0] };
         char[] result;
         try {
             Object console = invokeSystemConsole();
             if (console == null)
                 throw new IOException("No console");
             Class c = Class.forName("java.io.Console");
             Method m = c.getDeclaredMethod("readPassword", String.class, args.getClass());
             // An exception thrown by readPassword itself arrives wrapped in
             // InvocationTargetException, and the catch below turns it into the fallback signal.
             result = (char[]) m.invoke(console, args);
         } catch (ClassNotFoundException x) {
             throw new UnsupportedOperationException();
         } catch (NoSuchMethodException x) {
             throw new UnsupportedOperationException();
         } catch (IllegalAccessException x) {
             throw new UnsupportedOperationException();
         } catch (InvocationTargetException x) {
             throw new UnsupportedOperationException();
         }
         return new String(result);
     }

     private static Object invokeSystemConsole()
         throws NoSuchMethodException, IllegalAccessException,
         InvocationTargetException {
         // console is a static method, so invoke gets a null target. Lookup failures propagate to
         // the caller's catch blocks.
         Method m = System.class.getDeclaredMethod("console");
         return m.invoke(null);
     }

     private static String getMaskedPassword(String prompt)
         throws IOException {
        char c;
        String password = new String();

        MaskingThread maskingthread = new MaskingThread(prompt);
        Thread thread = new Thread(maskingthread);
        thread.start();
        while(true) {
            // Each byte read becomes one char. Input ends at '\n', "\r\n" or end of stream, and
            // no line terminator is kept. Masking is stopped once the first byte arrives.
            int b = System.in.read();
            maskingthread.stopMasking();
            if (b == -1)
                break;
            c = (char)b;
            if (c=='\r') {
                c = (char)System.in.read();
                if (c=='\n')
                    break;
                /* Character following a lone '\r' is discarded */
                continue;
            }
            if (c=='\n') {
                break;
            } else {
                password += c;
            }
        }
        return password;
    }
}
