/*
 * Tests the Edit menu's selector dialogs for resources, projects and skills and their edit
 * dialogs, driving them through menu items and labelled buttons and then checking the program's
 * Ward. The dialogs act on the event thread, so after pressing a button a test waits for the ward
 * or the dialog's visibility to change before it checks. type, select and share change the
 * dialogs' fields on the event thread and are static so other tests can use them.
 */
package obdazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.toedter.calendar.JDateChooser;

/**
 * The Edit menu's jobs: the selector dialogs for resources, projects and skills, and their edit
 * dialogs.
 */
class EditingTest {

	@AfterEach
	void tearDown() throws Exception {
		// Each test opens its own windows; closing them keeps the next test from finding a stale
		// dialog.
		Gui.closeWindows();
	}

	@Test
	void resourcesAreAddedEditedAndDeletedWithConfirmation() throws Exception {
		Main main = Gui.start();
		Ward ward = Main.getWard();
		Gui.menu(main, "Resources...");
		ResourceSelectorDialog selector = Gui.dialog(ResourceSelectorDialog.class);

		Gui.press(selector, "Add");
		EditResourceDialog add = Gui.dialog(EditResourceDialog.class);
		type(add, "Ann");
		Gui.press(add, "OK");
		// OK acts on the event thread, so the test waits until the ward has the new resource
		// before reading it.
		Gui.waitFor(() -> ward.getAllResources().size() == 1 ? ward : null);
		Resource ann = ward.getAllResources().get(0);
		assertEquals("Ann", ann.getName());

		Project apollo = Gui.project(ward, "Apollo");
		// Ann is put on Apollo so the later deletion can be shown to take her off the team as
		// well.
		apollo.attemptToAffiliate(ann);
		select(selector, 0);
		Gui.press(selector, "Edit");
		EditResourceDialog edit = Gui.dialog(EditResourceDialog.class);
		type(edit, "Annie");
		Gui.press(edit, "OK");
		// Waiting for the dialog to close makes sure the rename has been applied.
		Gui.waitFor(() -> edit.isShowing() ? null : edit);
		assertEquals("Annie", ann.getName());

		select(selector, 0);
		Gui.press(selector, "Delete");
		JDialog confirm = Gui.optionPane();
		// Delete asks first; Yes removes Ann from the ward, from Apollo's team and from her
		// companionships.
		Gui.press(confirm, "Yes");
		Gui.waitFor(() -> ward.getAllResources().isEmpty() ? ward : null);
		assertTrue(apollo.getTeam().getResources().isEmpty());
		assertTrue(ann.getCompanionships().isEmpty());

		Gui.press(selector, "Done");
		Gui.waitFor(() -> selector.isShowing() ? null : selector);
	}

