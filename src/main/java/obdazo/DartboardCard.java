package obdazo;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Displays a rectangle with appropriate information and line connections,
 * representing a piece of information.
 */
@SuppressWarnings("serial")
public class DartboardCard extends NameCard {

	/** Whether on draw, the card's entity will connect to other entities inside the circle. */
	private boolean insideCircle;

	/** Position of the card measured in proportion units from the center of the 
	 * circle. Used to adjust relative position if it's resized */
	private Point2D.Float proportionalDistanceFromCenter = new Point2D.Float();

	/** List of arrows representing all connections to this card's entity. */
	private List<Arrow> arrows;

	/**
	 * Determines which strategy the card should use if it has several
	 * connections attached to the same wedge:
	 * <ul>
	 * <li>simple - just use the focal point of the wedge</li>
	 * <li>staggered - each wedge has several intersection points, pick one</li>
	 * <li>closest - choose the point closest to the assigned project</li>
	 * </ul>
	 */
	private enum IntersectionStrategy {
		SIMPLE, STAGGERED, CLOSEST
	}

	/** Represents the speed in x-y coordinates of the card, if it is in motion. */
	private Point2D.Float velocity;

	/**
	 * Constructs a card for the given entity; it starts out as a ghost.
	 */
	public DartboardCard(Entity e) {
		super(e);
		arrows = new ArrayList<Arrow>();
		insideCircle = true;
		// A new card starts as a ghost, so draw() shows no arrows for it until doneDragging()
		// clears the flag.
		ghost = true;
		velocity = new Point2D.Float();
	}

	/**
	 * Move the card in response to the circle being resized around its center
	 * of gravity.
	 * 
	 * @param center
	 *            the center of the circle
	 * @param partitionSize
	 *            the partition size by which the proportional distance
	 *            from the center is scaled
	 */
	public void respondToResize(Point2D center, int partitionSize) {

		// change center of gravity
		centerOfGravity.setLocation(
				center.getX() + partitionSize * proportionalDistanceFromCenter.x,
				center.getY() + partitionSize * proportionalDistanceFromCenter.y);

		// and make sure the relative center is still the relative center
		adjustPositionFromCenterOfGravity();
	}

	/**
	 * When a card is done being dragged, it may have moved far from the old
	 * circle center, so find a new center and a new relative center so it can
	 * respond to resizes well
	 * 
	 * @param center
	 *            the center of the old circle that just moved
	 * @param partitionSize
	 *            the size of the old circle
	 */
	public void doneDragging(Point center, int partitionSize) {
		// done dragging so no longer a ghost
		ghost = false;
		// Re-anchor to the circle the card was dropped in. For example, a card centered at (350,
		// 200) in a circle centered at (300, 300) with partitionSize 100 gets proportions (0.5,
		// -1.0). A later resize to 200 then puts it at (400, 100).
		adjustProportionFromCenter(center, partitionSize);
	}

	/**
	 * Adjust position based on current value of center of gravity
	 */
	private void adjustPositionFromCenterOfGravity() {
		// The width is cast to int before halving, so the division truncates. A width of 101 gives
		// an offset of 50.
		int x = centerOfGravity.x - (int) geometry.getWidth() / 2;
		int y = centerOfGravity.y - (int) geometry.getHeight() / 2;
		geometry.setLocation(x, y);
	}

	/**
	 * Calculate the new proportional position from center. This is done when
	 * the card is dropped (i.e. done dragging) or during initialization.
	 * 
	 * @param center
	 *            the center of the circle
	 * @param partitionSize
	 *            the size of the circle
	 */
	private void adjustProportionFromCenter(Point center, int partitionSize) {

		// relative center of gravity from the center
		Point relativePosition = new Point(
				centerOfGravity.x - center.x,
				centerOfGravity.y - center.y);

		// the ratio center/size is how much partitionSize needs to be
		// multiplied by to get the proper adjustment for an arbitrary
		// partitionSize
		proportionalDistanceFromCenter.x = (float) relativePosition.x / (float) partitionSize;
		proportionalDistanceFromCenter.y = (float) relativePosition.y / (float) partitionSize;
	}

