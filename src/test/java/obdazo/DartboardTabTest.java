/*
 * Tests the dartboard tab as it runs: each test starts the program, finds its DartboardTab, builds
 * a ward through the Gui helpers, then sends mouse and key events and checks the tab's fields
 * (wedges, sequentialWedges, cards, excludeFromRing, radii, spinFactor) and the ward. Points on
 * screen are computed from the painted geometry, so the tests paint before reading positions and
 * often wait or sleep after a wedge leaves or rejoins the ring. onWedge and atRadius find points
 * along a ray from the centre; pullOut, offTheRing and gesture wrap the common drags; onWedge,
 * atRadius and paint are static so other test classes use them too.
 */
package obdazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The dartboard's jobs: the ring, cards and links, unlinking by gesture, taking wedges off the
 * ring and back, spinning, and the toolbar's Zoom and PM.
 */
class DartboardTabTest {

	private Main main;
	private Ward ward;
	private DartboardTab tab;

	@BeforeEach
	void setUp() throws Exception {
		// A fresh program per test, so each test starts from an empty ward and a new tab.
		main = Gui.start();
		ward = Main.getWard();
		tab = Gui.find(main.getContentPane(), DartboardTab.class);
	}

	@AfterEach
	void tearDown() throws Exception {
		// These Config fields are static and flipped by the toolbar; resetting them keeps a test
		// that used Zoom or PM from changing the next test's sizes.
		Config.db_zoom = false;
		Config.db_frills = false;
		Gui.closeWindows();
	}

	@Test
	void theRingHasAWedgePerEntityAndEachTierAnEqualShare() throws Exception {
		Project apollo = Gui.project(ward, "Apollo");
		Gui.project(ward, "Borealis");
		Resource ann = Gui.resource(ward, "Ann");
		Skill java = skill("Java");
		ann.addSkill(java);
		Gui.onEdt(() -> {
			// Ann's new skill is announced through familyChanged, on the event thread, before the
			// board is painted.
			ward.familyChanged();
			return null;
		});
		paint();

		// Two projects, one resource and one skill make four wedges.
		assertEquals(4, tab.sequentialWedges.size());
		// The ring adds up to 1000, and each of the three tiers gets a third of it however many
		// wedges it has, so Apollo and Borealis share 333.33 between them.
		assertEquals(333.33, tierLength(Project.class), 0.01);
		assertEquals(333.33, tierLength(Resource.class), 0.01);
		assertEquals(333.33, tierLength(Skill.class), 0.01);
		assertEquals(apollo, tab.sequentialWedges.get(1).getEntity());

		hover(onWedge(java, 20));
		// A skill's tooltip counts the workers who have it.
		assertEquals("You have one worker qualified as \"Java\".", tab.getToolTipText());
		hover(onWedge(apollo, 20));
		assertTrue(tab.getToolTipText().startsWith("Apollo's due date is "));
	}

	@Test
	void aCardDroppedOnAnotherCardLinksThemUnlessTheLinkIsRefused() throws Exception {
		Project apollo = Gui.project(ward, "Apollo");
		Project borealis = Gui.project(ward, "Borealis");
		Resource ann = Gui.resource(ward, "Ann");
		paint();

		// With dx of -60 the card lands 60 pixels left of the centre and 20 below it.
		Point apolloCard = pullOut(apollo, -60);
		assertTrue(tab.cards.get(0).isInsideCircle());
		// Once the card is in the circle, the point it was dragged from no longer lies on Apollo's
		// wedge.
		assertFalse(tab.wedges.get(apollo).containsPoint(onWedge(apollo, 20)));

		Point borealisCard = pullOut(borealis, 60);
		// Dropping one project's card on another's is refused: neither project gets a team.
		Gui.drag(tab, borealisCard.x, borealisCard.y, apolloCard.x, apolloCard.y, MouseEvent.BUTTON1);
		paint();
		assertNull(apollo.getTeam());
		assertNull(borealis.getTeam());

		Point annCard = pullOut(ann, 0);
		// A resource dropped on a project's card joins its team and gains one companionship.
		Gui.drag(tab, annCard.x, annCard.y, apolloCard.x, apolloCard.y, MouseEvent.BUTTON1);
		paint();
		assertEquals(ann, apollo.getTeam().getResources().get(0));
		assertEquals(1, ann.getCompanionships().size());
	}

