/*
 * Keeps a set of access rights as six flags, an all flag, and a comma-separated list of
 * unrecognised names, and converts it to and from text. setRights parses a comma-separated string,
 * if_rights answers for one name, toggle_Rights flips one right, and getRights writes the set out.
 * allflag is cleared whenever one right is cleared. While allflag is set, getRights prints all
 * instead of the separate names.
 */
import java.util.StringTokenizer;

class RightVector {
    /**
     * A new vector grants every right, so getRights gives all until setRights or toggle_Rights
     * changes it.
     */
    boolean allflag = true;
    boolean read = true;
    boolean write = true;
    boolean execute = true;
    boolean delete = true;
    boolean list = true;
    boolean info = true;
    String other = "";

    /**
     * Names are compared exactly after trimming, so case matters here, unlike in setRights. An
     * unknown name gives false.
     */
    boolean if_rights(String bitStr) {
        boolean exist = false;
        String rightStr = bitStr.trim();

        if (rightStr.equals("all")) {
            exist = allflag;
        } else if (rightStr.equals("read")) {
            exist = read;
        } else if (rightStr.equals("write")) {
            exist = write;
        } else if (rightStr.equals("execute")) {
            exist = execute;
        } else if (rightStr.equals("delete")) {
            exist = delete;
        } else if (rightStr.equals("list")) {
            exist = list;
        } else if (rightStr.equals("info")) {
            exist = info;
        }
        return exist;
    }

    void toggle_Rights(String bit) {
        if (bit.equals("all")) {
            // Turning all off clears only allflag and keeps the separate rights, so read still
            // answers true. Turning it on sets all six.
            if (allflag) {
                allflag = false;
            } else {
                info = read = write = execute = delete = list = true;
                allflag = true;
            }
            return;
        } else if (bit.equals("read"))
            read = !read;
        else if (bit.equals("write"))
            write = !write;
        else if (bit.equals("execute"))
            execute = !execute;
        else if (bit.equals("delete"))
            delete = !delete;
        else if (bit.equals("list"))
            list = !list;
        else if (bit.equals("info"))
            info = !info;

        // Clearing any single right also clears allflag. Setting the last missing right again does
        // not bring allflag back, because only toggling all does that.
        boolean all_true = read && write && execute && delete && list && info;
        if (!all_true) allflag = false;
    }

    void setRights(String rightString) {
        // Rights and allflag start cleared so that only listed names end up set; allflag is cleared
        // by any name other than "all".
        read = write = execute = delete = list = info = allflag = false;

        StringTokenizer right_tokens = new StringTokenizer(rightString);
        String right = null;
        while (right_tokens.hasMoreTokens()) {
            // nextToken(",") makes the comma the delimiter from the first token on, so "read,
            // write" gives read and write after trimming.
            right = right_tokens.nextToken(",").trim();

            if (right.equalsIgnoreCase("all")) {
                read = write = execute = delete = list = info = allflag = true;
                continue;
            }
            allflag = false;
            if (right.equalsIgnoreCase("all"))
                read = write = execute = delete = list = info = true;
            if (right.equalsIgnoreCase("read")) {
                read = true;
                continue;
            } else if (right.equalsIgnoreCase("write")) {
                write = true;
                continue;
            } else if (right.equalsIgnoreCase("execute")) {
                execute = true;
                continue;
            } else if (right.equalsIgnoreCase("delete")) {
                delete = true;
                continue;
            } else if (right.equalsIgnoreCase("list")) {
                list = true;
                continue;
            } else if (right.equalsIgnoreCase("info")) {
                info = true;
                continue;
            } else {
                // Unknown names are kept with a leading comma, which is cut off below, and
                // getRights appends them after the known rights.
                other += "," + right;
            }
        }

        if (other.length() > 0 && other.charAt(0) == ',')
            other = other.substring(1);

    }


    String getRights() {
        String r = "";

        if (allflag) {
            r = "all";
        } else {
            if (read)
                r += ",read";
            if (write)
                r += ",write";
            if (execute)
                r += ",execute";
            if (delete)
                r += ",delete";
            if (list)
                r += ",list";
            if (info)
                r += ",info";
        }

        // Strips the leading comma, e.g. read and list give ",read,list" and then "read,list".
        // With other holding x, the result is "read,list,x".
        if (r.length() > 2 && r.charAt(0) == ',')
            r = r.substring(1);

        if (other.length() > 0) {
            if (r.length() > 0)
                r += "," + other;
            else
                r = other;
        }

        return r;
    }//getRights
}
