package com.sun.directory.clip.util;

/**
 * Prints a prompt, then keeps overwriting what the user types on the same line until stopped, so
 * that a password read from System.in is not shown where the runtime offers no console.
 */
class MaskingThread implements Runnable {

    /**
     * Volatile so the loop sees stopMasking called from another thread.
     */
    private volatile boolean stop;
    private final String prompt;

    MaskingThread(String prompt) {
        this.prompt = prompt;
    }

    public void run() {
        System.out.print(prompt);
        System.out.flush();
        while (!stop) {
            // A backspace and a blank every millisecond overwrite the last character typed.
            System.out.print("\010 ");
            System.out.flush();
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // An interrupt ends the masking too.
                return;
            }
        }
    }

    /**
     * Stops the masking.
     */
    void stopMasking() {
        stop = true;
    }
}
