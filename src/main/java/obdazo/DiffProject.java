package obdazo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import obdazo.DiffWard.Status;

// A single DiffProject object stores all the information pertaining to a particular
// Project in two different charts.  That includes the Project's Resource Team in chart
// #1, the Project's Resource Team in chart #2, and a description of how the two charts
// differ in that Project.
@SuppressWarnings("serial")
public class DiffProject implements Comparable<DiffProject>, Serializable {
	/**
	 * Starts empty; nothing about the Team or skills is known until computeDifferences() fills the
	 * maps.
	 */
	public DiffProject(Project project, Status status) {
		this.project = project;
		this.projectStatus = status;
		assignedResources = new HashMap<Resource, Status>();
		associatedSkills = new HashMap<String, Status>();
		oldRequiredSkills = new HashMap<String, Integer>();
		newRequiredSkills = new HashMap<String, Integer>();
		resourceNames = new HashMap<String, Resource>();
	}
	
	// Gets a Resource status from my Project's Team.
	public Status getResourceStatus(Resource resource) {
		// The lookup goes by name first, so an equal-named Resource object from either chart finds
		// the entry stored here. An unknown name gives null, and the HashMap then returns null as
		// the status.
		Resource newResource = resourceNames.get(resource.getName());
		return assignedResources.get(newResource);
	}
	// int getCountForSkill(String skillName, Status status):  I need to be able to
	// say how many of a skill are required by my Project, but I don't know the
	// Project's required skills.  However, I know from my computeDifferences() call
	// how many of a specific skill chart #1 required and how many chart #2 required.
	// The int getCountForSkill() looks up the specific data easily.
	public int getCountForSkill(String skillName, Status status) {
		Integer count = null;
		
		// SAME, or any status other than OLD or NEW, matches neither branch, so the result is 0. A
		// skill not recorded for that chart also gives 0.
		if (status == Status.OLD) {
			count = oldRequiredSkills.get(skillName);
		}
		if (status == Status.NEW) {
			count = newRequiredSkills.get(skillName);
		}
		
		if (count == null) {
			return 0;
		}
		
		return count.intValue();
	}
	public Project getProject() {
		return project;
	}
	public Status getProjectStatus() {
		return projectStatus;
	}
	public Set<Resource> getResources() {
		return assignedResources.keySet();
	}
	public Set<String> getAllAssociatedSkills() {
		return associatedSkills.keySet();
	}
	// This is a little annoying.  My DiffProject needs to know which resources
	// are in my Project at what differences in status.
	public List<Resource> getSortedResources() {
		// The result comes in NEW, then OLD, then SAME order. Within each group the order is the
		// HashMap's and can change between runs.
		Set<Resource> resources = assignedResources.keySet();
		// I'll return this.
		List<Resource> sorted = new ArrayList<Resource>();
		
		// All NEW resources are added to my list first.
		for (Resource resource : resources) {
			if (assignedResources.get(resource) == Status.NEW) {
				sorted.add(resource);
			}
		}
		
		// Then all OLD resources.
		for (Resource resource : resources) {
			if (assignedResources.get(resource) == Status.OLD) {
				sorted.add(resource);
			}
		}
		
		// And finally all SAME resources.
		for (Resource resource : resources) {
			if (assignedResources.get(resource) == Status.SAME) {
				sorted.add(resource);
			}
		}
		
		return sorted;
	}
	
	// Records how many of a skill the Project needs in the chart given by status.
	public boolean addSkill(Skill skill, Status status, int count){
		// A later call with the same skill name replaces both its count and its status. This
		// always returns true.
		if (status == Status.OLD) {
			oldRequiredSkills.put(skill.getName(), count);
		}
		if (status == Status.NEW) {
			newRequiredSkills.put(skill.getName(), count);
		}
		associatedSkills.put(skill.getName(), status);
		return true;
	}
	
