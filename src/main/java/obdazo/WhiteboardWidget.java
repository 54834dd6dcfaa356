package obdazo;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.swing.TransferHandler;

/**
 My purpose is to provide a visual whiteboard on which "cards" (which represent
 Projects and the Resources assigned to them) can be placed and grouped into
 teams. I extend AbstractWhiteboard for common whiteboard functionality.
 */
public class WhiteboardWidget extends AbstractWhiteboard {

    private static final long serialVersionUID = 42L;
    
    /*** INSTANCE DATA ***/
    
    private Map<Auxiliary, List<WhiteboardTeam>> allTeams;

    /**
     The Ward whose assignments I display.
     */
    private Ward ward;
    
    /**
     I am the card which was most recently selected by the user.
     */
    private WhiteboardCard selectedCard = null;
    
    /**
     I am the team that is affiliated with the WhiteboardCard that was most
     recently selected.
     */
    private WhiteboardTeam teamContainingSelectedCard = null;
    
    /**
     If the user drags an entity onto the Whiteboard, it is shown as a "ghost"
     card. The ghost card follows the cursor until a drop occurs, at which
     point it's removed.
     */
    private WhiteboardCard ghostCard = null;
    
    /*** CONSTRUCTORS ***/
    
    /**
     Construct a WhiteboardWidget.
     */
    public WhiteboardWidget(Ward ward) {
        super();
        allTeams = new HashMap<Auxiliary, List<WhiteboardTeam>>();
        allTeams.put(Auxiliary.ELDERS_QUORUM, new ArrayList<WhiteboardTeam>());
        allTeams.put(Auxiliary.HIGH_PRIESTS_GROUP, new ArrayList<WhiteboardTeam>());
        allTeams.put(Auxiliary.RELIEF_SOCIETY, new ArrayList<WhiteboardTeam>());
        
        this.ward = ward;
        mouse = new WhiteboardWidgetMouseHandler();
        addMouseMotionListener(mouse);
        addMouseListener(mouse);
    }
    
    /*** PUBLIC INTERFACE ***/
    
    /**
     Returns the WhiteboardCard that is currently selected, or null if none.
     */
    public WhiteboardCard getSelectedCard() {
        return selectedCard;
    }
    
    /**
     Called when the user has completed a drop of an entity on me.
     */
    public void handleDrop(Entity entity, EntityStatus status, Point pos) {
        ghostCard = null;
        
        cardMoved(new WhiteboardCard(entity, status, pos, getGraphics2D()));
    }
    
    /**
     Called whenever the user moves a card (or when moving a card to me).
     */
    private void cardMoved(WhiteboardCard card) {
        boolean cardHasHome = updateTeamsBasedOnNewCardPosition(card);
        if (!cardHasHome) {
            // Card was placed in negative space; create a new team
            WhiteboardTeam team = new WhiteboardTeam(this, card.getPosition());
            team.add(card);
            teams.add(team);
        }
        ward.assignmentsChanged();
        repaint();
    }
    
    /**
     Called when the user's last drag was unsuccessful and we need to restore
     the last selected Card back to its previous location.
     */
    public void restoreCardAfterBadDrop() {
        Point prevPos = selectedCard.getPrevPosition();
        selectedCard.setPosition(prevPos);
        teamContainingSelectedCard.add(selectedCard);
        
        cleanupAfterDrop();
        
        repaint();
    }
    
    /**
     Called when the current Drag/Drop has ended (and all changes have been
     made based on it).
     */
    public void cleanupAfterDrop() {
        // Cleanup after drag
        ((WhiteboardWidgetMouseHandler)mouse).dragging = false;
        ((WhiteboardWidgetMouseHandler)mouse).dnd = false;
        selectedCard = null;
        ghostCard = null;
        
        repaint();
    }
    
    /*** MOUSE SUPPORT ***/
    
