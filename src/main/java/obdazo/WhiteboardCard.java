package obdazo;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class WhiteboardCard extends NameCard {
    
    /**
     * A status of PROJECT marks a card whose entity joins a team as a teacher (ResourceBase). Any
     * other status makes it a teachee (ProjectBase).
     */
    private EntityStatus status;

    private WhiteboardTeam team;

    static final private long serialVersionUID = 42;
    
    public WhiteboardCard(Entity entity, EntityStatus status, Point loc, Graphics2D g2d) {
	super(entity, loc, g2d);
	this.status = status;
    }
    
    /**
     * null is returned when the card is not assigned to a team.
     */
    public WhiteboardTeam getAffiliatedTeam()
    {	    
	return team;
    }

    public void setAffiliatedTeam(WhiteboardTeam team)
    {
	this.team = team;
    }

    /**
     * These are widget methods.
     * Both assign*() and removeFrom() are put here because
     * in some use-cases they happen simultaneously.
     */
    public void assignToTeam(WhiteboardTeam team)
    {
	// `team` must not be null: its backing Team is read below.
	this.team = team;

	// The backing team is only updated when no diffWard is pending.
        if (diffWard == null) {
	    Team t = team.getTeam();
	    if (status == EntityStatus.PROJECT) {
		t.addTeacher((ResourceBase) getEntity());
	    } else {
		t.addTeachee((ProjectBase) getEntity());
	    }
	}
    }

    /**
     * Unassigns the card by unreferencing `team' and, when no diffWard
     * is pending, removes the entity from the backing team as well.
     */
    public void removeFromTeam(WhiteboardTeam team)
    {
	// The field is cleared first, so the backing team is taken from the parameter, not the field.
	this.team = null;

        if (diffWard == null) {
	    Team t = team.getTeam();
	    if (status == EntityStatus.PROJECT) {
		t.removeTeacher((ResourceBase) getEntity());
	    } else {
		t.removeTeachee((ProjectBase) getEntity());
	    }
	}
    }
    
    /**
     * Returns the card's teaching status.
     */
    public EntityStatus getTeachingStatus()
    {
	return status;
    }

    /**
     * Shows a popup menu with the edit action.
     */
    public void drawPopupMenu(Component parent, Point loc) {
	JPopupMenu popup = new JPopupMenu();
        JMenuItem menuItem;
        
        menuItem = new JMenuItem(Main.messages.getString("EDIT_BUTTON_LABEL"));
        menuItem.setActionCommand("EDIT_BUTTON_LABEL");
	// This card handles the action, and the command string identifies the edit item.
	menuItem.addActionListener(this);
        popup.add(menuItem);
        
        popup.show(parent, loc.x, loc.y);
    }

    /**
     * Left middle point of the card.
     */
    public Point getTeacherConnectionPoint2(AbstractWhiteboard.ChartStyle style)
    {    
	// Example: geometry (10, 20, 100, 40) gives (10, 40). The halves use integer division.
	return new Point(geometry.x,
                         geometry.y + geometry.height/2);
    }

    /**
     * Right middle point of the card.
     */
    public Point getTeacherConnectionPoint1(AbstractWhiteboard.ChartStyle style)
    {
	return new Point(geometry.x + geometry.width,
                         geometry.y + geometry.height/2);
    }

    /**
     * These are two points on the straight line touch.
     */
    public Point getTeacherToTeacheeConnectionPoint1(AbstractWhiteboard.ChartStyle style)
    {
	return new Point(
	    geometry.x + geometry.width/2,
	    geometry.y + geometry.height
	    );
    }

    public Point getTeacherToTeacheeConnectionPoint2(AbstractWhiteboard.ChartStyle style)
    {
	// Second point lies a third of wb_distanceBetweenCards below the bottom centre, so the line
	// leaves the card vertically.
	return new Point(
	    geometry.x + geometry.width/2,
	    geometry.y + geometry.height + Config.wb_distanceBetweenCards/3
	    );
    }

    public Point getTeacheeToTeacherConnectionPoint1(AbstractWhiteboard.ChartStyle style)
    {
	return new Point(
	    geometry.x + geometry.width/2,
	    geometry.y
	    );
    }

    public Point getTeacheeToTeacherConnectionPoint2(AbstractWhiteboard.ChartStyle style)
    {
	// Mirrors the teacher case: a third of the card distance above the top centre.
	return new Point(
	    geometry.x + geometry.width/2,
	    geometry.y - Config.wb_distanceBetweenCards/3
	    );
    }

    public Point getTeacheeToTeacheeConnectionPoint1(AbstractWhiteboard.ChartStyle style)
    {
	// Teachee-to-teachee lines reuse the bottom centre and, for the other end, the top centre.
	return getTeacherToTeacheeConnectionPoint1(style);
    }

    public Point getTeacheeToTeacheeConnectionPoint2(AbstractWhiteboard.ChartStyle style)
    {
	return getTeacheeToTeacherConnectionPoint1(style);
    }
}