	// Sorting 
	public int compareTo(DiffProject p) {
		// Ordering is entirely Project's own, so sorted lists follow Project.compareTo().
		return project.compareTo(p.project);
	}
	// THIS IS THE GUTS OF THIS OPERATION!!!
	// A DiffProject can compute its differences if I call .computeDifferences().
	// See, at this time, DiffProject knows what its Project is and what the
	// Project's Team was like in the OLD ward and in the NEW ward.  This method
	// uses that information to construct a description of the differences.
	public DiffProject computeDifferences(Ward ward1, Ward ward2) {
			
		// Add all the associated resources to my hashmap from old or new chart.
		if (projectStatus == Status.OLD || projectStatus == Status.NEW) {
			// In this case, I can just add all of the Team's Resources to myself.
			Team team = project.getTeam();
			// A missing Team only means no resources are recorded; required skills are still
			// logged below.
			if (team != null) {
				for (Resource resource : team.getResources()) {
					addResource(resource, projectStatus);
				}
			}
				// While I'm at it, I can also log the skills required by this
				// Project and how many they're looking for.
				for (Skill skill : project.getRequiredSkills()) {
					addSkill(skill, projectStatus, project.howManyNeeded(skill));
				}
		} else {
			// Precondition: both wards must hold a Project with this name, or this dereferences
			// null.
			Team oldTeam = ward1.getProjectByName(project.getName()).getTeam();
			Team newTeam = ward2.getProjectByName(project.getName()).getTeam();
			// Just using my description of this Project from chart #1, what can I
			// say about where the Resources were assigned and not assigned in
			// #2?  Let me crudely iterate through the List of Resources to figure
			// that out.
			if (oldTeam != null) {
				for (Resource oldResource : oldTeam.getResources()) {
					// This tedious thing now looks in chart #2 for the same resource
					// as oldResource.  If it's found in newTeam, well, that says
					// something diffent than if it wasn't found!
					if (newTeam == null) {
						addResource(oldResource, Status.OLD);
					} else {
						// Resources are matched by name, not by equals(). A SAME resource is
						// stored as the chart #1 object.
						Resource temp = newTeam.getResourceByName(oldResource.getName());
						if (temp == null) {
							// Mark this Resource as OLD, because I found it in
							// chart #1 but not #2.
							addResource(oldResource, Status.OLD);
						} else {
							// Mark this Resource as SAME, because I found it in
							// chart #1 AND in #2.
							addResource(oldResource, Status.SAME);
						}
					}
				}
			}
			if (newTeam != null) {
				for (Resource newResource : newTeam.getResources()) {
					// Names already found in chart #1 are skipped here, so each name ends up with
					// exactly one entry.
					if (oldTeam == null || oldTeam.getResourceByName(newResource.getName()) == null) {
						// I mark this Resource as NEW, because I found it in
						// chart #2 but not in chart #1.
						addResource(newResource, Status.NEW);
					}
				}
			}
			
			List<Skill> listOne = new LinkedList<Skill>();
			List<Skill> listTwo = new LinkedList<Skill>();
			
			for (Skill oldSkill : ward1.getProjectByName(project.getName()).getRequiredSkills()) {
				listOne.add(oldSkill);
			}
			for (Skill newSkill : ward2.getProjectByName(project.getName()).getRequiredSkills()) {
				listTwo.add(newSkill);
			}
			
			// Each old skill pairs with the first equal new skill, and a matched skill keeps both
			// counts. For example, 2 needed in chart #1 and 3 in chart #2 gives getCountForSkill()
			// 2 for OLD and 3 for NEW.
			for (Skill oldSkill : ward1.getProjectByName(project.getName()).getRequiredSkills()) {
				for (Skill newSkill : ward2.getProjectByName(project.getName()).getRequiredSkills()) {
					if (oldSkill.equals(newSkill)) {
						// remove() drops only the first equal element, so what stays in listOne
						// and listTwo is exactly the unmatched skills.
						listOne.remove(oldSkill);
						listTwo.remove(newSkill);
						associatedSkills.put(oldSkill.getName(), Status.SAME);
						oldRequiredSkills.put(oldSkill.getName(), ward1.getProjectByName(project.getName()).howManyNeeded(oldSkill));
						newRequiredSkills.put(oldSkill.getName(), ward2.getProjectByName(project.getName()).howManyNeeded(newSkill));
						break;
					}
				}
			}
			for (Skill oldSkill : listOne) {
				addSkill(oldSkill, Status.OLD, ward1.getProjectByName(project.getName()).howManyNeeded(oldSkill));
			}
			for (Skill newSkill : listTwo) {
				addSkill(newSkill, Status.NEW, ward2.getProjectByName(project.getName()).howManyNeeded(newSkill));
			}
			
		}
		// Returns this so the call can be chained; all the work is done on this object.
		return this;
	}
	// addResource(Resource, Status):  This sticks a Resource into my HashMap and
	// logs the Status of that Resource.
	private void addResource(Resource resource, Status status) {
		// Both maps are updated together so getResourceStatus() can go from a name to the stored
		// key. A second resource with the same name takes over the name entry.
		assignedResources.put(resource, status);
		resourceNames.put(resource.getName(), resource);
	}
	
	private Project project;
	private Status projectStatus;
	private Map<Resource, Status> assignedResources;
	private Map<String, Resource> resourceNames;
	private Map<String, Status> associatedSkills;
	private Map<String, Integer> oldRequiredSkills;
	private Map<String, Integer> newRequiredSkills;
}