	/**
	 * Draw the card, including its arrows. If the card is outside the circle,
	 * a ghost or currently moving, don't draw the arrows.
	 * 
	 * @param g
	 *            the context in which to draw
	 * @param center
	 *            the center of the circle the card is in
	 * @param partitionSize
	 *            the size of the circle the card is in
	 * @param wedges
	 *            the places to which connections will be drawn
	 * @param cards
	 *            the cards that can connect to this card
	 */
	public void draw(Graphics2D g, Point center, int partitionSize,
			Map<Entity, FamilyWedge> wedges, Map<Entity, DartboardCard> cards) {

		// initialize center properties if not already
		if (!isInitialized()) {
			// Until isInitialized() reports true, each draw recomputes the proportions from the
			// current position. A resize before the first drag then keeps the card where it is
			// relative to the center.
			adjustProportionFromCenter(center, partitionSize);
		}

		// If card is in circle, and is not moving, and is not a ghost,
		// draw connections
		if (insideCircle && !ghost && !isMoving()) {
			// A non-null diffWard switches the card to diff mode. DiffDartboardTab hands the ward
			// to a card when it is pressed.
			if (diffWard != null) {
				drawDiffConnections(g, wedges);
			} else {
				drawConnections(g, wedges, cards);
			}
		}

		// move the card along its velocity
		if (isMoving()) {
			// Moving cards draw no arrows, so the arrows list keeps the set from the last still
			// frame. The card moves before super.draw, so it is painted at its new position.
			drag(velocity);
		}

		// finally, draw the card itself
		super.draw(g);
	}
	