    /**
     My mouse handler tracks the user dragging a Card or lasso-selected teams
     across the canvas.
     */
    private class WhiteboardWidgetMouseHandler
            extends WhiteboardMouseHandler {
        
        boolean dragging = false;
        boolean dnd = false;
        boolean didCardMove = false;
        
        @Override
        public void mousePressed(MouseEvent e) {
            mousePos = e.getPoint();
            prevMousePos = mousePos;
            
            didCardMove = false;
            
            if (e.isPopupTrigger()) {
                drawPopupMenu(e.getPoint());
            }
            if (e.getButton() != MouseEvent.BUTTON1) {
                return;
            }
            
            if (lassoRect.contains(mousePos)) {
                return;
            }
            
            for (WhiteboardTeam team : teams) {
                WhiteboardCard card = team.getCardAtPosition(mousePos);
                if (card != null) {
                    select(card);
                    dragging = true;
                    dnd = false;
                    
                    // Setup for possible cancel
                    card.setPrevPosition(card.getPosition());
                    return;
                }
            }
            
            // Start lasso selection
            lassoPos = new Point(mousePos);
            lassoRect.setLocation(lassoPos);
            lassoRect.setSize(0,0);
            
            draggedTeams.clear();
            
            setCursor(Cursor.getDefaultCursor());
        }
        
        @Override
        public void mouseReleased(MouseEvent e) {
            mousePos = e.getPoint();
            
            if (e.isPopupTrigger()) {
                drawPopupMenu(mousePos);
            }
            dnd = false;
            setCursor(Cursor.getDefaultCursor());
            if (dragging) {
                dragging = false;

                // Handle card drop
                if (selectedCard != null) {
                    if (new Rectangle(windowSize).contains(mousePos)) {
                        if (teamContainingSelectedCard.contains(mousePos)) {
                            // Don't change teams; the user only adjusted the location
                            // of the card within its own team. We need to recalibrate
                            // the team in order to guarantee that the card is aligned
                            // with others.
                            teamContainingSelectedCard.recalibrate();

                            // Show what else the entity is assigned to
                            if (!didCardMove) {
                                highlightSimilarCards(selectedCard.getEntity(), selectedCard.getTeachingStatus());
                            }
                        } else {
                            // Remove card from team
                            teamContainingSelectedCard.remove(selectedCard);

                            // Add card to a new team
                            WhiteboardWidget.this.cardMoved(selectedCard);
                        }
                    } else {
                        // Cancel the drag
                        restoreCardAfterBadDrop();
                    }
                    selectedCard = null;
                }

                repaint();
            }
            
            // Handle team drop via drag
            if (!draggedTeams.isEmpty()) {
                // Clear the lasso rectangle
                lassoRect = new Rectangle();
                draggedTeams.clear();
                repaint();
            }
            
            // Handle team selection via lasso
            if (lassoPos != null) {
                for (WhiteboardTeam team : teams) {
                    if (team.intersects(lassoRect)) {
                        draggedTeams.add(team);
                    }
                }
                if (draggedTeams.isEmpty()) {
                    lassoRect = new Rectangle();
                } else {
                    setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                    lassoRect = WhiteboardTeam.computeUnion(draggedTeams);
                }
                
                lassoPos = null;
                repaint();
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            mousePos = e.getPoint();
            
            Point delta = new Point(mousePos.x - prevMousePos.x, mousePos.y - prevMousePos.y);
            
            if (dragging && !dnd && selectedCard != null) {
                selectedCard.drag(delta);
                didCardMove = true;

                if (mousePos.x <= 0) {
                    dnd = true;
                    // Temporarily remove card (in case of drop elsewhere)
                    teamContainingSelectedCard.remove(selectedCard);
                    getTransferHandler().exportAsDrag(WhiteboardWidget.this, e, TransferHandler.COPY);
                }
            }

            if (!draggedTeams.isEmpty()) {
                for (WhiteboardTeam team : draggedTeams) {
                    team.translate(delta);
                }
                lassoRect.translate(delta.x, delta.y);
            }
            
            prevMousePos = mousePos;
            
            repaint();
        }
        
    }

    /*** INTERNALS ***/
    
    /**
     Shows the menu of the card at the specified point, if any.
     */
    private void drawPopupMenu(Point pt) {
        for (WhiteboardTeam team : teams) {
            WhiteboardCard card = team.getCardAtPosition(pt);
            if (card != null) {
                card.drawPopupMenu(this, pt);
                return;
            }
        }
    }
    
    public boolean canAccept() {
        boolean result = true;
        
        if (ghostCard != null) {
            for (WhiteboardTeam team : teams) {
                if (team.contains(ghostCard.getPosition())) {
                    result = team.canAccept(ghostCard);
                    break;
                }
            }
        }
        
        return result;
    }
    
    /**
     Moves the specified WhiteboardCard to the best-fit team.
     
     Returns true if the card was accepted by a team; false if not.
     */
    private boolean updateTeamsBasedOnNewCardPosition(WhiteboardCard card) {
        boolean accepted = false;
        for (WhiteboardTeam team : teams) {
            if (team.canAccept(card)) {
                team.add(card);
                accepted = true;
                break;
            }
        }
        
        return accepted;
    }
    
    /**
     Called when my state needs to be saved to the file specified by the output stream.
     */
    public void saveState(ObjectOutputStream out)
            throws Exception {
        out.writeObject(allTeams);
        out.writeObject(chartStyle);
    }
    
    /**
     Called when my state needs to be restored from the file specified by the
     input stream.
     */
    public void restoreState(ObjectInputStream in)
            throws Exception {
        allTeams = (Map<Auxiliary, List<WhiteboardTeam>>)in.readObject();
        chartStyle = (ChartStyle)in.readObject();
    }
    
    private boolean doesCardExist(WhiteboardCard card) {
        for (WhiteboardTeam team : teams) {
            if (team.contains(card)) {
                return true;
            }
        }
        
        return false;
    }
    
    private void select(WhiteboardCard card) {
        if (selectedCard != null
                && !doesCardExist(selectedCard)) {
            // The previously-selected card doesn't exist
            if (teamContainingSelectedCard.isEmpty()) {
                // Disband the team
                teams.remove(teamContainingSelectedCard);
            }
        }
        
        // Set params for new selection
        selectedCard = card;
        teamContainingSelectedCard = selectedCard.getAffiliatedTeam();
    }
    
    /**
     Updates my teams based on the current Ward data.
     */
    public void refreshCards() {
        // Create list of Teams (initially the teams in the Ward)
        List<Team> teamsInWard = new ArrayList<Team>();
        for (Project proj : ward.getAllProjects()) {
            Team team = proj.getTeam();
            if (team != null) {
                teamsInWard.add(team);
            }
        }
        
        List<WhiteboardTeam> teamsToClear = new ArrayList<WhiteboardTeam>();
        for (WhiteboardTeam team : teams) {
            // Fix the cards in this WhiteboardTeam based on the current Ward data
            team.compareWithWard(ward, getGraphics2D());
            if (team.isEmpty()) {
                // Determine if this WhiteboardTeam is empty
                teamsToClear.add(team);
            }
            
            // This team exists already on the Whiteboard, so let's remove it
            // from the list
            teamsInWard.remove(team.getTeam());
        }
        
        // Clear empty teams
        for (WhiteboardTeam team : teamsToClear) {
            teams.remove(team);
        }
        
        // For each remaining team... let's create a WhiteboardTeam
        for (Team team : teamsInWard) {
            // Start at the origin; the team is repositioned below
            Point pt = new Point();
            
            // Compute the union of all teams (so we place this team next to it)
            Rectangle union = WhiteboardTeam.computeUnion(teams);
            
            WhiteboardTeam whiteboardTeam = new WhiteboardTeam(this, pt);
            whiteboardTeam.setCompanionshipManually(team);
            
            // Get the Project
            Project project = team.getProject();
            
            // Create a WhiteboardCard for the Project
            if (project != null) {
                WhiteboardCard projCard = new WhiteboardCard(project,
                                                             Project.getTeachingStatus(),
                                                             pt,
                                                             getGraphics2D());
                whiteboardTeam.softAdd(projCard);
            }
            
            // Add a card for each Resource
            for (Resource resource : team.getResources()) {
                WhiteboardCard resCard = new WhiteboardCard(resource,
                                                            Resource.getTeachingStatus(),
                                                            pt,
                                                            getGraphics2D());
                whiteboardTeam.softAdd(resCard);
            }
            
            // Place the team so it doesn't collide with other teams
            whiteboardTeam.setTopLeftCorner(union.x + union.width + Config.wb_distanceBetweenCards, union.y);
            
            teams.add(whiteboardTeam);
        }
        
        repaint();
    }
    
    /**
     Switches my teams to those of the specified Auxiliary (e.g., RELIEF_SOCIETY).
     */
    public void setCurrentAuxiliary(Auxiliary aux) {
        teams = allTeams.get(aux);
        
        repaint();
    }
    
    /**
     Updates the location of a "ghost" card. This is used when we need to show
     a card following the cursor while the user is dragging an entity onto me.
     */
    public void updateGhostCard(Entity entity, EntityStatus status, Point pt) {
        if (entity == null) {
            if (ghostCard != null) {
                // Entity has been set to null, so wipe out the ghost card
                ghostCard = null;
                repaint();
            }
        } else {
            if (ghostCard == null) {
                ghostCard = new WhiteboardCard(entity, status, pt, getGraphics2D());
                ghostCard.setGhostStatus(true);
            }
            ghostCard.setPosition(pt);

            repaint();
        }
    }
    
    /**
     Draws the intro text when there are no teams, otherwise the ghost card
     (if any).
     */
    @Override
    protected void drawAdditional(Graphics2D g2) {
        if (teams.isEmpty()) {
            // Print some info text
            g2.setFont(Config.largeFont);
            g2.setColor(Config.textColor);

            // Start at the top-left corner and use word wrap
            Point destPt = new Point(20, g2.getFontMetrics().getHeight());
            int step = g2.getFontMetrics().getHeight();
            
            String msg;
            if (ward.getAllProjects().isEmpty()
                    && ward.getAllResources().isEmpty()) {
                msg = Main.messages.getString("WHITEBOARD_INTRO_MSG1");
            } else {
                msg = Main.messages.getString("WHITEBOARD_INTRO_MSG2");
            }
            
            Scanner words = new Scanner(msg);
            while (words.hasNext()) {
                String word = words.next();
                int wordWidth = g2.getFontMetrics().stringWidth(word);
                
                if (destPt.x + wordWidth > windowSize.width) {
                    // Word wrap
                    destPt.x = 20;
                    destPt.y += step;
                }
                g2.drawString(word, destPt.x, destPt.y);
                destPt.x += wordWidth + 6;
            }
        } else {
            // Draw ghost card (if any)
            if (ghostCard != null) {
                ghostCard.draw(g2);
            }
        }
    }
    
}
