/*
 * Runs the ACL editor applet without a browser: it initializes AclApplet, loads an ACL file into
 * it, applies the edit words from the command line in the order given, each acting on the state
 * the earlier ones left, and then prints the authentication and response settings, one line per
 * entry and the ACL text from get_output. When a display is available it also shows that text with
 * the applet in a window and starts the applet.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The browser's part for the ACL editor applet: starts AclApplet in a window and calls it as the ACL
 * page's script does. Usage: AclAppletPage [ACLFILE [EDIT...]], an EDIT being "select N", "allow",
 * "absolute", "rights LIST", "user LIST", "group LIST", "ip LIST", "dns LIST", "add", "delete",
 * "up N" or "down N". Prints the entries and the ACL text the page would save.
 */
public class AclAppletPage {

    public static void main(String[] args) throws Exception {
        AclApplet applet = new AclApplet();
        applet.init();
        if (args.length > 0) {
            InputStream in = new FileInputStream(args[0]);
            byte[] buf = new byte[in.available()];
            in.read(buf);
            in.close();
            // The file's bytes are decoded as UTF-8 and given to initACL before any edit runs, so
            // the edits change the loaded list.
            applet.initACL(new String(buf, "UTF-8"));
        }
        // Starts at 1 because the first argument is the ACL file.
        for (int i = 1; i < args.length; i++) {
            String op = args[i];
            // The word after the edit, or empty when the edit is last; edits that take it advance
            // i so it is not read as another edit.
            String arg = (i + 1 < args.length) ? args[i + 1] : "";
            if (op.equals("select")) { applet.set_Active(Integer.parseInt(arg)); i++; }
            else if (op.equals("allow")) applet.toggle_allow();
            else if (op.equals("absolute")) applet.toggle_absolute();
            else if (op.equals("rights")) { applet.setRights(arg); i++; }
            else if (op.equals("user")) { applet.set_user(arg); i++; }
            else if (op.equals("group")) { applet.set_group(arg); i++; }
            else if (op.equals("ip")) { applet.set_ip(arg); i++; }
            else if (op.equals("dns")) { applet.set_dns(arg); i++; }
            else if (op.equals("add")) applet.addnewACE();
            else if (op.equals("delete")) applet.deleteACE();
            else if (op.equals("up")) { applet.moveUpACE(Integer.parseInt(arg)); i++; }
            else if (op.equals("down")) { applet.moveDownACE(Integer.parseInt(arg)); i++; }
            else System.err.println("unknown edit: " + op);
        }

        StringBuffer text = new StringBuffer();
        // The authenticate and response lines appear only when the applet reports those settings.
        if (applet.if_authenticate()) {
            text.append("authenticate: " + applet.get_auth_method() + " " + applet.get_auth_database() + "\n");
        }
        if (applet.if_redirect()) {
            text.append("response: " + applet.get_redirect() + "\n");
        }
        // Runs while setPosition(i) returns true; the per-entry getters after it take no index and
        // are read once setPosition has been called for that entry.
        for (int i = 0; applet.setPosition(i); i++) {
            text.append("entry " + i + (applet.if_active(i) ? " (selected)" : "") + ": "
                + (applet.if_allow() ? "allow" : "deny") + (applet.if_absolute() ? " absolute" : "")
                + " users/groups=" + applet.get_usergroup() + " hosts=" + applet.get_ipdns() + "\n");
        }
        // A blank line separates the entry list from the ACL text that get_output returns.
        text.append("\n").append(applet.get_output());
        System.out.println(text);

        // Without a display the printed text is the only output and no window is made.
        if (!GraphicsEnvironment.isHeadless()) {
            final Frame frame = new Frame("ACL editor");
            frame.add(new Label("Access control list"), BorderLayout.NORTH);
            frame.add(new TextArea(text.toString(), 20, 80), BorderLayout.CENTER);
            frame.add(applet, BorderLayout.SOUTH);
            // Closing the window disposes only this frame.
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    frame.dispose();
                }
            });
            frame.pack();
            frame.setVisible(true);
            // The applet is started only after the frame is packed and shown.
            applet.start();
        }
    }
}