	/**
	 * Draws connections for card when diff mode is active.
	 * 
	 * @param g
	 *            the graphics context in which to draw
	 * @param wedges
	 *            the wedges to which to draw connections
	 */
	private void drawDiffConnections(Graphics2D g, Map<Entity, FamilyWedge> wedges) {
		
		// clear arrows
		arrows.clear();
		
		// initialize point to draw to/from, together with its other side
		Point aggregationPoint = new Point();
		Point otherPoint = new Point();
		
		//
		// Determine which kinds of connections to make based on the kind of entity
		//
		if (getEntity() instanceof Project) {
			Project myProject = (Project) getEntity();
			DiffProject diffProject = diffWard.getDiffProject(myProject);
			
			// teachers
			for (Resource resource : diffProject.getResources()) {
				FamilyWedge matchingWedge = findMatchingWedge(resource, wedges);
				// Entities without a wedge in the ring, such as excluded ones, get no arrows.
				if (matchingWedge == null) {
					continue;
				}
				aggregationPoint.setLocation(matchingWedge.getFocalPoint());
				otherPoint = centerOfGravity;
				Arrow a = new DiffArrow(aggregationPoint, otherPoint, resource, myProject, diffProject.getResourceStatus(resource));
				arrows.add(a);
				a.draw(g, Config.db_homeTeachingArrowColor);
			}

			// skills
			for (String skillName : diffProject.getAllAssociatedSkills()) {
				// find skill based on associated string
				FamilyWedge matchingWedge = findMatchingWedge(skillName, wedges);
				// Skills without a wedge in the ring, such as excluded ones, get no arrows.
				if (matchingWedge == null) {
					continue;
				}
				
				// count this skill in the old and the new ward; shared ones are drawn
				// as unchanged, the surplus gets the status of the larger side
				int skillCountOldYear = diffProject.getCountForSkill(skillName, DiffWard.Status.OLD);
				int skillCountNewYear = diffProject.getCountForSkill(skillName, DiffWard.Status.NEW);
				// Example: 3 in the old ward and 5 in the new gives 3 SAME arrows, then 2 NEW
				// arrows at slots 3 and 4. When both counts are zero, nothing is drawn.
				int minCount = Math.min(skillCountOldYear, skillCountNewYear);
				int extraCount = Math.max(skillCountOldYear, skillCountNewYear);
				// On a tie the status is OLD, but then the surplus loop does not run.
				DiffWard.Status extraStatus = skillCountOldYear == extraCount ? DiffWard.Status.OLD : DiffWard.Status.NEW;
				
				// first draw the connections present in both wards
				for (int i = 0 ; i < minCount ; ++i) {
					// Slots are spread over extraCount rather than minCount, so shared and surplus
					// arrows use one spacing along the wedge.
					aggregationPoint.setLocation(matchingWedge.getPointAlongInnerRadius(i, extraCount));
					otherPoint = centerOfGravity;
					Arrow a = new DiffArrow(aggregationPoint, otherPoint, myProject, null, DiffWard.Status.SAME);
					arrows.add(a);
					a.draw(g, Config.db_homeTeachingArrowColor);
				}
				
				// now draw extra connections for whichever ward has more
				for (int i = minCount ; i < extraCount ; ++i) {
					aggregationPoint.setLocation(matchingWedge.getPointAlongInnerRadius(i, extraCount));
					otherPoint = centerOfGravity;
					Arrow a = new DiffArrow(aggregationPoint, otherPoint, myProject, null, extraStatus);
					arrows.add(a);
					a.draw(g, Config.db_homeTeachingArrowColor);
				}
			}
		}
		
		//
		// RESOURCES
		//
		
		if (getEntity() instanceof Resource) {
			Resource myResource = (Resource) getEntity();
			DiffResource diffResource = diffWard.getDiffResource(myResource);
			
			// teaching
			for (DiffProject diffProject : diffWard.getAllProjects()) {
				DiffWard.Status status = diffProject.getResourceStatus(myResource);
				// a non-null status indicates this pair has some connection
				if (status != null) {
					Project project = diffProject.getProject();
					FamilyWedge matchingWedge = findMatchingWedge(project, wedges);
					if (matchingWedge == null) {
						continue;
					}
					aggregationPoint.setLocation(matchingWedge.getFocalPoint());
					otherPoint = centerOfGravity;
					Arrow a = new DiffArrow(aggregationPoint, otherPoint, myResource, project, status);
					arrows.add(a);
					a.draw(g, Config.db_homeTeachingArrowColor);
				}
			}
			
			// skills
			for (String skill : diffResource.getSkills()) {
				FamilyWedge matchingWedge = findMatchingWedge(skill, wedges);
				if (matchingWedge == null) {
					continue;
				}
				aggregationPoint.setLocation(matchingWedge.getFocalPoint());
				otherPoint = centerOfGravity;
				Arrow a = new DiffArrow(aggregationPoint, otherPoint, myResource, null, diffResource.getSkillStatus(skill));
				arrows.add(a);
				a.draw(g, Config.db_homeTeachingArrowColor);
			}
		}
		
		//
		// SKILLS
		//

		if (getEntity() instanceof Skill) {
			Skill mySkill = (Skill) getEntity();
			
			// matching projects
			for (DiffProject diffProject : diffWard.getAllProjects()) {
				Project project = diffProject.getProject();
				FamilyWedge matchingWedge = findMatchingWedge(project, wedges);
				// Projects without a wedge in the ring are skipped, as with skills above.
				if (matchingWedge == null) {
					continue;
				}
				
				// count this skill in the old and the new ward; shared ones are drawn
				// as unchanged, the surplus gets the status of the larger side
				int skillCountOldYear = diffProject.getCountForSkill(mySkill.getName(), DiffWard.Status.OLD);
				int skillCountNewYear = diffProject.getCountForSkill(mySkill.getName(), DiffWard.Status.NEW);
				int minCount = Math.min(skillCountOldYear, skillCountNewYear);
				int extraCount = Math.max(skillCountOldYear, skillCountNewYear);
				DiffWard.Status extraStatus = skillCountOldYear == extraCount ? DiffWard.Status.OLD : DiffWard.Status.NEW;
				
				// first draw the connections present in both wards
				for (int i = 0 ; i < minCount ; ++i) {
					aggregationPoint.setLocation(matchingWedge.getPointAlongInnerRadius(i, extraCount));
					otherPoint = centerOfGravity;
					Arrow a = new DiffArrow(aggregationPoint, otherPoint, project, mySkill, DiffWard.Status.SAME);
					arrows.add(a);
					a.draw(g, Config.db_homeTeachingArrowColor);
				}
				
				// now draw extra connections for whichever ward has more
				for (int i = minCount ; i < extraCount ; ++i) {
					aggregationPoint.setLocation(matchingWedge.getPointAlongInnerRadius(i, extraCount));
					otherPoint = centerOfGravity;
					Arrow a = new DiffArrow(aggregationPoint, otherPoint, project, mySkill, extraStatus);
					arrows.add(a);
					a.draw(g, Config.db_homeTeachingArrowColor);
				}
			}
			
			// matching resources
			for (DiffResource diffResource : diffWard.getAllResources()) {
				DiffWard.Status status = diffResource.getSkillStatus(mySkill.getName());
				
				// A null status means the skill and resource are connected in neither ward.
				if (status != null) {
					Resource resource = diffResource.getResource();
					FamilyWedge matchingWedge = findMatchingWedge(resource, wedges);
					if (matchingWedge == null) {
						continue;
					}
					aggregationPoint.setLocation(matchingWedge.getFocalPoint());
					otherPoint = centerOfGravity;
					Arrow a = new DiffArrow(aggregationPoint, otherPoint, mySkill, resource, status);
					arrows.add(a);
					a.draw(g, Config.db_homeTeachingArrowColor);
				}
			}
		}
	}