	@Test
	void aStraightLineAcrossAnArrowUnlinksAndACurlyOneDoesNot() throws Exception {
		Project apollo = Gui.project(ward, "Apollo");
		Resource ann = Gui.resource(ward, "Ann");
		Gui.team(apollo, ann);
		paint();
		Point card = pullOut(apollo, 0);
		paint();

		// the arrow runs from the point of Ann's wedge closest to Apollo to Apollo's card
		Point2D.Float end = tab.wedges.get(ann).getPointClosestToAssignedProject(apollo);
		// The midpoint of the arrow, where both gestures cross it.
		int mx = (int) (end.x + card.x) / 2, my = (int) (end.y + card.y) / 2;
		double length = end.distance(card);
		int dx = (int) (40 * (card.y - end.y) / length), dy = (int) (40 * (end.x - card.x) / length);

		// (dy, -dx) runs along the arrow, so these points swing along it and back while crossing
		// it more than once, a curly path that must leave the link alone.
		gesture(new int[][] { { mx - dx, my - dy }, { mx + 2 * dy, my - 2 * dx }, { mx + dx, my + dy },
				{ mx - 2 * dy, my + 2 * dx }, { mx + dx, my + dy } });
		assertEquals(1, apollo.getTeam().getResources().size());

		// Three points in one straight line across the arrow cut the link.
		gesture(new int[][] { { mx - dx, my - dy }, { mx, my }, { mx + dx, my + dy } });
		assertTrue(apollo.getTeam().getResources().isEmpty());
		assertTrue(ann.getCompanionships().isEmpty());
		paint();
		// With the link gone Ann's wedge has no point for Apollo.
		assertNull(tab.wedges.get(ann).getPointClosestToAssignedProject(apollo));

		// a card over the point where one arrow meets the ring leaves that arrow without points,
		// and a line across another arrow still unlinks that pair
		Gui.team(apollo, ann);
		Skill java = skill("Java");
		apollo.addSkill(java);
		paint();
		end = tab.wedges.get(ann).getPointClosestToAssignedProject(apollo);
		// Five pixels inside the inner radius, on the ray through the arrow's end, puts the card
		// over the point where that arrow meets the ring.
		Point nearRing = atRadius(new Point((int) end.x, (int) end.y), tab.innerRadius - 5);
		Gui.drag(tab, card.x, card.y, nearRing.x, nearRing.y, MouseEvent.BUTTON1);
		// Lets the card's move finish before the next paint.
		Thread.sleep(500);
		paint();
		// The Java arrow is read from the start of Java's wedge along the inner radius, and the
		// same 40-pixel cross line is built for it.
		Point2D.Float skillEnd = tab.wedges.get(java).getPointAlongInnerRadius(0, 1);
		mx = (int) (skillEnd.x + nearRing.x) / 2;
		my = (int) (skillEnd.y + nearRing.y) / 2;
		length = skillEnd.distance(nearRing);
		dx = (int) (40 * (nearRing.y - skillEnd.y) / length);
		dy = (int) (40 * (skillEnd.x - nearRing.x) / length);
		gesture(new int[][] { { mx - dx, my - dy }, { mx, my }, { mx + dx, my + dy } });
		// The cut removes Apollo's need for Java while Ann stays on the team.
		assertEquals(0, apollo.howManyNeeded(java));
		assertEquals(ann, apollo.getTeam().getResources().get(0));
	}

