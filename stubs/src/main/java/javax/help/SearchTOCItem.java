/* Stand-in for JavaHelp (javax.help): a page found by a full-text search of a help set. */
package javax.help;

import java.net.URL;

public class SearchTOCItem extends TreeItem {
    public SearchTOCItem(String name, URL url) {
        super(name, url);
    }
}