	/**
	 * Draw card connections
	 * 
	 * @param g
	 *            the graphics context in which to draw
	 * @param wedges
	 *            the wedges to which to draw connections
	 * @param cards
	 *            the cards whose connections to draw
	 */
	private void drawConnections(Graphics2D g, Map<Entity, FamilyWedge> wedges,
			Map<Entity, DartboardCard> cards) {

		// recalculate arrows
		arrows.clear();
		// The list is rebuilt on every call, so checkGestureForIntersectionsWithArrows only sees
		// connections from the latest full draw.
		Point aggregationPoint = new Point();
		Point otherPoint = new Point();

		//
		// PROJECTS
		// 
		if (getEntity() instanceof Project) {
			Project myProject = (Project) getEntity();

			// furnish appropriate teachers
			Team teachers = myProject.getTeachers();
			if (teachers != null) {

				for (ResourceBase resbase : teachers.getAllTeachers()) {
					// CLOSEST is only requested here, where this card's entity is a Project.
					// getOppositePoint casts to Project for that strategy.
					otherPoint = getOppositePoint(resbase, wedges, cards, IntersectionStrategy.CLOSEST, 0, 0);
					if (otherPoint != null) {
						// This is the point where the line from this card's center toward the
						// other end leaves this card's rectangle.
						aggregationPoint = lineRectangleIntersection(centerOfGravity, otherPoint, geometry);
						// Arrow direction matters. A gesture across an arrow calls
						// from.attemptToDisaffiliate(to), so here the resource is asked to drop
						// the project.
						Arrow a = new Arrow(otherPoint, aggregationPoint, resbase, myProject);
						arrows.add(a);
						a.draw(g, Config.db_homeTeachingArrowColor);
					}
				}
			}

			// request skills
			for (Skill s : myProject.getRequiredSkills()) {

				// for how many of these skills do I want a teacher?
				int howManySkills = myProject.howManyNeeded(s);
				
				// how many of these skills do my teachers already have?
				int howManyTeachers = myProject.howManyOfOurResourcesHaveThisSkill(s);
				
				// draw lines to teacher with this skill
				for (int i = 0; i < howManySkills; ++i) {
					// One arrow per needed slot, staggered along the skill wedge. Example: 3
					// needed and 1 teacher with the skill gives 3 project-to-skill arrows plus a
					// reverse arrow at slot 0 only.
					otherPoint = getOppositePoint(s, wedges, cards, IntersectionStrategy.STAGGERED, i, howManySkills);
					if (otherPoint != null) {
						aggregationPoint = lineRectangleIntersection(centerOfGravity, otherPoint, geometry);
						Arrow a = new Arrow(aggregationPoint, otherPoint, myProject, s);
						arrows.add(a);
						a.draw(g, Config.db_homeTeachingArrowColor);
						// Slots already covered by a teacher also get an arrow back from the
						// skill.
						if (howManyTeachers > i) {
							a = new Arrow(otherPoint, aggregationPoint, s, myProject);
							arrows.add(a);
							a.draw(g, Config.db_homeTeachingArrowColor);
						}
					}
				}
			}
		}

		//
		// RESOURCES
		//

		if (getEntity() instanceof Resource) {
			Resource myResource = (Resource) getEntity();

			// which project teams is this person a part of?
			for (Team projectTeam : myResource.getCompanionships()) {
				// Every element of getCompanionships() must be a Team, or the cast fails.
				for (ProjectBase projbase : projectTeam.getAllTeachees()) {
					otherPoint = getOppositePoint(projbase, wedges, cards, IntersectionStrategy.SIMPLE, 0, 0);
					if (otherPoint != null) {
						aggregationPoint = lineRectangleIntersection(centerOfGravity, otherPoint, geometry);
						Arrow a = new Arrow(aggregationPoint, otherPoint, myResource, projbase);
						arrows.add(a);
						a.draw(g, Config.db_homeTeachingArrowColor);
					}
				}
			}

			// skills this person has
			for (Skill skill : myResource.getSkillSet()) {
				otherPoint = getOppositePoint(skill, wedges, cards, IntersectionStrategy.SIMPLE, 0, 0);
				if (otherPoint != null) {
					aggregationPoint = lineRectangleIntersection(centerOfGravity, otherPoint,geometry);
					Arrow a = new Arrow(aggregationPoint, otherPoint, myResource, skill);
					arrows.add(a);
					a.draw(g, Config.db_homeTeachingArrowColor);
				}
			}
		}

		//
		// SKILLS
		//

		if (getEntity() instanceof Skill) {
			Skill mySkill = (Skill) getEntity();

			// projects that need this skill
			for (Project proj : mySkill.getMatchingProjects()) {

				// for how many of these skills does the project want a teachers?
				int howManySkills = proj.howManyNeeded(mySkill);
				
				// how many of these skills do my teachers already have?
				int howManyTeachers = proj.howManyOfOurResourcesHaveThisSkill(mySkill);

				// draw lines to teacher with this skill
				for (int i = 0; i < howManySkills; ++i) {
					// Same slot scheme as for projects, staggered along the project's wedge.
					otherPoint = getOppositePoint(proj, wedges, cards, IntersectionStrategy.STAGGERED, i, howManySkills);
					if (otherPoint != null) {
						aggregationPoint = lineRectangleIntersection(centerOfGravity, otherPoint, geometry);
						Arrow a = new Arrow(otherPoint, aggregationPoint, proj, mySkill);
						arrows.add(a);
						a.draw(g, Config.db_homeTeachingArrowColor);
						if (howManyTeachers > i) {
							a = new Arrow(aggregationPoint, otherPoint, mySkill, proj);
							arrows.add(a);
							a.draw(g, Config.db_homeTeachingArrowColor);
						}
					}
				}
			}

			// resources that have this skill
			for (Resource res : mySkill.getMatchingResources()) {
				otherPoint = getOppositePoint(res, wedges, cards, IntersectionStrategy.SIMPLE, 0, 0);
				if (otherPoint != null) {
					aggregationPoint = lineRectangleIntersection(centerOfGravity, otherPoint, geometry);
					Arrow a = new Arrow(otherPoint, aggregationPoint, res, mySkill);
					arrows.add(a);
					a.draw(g, Config.db_homeTeachingArrowColor);
				}
			}
		}
	}