	@Test
	void aCardBeyondTheRingTakesItsWedgeOffAndBackOnTheRingRestoresIt() throws Exception {
		Project apollo = Gui.project(ward, "Apollo");
		Resource ann = Gui.resource(ward, "Ann");
		paint();

		// With Apollo's wedge off the ring only Ann's is left, and it takes the whole 1000.
		Point beyond = offTheRing(apollo);
		assertEquals(1, tab.sequentialWedges.size());
		assertEquals(1000f, tab.sequentialWedges.get(0).getLength(), 0.01f);

		// The card is dragged back along the same ray to 20 pixels past the inner radius, onto the
		// ring, which returns the wedge and removes the card.
		Point onRing = atRadius(beyond, tab.innerRadius + 20);
		Gui.drag(tab, beyond.x, beyond.y, onRing.x, onRing.y, MouseEvent.BUTTON1);
		Gui.waitFor(() -> tab.wedges.containsKey(apollo) ? tab : null);
		assertTrue(tab.cards.isEmpty());

		Thread.sleep(500);
		paint();
		pullOut(ann, 0);
		offTheRing(apollo);
		// Releasing Space brings every off-ring wedge back and clears the cards, Ann's in the
		// circle included.
		space();
		Gui.waitFor(() -> tab.wedges.containsKey(apollo) ? tab : null);
		assertTrue(tab.cards.isEmpty());
		assertTrue(tab.excludeFromRing.isEmpty());

		// a wedge back on the ring, painted before its animation starts, under the arrows of a
		// card in the circle
		Skill java = skill("Java");
		Skill sql = skill("SQL");
		Thread.sleep(500);
		paint();
		Point apolloCard = pullOut(apollo, 0);
		Point javaWedge = onWedge(java, 20);
		Gui.drag(tab, javaWedge.x, javaWedge.y, apolloCard.x, apolloCard.y, MouseEvent.BUTTON1);
		paint();
		assertTrue(apollo.requiresSkill(java));
		Point sqlCard = offTheRing(sql);
		Point back = atRadius(sqlCard, tab.innerRadius + 20);
		Gui.mouse(tab, MouseEvent.MOUSE_PRESSED, sqlCard.x, sqlCard.y, MouseEvent.BUTTON1);
		Gui.mouse(tab, MouseEvent.MOUSE_DRAGGED, back.x, back.y, MouseEvent.BUTTON1);
		// The release and the paint run in one event-thread task, so nothing else runs between
		// them and the wedge is painted before its animation starts.
		Gui.onEdt(() -> {
			tab.dispatchEvent(new MouseEvent(tab, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, back.x,
					back.y, 1, false, MouseEvent.BUTTON1));
			tab.paintImmediately(0, 0, tab.getWidth(), tab.getHeight());
			return null;
		});
		assertTrue(tab.wedges.containsKey(sql));
		Thread.sleep(500);
		paint();
		// Apollo's card in the circle is the only one left once the SQL card has gone back.
		assertEquals(1, tab.cards.size());
	}

	@Test
	void spaceAndMergingBringOffRingWedgesBackAndLaterCardsStillLeaveTheRing() throws Exception {
		// Space when no wedge is on the ring
		Project apollo = Gui.project(ward, "Apollo");
		paint();
		offTheRing(apollo);
		space();
		// Space works even when every wedge is off the ring.
		Gui.waitFor(() -> tab.wedges.containsKey(apollo) && tab.cards.isEmpty() ? tab : null);
		Thread.sleep(500);
		paint();
		Point apolloCard = pullOut(apollo, 0);
		assertEquals(1, tab.cards.size());

		// an off-ring card merged into a card in the circle
		Skill java = skill("Java");
		paint();
		Point javaCard = offTheRing(java);
		// Dropping an off-ring skill card on a project's card makes the project need the skill and
		// returns the skill's wedge to the ring.
		Gui.drag(tab, javaCard.x, javaCard.y, apolloCard.x, apolloCard.y, MouseEvent.BUTTON1);
		assertTrue(apollo.requiresSkill(java));
		Gui.waitFor(() -> tab.wedges.containsKey(java) ? tab : null);
		Thread.sleep(500);

		// Space with two cards off the ring, then one more card off the ring
		Resource carol = Gui.resource(ward, "Carol");
		Resource alice = Gui.resource(ward, "Alice");
		paint();
		offTheRing(java);
		offTheRing(carol);
		space();
		Gui.waitFor(() -> tab.wedges.containsKey(java) && tab.wedges.containsKey(carol) ? tab : null);
		Thread.sleep(500);
		paint();
		// One more card leaves the ring after Space, and the two wedges brought back stay on it.
		offTheRing(alice);
		assertTrue(tab.wedges.containsKey(java) && tab.wedges.containsKey(carol));
	}

	@Test
	void draggingWithAnotherButtonSpinsTheRing() throws Exception {
		Project apollo = Gui.project(ward, "Apollo");
		Gui.resource(ward, "Ann");
		paint();
		// A copy, so the check still holds if the wedge updates the same point object in place.
		Point2D.Float before = (Point2D.Float) tab.wedges.get(apollo).getFocalPoint().clone();

		// A drag with the right button, 150 pixels straight down, spins the ring instead of moving
		// a card.
		Gui.drag(tab, tab.center.x + 150, tab.center.y - 150, tab.center.x + 150, tab.center.y, MouseEvent.BUTTON3);
		paint();
		// The spin matches the 150 pixels dragged.
		assertEquals(150, tab.spinFactor);
		assertNotEquals(before, tab.wedges.get(apollo).getFocalPoint());
	}

