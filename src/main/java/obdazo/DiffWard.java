/*
 * Compares two wards and records, for every project, resource and skill, whether it appears in
 * both (SAME), only in the first (OLD) or only in the second (NEW). recomputeDifferences pairs
 * equal entities across the wards, hands each one to add() with its status, and then asks every
 * DiffProject and DiffResource to work out its own team and skill differences against both wards.
 * The getters return sorted copies of those results, and getStatus answers lookups by entity. The
 * constructor runs the comparison at once, and recomputeDifferences must be called again whenever
 * either ward changes.
 */
package obdazo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("serial")
public class DiffWard implements Serializable {
	/**
	 * SAME means an equal entity exists in both wards, OLD means it is only in ward1, and NEW
	 * means it is only in ward2.
	 */
	public enum Status {
		SAME,
		OLD,
		NEW,
	}
	
	public DiffWard(Ward ward1, Ward ward2) {
		this.ward1 = ward1;
		this.ward2 = ward2;
		// Running the comparison here means every getter has data as soon as the object exists.
		recomputeDifferences();
	}
	
	/**
	 * Each call puts an entry into the map for that kind of entity, so a second add of an equal
	 * key replaces the earlier entry and status. Any Entity that is not a Project, Resource or
	 * Skill is ignored and the method returns false.
	 */
	public boolean add(Entity entity, Status status) {
		boolean success = true;
		
		if (entity instanceof Project) {
			projects.put((Project)entity, new DiffProject((Project)entity, status));
			projectNames.put(entity.getName(), (Project)entity);
		} else if (entity instanceof Resource) {
			resources.put((Resource)entity, new DiffResource((Resource)entity, status));
			resourceNames.put(entity.getName(), (Resource)entity);
		} else if (entity instanceof Skill) {
			skills.put((Skill)entity, status);
		} else {
			success = false;
		}
		
		return success;
	}
	
	// Only one real method here:  It guarentees that the differences I'm
	// keeping track of are, in fact, the differences in my two wards.
	public void recomputeDifferences() {
		List<Project> listOne = new LinkedList<Project> ();
		List<Project> listTwo = new LinkedList<Project> ();
		List<Resource> lOne = new LinkedList<Resource> ();
		List<Resource> lTwo = new LinkedList<Resource> ();
		List<Skill> sListOne = new LinkedList<Skill> ();
		List<Skill> sListTwo = new LinkedList<Skill> ();
		
		// Clearing first keeps entries from an earlier comparison from surviving into this one.
		skills.clear();
		projects.clear();
		resources.clear();
		
		// These copies are working lists: each matched entity is removed from them, so whatever is
		// left over afterwards exists in only one ward.
		for (Project project : ward1.getAllProjects()) {
			listOne.add(project);
		}
		for (Project project : ward2.getAllProjects()) {
			listTwo.add(project);
		}
		
		for (Resource resource : ward1.getAllResources()) {
			lOne.add(resource);
		}
		for (Resource resource : ward2.getAllResources()) {
			lTwo.add(resource);
		}
		
		for (Skill skill : ward1.getAllSkills()) {
			sListOne.add(skill);
		}
		for (Skill skill : ward2.getAllSkills()) {
			sListTwo.add(skill);
		}
		for (Project oldProject : ward1.getAllProjects()) {
			for (Project newProject : ward2.getAllProjects()) {
				// For example, if ward1 has projects A and B and ward2 has B and C, B is matched
				// here and added as SAME, leaving A in listOne (OLD) and C in listTwo (NEW). The
				// break pairs each old project with at most one new one.
				if (oldProject.equals(newProject)) {
					listOne.remove(oldProject);
					listTwo.remove(newProject);
					// The SAME entry stores the ward2 object, while OLD and NEW entries store the
					// object from their own ward.
					add(newProject, Status.SAME);
					break;
				}
			}
		}
		
		for (Project project : listOne) {
			add(project, Status.OLD);
		}
		for (Project project : listTwo) {		
			add(project, Status.NEW);
		}
		
		// Resources follow the same matching scheme as projects, using equals on Resource.
		for (Resource oldResource : ward1.getAllResources()) {
			for (Resource newResource : ward2.getAllResources()) {
				if (oldResource.equals(newResource)) {
					lOne.remove(oldResource);
					lTwo.remove(newResource);
					add(newResource, Status.SAME);
					break;
				}
			}
		}
		
		for (Resource resource : lOne) {
			add(resource, Status.OLD);
		}
		for (Resource resource : lTwo) {
			add(resource, Status.NEW);
		}
		
		// Skills get no per-entity difference object; only their status is stored in the skills
		// map.
		for (Skill oldSkill : ward1.getAllSkills()) {
			for (Skill newSkill : ward2.getAllSkills()) {
				if (oldSkill.equals(newSkill)) {
					sListOne.remove(oldSkill);
					sListTwo.remove(newSkill);
					add(newSkill, Status.SAME);
					break;
				}
			}
		}
		
		for (Skill skill : sListOne) {
			add(skill, Status.OLD);
		}
		for (Skill skill : sListTwo) {
			add(skill, Status.NEW);
		}
		
		// This must run after every add(), because each object's computation branches on the
		// status given to it there. The call fills the stored object in place, so the map already
		// holds the result.
		for (DiffProject diffProject : projects.values()) {
			diffProject.computeDifferences(ward1, ward2);
		}
		for (DiffResource diffResource : resources.values()) {
			diffResource.computeDifferences(ward1, ward2);
		}
	}
	
