package obdazo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import obdazo.DiffWard.Status;

// For my purposes, a DiffResource is almost exactly like a DiffProject...
// ... but worse.  It stores information about ONE resource in two different charts
// as well as differences in the records.
@SuppressWarnings("serial")
public class DiffResource implements Comparable<DiffResource> , Serializable {
	/**
	 * The skill map starts empty; computeDifferences() fills it.
	 */
	public DiffResource(Resource resource, Status status) {
		this.resource = resource;
		this.resourceStatus = status;
		skills = new HashMap<String, Status>();
	}
	public Resource getResource() {
		return resource;
	}
	// Is this Resource SAME, OLD, or NEW?  In other words, in which of the
	// two charts does it exist?
	public Status getResourceStatus() {
		return resourceStatus;
	}
	// Which skills were associated with this Resource in either chart?  The
	// Status of each one is available through getSkillStatus().
	public Set<String> getSkills() {
		return skills.keySet();
	}
	public Status getSkillStatus(String skillName) {
		// Returns null for a skill name that was never recorded.
		return skills.get(skillName);
	}
	
	// Works out in which charts this Resource had each of its skills.
	public DiffResource computeDifferences(Ward ward1, Ward ward2) {
		// Apparently DiffResources are more difficult than DiffProjects to deal
		// with.
		
		if (resourceStatus == Status.OLD || resourceStatus == Status.NEW) {
			// A resource that is in only one chart has every one of its skills at that same
			// status.
			Set<Skill> skillSet = resource.getSkillSet();
			for (Skill skill : skillSet) {
				skills.put(skill.getName(), resourceStatus);
			}
		} else {
			// Precondition: both wards must hold a resource with this name. Skills are then
			// compared with equals() but stored by name.
			Set<Skill> oldSkills = ward1.getResourceByName(resource.getName()).getSkillSet();
			Set<Skill> newSkills = ward2.getResourceByName(resource.getName()).getSkillSet();
			
			List<Skill> listOne = new LinkedList<Skill>();
			List<Skill> listTwo = new LinkedList<Skill>();
			
			for (Skill skill : oldSkills) {
				listOne.add(skill);
			}
			for (Skill skill : newSkills) {
				listTwo.add(skill);
			}
			
			for (Skill oldSkill : oldSkills) {
				for (Skill newSkill : newSkills) {
					if (oldSkill.equals(newSkill)) {
						listOne.remove(oldSkill);
						listTwo.remove(newSkill);
						skills.put(oldSkill.getName(), Status.SAME);
						break;
					}
				}
			}
			// Whatever is left unmatched was only in chart #1 (OLD) or only in chart #2 (NEW).
			for (Skill skill : listOne) {
				skills.put(skill.getName(), Status.OLD);
			}
			for (Skill skill : listTwo) {
				skills.put(skill.getName(), Status.NEW);
			}
		}
		return this;
	}
	
	// Sorting 
	public int compareTo(DiffResource other) {
		return resource.compareTo(other.resource);
	}
	
	private Resource resource;
	private Status resourceStatus;
	private Map<String, Status> skills;
}
