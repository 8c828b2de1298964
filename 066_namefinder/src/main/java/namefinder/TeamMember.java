package namefinder;

import java.util.ArrayList;

/**
 * A member of a team shown by the Team Viewer: the key searched for (unique id, employee number or
 * email name), the member's title in the team and the skills listed for the member.
 */
public class TeamMember {
    private String key;
    private String title;
    private ArrayList skills;

    /**
     * The skills list is kept as passed, so later changes to it show through getSkills.
     */
    public TeamMember(String key, String title, ArrayList skills) {
        this.key = key;
        this.title = title;
        this.skills = skills;
    } // TeamMember

    public String getKey() {
        return key;
    } // getKey

    public String getTitle() {
        return title;
    } // getTitle

    public ArrayList getSkills() {
        return skills;
    } // getSkills
} // TeamMember
