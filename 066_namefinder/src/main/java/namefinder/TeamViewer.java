package namefinder;

import java.util.ArrayList;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

/**
 * Team Viewer: the team of a request, given by its parameters teamTitle (shown as "teamTitle") and
 * member (one per member: key|title|skill,skill,...).
 */
public class TeamViewer {
    /**
     * The request is kept for parseOptions, which reads its parameters again instead of using
     * teamList.
     */
    private HttpServletRequest request;
    private ArrayList teamList = new ArrayList();

    public TeamViewer(HttpServletRequest request) {
        this.request = request;
        String[] members = request.getParameterValues("member");
        for (int n=0; members != null && n<members.length; n++) {
            // The regex escape matches a literal '|'. The limit of 3 keeps any further '|' inside
            // the skills part, so "jane.doerr|Lead" gives two parts and no skills.
            String[] parts = members[n].trim().split("\\u007c", 3);
            // A blank or key-less member entry is dropped. A missing title becomes "".
            if (parts[0].length() > 0) {
                ArrayList skills = new ArrayList();
                if (parts.length > 2 && parts[2].trim().length() > 0) {
                    skills.addAll(Arrays.asList(parts[2].trim().split("\\s*,\\s*")));
                } // if
                teamList.add(new TeamMember(parts[0], parts.length > 1 ? parts[1] : "", skills));
            } // if
        } // for
    } // TeamViewer

    /**
     * Takes the team's own parameters out of the query string and sets the team title for the page.
     *
     * @param title query string built from all the request's search parameters
     * @return String - the query that is left
     */
    public String parseOptions(String title) {
        String[] names = { "teamTitle", "member" };
        for (int i=0; i<names.length; i++) {
            String[] values = request.getParameterValues(names[i]);
            for (int n=0; values != null && n<values.length; n++) {
                String value = values[n].trim();
                // Only the first occurrence of each value is cut out of the title.
                int idx = title.indexOf(value);
                if (value.length() > 0 && idx >= 0) {
                    title = title.substring(0, idx) + title.substring(idx + value.length());
                } // if
            } // for
        } // for
        String teamTitle = request.getParameter("teamTitle");
        if (teamTitle != null) {
            request.setAttribute("teamTitle", teamTitle.trim());
        } // if
        // The cuts leave runs of spaces, which collapse to one.
        return title.replaceAll("\\s+", " ").trim();
    } // parseOptions

    public ArrayList getTeamList() {
        return teamList;
    } // getTeamList

    public ArrayList getMemberSkills(TeamMember member) {
        return member.getSkills();
    } // getMemberSkills
} // TeamViewer
