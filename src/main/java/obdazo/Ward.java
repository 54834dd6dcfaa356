/*
 * Holds the program's lists of projects, resources and skills, keeps each list sorted, and tells
 * registered listeners when they change. Mutators such as addProject call familyChanged, which
 * sorts all three lists and then calls every WardListener; assignmentsChanged notifies without
 * sorting. The dialog methods build a new entity bound to this ward, open an edit dialog, and add
 * the entity only if it comes back changed; edit dialogs call familyChanged afterwards. The delete
 * methods ask for confirmation, then remove the selected entries from a list model and unlink each
 * entity from teams, projects and resources before dropping it.
 */
package obdazo;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

/**
 * The top container is called `Ward' -- the King's residence.
 *
 */
public class Ward
    implements Serializable {

    /**
     * The getters return these lists themselves, so changes made through them skip sorting and
     * notification until familyChanged is called.
     */
    private List<Project> projects = new ArrayList<Project>();
    private List<Resource> resources = new ArrayList<Resource>();
    private List<Skill> knownSkills = new ArrayList<Skill>();

    /**
     * Not transient, so listeners are serialized along with the ward; clearWardListeners and
     * restoreWardListeners let a caller detach the current listeners and later put the same list
     * back.
     */
    private List<WardListener> listeners = new ArrayList<WardListener>();

    static final private long serialVersionUID = 42;

    public Ward()
    {
    }

    /**
     * No duplicate or name check is made here; each add re-sorts all three lists and notifies
     * every listener.
     */
    public void addProject(Project project) {
        projects.add(project);
        familyChanged();
    }

    public void addResource(Resource resource) {
        resources.add(resource);
        familyChanged();
    }

    public void addSkill(Skill skill) {
        knownSkills.add(skill);
        familyChanged();
    }

    /**
     * Membership is tested with the equals of each list's elements, so one entity is looked for in
     * all three lists regardless of its type.
     */
    public boolean containsEntity(Entity entity) {
	return
	    projects.contains(entity) ||
            resources.contains(entity) ||
	    knownSkills.contains(entity);
    }

    public List<Project> getAllProjects() {
        return projects;
    }

    public List<Resource> getAllResources() {
        return resources;
    }

    public List<Skill> getAllSkills() {
        return knownSkills;
    }

    /** WardListener interface **/
    public static interface WardListener
	extends EventListener {
	
	public void wardChanged();
    }

    public boolean addWardListener(WardListener listener)
    {
	// ArrayList allows duplicates: a listener added twice gets wardChanged twice per change, and
	// one removeWardListener drops only the first copy.
	return listeners.add(listener);
    }

    public boolean removeWardListener(WardListener listener)
    {
	return listeners.remove(listener);
    }

    public List<WardListener> clearWardListeners()
    {
	// The copy is taken before clearing, so the returned list still holds the listeners that were
	// registered.
	List<WardListener> old = new ArrayList<WardListener>(listeners);
	listeners.clear();
	return old;
    }

    public void restoreWardListeners(List<WardListener> list)
    {
	// Replaces rather than merges: any listener registered after clearWardListeners is dropped
	// here.
	listeners.clear();
	listeners.addAll(list); // NPE not checked..
    }

    /**
     * It searches project by name in `projects' and
     * only once (because no project with equal name
     * is supposed to occur twice).
     */
    public Project getProjectByName(String name) {
        Project result = null;
        Project project;
        // Linear scan that returns the first project whose name equals the argument, or null when
        // none does; a null argument matches nothing as long as every name is non-null.
        for (Iterator<Project> iterator = projects.iterator(); iterator.hasNext(); ) {
            project = iterator.next();
            if (project.getName().equals(name)) {
		result = project;
                break;
		// no project with equal name occurs twice or more.
            }
        }
        return result;
    }

    public Resource getResourceByName(String name) {
        Resource result = null;
        Resource resource;
        // Same first-match linear scan as getProjectByName, over resources.
        for (Iterator<Resource> iterator = resources.iterator(); iterator.hasNext(); ) {
            resource = iterator.next();
            if (resource.getName().equals(name)) {
		result = resource;
                break;
		// no resource with equal name occurs twice or more.
            }
        }
        return result;
    }

    /**
     * This method must be invoked every time when
     * smth. is changed, added or deleted in the family of objects
     * belonging to this Ward.
     */
    public void familyChanged()
    {
	// All three lists are sorted on any change, and listeners fire only after sorting, so they
	// always see sorted lists.
	Collections.sort(projects);
	Collections.sort(resources);
	Collections.sort(knownSkills);
	fireWardChanged();
    }

    /**
     * Notifies without sorting, which suits changes that leave the lists' membership and order
     * untouched.
     */
    public void assignmentsChanged() {
	fireWardChanged();
    }
    
    private void fireWardChanged()
    {
	// Listeners are called in registration order; a listener that adds or removes listeners from
	// inside wardChanged makes the ArrayList iterator throw ConcurrentModificationException.
	for (WardListener listener : listeners)	{
	    listener.wardChanged();
	}
    }

    //
    // This is backend for user actions - creation
    // and deletion of the all objects related to `Ward'.
    //

    /**
     * Projects
     */
    public void displayNewProjectDialog(Frame parentFrame, Auxiliary aux) {
        // Returns when actual dialog window closes.
	// If dialog was closed with OK button,a new
	// project is inserted into the ward.
        EditProjectDialog editProjectDialog =
	    new EditProjectDialog(parentFrame, false, new Project(this));
	displayNewProjectDialog_helper(editProjectDialog);
    }

    public void displayNewProjectDialog(Dialog parentDialog, Auxiliary aux) {
        EditProjectDialog editProjectDialog =
	    new EditProjectDialog(parentDialog, false, new Project(this));
	displayNewProjectDialog_helper(editProjectDialog);
    }

    private void displayNewProjectDialog_helper(EditProjectDialog editProjectDialog)
    {
	// A null project or one with isChanged false is not added; otherwise addProject inserts it,
	// re-sorts and notifies.
	Project newProject = editProjectDialog.getProject();
        if (newProject != null && newProject.isChanged()) {
            // not cancelled and changes were made
            addProject(newProject);
        }
    }

    public void displayEditProjectDialog(Frame parentFrame, Project project) {
	// The dialog is constructed only for its effect on the existing project; familyChanged then
	// re-sorts and notifies even if nothing was edited.
	new EditProjectDialog(parentFrame, true, project);
	familyChanged();
    }

    public void displayEditProjectDialog(Dialog parentDialog, Project project) {
	new EditProjectDialog(parentDialog, true, project);
	familyChanged();
    }
    
    /**
     * Just a utility function...
     * (!) Pattern-matching ahead... (!)
     */
    public void displayEditSomethingDialog(Entity entity) {
	// Three separate checks, not else-if; an entity of none of these types is silently ignored.
	if (entity instanceof Project) {
	    // Frame or Dialog? let's Frame for now. no difference at this time.
	    displayEditProjectDialog(Main.instance(), (Project) entity);
	}
	if (entity instanceof Resource) {
	    displayEditResourceDialog(Main.instance(), (Resource) entity);
	}
	if (entity instanceof Skill) {
	    displayEditSkillDialog(Main.instance(), (Skill) entity);
	}
    }

    public void deleteProjects(DefaultListModel listModel, int[] indices) {
        // An empty selection returns at once, with no confirmation dialog shown.
        if (indices.length == 0) {
            return;
        }
	String confirmMessage;
	if (indices.length == 1) {
	    // 0 - name
	    Object[] args = {
		((Project) listModel.get(indices[0])).getName(),
	    };
	    MessageFormat mf = new MessageFormat("");
	    mf.applyPattern(Main.messages.getString("CONFIRM_DELETE_PERSON"));
	    confirmMessage = mf.format(args);
	} else {
	    confirmMessage = Main.messages.getString("CONFIRM_DELETE_PROJECTS");
	}
        // Only a YES answer deletes; NO or closing the dialog leaves the list model and the ward
        // unchanged.
        if (JOptionPane.showConfirmDialog
	    (Main.instance(), confirmMessage,
	     Main.messages.getString("DELETE_PROJECT_DIALOG_TITLE"),
	     JOptionPane.YES_NO_OPTION) ==  // Is text-dependent: "Yes" in LaF
	    JOptionPane.YES_OPTION) {
	    deleteOneOrMoreEntities(listModel, indices);
        } /* confirmation */
    }

    private void deleteOneOrMoreEntities(DefaultListModel listModel, int[] indices)
    {
	// Counts removals made so far, so each later index can be shifted down by that many.
	int stored = 0;
	// Example with indices {1, 3, 4}: it removes 1, then 3-1=2, then 4-2=2, which are the original
	// items 1, 3 and 4. This only holds when indices are ascending and distinct.
	for (int i : indices) {
	    // Backend delete
	    deleteEntity((Entity) listModel.remove(i - stored));
	    // `i-stored' is a minor trick: the list is
	    // rebuilding itself, so index, initial value
	    // of which is `i', needs to be adjusted BY THE
	    // num. of removed elements.
	    stored ++;
	}
	// A single familyChanged after all removals, so listeners are notified once per batch rather
	// than once per entity.
	familyChanged();
    }

    /**
     * Resources
     */
    public void displayNewResourceDialog(Frame parentFrame, Auxiliary aux) {
        EditResourceDialog resourceDialog =	
	    new EditResourceDialog(parentFrame, false, new Resource(this));
        displayNewResourceDialog_helper(resourceDialog);
    }

    public void displayNewResourceDialog(Dialog parentDialog, Auxiliary aux) {
        EditResourceDialog resourceDialog =	
	    new EditResourceDialog(parentDialog, false, new Resource(this));
        displayNewResourceDialog_helper(resourceDialog);
    }

    private void displayNewResourceDialog_helper(EditResourceDialog resourceDialog)
    {
	// Same rule as for projects: only a returned, changed resource is added.
	Resource newResource = resourceDialog.getResource();
	if (newResource != null && newResource.isChanged()) {
            addResource(newResource);
        }
    }

    // Resources
    public void displayEditResourceDialog(Frame parentFrame, Resource res) {
	new EditResourceDialog(parentFrame, true, res);
	familyChanged();
    }

    public void displayEditResourceDialog(Dialog parentDialog, Resource res) {
	new EditResourceDialog(parentDialog, true, res);
	familyChanged();
    }

    public void deleteResources(DefaultListModel listModel, int[] indices) {
	// Same confirm-then-delete flow as deleteProjects, with resource messages.
	if (indices.length == 0) {
	    return;
	}
	String confirmMessage;
	if (indices.length == 1) {
	    // 0 - name
	    Object[] args = {
		((Resource) listModel.get(indices[0])).getName(),
	    };
	    MessageFormat mf = new MessageFormat("");
	    mf.applyPattern(Main.messages.getString("CONFIRM_DELETE_PERSON"));
	    confirmMessage = mf.format(args);
	} else {
	    confirmMessage = Main.messages.getString("CONFIRM_DELETE_RESOURCES");
	}
	if (JOptionPane.showConfirmDialog
	    (Main.instance(), confirmMessage,
	     Main.messages.getString("DELETE_RESOURCE_DIALOG_TITLE"),
	     JOptionPane.YES_NO_OPTION) ==  // Is text-dependent: "Yes" in LaF
	    JOptionPane.YES_OPTION) {
	    deleteOneOrMoreEntities(listModel, indices);
	} /* confirmation */
    }

    /**
     * Skills
     */
    public void displayNewSkillDialog(Frame parentFrame) {
	EditSkillDialog skillDialog =
	    new EditSkillDialog(parentFrame, false, new Skill(this));
	displayNewSkillDialog_helper(skillDialog);
    }

    public void displayNewSkillDialog(Dialog parentDialog) {
	EditSkillDialog skillDialog =
	    new EditSkillDialog(parentDialog, false, new Skill(this));
	displayNewSkillDialog_helper(skillDialog);
    }

    private void displayNewSkillDialog_helper(EditSkillDialog skillDialog)
    {
	Skill newSkill = skillDialog.getSkill();
	if (newSkill != null && newSkill.isChanged()) {
	    addSkill(newSkill);
	}
    }

    public void displayEditSkillDialog(Frame parentFrame, Skill skill) {
	new EditSkillDialog(parentFrame, true, skill);
	familyChanged();
    }

    public void displayEditSkillDialog(Dialog parentDialog, Skill skill) {
	new EditSkillDialog(parentDialog, true, skill);
	familyChanged();
    }

    public void deleteSkills(DefaultListModel listModel, int[] indices) {
	String confirmMessage;
	// Same confirm-then-delete flow as deleteProjects, with skill messages.
	if (indices.length == 0) {
	    return;
	}
	if (indices.length == 1) {
	    Object[] args = {
		((Skill) listModel.get(indices[0])).getName()
	    };
	    MessageFormat mf = new MessageFormat("");
	    mf.applyPattern(Main.messages.getString("CONFIRM_DELETE_SKILL"));
	    confirmMessage = mf.format(args);
	} else {
	    confirmMessage = Main.messages.getString("CONFIRM_DELETE_SKILLS");
	}
	if (JOptionPane.showConfirmDialog
	    (Main.instance(), confirmMessage,
	     Main.messages.getString("DELETE_SKILL_DIALOG_TITLE"),
	     JOptionPane.YES_NO_OPTION) ==  // Is text-dependent: "Yes" in LaF
	    JOptionPane.YES_OPTION) {
	    deleteOneOrMoreEntities(listModel, indices);
	} /* confirmation */
    }

    /**
     * This is ftn: entity specific delete op.
     */
    private void deleteEntity(Entity entity)
    {
	// The project's team is disbanded first, so the team drops the project and all its resources
	// and each of them loses its team link before the project leaves the list.
	if (entity instanceof Project) {
	    Team team = ((Project) entity).getTeam();
	    if (team != null) {
		team.disband();
	    }
	    projects.remove(entity);
	}
	if (entity instanceof Resource) {
	    Resource resource = (Resource) entity;
	    // Uses an array snapshot because removeResource reaches Team.removeTeacher, which calls
	    // removeFromCompanionship on this resource and so changes its companionships while they
	    // are being walked.
	    Team[] teams = resource.getCompanionshipsAsArray();
	    for (Team team : teams) {
		team.removeResource(resource);
	    }
	    resources.remove(entity);
	}
	if (entity instanceof Skill) {
	    Skill skill = (Skill) entity;
	    // Every project's requirements for the skill and every resource's copy of it are removed
	    // before the skill leaves knownSkills, so no project or resource still refers to a deleted
	    // skill.
	    for (Project pj : projects) {
		pj.removeAllSkillRequirementsFor(skill);
	    }
	    for (Resource resource : resources)	{
		resource.removeSkill(skill);
	    }
	    knownSkills.remove(entity);
	}
    }
}
