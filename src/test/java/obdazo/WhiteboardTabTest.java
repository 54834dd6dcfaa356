/*
 * Drives the whiteboard tab of a started program: the two candidate lists, a WhiteboardWidget of
 * teams and cards, drag and drop, and a card's popup menu. setUp selects the first tab and finds
 * the board and both lists. Most input is sent as synthetic mouse events through Gui.mouse; the
 * drag from the board onto a list uses java.awt.Robot, so it moves the real pointer and needs a
 * screen. Modal dialogs are opened by events posted with invokeLater, so the test thread stays
 * free to find and press their buttons.
 */
package obdazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The whiteboard's jobs: the two lists, teams built by drag and drop, and a card's menu.
 */
class WhiteboardTabTest {

	private Main main;
	private Ward ward;
	private WhiteboardWidget board;
	private CandidateList.TeachingJList resources;
	private CandidateList.TeachingJList projects;

	@BeforeEach
	void setUp() throws Exception {
		main = Gui.start();
		ward = Main.getWard();
		Gui.onEdt(() -> {
			JTabbedPane tabs = Gui.find(main.getContentPane(), JTabbedPane.class);
			tabs.setSelectedIndex(0);
			return null;
		});
		board = Gui.find(main.getContentPane(), WhiteboardWidget.class);
		// The list held as resources is the one whose status is PROJECT, and projects is the one
		// whose status is RESOURCE; the assertions below rely on the first one showing resource
		// rows.
		resources = Gui.find(main.getContentPane(), CandidateList.TeachingJList.class,
				l -> l.status == EntityStatus.PROJECT);
		projects = Gui.find(main.getContentPane(), CandidateList.TeachingJList.class,
				l -> l.status == EntityStatus.RESOURCE);
	}

	@AfterEach
	void tearDown() throws Exception {
		Gui.closeWindows();
	}

