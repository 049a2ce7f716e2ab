/*
 * Holds a static instance whose window setFloatingVisible shows or hides, true hiding it; the call
 * does nothing until both instance and window exist.
 */
package com.lorromex.display;

public class FloatingWindowManager {

    private static int refreshMillis = 50;
    private static long timeoutMillis = 30000;

    HtmlFloatingWindow window;
    static FloatingWindowManager instance;

    public static void setFloatingVisible(boolean hidden) {
        if (instance == null) {
            return;
        }
        if (instance.window == null) {
            return;
        }

        instance.window.setVisible(!hidden);
    }
}
