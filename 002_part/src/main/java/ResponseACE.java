/**
 * Holds a response type and redirect, both with quotes turned to spaces and trimmed. outputSelf
 * writes a "deny with" rule, or nothing when both are empty.
 */
final class ResponseACE {
    String type = "";
    String redirect = "";

    ResponseACE() {
    }

    ResponseACE(String type, String redirect) {
        set_response(type, redirect);
    }

    void set_response(String t, String r) {
        type = t.replace('"', ' ').trim();
        redirect = r.replace('"', ' ').trim();
    }

    String get_redirect() {
        return redirect;
    }

    String outputSelf() {
        String acl_text = "";
        if (type.length() != 0 || redirect.length() != 0) {
            acl_text = "deny with " + type + " = " + "\"" + redirect + "\";\n";
        }
        return acl_text;
    }
}