	@Test
	void listsShowResourcesWithTheirTeamsAndProjectsWithoutOne() throws Exception {
		Project apollo = Gui.project(ward, "Apollo");
		Gui.project(ward, "Borealis");
		Resource ann = Gui.resource(ward, "Ann");
		Gui.resource(ward, "Bob");
		Gui.team(apollo, ann);

		// Resource rows show the name and the number of teams; the project list shows only
		// projects without a team, so Apollo drops out and Borealis remains.
		assertEquals("Ann (1)", row(resources, 0));
		assertEquals("Bob (0)", row(resources, 1));
		assertEquals(1, projects.getModel().getSize());
		assertEquals("Borealis", row(projects, 0));

		Point second = resources.indexToLocation(1);
		// A double click with click count 2, posted later because the edit dialog it opens is
		// modal; the 5-pixel offset lands inside row 1 (Bob).
		SwingUtilities.invokeLater(() -> resources.dispatchEvent(new MouseEvent(resources, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, second.x + 5, second.y + 5, 2, false, MouseEvent.BUTTON1)));
		EditResourceDialog edit = Gui.dialog(EditResourceDialog.class);
		assertEquals("Bob", Gui.find(edit, JTextField.class).getText());
		Gui.press(edit, "Cancel");
		Gui.waitFor(() -> edit.isShowing() ? null : edit);

		// A right press on a row opens a popup with three entries, which is then hidden directly.
		Gui.mouse(resources, MouseEvent.MOUSE_PRESSED, second.x + 5, second.y + 5, MouseEvent.BUTTON3);
		JPopupMenu menu = popup();
		assertEquals(3, menu.getComponentCount());
		Gui.onEdt(() -> {
			menu.setVisible(false);
			return null;
		});

		// Selects Bob and presses Delete on the list; posted later because the confirmation it
		// raises is modal.
		SwingUtilities.invokeLater(() -> {
			resources.setSelectedIndex(1);
			resources.dispatchEvent(new KeyEvent(resources, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
					KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
		});
		Gui.press(Gui.optionPane(), "Yes");
		Gui.waitFor(() -> ward.getAllResources().size() == 1 ? ward : null);
		assertEquals(1, resources.getModel().getSize());
	}

	@Test
	void teamsAreBuiltAndChangedByDragAndDrop() throws Exception {
		Project apollo = Gui.project(ward, "Apollo");
		Resource ann = Gui.resource(ward, "Ann");
		Resource bob = Gui.resource(ward, "Bob");

		// Dropping the project creates a team, which leaves the project list empty; Ann dropped at
		// the same point joins that team.
		drop(apollo, Project.getTeachingStatus(), new Point(300, 200));
		Team team = apollo.getTeam();
		assertEquals(0, projects.getModel().getSize());
		drop(ann, Resource.getTeachingStatus(), new Point(300, 200));
		assertEquals(ann, team.getResources().get(0));

		// Bob dropped far from it starts a second team, which has no project.
		drop(bob, Resource.getTeachingStatus(), new Point(500, 500));
		assertEquals(2, board.teams.size());
		assertNull(bob.getCompanionships().get(0).getProject());

		Point bobCard = card(bob).getPosition();
		Point annCard = card(ann).getPosition();
		// Dragging Bob's card to 60 pixels right of Ann's moves him into Apollo's team, and that
		// team becomes his only one.
		Gui.drag(board, bobCard.x, bobCard.y, annCard.x + 60, annCard.y, MouseEvent.BUTTON1);
		Gui.settle();
		assertEquals(2, team.getResources().size());
		assertEquals(1, bob.getCompanionships().size());
		assertSame(team, bob.getCompanionships().get(0));

		Rectangle whole = WhiteboardTeam.computeUnion(board.teams);
		Point before = new Point(card(ann).getPosition());
		// After a drag across empty board from (5,5) to (700,700), a drag starting 2 pixels inside
		// the teams' union and moving 50 pixels right is expected to shift Ann's card by exactly
		// 50.
		Gui.drag(board, 5, 5, 700, 700, MouseEvent.BUTTON1);
		Gui.drag(board, whole.x + 2, whole.y + 2, whole.x + 52, whole.y + 2, MouseEvent.BUTTON1);
		assertEquals(before.x + 50, card(ann).getPosition().x);

		// a lasso dragged left of its press point and back to its right spans from the press point
		Rectangle moved = WhiteboardTeam.computeUnion(board.teams);
		// The press is 100 pixels right of the union; the first move goes left of it to x = 5, and
		// the second goes right to twice the press x, with a paint after each move.
		int pressX = moved.x + moved.width + 100;
		Gui.mouse(board, MouseEvent.MOUSE_PRESSED, pressX, moved.y + 10, MouseEvent.BUTTON1);
		Gui.mouse(board, MouseEvent.MOUSE_DRAGGED, 5, moved.y + 10, MouseEvent.BUTTON1);
		DartboardTabTest.paint(board);
		Gui.mouse(board, MouseEvent.MOUSE_DRAGGED, 2 * pressX, moved.y + 50, MouseEvent.BUTTON1);
		DartboardTabTest.paint(board);
		Gui.mouse(board, MouseEvent.MOUSE_RELEASED, 2 * pressX, moved.y + 50, MouseEvent.BUTTON1);
		// When released, no teams are left in the drag.
		assertTrue(board.mouse.draggedTeams.isEmpty());

		// a click without moving flashes the entity's cards
		Point annNow = card(ann).getPosition();
		Gui.mouse(board, MouseEvent.MOUSE_PRESSED, annNow.x, annNow.y, MouseEvent.BUTTON1);
		Gui.mouse(board, MouseEvent.MOUSE_RELEASED, annNow.x, annNow.y, MouseEvent.BUTTON1);
		// flashMode is private to NameCard, so reflection reads it; the two waits see it turn on
		// and then off again.
		Field flashing = NameCard.class.getDeclaredField("flashMode");
		flashing.setAccessible(true);
		WhiteboardCard flashed = card(ann);
		Gui.waitFor(() -> flashing.getBoolean(flashed) ? flashed : null);
		Gui.waitFor(() -> flashing.getBoolean(flashed) ? null : flashed);

		// dragged over the board's left edge and dropped on the list, the card leaves its team
		Gui.onEdt(() -> {
			board.paintImmediately(board.getVisibleRect());
			return null;
		});
		Point cardOnScreen = new Point(card(ann).getPosition());
		Point listOnScreen = new Point(20, 20);
		Gui.onEdt(() -> {
			SwingUtilities.convertPointToScreen(cardOnScreen, board);
			SwingUtilities.convertPointToScreen(listOnScreen, resources);
			return null;
		});
		Robot robot = new Robot();
		robot.setAutoDelay(20);
		// Real pointer events from the card's screen point to a point 20 pixels in from the list's
		// corner, in 20 equal steps of (list − card) · i / 20 with integer division and 20 ms
		// between events.
		robot.mouseMove(cardOnScreen.x, cardOnScreen.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++)
			robot.mouseMove(cardOnScreen.x + (listOnScreen.x - cardOnScreen.x) * i / 20,
					cardOnScreen.y + (listOnScreen.y - cardOnScreen.y) * i / 20);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		Gui.waitFor(() -> ann.getCompanionships().isEmpty() ? ann : null);
		// After the membership changes, the pause and settle let later event-thread work finish
		// before the board and list are checked.
		Thread.sleep(500);
		Gui.settle();
		assertNull(card(ann));
		assertTrue(ann.getCompanionships().isEmpty());
		assertEquals(1, team.getResources().size());
		assertEquals("Ann (0)", row(resources, 0));
	}

	@Test
	void teamsMadeThroughTheWardStandBelowTheTopEdgeAndFollowItsChanges() throws Exception {
		MainTest.teamUp(ward, "Ann", "Apollo");
		MainTest.teamUp(ward, "Bob", "Borealis");

		assertEquals(2, board.teams.size());
		// Teams created without the board placing them are expected to lie at or below the board's
		// top edge.
		assertTrue(WhiteboardTeam.computeUnion(board.teams).y >= 0);

		// one resource leaving a team and another joining it before the ward tells its listeners
		Project apollo = ward.getProjectByName("Apollo");
		Resource ann = ward.getResourceByName("Ann");
		Resource cy = Gui.resource(ward, "Cy");
		// Both changes happen in one event-thread job before assignmentsChanged, so the board sees
		// them together: Ann's card disappears and Cy's appears.
		Gui.onEdt(() -> {
			ann.attemptToDisaffiliate(apollo);
			apollo.attemptToAffiliate(cy);
			ward.assignmentsChanged();
			return null;
		});
		assertNull(card(ann));
		assertNotNull(card(cy));
	}

	@Test
	void aCardsMenuEditsItsEntity() throws Exception {
		Project apollo = Gui.project(ward, "Apollo");
		Resource ann = Gui.resource(ward, "Ann");
		Gui.team(apollo, ann);
		Gui.onEdt(() -> {
			board.paintImmediately(board.getVisibleRect());
			return null;
		});

		// A right click on empty board at (700,700) should show no popup; settle lets any popup
		// appear first so that null is meaningful.
		Gui.mouse(board, MouseEvent.MOUSE_PRESSED, 700, 700, MouseEvent.BUTTON3);
		Gui.mouse(board, MouseEvent.MOUSE_RELEASED, 700, 700, MouseEvent.BUTTON3);
		Gui.settle();
		assertNull(Gui.onEdt(WhiteboardTabTest::showingPopup));

		Point annCard = card(ann).getPosition();
		// A right press on Ann's card opens its menu, and Edit opens the resource dialog.
		Gui.mouse(board, MouseEvent.MOUSE_PRESSED, annCard.x, annCard.y, MouseEvent.BUTTON3);
		JPopupMenu menu = popup();
		Gui.press(menu, "Edit");
		EditResourceDialog edit = Gui.dialog(EditResourceDialog.class);
		EditingTest.type(edit, "Annie");
		Gui.press(edit, "OK");
		Gui.waitFor(() -> edit.isShowing() ? null : edit);

		// The new name reaches the model, the list row with its team count, the card and the
		// dartboard wedge.
		assertEquals("Annie", ann.getName());
		assertEquals("Annie (1)", row(resources, 0));
		assertEquals("Annie", card(ann).getName());
		DartboardTab dartboard = Gui.find(main.getContentPane(), DartboardTab.class);
		assertEquals("Annie", dartboard.wedges.get(ann).toString());
	}

	/** Drops an entity from a list onto the board, as the transfer handler does. */
	private void drop(Entity entity, EntityStatus status, Point at) throws Exception {
		// Calls handleDrop directly on the event thread and then paints the board synchronously.
		Gui.onEdt(() -> {
			board.handleDrop(entity, status, at);
			board.paintImmediately(board.getVisibleRect());
			return null;
		});
	}

	/**
	 * Returns the first card in any team that matches the resource, or null when no team holds
	 * one.
	 */
	private WhiteboardCard card(Resource resource) {
		for (WhiteboardTeam team : board.teams) {
			WhiteboardCard card = team.getMatchingCard(resource, null);
			if (card != null)
				return card;
		}
		return null;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static String row(JList list, int index) throws Exception {
		return Gui.onEdt(() -> {
			Component c = list.getCellRenderer().getListCellRendererComponent(list,
					list.getModel().getElementAt(index), index, false, false);
			return ((JLabel) c).getText();
		});
	}

	private static JPopupMenu popup() throws Exception {
		return Gui.waitFor(WhiteboardTabTest::showingPopup);
	}

	/**
	 * Searches each showing window for a showing popup and returns null when there is none, so
	 * waitFor keeps polling.
	 */
	private static JPopupMenu showingPopup() {
		for (Window w : Window.getWindows()) {
			JPopupMenu menu = w.isShowing() ? Gui.find(w, JPopupMenu.class, JPopupMenu::isShowing) : null;
			if (menu != null)
				return menu;
		}
		return null;
	}
}