	/**
	 * Each list is a new copy ordered by DiffProject.compareTo, which compares the wrapped
	 * projects, so callers can reorder it without touching the map.
	 */
	public List<DiffProject> getAllProjects() {
		List<DiffProject> arrayList = new ArrayList<DiffProject>(projects.values());
		Collections.sort(arrayList);
		return arrayList;
	}
	public DiffProject getDiffProject(Project p) {
		return projects.get(p);
	}
	public List<DiffResource> getAllResources() {
		List<DiffResource> arrayList = new ArrayList<DiffResource>(resources.values());
		Collections.sort(arrayList);
		return arrayList;
	}
	public DiffResource getDiffResource(Resource r) {
		return resources.get(r);
	}
	public List<Skill> getAllSkills() {
		List<Skill> arrayList = new ArrayList<Skill>(skills.keySet());
		Collections.sort(arrayList);
		return arrayList;
	}
	
	/**
	 * Returns null for an entity that is not a Skill, Project or Resource. A Project or Resource
	 * must already have been recorded by the last comparison, because otherwise the map lookup
	 * returns null and the status call throws a NullPointerException.
	 */
	public Status getStatus(Entity entity) {

		Status status = null;
		if (entity instanceof Skill) {
			status = skills.get(entity);
		}
		if (entity instanceof Project) {
			status = projects.get(entity).getProjectStatus();
		}
		if (entity instanceof Resource) {
			// A resource is matched by name, so an object from either ward with the same name
			// finds the entry that was stored.
			Resource resource = resourceNames.get(entity.getName());
			status = resources.get(resource).getResourceStatus();
		}
		return status;
	}
	
