package obdazo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;

/**
 * The class DartboardTab is the GUI for the case in which the tiers for a given Ward are to be
 * displayed in the dashboard dartboard mode, which is clean and eye-pleasing, consisting of a
 * uniform, circular ring with tiers being in the form of drop-in wedge segments of the ring.
 */

public class DartboardTab extends JPanel implements Ward.WardListener
  {
  /**
   * The Ward which this DartboardTab corresponds to.
   */
  private Ward ward;


  /**
   * A map from corresponding Entities (as keys) to the FamilyWedges (as values) which represent
   * those Entities on the dartboard ring.
   */
  protected Map<Entity, FamilyWedge> wedges = new HashMap<Entity, FamilyWedge>();


  /**
   * The FamilyWedges in a sequential list, according to their relative positions in the ring (for
   * iterative traversals).
   */
  protected List<FamilyWedge> sequentialWedges;


  /**
   * The list of DartboardCards painted on the dartboard ring.
   */
  protected List<DartboardCard> cards;


  /**
   * A map from an entity (key) to the DartboardCard containing that entity, as long as that card
   * is in the inner circle.
   */
  protected Map<Entity, DartboardCard> cardIndex = new HashMap<Entity, DartboardCard>();


  /**
   * A set of all Entities which, for whatever reason, are to be excluded from the dartboard ring
   * altogether.
   */
  protected Set<Entity> excludeFromRing;


  /** Generated serial version ID for this class. */
  private static final long serialVersionUID = 42;


  /**
   * Cache of the radial geometry used when building the wedges' vertices.
   */
  protected RadialCache cache;


  /**
   * The current size of the window frame on which the DartboardTab currently is being painted.
   */
  protected Dimension windowSize;


  /**
   * Indicates whether something has changed, necessitating a redrawing of the DartboardTab, which
   * will happen automatically the next time it is repainted.
   */
  protected boolean dirty;


  /**
   * The radius (measured from the center) of the inner dartboard circle.
   */
  protected float innerRadius;


  /**
   * The radius (measured from the center) of the outer dartboard circle.
   */
  protected float outerRadius;


  /**
   * An array of all of the Dartboard's radii.
   */
  protected float[] radii;


  /**
   * The center point of the GUI.
   */
  protected Point center;


  /**
   * The integral factor by which the GUI for the dartboard is "rotated" via spinning itself about
   * its center axis.
   */
  protected int spinFactor;


  /**
   * When the spinning field is true, the GUI is in "spin" mode.
   */
  protected boolean spinning;


  /** Indicates whether or not to draw the outer and inner ring borders of the dartboard. */
  protected boolean drawRingBorders;


  /** The current Gesture belonging to this Board, when the mouse is being dragged. */
  protected Gesture gesture;


  /** Reference to the FamilyWedge whose focal point is closest to the mouse. */
  private FamilyWedge closestWedge;


  /** Reference to the FamilyWedge to the left of the closest FamilyWedge. */
  private FamilyWedge wedge1ToTheLeft;


  /** Reference to the FamilyWedge to the right of the closest FamilyWedge. */
  private FamilyWedge wedge1ToTheRight;


  /** Reference to the FamilyWedge which is 2 FamilyWedges to the left of the closest FamilyWedge. */
  private FamilyWedge wedge2ToTheLeft;


  /**
   * Reference to the FamilyWedge which is 2 FamilyWedges to the right of the closest FamilyWedge.
   */
  private FamilyWedge wedge2ToTheRight;


  /**
   * The length of closest FamilyWedge to the point closest to the user's mouse, when the mouse is
   * close enough to the closest FamilyWedge to affect it.
   */
  private float closestWedgeLength;


  /**
   * When the field needToZoomWedges is set, it means that the values for wedge zooming have changed
   * and the zooming needs to be re-applied to the wedges in the dartboard ring.
   */
  protected boolean needToZoomWedges;


  /**
   * When the field needToResetWedges is set, due to a change in the mouse's position the wedges'
   * length adjustments (from zooming) need to be reset.
   */
  private boolean needToResetWedges;


  /** A ratio used for the animation of the wedge which is closest to the mouse, when the mouse is
   * on the dartboard ring.
   */
  private float growthRatio;


  /**
   * A ratio used for animating the shrinking or growing of arc angles in response to a drag and
   * drop operation.
   */
  private float animationRatio;


  /** When this field is set, it indicates that animation is currently in process. */
  private boolean currentlyAnimating;


  /** The active screen refresher for handling animated wedge movements. */
  private Timer timer;



  /**
   * An enum whose possible values are used when animating the movement of a DartboardCard.
   */
  private enum AnimationStyle 
    {
    /**
     * GROW brings a wedge back into its tier. SHRINK takes it out and excludes its entity when it
     * finishes.
     */
    GROW, SHRINK;
    }



  /**
   * Construct a new, empty DartboardTab.
   */
  protected DartboardTab()
    {
    // Populate the other current instance variables.
    sequentialWedges = new ArrayList<FamilyWedge>();
    cards = new LinkedList<DartboardCard>();
    excludeFromRing = new HashSet<Entity>();

    cache = new RadialCache();

    // resize writes radii[0] to radii[2] directly, so Config.db_totalNumberOfRadii must be at
    // least 3.
    radii = new float[Config.db_totalNumberOfRadii];
    spinFactor = 0;
    spinning = false;
    addKeyListener(new KeystrokeHandler());

    dirty = false;
    drawRingBorders = false;
    needToZoomWedges = false;
    needToResetWedges = false;

    gesture = null;
    closestWedge = null;
    nullifyNeighborWedges();
    closestWedgeLength = Float.MAX_VALUE;
    growthRatio = 0.0f;
    currentlyAnimating = false;
    }



  /**
   * Construct the DartboardTab corresponding to the given Ward.
   * 
   * @param ward The Ward which this DartboardTab should correspond to.
   */
  public DartboardTab(final Ward ward)
    {
    this();
    this.ward = ward;
    this.ward.addWardListener(this);

    DartboardMouseHandler handler = new DartboardMouseHandler();
    addMouseListener(handler);
    addMouseMotionListener(handler);
    
    // init needs ward for recalibration and sets windowSize, which paintComponent reads. Before
    // layout getSize may be 0×0, and the first paint at the real size resizes again.
    init();
    }



  /**
   * Initialize the DartboardTab that has just been constructed.
   */
  protected void init()
    {
    // Wedges must exist before resizeWedges builds their vertices, and resize must set radii,
    // center and the cache first.
    recalibrateWedges();
    resize();
    resizeWedges();
    }



  /**
   * Resize the canvas on which the dartboard is painted, and perform tasks related to this resizing.
   */
  protected void resize()
    {
    windowSize = getSize();

    // Redefine the radii values based on the new window size.
    int totalThickness = Config.db_regularWedgeThickness +
                         Config.db_distanceBetweenRegularAndProgressWedge +
                         Config.db_progressWedgeThickness;
    // The smaller side is halved with integer division. The floor of totalThickness keeps
    // innerRadius at zero or above, even for a tiny window or one not yet laid out. A 600×400
    // window gives 200 minus the edge distance.
    outerRadius = Math.max(Math.min(windowSize.width, windowSize.height)/2 -
                           Config.db_distanceBetweenWindowEdgeAndOuterRadius,
                           totalThickness);
    innerRadius = outerRadius - totalThickness;
    // radii[0..2] are the inner edge, the outer edge of the regular wedge, and the inner edge of
    // the progress band. innerRadius 100, thickness 20 and gap 5 give 100, 120 and 125.
    radii[0] = innerRadius;
    radii[1] = radii[0] + Config.db_regularWedgeThickness;
    radii[2] = radii[1] + Config.db_distanceBetweenRegularAndProgressWedge;
    // This is integer division: a progress thickness of 20 in 4 segments gives steps of 5.
    int progressSegmentThickness = Config.db_progressWedgeThickness / Config.db_numProgressSegments;
    for (int radiusIndex = 3; radiusIndex < Config.db_totalNumberOfRadii; radiusIndex++)
      radii[radiusIndex] = radii[radiusIndex-1] + progressSegmentThickness;
    center = new Point(windowSize.width/2, windowSize.height/2);
    // The cache must hold the new radii and center before resizeWedges builds vertices from it.
    cache.setRadii(radii, center);

    for (DartboardCard card : cards)
      card.respondToResize(center, (int)innerRadius);

    // The wedges are rebuilt on the next paint.
    dirty = true;
    }



  /**
   * Resize the dartboard ring wedges.
   */
  protected void resizeWedges()
    {
    // Resize the wedges.
    for (FamilyWedge wedge : wedges.values())
      {
      // By default, the wedge growth length is 0.
      float wedgeGrowth = 0.0f;
      // needToResetWedges is set when hovering ends. The reset runs before buildVertices so the
      // old zoom is not kept.
      if (needToResetWedges)

        wedge.reset();

      // Later tests override earlier ones. The closest wedge gets 1 + growthRatio, its nearer and
      // second neighbors 0.66 and 0.33 of the growth, and all others 0. With growthRatio 0.5 these
      // are 1.5, 1.33 and 1.165. When there are fewer than five wedges, a neighbor can be the
      // closest wedge itself, and the neighbor value then wins.
      if (wedge == closestWedge)
        wedgeGrowth = 1.0f + growthRatio;

      if (wedge == wedge1ToTheLeft || wedge == wedge1ToTheRight)
        wedgeGrowth = 1.0f + 0.66f * growthRatio;

      if (wedge == wedge2ToTheLeft || wedge == wedge2ToTheRight)
        wedgeGrowth = 1.0f + 0.33f * growthRatio;

      wedge.buildVertices(cache, windowSize, spinFactor, wedgeGrowth, innerRadius);
      }

    // If there are no wedges at all...
    if (sequentialWedges.size() == 0)
      // ...paint the rings borders at all times.
      drawRingBorders = true;
    else
      // ...otherwise don't paint the rings borders at all.
      drawRingBorders = false;

    // Cleared only after every wedge has been through the reset.
    needToResetWedges = false;
    }



  /**
   * Notify the client about the ward change, which results in recalibrating wedges.
   */
  public void wardChanged()
    {
    recalibrateWedges();
    }



  /**
   * Add a new FamilyWedge to the DartboardTab.
   * 
   * @param wedge The new wedge to be added to the DartboardTab.
   */
  protected void add(FamilyWedge wedge)
    {
    sequentialWedges.add(wedge);
    // Both collections are kept together: sequentialWedges fixes ring order and wedges gives
    // lookup by entity.
    wedges.put(wedge.getEntity(), wedge);
    }



  /**
   * Delete all of the existing wedges on the DartboardTab.
   */
  protected void deleteAllWedges()
    {
    wedges.clear();
    sequentialWedges.clear();
    }



  /**
   * Recalibrate the wedges on the dartboard according to the ward.
   */
  protected void recalibrateWedges()
    {
    recalibrateWedgesWithoutDrawing();
      
    dirty = true;
    // While hidden the tab is not repainted, and dirty makes its next paint rebuild the wedges.
    if (isShowing())
      repaint();
    }



  /**
   * Recalibrate the wedges without repainting the canvas.
   */
  protected void recalibrateWedgesWithoutDrawing()
    {
    // The starting angle for the wedges.
    float angle =  250f;

    // Wedges are rebuilt from scratch on every call, so a FamilyWedge reference kept from before
    // this call no longer belongs to the ring.
    deleteAllWedges();

    int totalPriority = 0;

    // Each tier is going to get a piece of the ring to call its own, so determine what this
    // percentage of the ring is going to be for each tier.
    float partitionSize = determinePartitionSize();
    float projectPartition = partitionSize;
    float resourcePartition = partitionSize;
    float skillPartition = partitionSize;

    // Part I:  Add a FamilyWedge for the nodes in the Projects Tier of the Ward.

    // Calculate the total priority of all Projects in the ward, so that each Project can be assigned
    // a proportion of the spanning ring equal to its priority's percentage of the total priority.
    for (Project project : ward.getAllProjects())
      {
      if(excludeFromRing.contains(project))
        continue;
      // Shares use the priority's ordinal, so when db_frills is set a project whose priority has
      // ordinal 0 gets a zero-length wedge.
      totalPriority += project.getPriority().ordinal();
      }

    // Count the Entities of each tier that are shown on the ring.
    int resourceCount = 0;
    for(Resource resource : ward.getAllResources())
      if(excludeFromRing.contains(resource) == false)
        resourceCount++;

    int skillCount = 0;
    for(Skill skill : ward.getAllSkills())
      if(excludeFromRing.contains(skill) == false)
        skillCount++;

    int projectCount = 0;
    for(Project project : ward.getAllProjects())
      if(excludeFromRing.contains(project) == false)
        projectCount++;


    // Use the total priority to make wedges for each Project.
    for (Project project : ward.getAllProjects())
      {
      if(excludeFromRing.contains(project))
        continue;

      // This wedge's proportion of the total ring real estate is:
      // taskLength * Priority / SumOfAllPriorities

      // taskLength = projectPartition for all Projects
      float projectShare = (float) project.getPriority().ordinal()/totalPriority;

      float projectWedgeSize;
      
      // With db_frills, ordinals 1, 2 and 3 sum to 6, so in a 333.33 partition the wedges are
      // 55.6, 111.1 and 166.7. Without it, each of the three gets 111.1.
      if(Config.db_frills)
         projectWedgeSize = projectPartition*projectShare;
      else
         projectWedgeSize = projectPartition/projectCount;


      FamilyWedge wedge = new FamilyWedge(project, angle, projectWedgeSize);
      // Wedges are laid end to end from angle 250 in the order projects, resources, skills, so
      // each tier occupies one contiguous arc.
      angle += projectWedgeSize;

      add(wedge);
      }


    // Even splits.
    float resourceWedgeSize = resourcePartition/resourceCount;

    // Add the wedges for the resources.
    for(Resource resource : ward.getAllResources())
      {
      if(excludeFromRing.contains(resource))
        continue;

      // If no resource is on the ring, resourceWedgeSize is an infinite float quotient, but the
      // loop then builds no wedge and never uses it.
      FamilyWedge wedge = new FamilyWedge(resource, angle, resourceWedgeSize);

      angle += resourceWedgeSize;

      add(wedge);
      }


    // Even splits.
    float skillWedgeSize = skillPartition/skillCount;

    // Add the wedges for the skills.
    for(Skill skill : ward.getAllSkills())
      {
      if(excludeFromRing.contains(skill))
        continue;

      // The same holds for skills when skillCount is 0.
      FamilyWedge wedge = new FamilyWedge(skill, angle, skillWedgeSize);

      angle += skillWedgeSize;

      add(wedge);
      }

    // Remove any cards from the board whose Entities are no longer in the ward.
    List<DartboardCard> orphanCards = new ArrayList<DartboardCard>();
    // Orphans are gathered first and removed afterwards, because removing from cards inside a
    // for-each over it would throw ConcurrentModificationException.
    for (DartboardCard card : cards)
      if (ward.containsEntity(card.getEntity()) == false)
        orphanCards.add(card);
    for (DartboardCard card : orphanCards)
      cards.remove(card);

    // Hide all of the wedges whose Entity have corresponding cards on the ring.
    for (DartboardCard card : cards)
      {
      // An excluded entity has no wedge, so wedges.get would return null here.
      if (excludeFromRing.contains(card.getEntity()))
        continue;
      FamilyWedge wedge = wedges.get(card.getEntity());
      // A card on the board keeps its wedge inactive.
      wedge.setActive(false);
      }
    }



  /**
   * Paint the dartboard and its embedded components.
   * 
   * @param graphics The Graphics needing to be painted.
   */
  public void paintComponent(final Graphics graphics)
    {
    // Taking focus on each paint lets KeystrokeHandler receive the space key.
    requestFocusInWindow();
    Graphics2D g2 = (Graphics2D) graphics;
    // Comparing with the last size picks up a window resize at paint time.
    if (windowSize.equals(getSize()) == false)
      resize();

    // zoomWedges only changes lengths and starts and sets dirty, so it has to come before the
    // vertex rebuild just below in the same paint.
    if (needToZoomWedges)
      {
      zoomWedges();
      needToZoomWedges = false;
      }

    if (dirty)
      {
      resizeWedges();
      dirty = false;
      }

    if (Config.antialias)
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    else
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

    g2.setStroke(Config.regularLine);

    // Paint the background color for the window.
    g2.setColor(Config.backgroundColor);
    g2.fillRect(0, 0, windowSize.width, windowSize.height);

    // Paint a background color on the circle of the dartboard, so that nodes can freely overlap and
    // be seen to be "on top" of one another rather than "alongside" one another if they overlap.
    g2.setColor(Config.circleBackgroundColor);
    g2.fill(new Ellipse2D.Float(center.x-innerRadius,
                                center.y-innerRadius,
                                2*innerRadius,
                                2*innerRadius));

    // Paint all of the wedges.
    for (FamilyWedge wedge : wedges.values())
      wedge.draw(g2);

    // Paint all of the cards.
    for (DartboardCard card : cards)
      card.draw(g2, center, (int)innerRadius, wedges, cardIndex);

    // Borders are drawn over wedges and cards, and the gesture is drawn last of all.
    if (drawRingBorders)
      {
      g2.setColor(Config.db_ringBorderColor);
      g2.draw(new Ellipse2D.Float(center.x-innerRadius, center.y-innerRadius, 2*innerRadius, 2*innerRadius));
      g2.draw(new Ellipse2D.Float(center.x-outerRadius, center.y-outerRadius, 2*outerRadius, 2*outerRadius));
      }

    if (gesture != null)
      {
      g2.setColor(Color.RED);
      gesture.draw(g2);
      }
    }



  /**
   * The class DartboardMouseHandler is the MouseAdapter that is called when something related to
   * the pressing, dragging, or releasing of the mouse is detected in the appropriate window.
   */
  protected class DartboardMouseHandler extends MouseInputAdapter implements Serializable
    {
    /** Indicates whether or not the mouse is being dragged. */
    private boolean dragging = false;


    /** Location of the mouse from the previous event this class received. */
    private Point prevMousePos;


    /** Location of the mouse from the last event this class received. */
    private Point mousePos;


    /** The most recently involved card in a mouse related action. */
    protected DartboardCard selectedCard = null;


    /**
     * This value is false while a card just pulled out of a wedge has not yet left the ring; it
     * keeps the ring borders from being painted in that case.
     */
    private boolean cardLeftTheRing = true;


    /** The maximum squared distance the user can be from a wedge before the wedge stops enlarging. */
    private final int DISTANCE_THRESHOLD = 10000;


    /**
     * The maximum length allowed for a wedge, applied when the wedge is the closest wedge to the
     * user's mouse.
     */
    private final float MAX_WEDGE_LENGTH = 1500f/18f;


    /** Generated serial version ID for this class. */
    private static final long serialVersionUID = 42;



    /**
     * Process a mousePressed event.
     * 
     * @param event The MouseEvent that is notifying this MouseHandler of user input.
     */
    public void mousePressed(final MouseEvent event)
      {
      if (currentlyAnimating)
        return;

      mousePos = event.getPoint();
      prevMousePos = mousePos;

      if (event.getButton() == MouseEvent.BUTTON1)
        {
        // Check to see if a card contains the point at which the mouse is being clicked.
        for (int index = cards.size()-1; index >= 0; index--)
          {
          // Cards are scanned from the end of the list, which is painted last and so on top, so
          // the topmost card under the cursor is picked.
          DartboardCard card = cards.get(index);
          if (card.containsPoint(mousePos))
            {
            selectedCard = card;
            dragging = true;

            // Register the card's most recent position.
            selectedCard.setPrevPosition(selectedCard.getPosition());
            
            break;
            }
          }

        // If the click happened beyond the edge of the inner circle, generate a new card.  If the
        // click occurred within the inner circle, begin creating a gesture by dragging the mouse.
        if (mousePos.distance(windowSize.width/2, windowSize.height/2) > innerRadius)
          {
          for (FamilyWedge wedge : wedges.values())
            if (wedge.containsPoint(mousePos))
              {
              selectedCard = new DartboardCard(wedge.getEntity());
              selectedCard.setPosition(mousePos);
              dragging = true;
              // The new card starts over the ring. Borders stay off until it has left the ring
              // once.
              cardLeftTheRing = false;
              cards.add(selectedCard);

              wedge.setActive(false);
              break;
              }
          }
        else if (dragging == false)
          gesture = new Gesture(mousePos);
        }
      else
        spinning = true;

      if (dragging && selectedCard != null)
        {
        // Move the selected card to the end of the list so that it is painted on top.
        cards.remove(selectedCard);
        cards.add(selectedCard);
        }
      }


    
    /**
     * Drops a dragged card according to where it is released. Beyond outerRadius it leaves the
     * board and its wedge shrinks away. Inside innerRadius it either joins an overlapping card or
     * settles in the circle. On the ring it goes back to its wedge. Any gesture line is then
     * checked against the cards' arrows.
     */
    public void mouseReleased(final MouseEvent event)
      {
      if (currentlyAnimating)
        return;

      mousePos = event.getPoint();
      spinning = false;
      cardLeftTheRing = true;
      // Spin, cardLeftTheRing and the borders are reset on every release, whether or not
      // something was dragged.
      drawRingBorders = false;

      // If a DartboardCard was being dragged, drop it accordingly.
      if (dragging)
        {
        dragging = false;

        int dist = (int) mousePos.distance(windowSize.width/2, windowSize.height/2);
        if (selectedCard != null)
          {
          if (dist > outerRadius)
            {
            selectedCard.setInsideCircle(false);
            // The card was dropped outside of the dartboard circle.
            selectedCard.doneDragging(center, (int)innerRadius);
            // Shrink the card's wedge out of the ring.
            initiateAnimation(wedges.get(selectedCard.getEntity()), AnimationStyle.SHRINK);
            }
          else if (dist < innerRadius)
            {
            // Attempt to affiliate the dragged DartboardCard with another card if there is concentric
            // overlap.

            if (checkForOverlappingCards(selectedCard) == false)
              {
              // If no affiliation was made, just set the card's position as usual and make the
              // FamilyWedge invisible in the wedge ring selection region.
              selectedCard.doneDragging(center, (int)innerRadius);

              selectedCard.setInsideCircle(true);

              if(Config.db_newStyle)
                initiateAnimation(wedges.get(selectedCard.getEntity()), AnimationStyle.SHRINK);
              else
                {
                // In the old style, a card settling in the circle brings its wedge back if the
                // wedge was excluded. The recalibration comes first so that wedges.get finds the
                // wedge for the animation and for setActive.
                if (excludeFromRing.remove(selectedCard.getEntity()))
                  {
                  recalibrateWedges();
                  initiateAnimation(wedges.get(selectedCard.getEntity()), AnimationStyle.GROW);
                  }
                wedges.get(selectedCard.getEntity()).setActive(false);
                }
              }
            else
              {
              if(Config.db_newStyle &&
                 excludeFromRing.contains(selectedCard.getEntity()) == true)
                {
                // The card has been merged.  Set the position of the card back to
                // where it was before we began moving it.
                selectedCard.setPosition(selectedCard.getPrevPosition());
                }
              else
                {
                // Remove the card from the dartboard, bringing its wedge back if it was off the
                // ring.
                restoreWedge(selectedCard);
                }
                
              // Notify the controller that the assignments have changed.
              ward.assignmentsChanged();
              }
            }
          else
            // The card was dropped back onto the ring.
            restoreWedge(selectedCard);
  
          selectedCard = null;
  
          // Clearing the hover state makes the next paint reset all wedge lengths instead of
          // keeping the zoom from before the drag.
          if (closestWedge != null)
            {
            closestWedge = null;
            nullifyNeighborWedges();
            needToResetWedges = true;
            dirty = true;
            }
          }

        repaint();
        }


      // If applicable, check to see if the gesture line intersects any arrows.
      if (gesture != null)
        {
        boolean assignmentChanged = false;
        Line2D.Float line = gesture.getLine();
        if (line != null)
          {
          // Every card is checked without stopping at the first hit, so one line can cut arrows on
          // several cards.
          for (DartboardCard card : cards)
            if (card.checkGestureForIntersectionsWithArrows(line))
              assignmentChanged = true;
          }
        gesture = null;

        if (assignmentChanged)
          // Notify the controller that the assignments have changed.
          ward.assignmentsChanged();
        else
          // Redraw the dartboard and clear the gesture line.
          repaint();
        }
      }


    
    /**
     * Moves the dragged card by the change since the last event and keeps the ring borders and
     * cardIndex in step with the card's zone. It also spins the board during a non-left-button
     * drag and extends any gesture.
     */
    public void mouseDragged(final MouseEvent event)
      {
      if (currentlyAnimating)
        return;

      mousePos = event.getPoint();
      // The delta is taken from the previous event, not from the press, so each event applies only
      // the newest step.
      Point point = new Point(mousePos.x - prevMousePos.x, mousePos.y - prevMousePos.y);

      // If a DartboardCard is being dragged, move it accordingly.
      if (dragging)
        {
        int dist = (int) mousePos.distance(windowSize.width/2, windowSize.height/2);
        if (selectedCard != null)
          {
          selectedCard.drag(point);

          // Paint the ring borders while the card is over the ring.
          if (dist > innerRadius && dist < outerRadius)
            {
            // Borders appear only when cardLeftTheRing is true, that is, for a card that did not
            // come out of a wedge on this press or has since left the ring.
            if (cardLeftTheRing)
              drawRingBorders = true;
            }
          else
            {
            // The card is off the ring, so stop painting the ring borders.
            drawRingBorders = false;
            cardLeftTheRing = true;

            // In the new style, a card is entered in cardIndex on moving inside the inner circle
            // and removed on moving beyond the ring.
            if(Config.db_newStyle)
              {
              if(dist < innerRadius)
                cardIndex.put(selectedCard.getEntity(), selectedCard);

              if(dist > outerRadius)
                cardIndex.remove(selectedCard.getEntity());
              }
            }
          }
        }


      // If spinning, spin the GUI.
      if (spinning)
        {
        int absX = Math.abs(point.x);
        int absY = Math.abs(point.y);
        // Each quadrant around the center, and whichever of the two components is larger, has its
        // own sign, so dragging around the center becomes a rotation. Only the larger component is
        // applied.
        if (mousePos.x > center.x)
          if (mousePos.y > center.y)
            if (absX > absY)
              spinFactor -= point.x;
            else
              spinFactor += point.y;
          else
            if (absX > absY)
              spinFactor += point.x;
            else
              spinFactor += point.y;
        else if (mousePos.y > center.y)
          if (absX > absY)
            spinFactor -= point.x;
          else
            spinFactor -= point.y;
        else
          if (absX > absY)
            spinFactor += point.x;
          else
            spinFactor -= point.y;

        // Java's remainder keeps the sign of spinFactor, so it stays strictly between -1000 and
        // 1000, which is one turn of the 1000-unit ring either way.
        spinFactor %= RadialCache.RESOLUTION;

        dirty = true;
        }


      // If applicable, add more points to the gesture line.
      if (gesture != null)
        gesture.addPoint(mousePos);


      // Store the current position of the mouse.
      prevMousePos = mousePos;

      // Redraw the screen to reflect the user's actions.
      repaint();
      }


    
    /**
     * Highlights the wedge whose focal point is nearest the cursor when it lies within 100 pixels,
     * and sets the zoom the next paint applies. Also shows the tooltip of any wedge under the
     * cursor.
     */
    public void mouseMoved(final MouseEvent event)
      {
      if (currentlyAnimating)
        return;

      // Any failure while hovering is ignored.
      try
        {
        mousePos = event.getPoint();

        // The closest FamilyWedge to the cursor.
        FamilyWedge wedge = null;

        // The smallest squared distance from the cursor to a wedge.
        int bestDistSq = Integer.MAX_VALUE;

        // When hovering over a wedge or card, this will be a String describing what the mouse is
        // over.  This will be the tooltip.
        String tooltip = null;

        // See if the event is near any of the FamilyWedges.
        for (FamilyWedge candidate : wedges.values())
          {
          // Squared distances avoid a square root, so DISTANCE_THRESHOLD of 10000 means 100
          // pixels. The int cast truncates. With no wedges, bestDistSq stays at Integer.MAX_VALUE
          // and nothing is highlighted.
          int distSq = (int) mousePos.distanceSq(candidate.getFocalPoint());

          if (distSq < bestDistSq)
            {
            wedge = candidate;
            bestDistSq = distSq;
            }

          // Determine if this FamilyWedge's tooltip should display, and return that tooltip text
          // if this is true.
          String tooltipText = candidate.getTooltipText(mousePos);
          // When several wedges return text, the last one in map order wins. If none does, the
          // null passed below turns the tooltip off.
          if (tooltipText != null)
            tooltip = tooltipText;
          }

        // If the mouse is within the specified distance, the wedge at hand will be highlighted
        // and also have a tooltip displayed.
        if (bestDistSq < DISTANCE_THRESHOLD)
          {
          closestWedge = wedge;
          float length = closestWedge.getLength();
          // A squared distance of 2500 gives a growthRatio of 0.75, so an ideal length of 50 zooms
          // to 50 + 0.75 × (83.33 − 50) = 75.
          float idealLength = closestWedge.getIdealLength();

          // Perform a linear interpolation of the closest FamilyWedge based on how close the mouse
          // is.
          growthRatio = (float)(DISTANCE_THRESHOLD - bestDistSq) / (float)DISTANCE_THRESHOLD;

          // If the length is less than the maximum length, set is accordingly.
          if (length < MAX_WEDGE_LENGTH)
            closestWedgeLength = idealLength + growthRatio * (MAX_WEDGE_LENGTH - idealLength);
          else
            closestWedgeLength = idealLength;
          needToZoomWedges = true;

          repaint();
          }
        else if (closestWedge != null)
          {
          // This runs only when a highlight exists, so moving further away does not repaint again.
          closestWedge = null;
          nullifyNeighborWedges();
          needToResetWedges = true;
          dirty = true;

          repaint();
          }


        // Display the tooltip.
        setToolTipText(tooltip);
        }
      catch(Exception e)
        {
        }
      }
    }



  /**
   * Restores the given card to ring so it can be used again.
   * @param card DartboardCard to add to ring.
   */
  private void restoreWedge(DartboardCard card)
    {
    // If the card's Entity was excluded from the ring, bring its wedge back.
    if (excludeFromRing.remove(card.getEntity()))
      {
      // The wedge is rebuilt first so that wedges.get finds it for the grow animation and for
      // setActive below.
      recalibrateWedges();
      initiateAnimation(wedges.get(card.getEntity()), AnimationStyle.GROW);
      }
    wedges.get(card.getEntity()).setActive(true);
    // The card leaves both cards and cardIndex.
    cards.remove(card);
    cardIndex.remove(card.getEntity());
    }



  /**
   * Adjust the wedges' lengths so that the closest wedge to the point closest to the cursor grows,
   * and the wedges around it shrink.
   */
  protected void zoomWedges() 
    {
    int size = sequentialWedges.size();

    // With fewer than two wedges, or zooming disabled, there is nothing to do.
    if (size <= 1 || Config.db_zoom == false)
      return;

    // This re-ordered list will contain the wedges in the new order where the closest wedge is
    // listed first in the list, and then successively going clockwise are the remaining wedges.
    // This allows us to shift all wedges following the "main" wedge closer towards it, and
    // subsequently shrink them.
    List<FamilyWedge> reordered = new ArrayList<FamilyWedge>();

    // Reset the information about the neighbor wedges so they can be adjusted.
    nullifyNeighborWedges();

    // Reset each wedge's size to put the ring back to its normal state.
    for(FamilyWedge wedge : sequentialWedges)
      wedge.reset();

    // Without a closest wedge the ring is left in its reset state.
    if(closestWedge != null)
      {
      // The extra length from "zooming" the "main" wedge.
      float excessLength = closestWedgeLength - closestWedge.getLength();

      // Flag set once the main wedge is reached so that only wedges after the main wedge are added.
      // Reset the length of the closest Wedge, adjust its starting angle so the ring re-balances
      // and set it to the first thing on the reordered list.     
      boolean afterMainWedge = false;
      for(int index = 0; index < size; index++)
        {
        FamilyWedge wedge = sequentialWedges.get(index);

        if(wedge == closestWedge)
          {
          afterMainWedge = true;

          // Adjust main wedge length and start angle
          wedge.resetLength(closestWedgeLength);
          // Moving the start back by half the excess grows the main wedge about its middle. A
          // wedge of 50 zoomed to 80 starts 15 units earlier and ends 15 units later.
          wedge.adjustStartByDelta(-excessLength / 2);

          // Set neighbor wedge references for later.
          wedge1ToTheLeft = sequentialWedges.get((size + index - 1) % size);
          // Indices wrap with modulo in both directions. With fewer than five wedges these
          // neighbors repeat one another or the main wedge itself: with two wedges, both nearer
          // neighbors are the other wedge and both second neighbors are the main wedge.
          wedge1ToTheRight = sequentialWedges.get((index + 1) % size);
          wedge2ToTheLeft = sequentialWedges.get((size + index - 2) % size);
          wedge2ToTheRight = sequentialWedges.get((index + 2) % size);

          // The main wedge goes first on the reordered list.
          reordered.add(wedge);
          }
        else if(afterMainWedge)
          // Add wedge in normal order.
          reordered.add(wedge);
        }

      // Add all wedges on the sequentialWedges list that occur before the main wedge so they can
      // be shrunk.
      for(FamilyWedge wedge : sequentialWedges)
        {
        // The wedges before the main one are appended after the ones that follow it, so reordered
        // holds every wedge once, in ring order starting at the main wedge.
        if(wedge == closestWedge)
          break; // Stop adding when we catch up to the main wedge.

        reordered.add(wedge);
        }

      // Compute the "zoomed" lengths of the 4 wedges closest to the main wedge, taking into
      // account the minimum length constraint. This is just linear interpolation.

      // The deltas are summed up so we know how much to shrink or grow the rest of the wedges.
      float leftOneLength = Math.max(wedge1ToTheLeft.getLength(), closestWedgeLength * 0.66f);
      // Each neighbor gain is its floored length minus its reset length, and Math.max keeps it
      // from going negative. A main length of 80 gives floors of 52.8 for the nearer neighbors and
      // 26.4 for the second neighbors.
      float leftOne = leftOneLength - wedge1ToTheLeft.getLength();
      float rightOneLength = Math.max(wedge1ToTheRight.getLength(), closestWedgeLength * 0.66f);
      float rightOne = rightOneLength - wedge1ToTheRight.getLength();
      float leftTwoLength = Math.max(wedge2ToTheLeft.getLength(), closestWedgeLength * 0.33f);
      float leftTwo = leftTwoLength - wedge2ToTheLeft.getLength();
      // The main wedge's excess plus the four neighbors' gains is taken in equal parts from the
      // size - 5 wedges outside this five-wedge window, so with more than five wedges the ring's
      // total length is unchanged. With exactly five, every wedge is in the window and no share is
      // taken.
      float rightTwoLength = Math.max(wedge2ToTheRight.getLength(), closestWedgeLength * 0.33f);

      // The shrinkage for the wedges that aren't within 2 wedges of the main wedge.
      float gamma = (( excessLength + leftOne +
                       rightOne +
                       leftTwo +
                       (rightTwoLength - wedge2ToTheRight.getLength()) ) /
                        (size  - 5) ) ;

      // Starting angle for the wedge next closest clockwise wedge next to the main wedge after we
      // move the main wedge into place.                
      float start = closestWedge.getStart();

      // Walking on from the main wedge, each wedge starts where the previous one ends, so the ring
      // stays contiguous.
      for(FamilyWedge wedge : reordered)
        {
        if(wedge != closestWedge)
          {
          // Set the start angle. The first wedge received this value when it was added
          // to the reordered list.
          wedge.resetStart(start);

          if(wedge == wedge1ToTheLeft)
            wedge.resetLength(leftOneLength);

          else if(wedge == wedge1ToTheRight)
            wedge.resetLength(rightOneLength);

          else if(wedge == wedge2ToTheLeft)
            wedge.resetLength(leftTwoLength);

          else if(wedge == wedge2ToTheRight)
            wedge.resetLength(rightTwoLength);

          else
            wedge.adjustLengthByDelta(-gamma);
          }

        // The main wedge's own length is added here too, so the first wedge after it starts at its
        // end.
        start = start + wedge.getLength();
        }

      } // End if

    // The new lengths take effect when paintComponent next rebuilds the vertices.
    dirty = true;
    }


  /**
   * Build a list of those wedges that are to be animated, and then initiate animation.
   * 
   * @param animatedWedge The FamilyWedge which is to be animated.
   * @param style The style of animation that is to be performed (i.e., growing vs. shrinking).
   */
  protected void initiateAnimation(final FamilyWedge animatedWedge, final AnimationStyle style)
    {
    // If there is no FamilyWedge to be animated, then of course there's nothing to do here.
    if (animatedWedge == null)
      return;

    // Animate only if animation is enabled.
    if(Config.db_animate)
      {
      // While this is set, every mouse handler returns at once, so no drag or hover changes wedges
      // in the middle of an animation.
      currentlyAnimating = true;
      
      // the list of wedges that need to be redrawn during the animation.  Some of these wedges will
      // grow, some will shrink, but either way the animation will involve redrawing all of them.
      final List<FamilyWedge> wedgesToTweak = buildListOfWedgesToAnimate(animatedWedge);
      
      if (style == AnimationStyle.SHRINK)
        {
        // Set an initial ratio.
        animationRatio = 1.0f;
  
        // A Swing Timer fires on the event dispatch thread, so ticks run in turn with painting and
        // mouse events.
        timer = new Timer(Config.db_millisecondsBetweenWedgeAnimationFrames, new ActionListener()
          {
          public void actionPerformed(ActionEvent event)
            {
            animationRatio += -0.1f;
            animateWedges(animatedWedge, wedgesToTweak);
            // Starting at 1.0 and stepping down by 0.1, the ratio first falls below 0.111 on the
            // ninth tick, at about 0.1. The threshold lies between steps, so float rounding cannot
            // skip it.
            if (animationRatio < 0.111f)
              {
              ((Timer) event.getSource()).stop();
  
              // add returns true only when the entity was not yet excluded, so the ring is rebuilt
              // once.
              if(excludeFromRing.add(animatedWedge.getEntity()))
                recalibrateWedges();
              currentlyAnimating = false;
              }
            } // actionPerformed
          });
        } // if
      else
        {
        animationRatio = 0.0f;
  
        timer = new Timer(Config.db_millisecondsBetweenWedgeAnimationFrames, new ActionListener()
          {
          public void actionPerformed(ActionEvent event)
            {
            animationRatio += 0.1f;
            animateWedges(animatedWedge, wedgesToTweak);
            // Rising from 0 by 0.1, the ratio passes 0.89 on the ninth tick, at about 0.9.
            // recalibrateWedges then gives every wedge its full size.
            if (animationRatio > 0.89f)
              {
              ((Timer) event.getSource()).stop();
  
              recalibrateWedges();
              currentlyAnimating = false;
              }
            } // actionPerformed
          });
        } // else
        
      // The first frame runs without waiting one interval.
      timer.setInitialDelay(0);
      timer.start();
      } // if
    else
      {
      // Without animation the change happens in one step. A grow needs only the rebuild, because
      // the callers of GROW have already removed the entity from excludeFromRing.
      if(style == AnimationStyle.SHRINK)
        excludeFromRing.add(animatedWedge.getEntity());

      recalibrateWedges();
      }
    } // initiateAnimation



  /**
   * Build a list of those wedges which are to be animated.
   * 
   * @param wedge The FamilyWedge which corresponds to the Entity being dropped onto the ring.
   * @return List of those wedges which are to be animated.
   */
  protected List<FamilyWedge> buildListOfWedgesToAnimate(final FamilyWedge wedge)
    {
    List<FamilyWedge> result = new ArrayList<FamilyWedge>();
    
    // Only the animated wedge's own tier is collected, in the same iteration order
    // recalibrateWedgesWithoutDrawing uses to lay it out.
    if (wedge.getEntity() instanceof Project)
      {
      for (Project project : ward.getAllProjects())
        {
        if(excludeFromRing.contains(project))
          continue;

        result.add(wedges.get(project));
        }
      }
    
    if (wedge.getEntity() instanceof Resource)
      {
      for (Resource resource : ward.getAllResources())
        {
        if(excludeFromRing.contains(resource))
          continue;

        result.add(wedges.get(resource));
        }
      }

    if (wedge.getEntity() instanceof Skill)
      {
      for (Skill skill : ward.getAllSkills())
        {
        if(excludeFromRing.contains(skill))
          continue;

        result.add(wedges.get(skill));
        }
      }

    return result;
    } // buildListOfWedgesToAnimate



  /**
   * Perform the animation of the animatable wedges.
   * 
   * @param animated The FamilyWedge which is to be animated.
   * @param wedgesToTweak The wedges of the same tier as the animated FamilyWedge.
   */
  private void animateWedges(final FamilyWedge animated, final List<FamilyWedge> wedgesToTweak)
    {
    // Reset the animatable wedges.
    for (FamilyWedge member : wedgesToTweak)
      member.reset();

    // Perform an intermediate resizing such that all items are resized slightly, resulting in a
    // sense of movement.

    // The new length of the animated FamilyWedge.
    float animatedLength = animated.getLength()*animationRatio;

    // The amount by which all the others must change equally.
    float shareDelta = (animated.getLength() - animatedLength) / (wedgesToTweak.size() - 1);

    // Every frame starts from reset lengths, so steps do not compound. The tier is laid out again
    // from its first wedge's start, and whatever the animated wedge loses is shared equally by the
    // others, so the tier's span stays fixed. With ratio 0.5, a wedge of 60 drops to 30 and, in a
    // tier of four, each other wedge gains 10.
    float start = wedgesToTweak.get(0).getStart();
    for(FamilyWedge member : wedgesToTweak)
      {
      member.resetStart(start);

      if(member == animated)
        member.resetLength(animatedLength);
      else
        member.adjustLengthByDelta(shareDelta);

      start += member.getLength();
      }
      
    dirty = true;
    repaint();
    } // animateWedges



  /**
   * Determine, based on which tiers are represented on the dartboard, the appropriate size of the
   * partition that each tier gets to call its own.
   * 
   * @return The appropriate size of the partition that each tier gets to call its own.
   */
  protected float determinePartitionSize()
    {
    boolean hasResource = false;
    boolean hasProject = false;
    boolean hasSkill = false;

    for(Resource resource : ward.getAllResources())
      {
      if(excludeFromRing.contains(resource) == false)
        {
        hasResource = true;
        break;
        }
      }

    for(Skill skill : ward.getAllSkills())
      {
      if(excludeFromRing.contains(skill) == false)
        {
        hasSkill = true;
        break;
        }
      }

    for (Project project : ward.getAllProjects())
      {
      if(excludeFromRing.contains(project) == false)
        {
        hasProject = true;
        break;
        }
      }

    return partitionSize(hasResource, hasSkill, hasProject);
    }



  /**
   * The size of the partition each tier gets, given which tiers are on the ring.
   */
  protected static float partitionSize(boolean hasResource, boolean hasSkill, boolean hasProject)
    {
    float partition;
    // The ring is 1000 units around. With all three tiers present each tier gets 333.33334, and
    // three of them make 1000. A single tier gets the whole ring. Otherwise each tier gets 500, so
    // two tiers fill the ring exactly.
    if(hasResource && hasSkill && hasProject)
      partition = 333.33334f;
    else if(hasResource ^ hasSkill ^ hasProject)
      partition = 1000f;
    else
      // Splits.
      partition = 500f;

      return partition;
    }



  /**
   * See if a given card intercepts another card, and attempt to affiliate the two if they do.
   * 
   * @param cardToCheck The card which we're checking for intersection.
   * @return True if an affiliation was made; false if not.
   */
  protected boolean checkForOverlappingCards(final DartboardCard cardToCheck)
    {
    // Only the first intersecting card with a different entity is tried; if it refuses, no other
    // card is asked. A card with the same entity, including cardToCheck itself, is skipped.
    boolean affiliated = false;
    for (DartboardCard other : cards)
      if (other.intersects(cardToCheck))
        {
        Entity otherEntity = other.getEntity();
        Entity draggedEntity = cardToCheck.getEntity();

        if (draggedEntity.equals(otherEntity))
          continue;

        affiliated = otherEntity.attemptToAffiliate(draggedEntity);

        break;
        }

    return affiliated;
    }



  /**
   * Nullify references to neighbor wedges to the left and right of the closest wedge.
   */
  protected void nullifyNeighborWedges()
    {
    wedge1ToTheLeft = null;
    wedge1ToTheRight = null;
    wedge2ToTheLeft = null;
    wedge2ToTheRight = null;
    }



  /**
   * A KeystrokeHandler that clears the dartboard.
   */
  private class KeystrokeHandler extends KeyAdapter implements Serializable
    {
    /**
     * Clear the dartboard.
     */
    public void keyReleased(KeyEvent event)
      {
      // Only the space key, on release, clears the board.
      if(event.getKeyCode() == KeyEvent.VK_SPACE)
        clearBoard();
      }
    }



  /**
   * Clear the dartboard of all cards.
   */
  private void clearBoard()
    {
    // Determine which cards need to be restored to the ring.
    List<DartboardCard> homing = new ArrayList<DartboardCard>();
    for(Entity entity : excludeFromRing)
      {
      for(DartboardCard card : cards)
        {
        // Matching is by identity, so a card matches only the very entity object held in
        // excludeFromRing. At most one card per excluded entity is collected.
        if(card.getEntity() == entity)
          {
          homing.add(card);
          break;
          }
        }
      }

    // This stays set through both flights so the mouse handlers ignore input. The homing cards go
    // first: restoreWedge removes each of them from cards, so the second pass moves only cards
    // whose wedges stayed on the ring.
    currentlyAnimating = true;

    // Fly the cards whose wedges were taken off the ring home, restoring their wedges.
    flyHome(homing, true);

    // Fly all remaining cards home to their wedges.
    flyHome(cards, false);

    // Every card still listed is dropped here.
    cards.clear();

    repaint();

    currentlyAnimating = false;
    }



  /**
   * Animate cards moving to their "home" position.
   * 
   * @param cardsToFly Cards to animate motion for.
   * @param returnToRing True if cards should be returned to the ring.
   */
  private void flyHome(final List<DartboardCard> cardsToFly, final boolean returnToRing)
    {
    // Nothing moves when the list is empty. With animation off the cards do not fly, but still go
    // home below.
    if(cardsToFly.isEmpty())
      return;

    // The "home" position of a card is on the wedge that represents its Entity.
    // If the Entity is excluded from the ring, it is the start of the wedge that
    // would follow it.
    resizeWedges();

    // Generate the movement vectors.
    for(DartboardCard card : cardsToFly)
      {
      // The resizeWedges call above makes focal and start points current before homes are read.
      // Each velocity covers the whole distance in db_flyingCardSteps steps: 120 pixels over 10
      // steps is 12 per step.
      Point2D.Float home = homeOnTheRing(card.getEntity());
      card.setVelocity((home.x - card.getPosition().x)/Config.db_flyingCardSteps,
                       (home.y - card.getPosition().y)/Config.db_flyingCardSteps);
      }

    // Move all cards according to their velocity vector, repainting immediately at each step.
    for(int step = 0; Config.db_animate && step < Config.db_flyingCardSteps; step++)
      {
      Main.pause(Config.db_millisecondsBetweenWedgeAnimationFrames);
      // paintImmediately paints synchronously. A plain repaint would be queued behind this handler
      // and show only the final frame.
      paintImmediately(0, 0, windowSize.width, windowSize.height);
      }

    // Now that all cards have returned to their home position, clear their velocities and restore
    // them to the ring if necessary.
    for(DartboardCard card : cardsToFly)
      {
      card.setVelocity(0.0f, 0.0f);
      if(returnToRing)
        {
        restoreWedge(card);
        }
      else
        wedges.get(card.getEntity()).setActive(true);
      }
    }



  /**
   * Return the point on the ring where the card for the given Entity comes to rest: the focal
   * point of the Entity's wedge, or, if the Entity is excluded from the ring, the start point of
   * the wedge that would follow it.
   * 
   * @param entity The Entity in question.
   * @return The "home" position of the Entity, as described.
   */
  private Point2D.Float homeOnTheRing(final Entity entity)
    {
    Point2D.Float homePoint = null;

    // An excluded entity has no wedge, so its home is the start point of the first wedge, in ring
    // order, whose entity compares greater.
    if(excludeFromRing.contains(entity))
      {
      Integer before = null;
      Integer after = null;

      int size = sequentialWedges.size();
      // With no wedge on the ring at all, home is where the first wedge starts, at angle 250.
      if(size == 0)
        return cache.getVertex(0, (1250 + spinFactor) % RadialCache.RESOLUTION);
      for (int index = 0; index < size; index++)
        {
        int comparison = entity.compareTo(sequentialWedges.get(index).getEntity());

        if(comparison != 0)
          {
          if(comparison < 0)
            {
            // We found the first Entity that should come after this one.
            after = index;
            break;
            }
          else if(comparison > 0)
            {
            // We haven't yet found the first Entity that should come after this one.
            // Remember the most recent Entity where it should.
            before = index;
            }
          }
        }
      // If no entity compares greater, home wraps to the wedge after the last one that compares
      // smaller, and the modulo turns the index past the end into 0. If none compares at all (no
      // other wedge of its tier is on the ring), home is the first wedge.
      if(after == null)
        {
        // There was no Entity that came after the one being displaced so place it
        // after the Entity we found that should come before it.
        after = before == null ? 0 : (size + before.intValue() + 1) % size;
        }

      if(before == null)
        {
        // The Entity displaced was the first Entity in the list so
        // place it before the first Entity that should follow it.
        before = (size + after.intValue() - 1) % size;
        }

      // We're interested in the Entity after the one displaced, and so use the start angle
      // of that Entity to determine "home".
      homePoint = sequentialWedges.get(after).getStartPoint();
      }
    else
      {
      // The Entity is on the ring so our home is the focal point of the Entity's wedge.
      FamilyWedge entityWedge = wedges.get(entity);
      homePoint = entityWedge.getFocalPoint();
      }

    return homePoint;
    }
  }