	/**
	 * Find the place to draw a line by first trying to find a card, and then
	 * failing that trying to find a wedge
	 * 
	 * @param e
	 *            the entity to find
	 * @param wedges
	 *            the wedges in which to attempt to find the entity
	 * @param cards
	 *            the cards in which to attempt to find the entity
	 * @param strategy
	 *            in case of multiple connections with the same wedge,
	 *            determines how to space them out
	 * @param connection
	 *            the index of this connection, needed for some strategies
	 * @param numberConnections
	 *            the total number of connections, needed for some strategies
	 * @return the point to which a connection should be drawn
	 */
	private Point getOppositePoint(Entity e, Map<Entity, FamilyWedge> wedges,
			Map<Entity, DartboardCard> cards, IntersectionStrategy strategy,
			int connection, int numberConnections) {

		// Stays null when the entity has neither a card nor a wedge, for example when it is
		// hidden. Callers then skip the arrow.
		Point oppositePoint = null;

		// Can find corresponding card or wedge
		DartboardCard matchingCard = cards.get(e);
		FamilyWedge matchingWedge = wedges.get(e);

		if (matchingCard != null || matchingWedge != null) {

			// With the new drawing style and a matching card, connect to the edge of that card
			if (Config.db_newStyle && matchingCard != null) {
				oppositePoint = lineRectangleIntersection(matchingCard.centerOfGravity, centerOfGravity, matchingCard.geometry);
			}

			// Otherwise get the wedge point according to strategy
			else {
				oppositePoint = new Point();
				switch (strategy) {
				case CLOSEST:
					// Valid only when this card's entity is a Project; other entities cause a
					// ClassCastException.
					oppositePoint.setLocation(matchingWedge.getPointClosestToAssignedProject((Project) getEntity()));
					break;
				case STAGGERED:
					// connection is expected in the range 0 to numberConnections - 1.
					oppositePoint.setLocation(matchingWedge.getPointAlongInnerRadius(connection, numberConnections));
					break;
				case SIMPLE:
				default:
					oppositePoint.setLocation(matchingWedge.getFocalPoint());
				}
			}
		}
		return oppositePoint;
	}