	/**
	 * Writes a plain-text report of every difference through Main.say, reading the same data the
	 * getters expose.
	 */
	private void test() {
		for (DiffProject diffPrj : projects.values()) {
			Project project = diffPrj.getProject();
			Status status = diffPrj.getProjectStatus();
			if (status == Status.OLD) {
				Main.say("Project " + project.getName() + " existed in Chart #1, but not Chart #2.");
				Set<String> skillNames = diffPrj.getAllAssociatedSkills();
				for (String skillName: skillNames) {
					Main.say("Project " + project.getName() + " required " + diffPrj.getCountForSkill(skillName, status) + " " + skillName + "s.");
				}
				Team team = project.getTeam();
				if (team != null) {
					for (Resource resource : team.getResources()) {
						Main.say("Resource " + resource.getName() + " worked on project " + project.getName() + " in Chart #1.");
					}
				}
			}
			if (status == Status.NEW) {
				Main.say("Project " + project.getName() + " exists in Chart #2, but not Chart #1.");
				Set<String> skillNames = diffPrj.getAllAssociatedSkills();
				for (String skillName: skillNames) {
					Main.say("Project " + project.getName() + " requires " + diffPrj.getCountForSkill(skillName, status) + " " + skillName + "s.");
				}
				Team team = project.getTeam();
				if (team != null) {
					for (Resource resource : team.getResources()) {
						Main.say("Resource " + resource.getName() + " works on project " + project.getName() + " in Chart #2.");
					}
				}
			}
			if (status == Status.SAME) {
				Main.say("Project " + project.getName() + " existed in both charts.");
				for (Resource resource : diffPrj.getResources()) {
					Status resourceStatus = diffPrj.getResourceStatus(resource);
					if (resourceStatus == Status.OLD) {
						Main.say("Resource " + resource.getName() + " was assigned to " + project.getName() + " in Chart #1, but not Chart #2.");
					}
					if (resourceStatus == Status.NEW) {
						Main.say("Resource " + resource.getName() + " was assigned to " + project.getName() + " in Chart #2, but not Chart #1.");
					}
					if (resourceStatus == Status.SAME) {
						Main.say("Resource " + resource.getName() + " was assigned to " + project.getName() + " in both charts.");
					}
				}
				Set<String> skillNames = diffPrj.getAllAssociatedSkills();
				for (String skillName: skillNames) {
					// getCountForSkill gives 0 when a chart has no count for the skill, so a skill
					// that is only in chart #2 with 3 needed prints 0 for Chart #1 and 3 for Chart
					// #2.
					int oldCount = diffPrj.getCountForSkill(skillName, Status.OLD);
					int newCount = diffPrj.getCountForSkill(skillName, Status.NEW);
					if (oldCount == newCount) {
						Main.say("Project " + project.getName() + " required " + oldCount + " " + skillName + "s in both charts.");
					} else {
						Main.say("Project " + project.getName() + " required " + oldCount + " " + skillName + "s in Chart #1.");
						Main.say("Project " + project.getName() + " requires " + newCount + " " + skillName + "s in Chart #2.");
					}
				}
			}
		}
		for (DiffResource diffRes : resources.values()) {
			Resource resource = diffRes.getResource();
			Status status = diffRes.getResourceStatus();
			if (status == Status.OLD) {
				Main.say("Resource " + resource.getName() + " existed in Chart #1, but not Chart #2.");
			}
			if (status == Status.NEW) {
				Main.say("Resource " + resource.getName() + " existed in Chart #2, but not Chart #1.");
			}
			if (status == Status.SAME) {
				Main.say("Resource " + resource.getName() + " existed in both charts.");
				for (String s : diffRes.getSkills()) {
					Status skillStatus = diffRes.getSkillStatus(s);
					if (skillStatus == Status.OLD) {
						Main.say("Resource " + resource.getName() + " had the skill " + s + " in Chart #1, but not Chart #2.");
					}
					if (skillStatus == Status.NEW) {
						Main.say("Resource " + resource.getName() + " had the skill " + s + " in Chart #2, but not Chart #1.");
					}
					if (skillStatus == Status.SAME) {
						Main.say("Resource " + resource.getName() + " had the skill " + s + " in both charts.");
					}
				}
			}
		}
		for (Skill skill : skills.keySet()) {
			Status status = skills.get(skill);
			if (status == Status.OLD) {
				Main.say("Chart 1 has a skill called " + skill.getName() + " that does not exist in chart 2.");
			}
			if (status == Status.NEW) {
				Main.say("Chart 2 has a skill called " + skill.getName() + " that does not exist in chart 1.");
			}
			if (status == Status.SAME) {
				Main.say("Skill " + skill.getName() + " exists in both charts.");
			}
		}
	}
	
	/**
	 * Entries in these three maps are rebuilt on each recomputeDifferences call, with status or
	 * difference objects keyed by the entities themselves.
	 */
	private Map<Skill, Status> skills = new HashMap<Skill, Status>();
	private Map<Project, DiffProject> projects = new HashMap<Project, DiffProject>();
	private Map<Resource, DiffResource> resources = new HashMap<Resource, DiffResource>();
	
	/**
	 * Maps a name to the stored Resource; getStatus uses it to find the map key by name.
	 */
	private Map<String, Resource> resourceNames = new HashMap<String, Resource>();
	private Map<String, Project> projectNames = new HashMap<String, Project>();
	private Ward ward1;
	private Ward ward2;
}