	@Test
	void sharesThatDoNotTotalAHundredKeepTheResourceDialogOpen() throws Exception {
		Main main = Gui.start();
		Ward ward = Main.getWard();
		Resource ann = Gui.resource(ward, "Ann");
		Team apollo = Gui.team(Gui.project(ward, "Apollo"), ann);
		// With two teams Ann's time starts split, 0.5 on Apollo, as the check after the refusal
		// confirms.
		Team borealis = Gui.team(Gui.project(ward, "Borealis"), ann);

		Gui.menu(main, "Resources...");
		ResourceSelectorDialog selector = Gui.dialog(ResourceSelectorDialog.class);
		select(selector, 0);
		Gui.press(selector, "Edit");
		EditResourceDialog edit = Gui.dialog(EditResourceDialog.class);
		share(edit, "Apollo", 60);
		share(edit, "Borealis", 60);
		// 60 and 60 make 120, not 100, so OK shows an error and the edit dialog stays open with
		// nothing saved.
		Gui.press(edit, "OK");
		JDialog error = Gui.optionPane();
		assertEquals("Invalid proportions", error.getTitle());
		Gui.press(error, "OK");
		Gui.waitFor(() -> error.isShowing() ? null : error);
		assertTrue(edit.isShowing());
		assertEquals(0.5, ann.getPercentageOfTimeSpentOnThisProject(apollo), 1e-9);

		share(edit, "Apollo", 57);
		share(edit, "Borealis", 43);
		// 57 and 43 make 100, which is accepted and stored as the fractions 0.57 and 0.43.
		Gui.press(edit, "OK");
		Gui.waitFor(() -> edit.isShowing() ? null : edit);
		assertEquals(0.57, ann.getPercentageOfTimeSpentOnThisProject(apollo), 1e-9);
		assertEquals(0.43, ann.getPercentageOfTimeSpentOnThisProject(borealis), 1e-9);

		// the dialog shows the shares as they were entered, so OK without a change keeps them
		select(selector, 0);
		Gui.press(selector, "Edit");
		EditResourceDialog again = Gui.dialog(EditResourceDialog.class);
		Gui.press(again, "OK");
		Gui.waitFor(() -> again.isShowing() ? null : again);
		assertEquals(0.57, ann.getPercentageOfTimeSpentOnThisProject(apollo), 1e-9);

		// the share of a team with no project, which has no spinner, counts toward the total
		Resource rob = Gui.resource(ward, "Rob");
		Team gamma = Gui.team(Gui.project(ward, "Gamma"), rob);
		Gui.onEdt(() -> {
			// Dropping Rob on the whiteboard with the teaching status gives him a second
			// companionship, the team without a project.
			Gui.find(main.getContentPane(), WhiteboardWidget.class).handleDrop(rob, Resource.getTeachingStatus(),
					new Point(500, 500));
			return null;
		});
		assertEquals(2, rob.getCompanionships().size());
		// The edit dialog is opened later on the event thread, leaving the test thread free to
		// find and fill it.
		SwingUtilities.invokeLater(() -> ward.displayEditSomethingDialog(rob));
		EditResourceDialog robEdit = Gui.dialog(EditResourceDialog.class);
		type(robEdit, "Robert");
		share(robEdit, "Gamma", 100);
		// Gamma at 100 plus the share of the projectless team goes over the total and is refused;
		// at 50 it is accepted, with the new name.
		Gui.press(robEdit, "OK");
		JDialog refused = Gui.optionPane();
		Gui.press(refused, "OK");
		Gui.waitFor(() -> refused.isShowing() ? null : refused);
		share(robEdit, "Gamma", 50);
		Gui.press(robEdit, "OK");
		Gui.waitFor(() -> robEdit.isShowing() ? null : robEdit);
		assertEquals("Robert", rob.getName());
		assertEquals(0.5, rob.getPercentageOfTimeSpentOnThisProject(gamma), 1e-9);
	}

	@Test
	void projectsAreAddedAndEditedAndDeletingOneDisbandsItsTeam() throws Exception {
		Main main = Gui.start();
		Ward ward = Main.getWard();
		Gui.menu(main, "Projects...");
		ProjectSelectorDialog selector = Gui.dialog(ProjectSelectorDialog.class);

		Gui.press(selector, "Add");
		EditProjectDialog add = Gui.dialog(EditProjectDialog.class);
		type(add, "Apollo");
		Calendar deadline = Calendar.getInstance();
		deadline.set(2030, Calendar.MAY, 17);
		Gui.onEdt(() -> {
			Gui.find(add, JDateChooser.class).setCalendar(deadline);
			Gui.find(add, JComboBox.class).setSelectedItem("High");
			// The spinner with a number model is the one for percent complete.
			Gui.find(add, JSpinner.class, s -> s.getModel() instanceof SpinnerNumberModel).setValue(40);
			return null;
		});
		Gui.press(add, "OK");
		Gui.waitFor(() -> ward.getAllProjects().size() == 1 ? ward : null);
		Project apollo = ward.getAllProjects().get(0);
		assertEquals("Apollo", apollo.getName());
		assertEquals(Project.Priority.High, apollo.getPriority());
		assertEquals(40, apollo.getPercentComplete());
		assertEquals(2030, apollo.getDeadline().get(Calendar.YEAR));
		assertEquals(Calendar.MAY, apollo.getDeadline().get(Calendar.MONTH));

		select(selector, 0);
		Gui.press(selector, "Edit");
		EditProjectDialog cancelled = Gui.dialog(EditProjectDialog.class);
		type(cancelled, "Zeus");
		// Cancel throws away the typed name.
		Gui.press(cancelled, "Cancel");
		Gui.waitFor(() -> cancelled.isShowing() ? null : cancelled);
		assertEquals("Apollo", apollo.getName());

		Resource ann = new Resource(ward);
		Team team = Gui.team(apollo, ann);
		select(selector, 0);
		Gui.press(selector, "Delete");
		// Deleting the project leaves Apollo with no team and empties the team it had, so Ann
		// loses her companionship too.
		Gui.press(Gui.optionPane(), "Yes");
		Gui.waitFor(() -> ward.getAllProjects().isEmpty() ? ward : null);
		assertNull(apollo.getTeam());
		assertTrue(team.getResources().isEmpty());
		assertTrue(ann.getCompanionships().isEmpty());
	}

