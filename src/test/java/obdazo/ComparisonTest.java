/*
 * Tests that DiffWard matches the entities of two wards by name and marks each SAME, OLD (only in
 * the first ward, the exported chart) or NEW (only in the second, the current ward), and that the
 * comparison whiteboard and dartboard tabs show those marks on cards, arrows and wedges. The first
 * test drives the running program: it exports a chart, edits the ward, opens the comparison and
 * then edits the ward again to see the tabs follow. The other two build plain Wards and read
 * DiffWard directly. select and field are static so the other test classes can share them.
 */
package obdazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.DefaultListModel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import obdazo.DiffWard.Status;

/**
 * The comparison views, and the rules of DiffWard, DiffProject and DiffResource behind them.
 */
class ComparisonTest {

	@AfterEach
	void tearDown() throws Exception {
		// Each test starts its own windows, so they are closed here to keep the next test from
		// finding them.
		Gui.closeWindows();
	}

	@Test
	void comparisonViewsMarkWhatIsGoneAndNewAndFollowLaterEdits() throws Exception {
		Main main = Gui.start();
		Ward ward = Main.getWard();
		MainTest.teamUp(ward, "Ann", "Apollo");
		Project apollo = ward.getProjectByName("Apollo");
		Resource ann = ward.getResourceByName("Ann");
		Resource bob = Gui.resource(ward, "Bob");
		Gui.team(apollo, bob);
		Skill java = new Skill("Java", ward);
		Gui.onEdt(() -> {
			ward.addSkill(java);
			return null;
		});
		apollo.addSkill(java);
		// Java is added twice, so the exported chart records Apollo as needing it twice.
		apollo.addSkill(java);
		// The chart written here holds Ann and Bob on Apollo and two Java; every edit after this
		// point is what the comparison must show.
		File chart = MainTest.export(main, "before");

		// Bob leaves, Cy joins and a third Java is added, so the comparison has something to mark
		// with each of the three statuses.
		bob.attemptToDisaffiliate(apollo);
		Resource cy = Gui.resource(ward, "Cy");
		Gui.team(apollo, cy);
		apollo.addSkill(java);
		Gui.menu(main, "Compare With Current...");
		Gui.choose(chart);
		JTabbedPane tabs = Gui.find(main.getContentPane(), JTabbedPane.class);
		// The comparison opens two tabs, at indexes 2 and 3, beside the two already there; the
		// test waits until the count reaches 4.
		Gui.waitFor(() -> tabs.getTabCount() == 4 ? tabs : null);

		DiffWhiteboardTab whiteboard = (DiffWhiteboardTab) tabs.getComponentAt(2);
		// The tab is selected and painted before its cards are read, so they have been laid out by
		// a paint.
		select(tabs, 2);
		DartboardTabTest.paint(whiteboard);
		assertEquals(1, whiteboard.teams.size());
		DiffWard diff = (DiffWard) field(whiteboard, "ward");
		Map<String, Status> cards = new TreeMap<String, Status>();
		for (Resource r : diff.getAllProjects().get(0).getSortedResources())
			cards.put(r.getName(), whiteboard.teams.get(0).getMatchingCard(r, null).diffStatus);
		// Ann is on Apollo in both charts, Bob only in the exported one and Cy only in the current
		// one; a TreeMap keeps the names in order so the string is stable.
		assertEquals("{Ann=SAME, Bob=OLD, Cy=NEW}", cards.toString());

		DiffDartboardTab dartboard = (DiffDartboardTab) tabs.getComponentAt(3);
		select(tabs, 3);
		DartboardTabTest.paint(dartboard);
		Project shown = (Project) MainTest.wedgeNamed(dartboard, "Apollo").getEntity();
		Point from = DartboardTabTest.onWedge(dartboard, shown, 20);
		// Dragging Apollo's wedge to the centre pulls its card into the circle, and that card's
		// arrows are then read.
		Gui.drag(dartboard, from.x, from.y, dartboard.center.x, dartboard.center.y, MouseEvent.BUTTON1);
		DartboardTabTest.paint(dartboard);
		List<Status> links = new ArrayList<Status>();
		for (Object arrow : (List<?>) field(dartboard.cards.get(0), "arrows"))
			links.add((Status) field(arrow, "diffStatus"));
		// Sorting by the enum's natural order makes the expected list independent of the order the
		// arrows were built in.
		links.sort(null);
		assertEquals("[SAME, SAME, SAME, OLD, NEW, NEW]", links.toString());

		Resource dee = Gui.resource(ward, "Dee");
		DartboardTabTest.paint(dartboard);
		// Dee is added after the comparison opened and already shows as NEW, so the tab follows
		// the current ward.
		assertEquals(Status.NEW, dartboard.wedges.get(dee).getDiffStatus());

		// a card pulled out for a resource that then leaves the current ward leaves the board
		Point annWedge = DartboardTabTest.onWedge(dartboard, MainTest.wedgeNamed(dartboard, "Ann").getEntity(), 20);
		Gui.drag(dartboard, annWedge.x, annWedge.y, dartboard.center.x, dartboard.center.y - 60, MouseEvent.BUTTON1);
		DefaultListModel<Resource> list = new DefaultListModel<Resource>();
		list.addElement(ann);
		// deleteResources runs later on the event thread, leaving the test thread free to answer
		// its confirmation dialog.
		SwingUtilities.invokeLater(() -> ward.deleteResources(list, new int[] { 0 }));
		Gui.press(Gui.optionPane(), "Yes");
		Gui.waitFor(() -> ward.containsEntity(ann) ? null : ward);
		DartboardTabTest.paint(dartboard);
		// Only Apollo's card is left, and Ann's wedge stays but is marked OLD, since she is still
		// in the exported chart.
		assertEquals(1, dartboard.cards.size());
		assertEquals(Status.OLD, MainTest.wedgeNamed(dartboard, "Ann").getDiffStatus());
		Project borealis = Gui.project(ward, "Borealis");
		DartboardTabTest.paint(dartboard);
		assertEquals(Status.NEW, dartboard.wedges.get(borealis).getDiffStatus());

		// a resource card in the circle, and the wedge of its project taken off the ring
		Thread.sleep(500);
		Point cyWedge = DartboardTabTest.onWedge(dartboard, MainTest.wedgeNamed(dartboard, "Cy").getEntity(), 20);
		Gui.drag(dartboard, cyWedge.x, cyWedge.y, dartboard.center.x, dartboard.center.y - 60, MouseEvent.BUTTON1);
		// The direction point is one pixel off the centre, because atRadius divides by the
		// distance from the centre and the centre itself would give zero.
		Point beyond = DartboardTabTest.atRadius(dartboard, new Point(dartboard.center.x + 1, dartboard.center.y + 1),
				dartboard.outerRadius + 20);
		// Apollo's card, still at the centre, is dragged past the outer radius, which takes its
		// wedge off the ring.
		Gui.drag(dartboard, dartboard.center.x, dartboard.center.y, beyond.x, beyond.y, MouseEvent.BUTTON1);
		Gui.waitFor(() -> dartboard.wedges.containsKey(shown) ? null : dartboard);
		Thread.sleep(300);
		DartboardTabTest.paint(dartboard);
		// Cy's card in the circle and Apollo's card off the ring make two.
		assertEquals(2, dartboard.cards.size());
	}

