/*
 * Keeps one team of whiteboard cards and lays it out as a small tree: teacher cards sit side by
 * side above a horizontal line, and teachee cards, those with status PROJECT, are wrapped in rows
 * of at most three below it. The add and remove methods sort each card into one of the two role
 * lists and then call recalibrate, which places every card from centerPoint and teacheeLinePos and
 * rebuilds bounds. A layout has to run first, because it sets centerPoint, and only then can the
 * team be moved with translate or setTopLeftCorner. draw paints the cards and their connector
 * lines from those positions, and compareWithWard brings the cards back in line with a Ward and
 * with the Team's resource list.
 */
package obdazo;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhiteboardTeam implements Serializable {
    private Rectangle bounds;
    private Team team;
    private AbstractWhiteboard parent;
    /**
     * Every card here is also in exactly one of the two role lists below. The list is picked from
     * its teaching status at the time it is added, and remove looks at the status again to know
     * which list to take it from.
     */
    private List <WhiteboardCard> cards;
    private List <WhiteboardCard> teacherCards;
    private List <WhiteboardCard> teacheeCards;

    /**
     * Only teachee rows wrap at this count; teacher cards always stay on one line.
     */
    private final int MAX_CARDS_PER_LINE = 3;

    /**
     * Marks line positions that the first layout has not set yet.
     */
    private static int VOID = Integer.MAX_VALUE;
    /**
     * teacherLinePos is the y at which teacher cards get their bottom-left corner, and
     * teacheeLinePos is the y of the top edge of the first teachee row.
     */
    private int teacherLinePos = VOID;
    private int teacheeLinePos = VOID;
    
    /**
     * Stays null until the first recalibrate, which sets it to the centre of the first card; after
     * that only translate moves it.
     */
    private Point centerPoint;

    private static final long serialVersionUID = 42L;

    public WhiteboardTeam (AbstractWhiteboard parent, Point point) {
        team = new Team();
        bounds = new Rectangle (point);
        cards = new ArrayList <WhiteboardCard> ();
        teacherCards = new ArrayList <WhiteboardCard> ();
        teacheeCards = new ArrayList <WhiteboardCard> ();
        this.parent = parent;
        centerPoint = null;
    }
    
    /**
     * The rejection checks run whether or not the card overlaps, so a duplicate entity, or a
     * Project once teachers exist, is refused even when dropped on the team; otherwise the overlap
     * test decides.
     */
    public boolean canAccept (WhiteboardCard card) {

        // Intersection check
        boolean intersects = false;
        if (bounds.intersects (card.getBounds ())) 
            intersects = true;

        // Entity already in the team
        if (team.contains (card.getEntity ())) 
            return false;

        // Projects are not accepted once there are teacher cards
        if (card.getEntity () instanceof Project)
            if (!teacherCards.isEmpty())
                return false;

        return intersects;
    }

    /**
     * Differs from softAdd only in calling assignToTeam rather than setAffiliatedTeam on the card.
     */
    public void add (WhiteboardCard card) {
        cards.add (card);
        if (card.getTeachingStatus() == EntityStatus.PROJECT)
            teacheeCards.add (card);
        else
            teacherCards.add (card);
        card.assignToTeam(this);
        recalibrate ();
    }

    public void softAdd (WhiteboardCard card) {
        cards.add (card);
        if (card.getTeachingStatus() == EntityStatus.PROJECT)
            teacheeCards.add (card);
        else
            teacherCards.add (card);
        card.setAffiliatedTeam(this);
        recalibrate ();
    }

    /**
     * Unlike softRemove, this also calls removeFromTeam on the card, and softRemove is the one
     * compareWithWard uses for resources that left the ward.
     */
    public void remove (WhiteboardCard card) {
        cards.remove (card);
        if (card.getTeachingStatus() == EntityStatus.PROJECT)
            teacheeCards.remove (card);
        else
            teacherCards.remove (card);
        card.removeFromTeam(this);
        recalibrate ();
    }

    private void softRemove (WhiteboardCard card) {
        cards.remove (card);
        if (card.getTeachingStatus() == EntityStatus.PROJECT)
            teacheeCards.remove (card);
        else
            teacherCards.remove (card);
        recalibrate ();
    }

    public boolean contains (WhiteboardCard card) {
        return cards.contains (card);
    }

    /**
     * Cards are checked in insertion order, so where cards overlap the one added earliest wins.
     */
    public WhiteboardCard getCardAtPosition (Point point) {
        for (WhiteboardCard card : cards) {
            if (card.containsPoint (point))
                return card;
        }
        return null;
    }
    
    // Only searches teacheeCards; the status is not used
    public WhiteboardCard getMatchingCard (Entity matchingEntity, 
                                           EntityStatus matchingStatus) {
        WhiteboardCard match = null;
        for (WhiteboardCard potentialMatch : teacheeCards)
            if (potentialMatch.getEntity() == matchingEntity) {
                match = potentialMatch;
                break;
            }
        
        return match;
        
    }
        
    public void setTopLeftCorner (int x, int y) {
        // x is taken as the left edge and turned into a centre x, and the team's top (bounds.y)
        // is moved to y. This needs a centerPoint, so a layout must have run first.
        int xPos = x + (bounds.width / 2);
        translate (new Point (xPos - centerPoint.x, y - bounds.y));
    }

    /**
     * The layout is built only from centerPoint and teacheeLinePos, so moving both by the same
     * delta and laying out again shifts the whole team; teacherLinePos is shifted too but gets
     * recomputed from teacheeLinePos.
     */
    public void translate (Point point) {
        centerPoint.translate (point.x, point.y);
        teacherLinePos += point.y;
        teacheeLinePos += point.y;
        recalibrate ();
    }
    
    public void recalibrate () {
        int crampingControl = 3;
        // Example: a distance of 30 gives horizontalSpacing 30 - 30/3 = 20, the gap between cards
        // in a line.
        int distanceBetweenCards = Config.wb_distanceBetweenCards;
        int horizontalSpacing = distanceBetweenCards - 
            (distanceBetweenCards / crampingControl);

        // bounds is rebuilt from zero on each call, and for HORIZONTAL it is left empty and no
        // card is moved.
        bounds.setBounds (0,0,0,0);

        switch (parent.getChartStyle ()) {
            case HORIZONTAL:
                break;
            default: {
                // Take the first card as a reference point
                if (centerPoint == null) {
                    // On the first layout the team needs at least one card; this call only takes
                    // the first card's centre as the anchor, sets the two line positions so that
                    // card sits on its own side, and returns without moving any card.
                    WhiteboardCard referenceCard = cards.get (0);
                    bounds.setBounds (referenceCard.getBounds ());
                    centerPoint = new Point ((int) bounds.getCenterX (), 
                                             (int) bounds.getCenterY ());   
                    // Calculate teacher and teachee linePositions
                    if (teacheeCards.contains (referenceCard) ) {
                        // The first card is a teachee, so the teachee line starts at its top and
                        // the teacher line lies one spacing above it.
                        teacheeLinePos = bounds.y;
                        teacherLinePos = teacheeLinePos - horizontalSpacing;
                    }
                    else {
                        // The first card is a teacher, so the teacher line sits at its bottom and
                        // the teachee line one spacing below.
                        teacherLinePos = bounds.y + bounds.height;
                        teacheeLinePos = teacherLinePos + horizontalSpacing;
                    }
                    return;
                }  
                else {
                    // setting the space between the two individual lines
                    if (teacherCards.size () > 1 && teacheeCards.size () > 1)
                        teacherLinePos = teacheeLinePos - 
                            distanceBetweenCards;
                    else
                        teacherLinePos = teacheeLinePos - horizontalSpacing;
                }

                // teacherLinePos has just been set again from teacheeLinePos: the full card
                // distance when both groups hold more than one card, otherwise the smaller
                // horizontalSpacing.
                int teacherSpan = 0;
                int teacheeSpan = 0;

                for (WhiteboardCard teacherCard : teacherCards) 
                    teacherSpan += teacherCard.getBounds ().width;

                int lineSpan = 0;
                int currentCardIndex = 0;
                
                // The teachee span is the widest row. Example: five cards 100 wide give rows of
                // 300 and 200, so the span is 300.
                while (currentCardIndex < teacheeCards.size ()) {
                    for (int i = 0; i < MAX_CARDS_PER_LINE && 
                             currentCardIndex < teacheeCards.size 
                             (); i++, currentCardIndex++) {
                        WhiteboardCard currentCard = 
                            teacheeCards.get(currentCardIndex);
                        lineSpan += currentCard.getBounds().width;
                    }
                    if (lineSpan > teacheeSpan) 
                        teacheeSpan = lineSpan;
                    lineSpan = 0;
                }

                // + spacing between adjacent cards in a line
                teacherSpan += horizontalSpacing * Math.max (0, teacherCards.size () - 1);
                // Gaps are counted only within one row, at most two. Continuing the example with
                // spacing 20: teachees 300 + 20*2 = 340, and two teacher cards 100 wide give 200 +
                // 20*1 = 220.
                teacheeSpan += horizontalSpacing * Math.min (MAX_CARDS_PER_LINE - 1, 
                                                             Math.max (0, teacheeCards.size () - 1));

                int length = Math.max (teacherSpan, teacheeSpan);
                bounds.width = length;

                // Each line is centred on centerPoint; with the numbers above the teacher line
                // starts at cx - 110 and the teachee line at cx - 170, which becomes bounds.x.
                Point teacherCorner =  new Point (centerPoint.x - (teacherSpan / 2), 
                                                  teacherLinePos);
                Point teacheeCorner =  new Point (centerPoint.x - (teacheeSpan / 2), 
                                                  teacheeLinePos);

                bounds.x = Math.min (teacherCorner.x, teacheeCorner.x);

                //Calibrate the coordinates of the individual cards
                Point cardPos = new Point (teacherCorner);
                for (WhiteboardCard card : teacherCards) {
                    // Teacher cards are placed by their bottom-left corner, so they sit above
                    // teacherLinePos; their height counts only once, as the tallest teacher.
                    card.setBottomLeftPosition(cardPos);
                    cardPos.translate (card.getBounds ().width+ 
                                       horizontalSpacing, 0);
                    bounds.height = Math.max (bounds.height, card.getBounds ().height);
                }   
                
                cardPos.setLocation (teacheeCorner); 

                int max = 0;
                int counter = 0;
                for (WhiteboardCard card : teacheeCards){
                    // Teachee cards are placed by their top-left corner, so they hang below
                    // teacheeLinePos.
                    card.setTopLeftPosition (cardPos);
                    cardPos.translate (card.getBounds ().width+ 
                                       horizontalSpacing, 0);
                    // Each row's height is its tallest card plus one spacing, and that sum goes
                    // into bounds.height when the row ends.
                    max = Math.max (max, card.getBounds ().height + horizontalSpacing); 
                    counter++;
                    // After every third card the cursor goes back to the row's left edge and down
                    // by the row height, starting a new row.
                    if (counter % MAX_CARDS_PER_LINE == 0) {
                        cardPos.x = teacheeCorner.x;
                        cardPos.translate (0, max);
                        bounds.height += max;
                        max = 0;
                    } 
                }
                // Adds the height of the last, partly filled row. It is zero when the count is a
                // multiple of MAX_CARDS_PER_LINE.
                bounds.height += max;
                
                // The top is read from the first placed teacher card, or from the first teachee
                // when there are no teachers, so it follows where setBottomLeftPosition and
                // setTopLeftPosition put them.
                if (teacherCards.size () > 0) {
                    bounds.y = teacherCards.get (0).getBounds ().y;
                }
                    else if (teacheeCards.size () > 0) {
                        bounds.y = teacheeCards.get (0).getBounds ().y;
                    }
            }
        }
}

    /**
     * Connector lines use the connection points of cards as they stand, so every card is drawn
     * first and the lines come after.
     */
    public void draw(Graphics2D graphics2D) {
        AbstractWhiteboard.ChartStyle style = parent.getChartStyle ();

        for (int i = 0; i < teacherCards.size(); i++) {
            WhiteboardCard card = teacherCards.get(i);
            // Laying out again right after a changed card is prepared means later cards are placed
            // using its new size before they are drawn.
            if (card.isChanged()) {
                card.prepareToDraw(graphics2D);
                recalibrate ();
            }
            card.draw(graphics2D);

            // Teachers are chained to one another only when there are no teachees; otherwise the
            // tree lines below join them.
            if (i < teacherCards.size() - 1)
                if (teacheeCards.size() == 0) {
                    Point p1 = card.getTeacherConnectionPoint1(style);
                    Point p2 = teacherCards.get(i + 1).getTeacherConnectionPoint2(
                                                                                  style);
                    graphics2D.setColor(Config.wb_teamConnectionColor);
                    graphics2D.drawLine(p1.x, p1.y, p2.x, p2.y);
                }
        }

        for (int i = 0; i < teacheeCards.size(); i++) {
            WhiteboardCard card = teacheeCards.get(i);
            if (card.isChanged()) {
                card.prepareToDraw(graphics2D);
                recalibrate ();
            }
            card.draw(graphics2D);
        }

        if (teacheeCards.size() > 0 && teacherCards.size() > 0) {
            graphics2D.setColor(Config.wb_teamConnectionColor);

            // draw line between teacher and teachee
            for (WhiteboardCard teacherCard : teacherCards) {
                // Each teacher gets its own line toward the bar that joins all teachers.
                Point p1 = teacherCard.getTeacherToTeacheeConnectionPoint1(style);
                Point p2 = teacherCard.getTeacherToTeacheeConnectionPoint2(style);
                graphics2D.drawLine (p1.x, p1.y, p2.x, p2.y);
            }

            // draw above line between all the teachers
            Point p1 = teacherCards.get(0).getTeacherToTeacheeConnectionPoint2 
                (style);
            // The bar runs from the first teacher's lower point to the last one's.
            Point p2 = teacherCards.get(teacherCards.size() - 1).
                getTeacherToTeacheeConnectionPoint2(style);
            graphics2D.drawLine(p1.x, p1.y, p2.x, p2.y);

            // Index of the last card in the first teachee row. Example: five teachees give min(5,
            // 3) - 1 = 2.
            int endOfTeacheeFirstLine = Math.min(teacheeCards.size (), MAX_CARDS_PER_LINE)-1;

            // Only the first row hangs from the teachee bar; later rows are linked to the card
            // above them.
            for (int i = 0; i <= endOfTeacheeFirstLine; i++) {
                WhiteboardCard teacheeCard = teacheeCards.get(i);
                p1 = teacheeCard.getTeacheeToTeacherConnectionPoint1 (style);
                p2 = teacheeCard.getTeacheeToTeacherConnectionPoint2 (style);
                graphics2D.drawLine(p1.x, p1.y, p2.x, p2.y);
            }

            // draw line between all the teachees on top
            p1 = teacheeCards.get(0).getTeacheeToTeacherConnectionPoint2 
                (style);
            p2 = teacheeCards.get(endOfTeacheeFirstLine).
                getTeacheeToTeacherConnectionPoint2 (style);
            // A bar over the first teachee row, matching the teacher bar.
            graphics2D.drawLine(p1.x, p1.y, p2.x, p2.y);

            // draw line between the line of teachers and the first line of teachees
            p1 = getMidPoint(teacherCards.get(0).
                             getTeacherToTeacheeConnectionPoint2 (style),
                             teacherCards.get(teacherCards.size() - 1).
                             getTeacherToTeacheeConnectionPoint2 (style));
            // The trunk joins the middle of the teacher bar to the middle of the first teachee
            // bar.
            p2 = getMidPoint(teacheeCards.get(0).
                             getTeacheeToTeacherConnectionPoint2 (style),
                             teacheeCards.get(endOfTeacheeFirstLine).
                             getTeacheeToTeacherConnectionPoint2(style));
            graphics2D.drawLine (p1.x, p1.y, p2.x, p2.y);

            // draw lines for the remaining teachees
            for (int i = endOfTeacheeFirstLine + 1; 
                 i < teacheeCards.size (); i++) {
                // A card in a later row links to the card one row's length earlier, which is the
                // card directly above it in the same column.
                p1 = teacheeCards.get(i - MAX_CARDS_PER_LINE).getTeacheeToTeacheeConnectionPoint1 
                    (style);
                // Example: with five teachees, cards 3 and 4 link up to cards 0 and 1.
                p2 = teacheeCards.get(i).getTeacheeToTeacheeConnectionPoint2 
                    (style);
                graphics2D.drawLine(p1.x, p1.y, p2.x, p2.y);

            }

        }
    }

    public Team getTeam() {
        return team;
    }

    public void setCompanionshipManually(Team composition) {
        team = composition;
    }

    public boolean isEmpty() {
        return cards.isEmpty();
    }

    /**
     * Runs in three steps: cards whose entity is gone from the ward are dropped, cards for new
     * resources in the Team are added at centerPoint, and resource cards whose resource has left
     * the Team are removed.
     */
    public void compareWithWard (Ward ward, Graphics2D graphics2D) {
        List <WhiteboardCard> invalidCards;
        invalidCards = new ArrayList <WhiteboardCard> ();
        Map<Resource, WhiteboardCard> wardResources = new  
	HashMap<Resource, WhiteboardCard> ();

        // Invalid cards are only collected here, since removing from cards while iterating over it
        // would break the ArrayList iterator.
        for (WhiteboardCard card : cards) {
            Entity cardEntity = card.getEntity ();

            // If card in Whiteboard doesn't exist in ward anymore
            if (!ward.containsEntity (cardEntity)) {
                invalidCards.add (card);
                continue;
            }
            // update card size and position for renamed entity
            if (cardEntity.isChanged ()) {
                // Renamed entities get their card size recomputed so the next layout uses it.
                card.recalculateSize (graphics2D);
            }

            // Maps each resource to its card so the additions and removals below can be found by
            // resource.
            if (cardEntity instanceof Resource) 
                wardResources.put ((Resource) cardEntity, card);
        }

        // Remove invalid cards
        for (WhiteboardCard invalidCard : invalidCards) 
            remove (invalidCard);

        // Compare with ward composition, which may have gained and lost resources at once
        List<Resource> resources = team.getResources ();
        // If there are new resources in the ward, place them in the whiteboard
        for (Resource resource : resources)
            if (!wardResources.keySet ().contains (resource))
                softAdd (new WhiteboardCard (resource, 
                                              Resource.getTeachingStatus (), 
                                              centerPoint, 
                                              graphics2D));
        // Iterates over the map rather than the cards, so softRemove can change the card lists
        // safely.
        for (Resource resource : wardResources.keySet ())
            // If the Resource was deleted in the ward, remove it
            if (!resources.contains (resource))
                softRemove (wardResources.get (resource));
    }

    public boolean contains (Point p) {
        return bounds.contains (p);
    }

    private Point getMidPoint(Point p1, Point p2) {
        return new Point((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
    }

    // Class Methods
    
    public static Rectangle computeUnion(List <WhiteboardTeam> teams) {
        // An empty list gives an empty rectangle at the origin.
        if (teams.isEmpty ()) return new Rectangle ();
        
        // Starts from the first team's bounds rather than an empty rectangle, since a zero-size
        // rectangle at the origin would still stretch the union to (0, 0).
        Rectangle union = new Rectangle (teams.get (0).bounds);
        for (WhiteboardTeam team : teams) {
            union = union.union (team.bounds);
        }

        return union;
    }

    public boolean intersects(Rectangle rectangle) {
        return bounds.intersects(rectangle);
    }

    public Dimension getDimensions () {
        return bounds.getSize ();
    }

    @Override
    public String toString () {
        return team.toString ();
    }
    
    public String getProjectName () {
        String name = "";
        // The name comes from the first teacher card.
        WhiteboardCard headCard = teacherCards.get(0);
        if (headCard != null)
            name = headCard.getName ();
        return name;
    }
}
