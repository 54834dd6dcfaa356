package obdazo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

/**
 * Class Project represents a project, its components, and its resources.
 */

public class Project implements ProjectBase {

    private static final long serialVersionUID = 42L;
    private boolean changed = false;
    /**
     * The default name comes from the message bundle, so it depends on the locale.
     */
    private String name = Main.messages.getString("DEFAULT_PROJECT_NAME");
    private Team assignedResources = null;  // resources assigned to this project.
    private Calendar deadline;
    private Priority priority;
    private int percentComplete;
    /**
     * Count needed per skill. Keys can stay with a count of zero.
     */
    private Map<Skill, Integer> requiredSkills;
    private Ward ward;

    public enum Priority {NONE, Low, Normal, High, Critical};

    /** Creates a new instance of Project */
    public Project(Ward w) {
        ward = w;
        percentComplete = 0;
        priority = Priority.Normal;
        deadline = Calendar.getInstance();
        requiredSkills = new HashMap<Skill, Integer>();
    }

    public boolean isChanged() {return changed;}
    public void setName(String n) {name = n;}
    public void setChanged(boolean b) { changed = b;}


    /* interface ProjectBase overrides */
    public Team getTeachers() { return assignedResources; }
    public Team getTeam() { return getTeachers(); }
    public void removeTeachers() { assignedResources = null; }

    public void setTeachers(Team newTeam) { assignedResources = newTeam;}
    /**
     * Projects are never taught. isWillingToBeTaught always returns false.
     */
    public void setWillingToBeTaught(boolean b) { }
    /* end of ProjectBase overrides */

    /* interface Entity overrides */
    public String getName() {return name;}
    public ImageIcon getPhoto() { return null;}
    public void setPhoto(String path) { }
    public Auxiliary getAuxiliaryAffiliation() { return Config.DEFAULT_AUX; }
    /* projects are not assigned to auxiliaries */
    public void setAuxiliaryAffiliation(Auxiliary newAux) {}

    public boolean isWillingToBeTaught() {return false; }
    public int compareTo(Entity e) {
        int answer = 0;
        if (e instanceof Project) {
            Project p = (Project) e;
            // Negated, so later deadlines sort first. Any non-Project entity compares as equal
            // (0).
            answer = -deadline.compareTo(p.deadline);
        }
        return answer;
    }

    public boolean equals(Object obj) {
        if(!(obj instanceof Project)) {
            return false;
        }
        // Equality is by name alone. Two projects with the same name are equal.
        return this.name.equals(((Project) obj).name);
    }
    /* end of Entity overrides */

    public Calendar getDeadline() {return deadline;}
    /**
     * Copies the time into this project's own Calendar, so the caller's Calendar is not kept. d
     * must be non-null.
     */
    public void setDeadline(Calendar d) { deadline.setTime(d.getTime());}
    public int getPercentComplete() {return percentComplete;}
    /**
     * Stored as given.
     */
    public void setPercentComplete(int p) {percentComplete = p;}
    public Priority getPriority() {return priority;}
    public void setPriority(Priority p) {priority = p;}

    public void addSkill(Skill s) {
        Integer i = requiredSkills.get(s);
        if ( i == null ) {
            i = 0;
        }
        i = i + 1;
        // The first addition of a skill gives a count of 1.
        requiredSkills.put(s, i);
    }

    public boolean removeSkillRequirementFor(Skill s) {
        boolean recordRemoved = false;
        Integer i = requiredSkills.get(s);
        if ( i != null ) {
            // Decrements without a lower bound and keeps the key. requiresSkill stays true until
            // removeAllSkillRequirementsFor.
            i = i - 1;
            requiredSkills.put(s, i);
            recordRemoved = true;
        }
        return recordRemoved;
    }

    public void removeAllSkillRequirementsFor(Skill s) {
        if ( s != null ) {
            requiredSkills.remove(s);
        }
    }

    public boolean requiresSkill(Skill s) {
        return requiredSkills.containsKey(s);
    }

    public int howManyNeeded(Skill s) {
        Integer i = requiredSkills.get(s);
        // An unknown skill means none needed.
        if ( i == null ) {
            i = 0;
        }
        return i;
    }

    /**
    * Returns number of resources with the specified skill that are currently part
    * of this object's assigned resources.
    * @see Team#howManyOfThisSkillAreCurrentlyAssignedToThisProject
    */
    public int howManyOfOurResourcesHaveThisSkill(Skill s) {
        int count = 0;
        if (assignedResources != null) {
            count = assignedResources.howManyOfThisSkillAreCurrentlyAssignedToThisProject(s);
        }
        return count;
    }

    /**
     * A live view of the map's keys, including skills whose count has dropped to zero.
     */
    public Set<Skill> getRequiredSkills() {return requiredSkills.keySet();}

    public static EntityStatus getTeachingStatus() {return EntityStatus.RESOURCE;}

    public Ward getWard() { return ward; }

    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("name: ");
        b.append(name);
        b.append("\n priority: ");
        b.append(priority.toString());
        b.append("\n% complete: ");
        b.append(percentComplete);
        b.append("\ndeadline: ");
        b.append(deadline.toString());
        return new String(b);
    }

    /**
    * @return  true iff target can be affiliated with this project
    * Parameter target must be either a Resource or a Skill
    */
    public boolean attemptToAffiliate(Entity target) {
        boolean isUseful = true;
        if (target instanceof Project ) {
            isUseful = false;           // projects can't be affiliated with each other
        } else if (target instanceof Skill ) {
            // Adding a skill always succeeds. Repeating it raises the count.
            Skill s = (Skill) target;
            addSkill(s);
        } else if ( target instanceof Resource ) {
            Resource r = (Resource) target;
            if ( assignedResources != null ) {
                if ( assignedResources.getAllTeachers().contains(r)) {
                  // A resource already on the team is reported as not affiliated, and nothing
                  // changes.
                  return false;    // don't do anything if it's already assigned
                }
            } else {
                // The team is created on the first resource, and this project is registered with
                // it.
                assignedResources = new Team();
                assignedResources.addProject(this);
            }
            assignedResources.addResource(r);
        } else {
            isUseful = false;
        }
        return isUseful;
    }

    /**
    * @return  true iff target has been disaffiliated with this project
    * Parameter target must be either a Resource or a Skill
    */
    public boolean attemptToDisaffiliate(Entity target) {
        boolean isUseful = true;
        // Only skills can be removed here. Resources and other entities return false.
        if ( target instanceof Skill ) {
            Skill s = (Skill) target;
            isUseful = removeSkillRequirementFor(s);
        } else {
            isUseful = false;
        }

        return isUseful;
    }
}
