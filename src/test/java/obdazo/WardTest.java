/*
 * Checks how the Ward orders its lists and how it deletes several selected resources at once. The
 * first test uses a bare Ward with the bundle loaded; the second uses the program's ward, because
 * deletion asks for confirmation in a dialog.
 */
package obdazo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The ward's ordering of its lists and its deletion of several selected entries.
 */
class WardTest {

	@AfterEach
	void tearDown() throws Exception {
		Gui.closeWindows();
	}

	@Test
	void listsAreSortedWhenTheFamilyChanges() {
		Gui.bundle();
		Ward ward = new Ward();
		for (String name : new String[] { "carol", "Bob", "alice" }) {
			Resource r = new Resource(ward);
			r.setName(name);
			ward.addResource(r);
		}
		for (String name : new String[] { "SQL", "Java" })
			ward.addSkill(new Skill(name, ward));
		Calendar soon = Calendar.getInstance(), later = Calendar.getInstance();
		later.add(Calendar.MONTH, 1);
		Project early = new Project(ward), late = new Project(ward);
		// Both deadlines come from the current time, with the later one a month ahead.
		early.setDeadline(soon);
		late.setDeadline(later);
		ward.addProject(early);
		ward.addProject(late);

		// Resources sort by name ignoring case, skills by name, and projects with the later
		// deadline first.
		assertEquals("[alice, Bob, carol]", ward.getAllResources().toString());
		assertEquals("Java", ward.getAllSkills().get(0).getName());
		assertEquals(late, ward.getAllProjects().get(0));
	}

	@Test
	void deletingSeveralSelectedEntriesRemovesExactlyThose() throws Exception {
		Gui.start();
		Ward ward = Main.getWard();
		DefaultListModel<Resource> model = new DefaultListModel<Resource>();
		for (String name : new String[] { "Ann", "Bob", "Cy" }) {
			Resource r = Gui.resource(ward, name);
			model.addElement(r);
		}
		Resource cy = ward.getResourceByName("Cy");
		Gui.team(Gui.project(ward, "Apollo"), cy);

		// Posted to the event thread rather than run through invokeAndWait, because the
		// confirmation dialog is modal and would block this thread. Indexes 0 and 2 select Ann and
		// Cy in the list model.
		SwingUtilities.invokeLater(() -> ward.deleteResources(model, new int[] { 0, 2 }));
		Gui.press(Gui.optionPane(), "Yes");
		Gui.waitFor(() -> ward.getAllResources().size() == 1 ? ward : null);
		List<String> left = new ArrayList<String>();
		for (Resource r : ward.getAllResources())
			left.add(r.getName());
		assertEquals("[Bob]", left.toString());
		assertEquals(1, model.size());
		// Only Bob remains, the list model shrinks to one entry, and Cy, deleted while on Apollo's
		// team, no longer belongs to any team.
		assertEquals(0, cy.getCompanionships().size());
	}
}