	@Test
	void zoomGrowsTheNearestWedgeAndPmSizesProjectsByPriorityAndSplitsResources() throws Exception {
		Project apollo = Gui.project(ward, "Apollo");
		Project borealis = Gui.project(ward, "Borealis");
		apollo.setPriority(Project.Priority.High);
		borealis.setPriority(Project.Priority.Low);
		Resource ann = Gui.resource(ward, "Ann");
		for (String name : new String[] { "Bob", "Cy", "Di", "Ed" })
			Gui.resource(ward, name);
		skill("Java");
		Team apolloTeam = Gui.team(apollo, ann);
		Gui.team(borealis, ann);
		// Ann's time is split 75 to 25 between the two teams.
		ann.setPercentageOfTimeSpentOnThisProject(apolloTeam, 0.75);
		ann.setPercentageOfTimeSpentOnThisProject(borealis.getTeam(), 0.25);
		paint();
		float total = 0;
		for (FamilyWedge wedge : tab.sequentialWedges)
			total += wedge.getLength();

		toggle("Zoom");
		assertTrue(Config.db_zoom);
		// Hovering at the inner radius on Ann's wedge picks it as the nearest wedge to grow.
		hover(onWedge(ann, 0));
		paint();
		FamilyWedge annWedge = tab.wedges.get(ann);
		assertTrue(annWedge.getLength() > annWedge.getIdealLength());
		float zoomed = 0;
		for (FamilyWedge wedge : tab.sequentialWedges)
			zoomed += wedge.getLength();
		// The grown wedge takes length from the others, so the ring's total stays the same.
		assertEquals(total, zoomed, 0.01f);
		toggle("Zoom");
		assertFalse(Config.db_zoom);

		// Without PM the two projects split their tier's 333.33 equally.
		assertEquals(166.67, tab.wedges.get(apollo).getLength(), 0.01);
		toggle("PM");
		assertTrue(Config.db_frills);
		paint();
		// With PM, High and Low split the same 333.33 as 250 and 83.33, three to one.
		assertEquals(250, tab.wedges.get(apollo).getLength(), 0.01);
		assertEquals(83.33, tab.wedges.get(borealis).getLength(), 0.01);

		Point2D.Float apolloArc = tab.wedges.get(ann).getPointClosestToAssignedProject(apollo);
		// Hovering at radii[3] on the ray through each project's arc shows the time split for that
		// arc.
		hover(atRadius(new Point((int) apolloArc.x, (int) apolloArc.y), tab.radii[3]));
		assertEquals("Ann works on Apollo 75% of the time.", tab.getToolTipText());
		Point2D.Float borealisArc = tab.wedges.get(ann).getPointClosestToAssignedProject(borealis);
		hover(atRadius(new Point((int) borealisArc.x, (int) borealisArc.y), tab.radii[3]));
		assertEquals("Ann works on Borealis 25% of the time.", tab.getToolTipText());
		Point2D.Float start = tab.wedges.get(ann).getStartPoint();
		// The arc for Apollo, Ann's larger share, lies nearer the start of her wedge than the arc
		// for Borealis.
		assertTrue(start.distance(apolloArc) < start.distance(borealisArc));
	}

	private Skill skill(String name) throws Exception {
		// The skill is made and added on the event thread, and onEdt hands it back to the test.
		return Gui.onEdt(() -> {
			Skill skill = new Skill(name, ward);
			ward.addSkill(skill);
			return skill;
		});
	}

	private void paint() throws Exception {
		paint(tab);
	}

	static void paint(JComponent c) throws Exception {
		// Gui.settle runs before the synchronous paint, so the geometry the tab computes while
		// painting is current when the test reads it.
		Gui.settle();
		Gui.onEdt(() -> {
			c.paintImmediately(0, 0, c.getWidth(), c.getHeight());
			return null;
		});
	}