	/**
	 * Find intersection between two line segments
	 * 
	 * @param p1
	 *            endpoint 1 of first line segment
	 * @param p2
	 *            endpoint 2 of first line segment
	 * @param p3
	 *            endpoint 1 of second line segment
	 * @param p4
	 *            endpoint 2 of second line segment
	 * @return the point of intersection, or null if the segments are parallel
	 *         or don't cross
	 */
	private Point lineIntersection(Point p1, Point p2, Point p3, Point p4) {
		// Parametric form: t1 runs along p1 to p2, and t2 along p3 to p4. Parallel or collinear
		// segments give a zero denominator and no point.
		float denominator;
		Point intersectionPoint = null;

		// check for denominator 0
		if ((denominator = (p4.y - p3.y) * (p2.x - p1.x) - (p4.x - p3.x)
				* (p2.y - p1.y)) != 0) {

			// The numerators are computed in int, then divided by the float denominator.
			float t1 = ((p4.x - p3.x) * (p1.y - p3.y) - (p4.y - p3.y)
					* (p1.x - p3.x))
					/ denominator;
			float t2 = ((p2.x - p1.x) * (p1.y - p3.y) - (p2.y - p1.y)
					* (p1.x - p3.x))
					/ denominator;

			// legal intersections are along the inside of t1, t2
			if (t1 > 0 && t1 < 1 && t2 > 0 && t2 < 1) {
				// Strict bounds mean touching at an endpoint does not count. Example: p1 (0,0), p2
				// (10,0), p3 (5,-5), p4 (5,5) give denominator 100, t1 = t2 = 0.5, and the point
				// (5,0).
				intersectionPoint = new Point();
				// Only t1 is used, so the point lies on the first segment, rounded to whole
				// pixels.
				intersectionPoint.x = p1.x
						+ Math.round(t1 * ((float) (p2.x - p1.x)));
				intersectionPoint.y = p1.y
						+ Math.round(t1 * ((float) (p2.y - p1.y)));
			}
		}
		return intersectionPoint;
	}

