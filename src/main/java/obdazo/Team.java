package obdazo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A company (in other context a family, or a corporation) of end ResourceBase
 * and end Project.
 */
public class Team
	implements Serializable, Comparable<Team> {
    
    /**
     * Membership is kept in both directions: every teacher added here is also told to record this
     * team among its companionships.
     */
    private List<ResourceBase> teachers = new ArrayList<ResourceBase>();
    // right now, team will teach one project at the most.
    private List<ProjectBase> teachees = new ArrayList<ProjectBase>();
    
    // keep track of skills which were assigned to this project
    private Map<Skill, Integer> assignedSkills = new HashMap<Skill, Integer>();
    
    static final private long serialVersionUID = 42;
    
    public Team() {
    }
    
    public void addProject(Project project) {
	addTeachee(project);
    }
    
    public Project getProject()	{
	Project result = null;
        // Only the first teachee counts as the project, and it must be a Project or the cast
        // fails; an empty list yields null.
        if (teachees.size() > 0) {
	    result = (Project) teachees.get(0);
        }
	return result;
    }

    /**
     * This method simply returns teachers list as a list of Resources.
     */
     public List<Resource> getResources() {
        // Every teacher must be a Resource here, or the cast fails. The result is a new list, so
        // callers may remove teachers while walking it.
        List<Resource> result = new ArrayList<Resource>();
        ResourceBase teacher;
        for (Iterator<ResourceBase> iterator = getAllTeachers().iterator();
	     iterator.hasNext(); ) {
	    teacher = iterator.next();
	    result.add((Resource) teacher);
        }
        return result;
     }

    public Resource getResourceByName(String name)  {
        Resource result = null;
        ResourceBase teacher;
        for (Iterator<ResourceBase> iterator = getAllTeachers().iterator();
	     iterator.hasNext(); ) {
            teacher = iterator.next();
	    if (teacher.getName().equals(name)) {
                // got it.
		result = (Resource) teacher;
                break;
            }
        }
        return result;
     }

    public void addResource(Resource resource)    {
        // We simply put it along with rest of the teachers.
	addTeacher(resource);
    }

    public boolean removeResource(Resource resource)	{

	// TODO: now, if team is not on Whiteboard, this may be a perfect place
	// to letting know members that, the team name is TBA and the team has
	// disbanned...
	return removeTeacher(resource);
    }

    public void removeProject(Project project)	{
	removeTeachee(project);
    }
    
    /**
     * Removes the project and all resources from this team.
     */
    public void disband()
    {
	// get the project, and remove it
	Project project = getProject();
	if (project != null) {
	    removeProject(project);
	}
	Resource resource;
	// getResources() builds a fresh list, so removeResource can shrink `teachers` during this
	// loop. The project is removed first, so each removal below skips the skill recount.
	for (Iterator<Resource> iterator = getResources().iterator();
	     iterator.hasNext(); ) {
	    resource = iterator.next();
	    removeResource(resource);
	}
    }

    /**
     * Adds a teacher and registers this team in the teacher's companionships.
     */
    public void addTeacher(ResourceBase teacher) {
        // mutual references
	teachers.add(teacher);
	teacher.addToCompanionship(this);

	updateAssignedSkills();
    }

    /**
     * Rebuilds the counts from scratch over all Resource teachers; with no project the map is left
     * as it was. Example: two resources both holding skill S give S -> 2.
     */
    public void updateAssignedSkills()
    {
	if (getProject() != null) {
	    // ^^^^ don't consider skills unless we have project for it.
	    assignedSkills.clear();//true for re-evaluating existing skill list.
	    Entity entity;
	    for (Iterator<ResourceBase> iterator1 = teachers.iterator();
		 iterator1.hasNext(); ) {
		entity = iterator1.next();
		if (entity instanceof Resource) {
		    Integer count;
		    for (Iterator<Skill> iterator2 = ((Resource) entity).getSkillSet().iterator();
			 iterator2.hasNext(); ) {
			Skill skill = iterator2.next();
			count = assignedSkills.get(skill);
			if (count == null) {
			    count = 0;
			}
			assignedSkills.put(skill, count + 1);
		    }
		}
	    }
	}
    }

    /**
     * Returns the current teachers list itself, not a copy.
     */
    public List<ResourceBase> getAllTeachers() {
        // Changing this list directly skips the companionship links and the skill recount.
        return teachers;
    }

    /**
     * Although ResourceBase may not remove ie. itself from Team membership,
     * the team can dismissed the ResourceBase.
     * TODO: What happens when dismissed ResourceBase is busy i.e. actually
     * is involved in some assignment. Ignore that?
     */
    public boolean removeTeacher(ResourceBase teacher) {
        // Returns true even when the teacher was not a member.
        teachers.remove(teacher);
        teacher.removeFromCompanionship(this);

	updateAssignedSkills();

        return true;
    }

    public void addTeachee(ProjectBase teachee) {
	// mutual references again...
	teachees.add(teachee);   // on forward;
	// The project points back to this team, so removeTeachee must clear that link.
	teachee.setTeachers(this); // ^ ----- * -------- back;

	updateAssignedSkills();
    }

    /**
     * Removes the project and clears its back reference to the team.
     */
    public void removeTeachee(ProjectBase teachee) {
	teachees.remove(teachee);
	teachee.removeTeachers();
	updateAssignedSkills();
    }

    /**
     * Returns the current teachees list itself, not a copy.
     */
    public List<ProjectBase> getAllTeachees() {
        return teachees;
    }

    /**
     * Tests whether the entity is a teacher or a teachee of this team.
     */
    public boolean contains(Entity entity) {
        return teachers.contains(entity) || teachees.contains(entity);
    }

    public int howManyOfThisSkillAreCurrentlyAssignedToThisProject(Skill skill)
    {
	int result = 0;
	// Skills no current resource holds count as 0.
	Integer n = assignedSkills.get(skill);
	if (n != null) {
	    result = n.intValue();
	}
	return result;
    }

    public String toString()
    {
	StringBuilder sb = new StringBuilder();
	ProjectBase pb;
	for (Iterator<ProjectBase> iterator = teachees.iterator();
	     iterator.hasNext(); ) {
	    pb = iterator.next();
	    sb.append(pb.getName()).append(" ");
	}
	sb.append(": ");
	ResourceBase rb;
	for (Iterator<ResourceBase> iterator = teachers.iterator();
	     iterator.hasNext(); ) {
	    rb = iterator.next();
	    sb.append(rb.getName()).append(" ");
	}
	return sb.toString();
    }

    /**
     * Sorting team by project.
     */
    public int compareTo(Team team) {
	
	int result = 0;
	Project project1, project2;
	project1 = this.getProject();
        project2 = team.getProject();
	
	// Teams without a project come first and compare as equal among themselves.
	if (project1 != null && project2 != null)
	    result = project1.getName().compareTo(project2.getName());
	else if (project1 != project2)
	    result = project1 == null ? -1 : 1;
	
	return result;
    }
}
