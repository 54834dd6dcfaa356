package obdazo;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class DiffWhiteboardTab extends AbstractWhiteboard
	implements Ward.WardListener
{
    public DiffWhiteboardTab(DiffWard ward)
    {
	this.ward = ward;
	teams = new ArrayList<WhiteboardTeam>();
	mouse = new DiffWhiteboardMouseHandler();
	this.addMouseMotionListener(mouse);
	this.addMouseListener(mouse);
	// Starts dirty so the first paint builds the cards.
	dirty = true;
	
    }

    // from the WardListener
    public void wardChanged() 
    {
	// The diff is recomputed at once, but the cards are only rebuilt at the next paint, since
	// building them needs a Graphics2D.
	ward.recomputeDifferences();
	dirty = true;
	this.repaint();
    }

    public void paintComponent(Graphics g)
    {
	if (dirty)
	{
	    // Cards are rebuilt before super.paintComponent(), so this same paint already shows them.
	    recalibrateCards((Graphics2D)g);
	    dirty = false;
	}

	super.paintComponent(g);
    }
    
    // Protected Methods:
    
    protected void drawAdditional(Graphics2D g) {}
    
    // Private Methods:

    private void recalibrateCards(Graphics2D g)
    {

	// Size-dependent layout is redone only when the panel's size differs from windowSize.
	if (!windowSize.equals(getSize()))
	{
	    resize();
	}

	teams.clear();
	
	Point nextTeamPt = new Point();
	WhiteboardTeam team;

	for (DiffProject diffProject : ward.getAllProjects())
	{
		// A project with no resources in either chart gets no team and no card.
		if (diffProject.getResources().size() > 0)
		{
			WhiteboardCard projectCard;
			
			// Every team starts at the same point; arrangeTeamsNicely() spreads them out
			// afterwards.
			team = new WhiteboardTeam(this, nextTeamPt);
			
			projectCard = new WhiteboardCard(diffProject.getProject(), Project.getTeachingStatus(), nextTeamPt, g);
			projectCard.setDiffWard(ward);
		    team.add(projectCard);
		    
		    // Resource cards come in NEW, OLD, SAME order, each marked with its status for this
		    // project.
		    for (Resource resource : diffProject.getSortedResources())
		    {
		    	WhiteboardCard resourceCard = new WhiteboardCard(resource, Resource.getTeachingStatus(), nextTeamPt, g);
		    	resourceCard.setDiffWard(ward, diffProject.getResourceStatus(resource));
		    	team.add(resourceCard);
		    }
		    
    		teams.add(team);
		}
	}
	
	arrangeTeamsNicely();
    }

    private DiffWard ward;
    private boolean dirty;

    private class DiffWhiteboardMouseHandler
	    extends WhiteboardMouseHandler
    {
	public void mousePressed(MouseEvent e)
	{
	    // Both positions are set before the early return, so a drag that starts inside the lasso
	    // moves from the right point.
	    mousePos = e.getPoint();
	    prevMousePos = mousePos;

	    if (e.getButton() == MouseEvent.BUTTON1)
	    {
		//in case they've started dragging within the lasso area
		//no action within the lasso box with a Left click
		if (lassoRect.contains(mousePos))
			return;

		// A left click outside the lasso starts a new, empty lasso and drops the current
		// selection.
		lassoPos = new Point(mousePos);
		lassoRect.setLocation(lassoPos);
		lassoRect.setSize(0, 0);

		draggedTeams.clear();

		setCursor(Cursor.getDefaultCursor());
	    }
	}
	
	public void mouseReleased(MouseEvent e)
	{
	    mousePos = e.getPoint();

	    setCursor(Cursor.getDefaultCursor());

	    // A release after moving a selection ends it, resetting both the lasso and the selection.
	    if (!draggedTeams.isEmpty())
	    {
		// In case they didn't drag...
		lassoRect = new Rectangle();
		draggedTeams.clear();
		repaint();
	    }

	    // Do collision checking for drawing of Lasso and
	    // moving of the multiple dragged Objects
	    if (lassoPos != null)
	    {// Lasso section, in case they did one
		// check all teams, but only record and modify if there's
		// at least one that collides
		for (WhiteboardTeam team : teams)
		{// grab all overlapping teams
		    if (team.intersects(lassoRect))
		    {
			draggedTeams.add(team);
		    }
		}

		if (draggedTeams.isEmpty())
		{
		    lassoRect = new Rectangle();
		}
		else
		{
		    setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		    lassoRect = WhiteboardTeam.computeUnion(draggedTeams);
		}
		// Clearing lassoPos means later releases skip this block until a new lasso is started.
		lassoPos = null;
		repaint();
	    }
	}
	
	public void mouseDragged(MouseEvent e)
	{
	    // if teams are selected, move them and the lasso with the mouse

	    mousePos = e.getPoint();

	    Point drag;
	    // This is the movement since the last event: going from (10,10) to (13,8) gives (3,-2).
	    // prevMousePos is updated afterwards so the same movement is not applied twice.
	    drag = new Point(mousePos.x - prevMousePos.x, mousePos.y
		    - prevMousePos.y);

	    if (!draggedTeams.isEmpty())
	    {
		for (WhiteboardTeam team : draggedTeams)
		{
		    team.translate(drag);
		}
		
		lassoRect.translate(drag.x, drag.y);
	    }
	    prevMousePos = mousePos;
	    repaint();
	}
    }

}