	@Test
	void deletingASkillRemovesItEverywhereAndClosingItsDialogChangesNothing() throws Exception {
		Main main = Gui.start();
		Ward ward = Main.getWard();
		Gui.menu(main, "Skills...");
		SkillSelectorDialog selector = Gui.dialog(SkillSelectorDialog.class);

		Gui.press(selector, "Add");
		EditSkillDialog add = Gui.dialog(EditSkillDialog.class);
		type(add, "Java");
		Gui.press(add, "OK");
		Gui.waitFor(() -> ward.getAllSkills().size() == 1 ? ward : null);
		Skill java = ward.getAllSkills().get(0);
		assertEquals("Java", java.getName());

		select(selector, 0);
		Gui.press(selector, "Edit");
		EditSkillDialog closed = Gui.dialog(EditSkillDialog.class);
		type(closed, "Cobol");
		Gui.onEdt(() -> {
			// Closing the window from its title bar is sent as WINDOW_CLOSING, and like Cancel it
			// leaves the name as it was.
			closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		Gui.waitFor(() -> closed.isShowing() ? null : closed);
		assertEquals("Java", java.getName());

		Project apollo = Gui.project(ward, "Apollo");
		apollo.addSkill(java);
		Resource ann = new Resource(ward);
		Gui.onEdt(() -> {
			ward.addResource(ann);
			return null;
		});
		ann.addSkill(java);
		select(selector, 0);
		Gui.press(selector, "Delete");
		// Deleting the skill takes it off Apollo's needs and off Ann's skills as well as out of
		// the ward.
		Gui.press(Gui.optionPane(), "Yes");
		Gui.waitFor(() -> ward.getAllSkills().isEmpty() ? ward : null);
		assertFalse(apollo.requiresSkill(java));
		assertFalse(ann.possessesSkill(java));
	}

	static void type(Container dialog, String text) throws Exception {
		Gui.onEdt(() -> {
			// A spinner's editor holds its own text field, so those are passed over to reach the
			// dialog's name field.
			Gui.find(dialog, JTextField.class, f -> !(f.getParent() instanceof JSpinner.DefaultEditor)).setText(text);
			return null;
		});
	}

	static void select(Container dialog, int index) throws Exception {
		Gui.onEdt(() -> {
			// The dialog's list picks the entry the next button acts on.
			Gui.find(dialog, JList.class).setSelectedIndex(index);
			return null;
		});
	}

	/** Sets the spinner beside the project's name in the resource dialog. */
	static void share(Container dialog, String projectName, int percent) throws Exception {
		Gui.onEdt(() -> {
			// The label with the project's name and its spinner share one parent row, so the
			// spinner is looked for only in that row.
			Container row = Gui.find(dialog, JLabel.class, l -> projectName.equals(l.getText())).getParent();
			Gui.find(row, JSpinner.class).setValue(percent);
			return null;
		});
	}
}
