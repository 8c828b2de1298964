/* Stand-in for JavaHelp (javax.help): an entry of a help set's table of contents or index: its text and the URL of
   the page it leads to. */
package javax.help;

import java.net.URL;

public class TreeItem {
    private final String name;
    private final URL url;

    public TreeItem(String name, URL url) {
        this.name = name;
        this.url = url;
    }

    public String getName() { return name; }
    public URL getURL() { return url; }
    public String toString() { return name; }
}