	private void toggle(String text) throws Exception {
		Gui.onEdt(() -> {
			// The toolbar's toggle is found by its label and clicked on the event thread; the
			// paint after it applies the new Config flag.
			Gui.find(main.getContentPane(), JToggleButton.class, b -> text.equals(b.getText())).doClick();
			return null;
		});
		paint();
	}

	private void hover(Point p) throws Exception {
		// A move with no button pressed, which sets the tab's tooltip text for that point.
		Gui.mouse(tab, MouseEvent.MOUSE_MOVED, p.x, p.y, MouseEvent.NOBUTTON);
	}

	/**
	 * Sums the lengths of the wedges whose entity is of the given kind.
	 */
	private float tierLength(Class<?> kind) {
		float sum = 0;
		for (FamilyWedge wedge : tab.sequentialWedges)
			if (kind.isInstance(wedge.getEntity()))
				sum += wedge.getLength();
		return sum;
	}

	private Point onWedge(Entity entity, int outward) {
		return onWedge(tab, entity, outward);
	}

	private Point atRadius(Point p, float radius) {
		return atRadius(tab, p, radius);
	}

	/** A point on the entity's wedge, the given distance outward from its focal point. */
	static Point onWedge(DartboardTab tab, Entity entity, int outward) {
		// The ray starts at the wedge's focal point and the distance is measured from the inner
		// radius, so 20 lands 20 pixels into the wedge.
		Point2D.Float focal = tab.wedges.get(entity).getFocalPoint();
		return atRadius(tab, new Point((int) focal.x, (int) focal.y), tab.innerRadius + outward);
	}

	/** The point at the given distance from the centre in the direction of p. */
	static Point atRadius(DartboardTab tab, Point p, float radius) {
		// Scales the vector from the centre to p to the given length: with the centre at (400,
		// 300), p at (400, 200) and radius 150, d is 100 and the result is (400, 150); p must not
		// be the centre, since d would be zero.
		double d = p.distance(tab.center);
		return new Point((int) Math.round(tab.center.x + (p.x - tab.center.x) * radius / d),
				(int) Math.round(tab.center.y + (p.y - tab.center.y) * radius / d));
	}

	/** Pulls the entity's card off its wedge and drops it inside the circle, beside the centre. */
	private Point pullOut(Entity entity, int dx) throws Exception {
		Point from = onWedge(entity, 20);
		// A dx of 0 lands 40 pixels above the centre; a dx of 60 or -60 lands that far to one side
		// and 20 below it, so cards pulled out this way don't overlap.
		Point to = new Point(tab.center.x + dx, tab.center.y - 40 + Math.abs(dx));
		Gui.drag(tab, from.x, from.y, to.x, to.y, MouseEvent.BUTTON1);
		paint();
		return to;
	}

	/** Drags the entity's card from its wedge beyond the ring and waits until the wedge is off. */
	private Point offTheRing(Entity entity) throws Exception {
		Point from = onWedge(entity, 20);
		// Sixty pixels past the outer radius is beyond the ring, where a dropped card takes its
		// wedge off.
		Point beyond = atRadius(from, tab.outerRadius + 60);
		Gui.drag(tab, from.x, from.y, beyond.x, beyond.y, MouseEvent.BUTTON1);
		Gui.waitFor(() -> tab.wedges.containsKey(entity) ? null : tab);
		// Waits after the wedge leaves the map, then paints, so the ring has settled before the
		// caller reads positions.
		Thread.sleep(300);
		paint();
		return beyond;
	}

	private void space() throws Exception {
		Gui.onEdt(() -> {
			// Sent as a key release, the event the tab acts on for Space.
			tab.dispatchEvent(new KeyEvent(tab, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_SPACE, ' '));
			return null;
		});
	}

	private void gesture(int[][] points) throws Exception {
		// Presses at the first point, drags through every point, the first included, and releases
		// at the last.
		Gui.mouse(tab, MouseEvent.MOUSE_PRESSED, points[0][0], points[0][1], MouseEvent.BUTTON1);
		for (int[] p : points)
			Gui.mouse(tab, MouseEvent.MOUSE_DRAGGED, p[0], p[1], MouseEvent.BUTTON1);
		Gui.mouse(tab, MouseEvent.MOUSE_RELEASED, points[points.length - 1][0], points[points.length - 1][1],
				MouseEvent.BUTTON1);
		paint();
	}
}