	/**
	 * Find the intersection between a line and a rectangle, in terms of which
	 * side of the rectangle the line ends with
	 * 
	 * @param start
	 *            start point of the line
	 * @param end
	 *            end point of the line
	 * @param rectangle
	 *            the rectangle to intersect with the line
	 * @return the point of intersection between the line and the rectangle
	 */
	private Point lineRectangleIntersection(Point start, Point end, Rectangle rectangle) {

		// Iterate through the sides of the rectangle
		// The top side of the rectangle spans from upper left to upper right
		Point topSideStart = new Point(rectangle.getLocation());
		Point topSideEnd = new Point(rectangle.getLocation());
		topSideEnd.x += rectangle.width;
		// Sides are tried in the order top, right, bottom, left, and the first crossing wins.
		Point possibleIntersection = lineIntersection(topSideStart, topSideEnd, start, end);
		if (possibleIntersection != null) {
			return possibleIntersection;
		}

		// The right side of the rectangle spans from upper right to lower right
		Point rightSideStart = topSideEnd;
		// Each side starts at the previous side's end object, so the end is cloned rather than
		// mutated in place.
		Point rightSideEnd = (Point) rightSideStart.clone();
		rightSideEnd.y += rectangle.height;
		possibleIntersection = lineIntersection(rightSideStart, rightSideEnd, start, end);
		if (possibleIntersection != null) {
			return possibleIntersection;
		}

		// The bottom side of the rectangle spans from lower right to lower left
		Point bottomSideStart = rightSideEnd;
		Point bottomSideEnd = (Point) bottomSideStart.clone();
		bottomSideEnd.x = rectangle.x;
		possibleIntersection = lineIntersection(bottomSideStart, bottomSideEnd, start, end);
		if (possibleIntersection != null) {
			return possibleIntersection;
		}

		// The left side of the rectangle spans from lower left to upper left
		Point leftSideStart = bottomSideEnd;
		Point leftSideEnd = (Point) leftSideStart.clone();
		leftSideEnd.y = rectangle.y;
		possibleIntersection = lineIntersection(leftSideStart, leftSideEnd, start, end);
		// Null when the line crosses no side strictly inside it. This happens when both points are
		// inside the rectangle, or the line passes exactly through a corner.
		return possibleIntersection;
	}

	/**
	 * Iterate through the arrows and check their geometry for collisions with
	 * the gesture
	 * 
	 * @param gesture the line along which the user just dragged
	 * @return whether a connection was actually removed in this step
	 */
	public boolean checkGestureForIntersectionsWithArrows(Line2D.Float gesture) {
		boolean removed = false;
		// Every crossed arrow is tried, with no early exit. One gesture can remove several
		// connections.
		for (Arrow a : arrows) {
			if (a.intersects(gesture)) {
				// Removal goes from the arrow's source to its target, so arrow direction decides
				// which entity is asked.
				if (a.from.attemptToDisaffiliate(a.to)) {
					removed = true;
				}
			}
		}
		return removed;
	}

	/**
	 * Returns whether card is within circle or not
	 * @return whether card is within circle or not
	 */
	public boolean isInsideCircle() {
		return insideCircle;
	}

	public void setInsideCircle(boolean b) {
		insideCircle = b;
	}
	
	/**
	 * Find the matching wedge corresponding to this entity
	 * @param e the entity to look for
	 * @param wedges the wedges to search
	 * @return corresponding wedge, or null if no such wedge exists
	 */
	private FamilyWedge findMatchingWedge(Entity e, Map<Entity, FamilyWedge> wedges) {
		FamilyWedge matchingWedge = null;
		// Matches with equals() during a scan, not a hash lookup.
		for (Entity entity : wedges.keySet()) {
			if (e.equals(entity)) {
				matchingWedge = wedges.get(entity);
				break;
			}
		}
		return matchingWedge;
	}

	/**
	 * Find the matching wedge whose entity has this name
	 * @param skillName the name to look for
	 * @param wedges the wedges to search
	 * @return corresponding wedge, or null if no such wedge exists
	 */
	private FamilyWedge findMatchingWedge(String skillName, Map<Entity, FamilyWedge> wedges) {
		FamilyWedge matchingWedge = null;
		
		// Matches any entity by name, not only skills. If names collide, the first one in the
		// map's iteration order wins.
		for (Entity entity : wedges.keySet()) {
			if (skillName.equals(entity.getName())) {
				matchingWedge = wedges.get(entity);
				break;
			}
		}
		
		return matchingWedge;
	}

	/**
	 * Sets a new velocity. This will start the card moving. A 0, 0 velocity
	 * will stop the card at its current, absolute position
	 * 
	 * @param vx x-velocity
	 * @param vy y-velocity
	 */
	public void setVelocity(float vx, float vy) {
		velocity.setLocation(vx, vy);
	}
	
	/**
	 * Determines whether the card is in motion
	 * @return whether card is in motion
	 */
	private boolean isMoving() {
		// Exact comparison: only setVelocity(0, 0) stops the card.
		return (velocity.x != 0.f || velocity.y != 0.f);
	}
}
//	end class DartboardCard