	@Test
	void diffWardMatchesEntitiesByNameAndKeepsBothSkillCounts() throws Exception {
		Gui.start();
		// Two new Wards, not the program's, so nothing on screen takes part.
		Ward one = new Ward(), two = new Ward();
		Project p1 = Gui.project(one, "Apollo"), p2 = Gui.project(two, "Apollo");
		Gui.project(one, "Gone");
		Skill java1 = new Skill("Java", one), java2 = new Skill("Java", two), sql2 = new Skill("SQL", two);
		one.addSkill(java1);
		two.addSkill(java2);
		two.addSkill(sql2);
		p1.addSkill(java1);
		p1.addSkill(java1);
		p2.addSkill(java2);
		p2.addSkill(java2);
		p2.addSkill(java2);
		p2.addSkill(sql2);
		Resource ann1 = Gui.resource(one, "Ann"), ann2 = Gui.resource(two, "Ann");
		ann1.addSkill(java1);
		ann2.addSkill(sql2);

		// The first argument is the older side: entities only in one are OLD, those only in two
		// are NEW.
		DiffWard diff = new DiffWard(one, two);
		assertEquals(Status.SAME, diff.getStatus(p2));
		assertEquals(Status.OLD, diff.getStatus(one.getProjectByName("Gone")));
		assertEquals(Status.SAME, diff.getStatus(ann1));
		assertEquals(Status.NEW, diff.getStatus(sql2));
		// A skill whose name is in neither ward gets no status at all, not OLD or NEW.
		assertNull(diff.getStatus(new Skill("Cobol", one)));

		DiffProject apollo = diff.getDiffProject(p2);
		// Counts are kept for each side as they are: Java is needed 2 times in one and 3 times in
		// two, and the SAME count stays 0 rather than holding the shared part.
		assertEquals(2, apollo.getCountForSkill("Java", Status.OLD));
		assertEquals(3, apollo.getCountForSkill("Java", Status.NEW));
		assertEquals(0, apollo.getCountForSkill("Java", Status.SAME));
		assertEquals(1, apollo.getCountForSkill("SQL", Status.NEW));

		DiffResource ann = diff.getDiffResource(ann2);
		// The two Anns are matched by name; Java is only on the first-ward Ann and SQL only on the
		// second.
		assertEquals(Status.OLD, ann.getSkillStatus("Java"));
		assertEquals(Status.NEW, ann.getSkillStatus("SQL"));

		// a later change to either ward shows once the differences are recomputed
		ann2.addSkill(java2);
		diff.recomputeDifferences();
		// After Ann in the second ward gains Java too, she has it in both wards, so it turns SAME.
		assertEquals(Status.SAME, diff.getDiffResource(ann2).getSkillStatus("Java"));
	}

