/* Stand-in for the beepcore BEEP library (org.beepcore.beep, not on Maven Central): a payload of text (UTF-8). */
package org.beepcore.beep.core;

import java.nio.charset.StandardCharsets;

public class StringOutputDataStream extends OutputDataStream {
    public StringOutputDataStream(String text) {
        super(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The text is whole when built; nothing more can be appended. */
    public void setComplete() {
    }
}