	@Test
	void aProjectOnlyInOneChartCarriesItsTeamAtThatStatus() throws Exception {
		Gui.start();
		Ward one = new Ward(), two = new Ward();
		Project gone = Gui.project(one, "Gone");
		Resource ann = Gui.resource(one, "Ann");
		gone.attemptToAffiliate(ann);
		Gui.project(one, "Apollo");
		Project same2 = Gui.project(two, "Apollo");
		Resource bob1 = Gui.resource(one, "Bob"), bob2 = Gui.resource(two, "Bob");
		same2.attemptToAffiliate(bob2);

		DiffWard diff = new DiffWard(one, two);
		// Gone is only in the first ward, and Ann, on its team there, carries that project's OLD
		// status.
		assertEquals(Status.OLD, diff.getDiffProject(gone).getResourceStatus(ann));
		DiffProject apollo = diff.getDiffProject(same2);
		// Bob is in both wards but on Apollo only in the second, so he is NEW on it, and the
		// matched project lists him just once.
		assertEquals(Status.NEW, apollo.getResourceStatus(bob1));
		assertEquals(1, apollo.getSortedResources().size());
	}

	static void select(JTabbedPane tabs, int index) throws Exception {
		// The selected tab is changed on the event thread, where Swing components are to be
		// touched.
		Gui.onEdt(() -> {
			tabs.setSelectedIndex(index);
			return null;
		});
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField sees only the fields a class declares itself, so the loop climbs the
		// superclasses until one has the name.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				// Lets the test read private fields.
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		// No class up to Object declares the field.
		throw new NoSuchFieldException(name);
	}
}
