package obdazo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Polygons are cached between builds; draw, containsPoint and the point getters read whatever the
 * last buildVertices call produced, so they must follow at least one build.
 */
public class FamilyWedge implements Serializable
{

   // Represents a single entity in the radial view and serves as its "view".
   // Contains descriptive data about the entity as well as some presentation-specific data.

   private Entity family;
   private Point2D.Float nameLabelPoint, focalPoint;
   private HyrumPolygon mainPolygon, projectInnerPolygon, projectOuterPolygon;
   private List<ResourceUtilizationPolygon> resourceUtilizationPolygons;
   private int[][] gridLinesX, gridLinesY;
   private float start, length, idealLength;
   private float idealStart;
   private boolean active;
   private String dateText, progressText;
   private Rectangle progressBox;
   private float progressFraction; // 0->1 representing the progress obtained so far, for projects
   private int howManyPeopleWithThisSkill = 0;

   private static final long serialVersionUID = 42L;

   private DiffWard.Status diffStatus;
   private boolean diffMode;

   /**
    * Default constructor; the wedge is not shown as part of a difference view.
    * @param family the entity that this FamilyWedge represents
    * @param start the initial start step
    * @param length the initial length, in steps
    */
   public FamilyWedge(Entity family, float start, float length)
   {
      // The delegated constructor sets diffMode to true, so the reset to false has to come after
      // this call.
      this(family, start, length, DiffWard.Status.SAME);

      diffMode = false;
   }

   /**
    * For differences between wards (split views).
    * @param family the entity that this FamilyWedge represents
    * @param start the initial start step
    * @param length the initial length, in steps
    * @param diffStatus the DiffWard status in question
    */
   public FamilyWedge(Entity family, float start, float length, DiffWard.Status diffStatus)
   {
      this.family = family;
      this.start = start;
      this.length = length;
      idealLength = length;
      idealStart = start;
      active = true;
      this.diffStatus = diffStatus;

      // A wedge made through this constructor directly is in diff mode, which suppresses progress
      // and resource frills and all tooltips.
      diffMode = true;

      mainPolygon = new HyrumPolygon();
      projectInnerPolygon = new HyrumPolygon();
      projectOuterPolygon = new HyrumPolygon();
      progressBox = new Rectangle();
      // One grid line separates each pair of neighbouring progress segments, so 4 segments give 3
      // lines; db_numProgressSegments must be at least 1 or the array size is negative.
      gridLinesX = new int[Config.db_numProgressSegments - 1][];
      gridLinesY = new int[Config.db_numProgressSegments - 1][];

      // some cached stuff:
      if (family instanceof Project)
      {
         // Date, progress text and fraction are fixed here and never refreshed by later builds. A
         // percent complete of 75 gives the fraction 0.75.
         dateText = formatter.format(((Project) family).getDeadline().getTime());
         progressText = ((Project) family).getPercentComplete() + "%";
         progressFraction = ((Project) family).getPercentComplete() / 100f;
      }
      // The skill count is captured once, so the tooltip shows the count at construction time.
      if (family instanceof Skill)
         howManyPeopleWithThisSkill = ((Skill) family).getMatchingResources().size();
   }

   /**
    * Fills in an array with appropriate coordinates to represent the wedge as it should be presented
    * on a RadialCache timestep.  Keeps track of the "focal point", that is, the point on the inner
    * radius which the wedge is most strongly associated with.
    * @param cache the RadialCache to use for obtaining vertices
    * @param windowSize the size of the end-user-view window
    * @param timestep the timestep to use
    */
   private void buildVertices(RadialCache cache, Dimension windowSize, int timestep)
   {
      // Steps in a full circle; every step index below is taken modulo this, so a wedge running
      // past step 999 wraps back to 0.
      final int myTotalSteps = RadialCache.RESOLUTION;

      mainPolygon.reset(); // a trapezoid
      projectInnerPolygon.reset(); // used only in project view (two-toned)
      projectOuterPolygon.reset(); // used only in project view

      // Cache levels counted from the centre outwards. With 4 progress segments: centre 0, main 1,
      // progress band 2 to 6, grid lines on 3 to 5, resource band 2 to 4.
      final int centerLevel = 0, mainLevel = 1, progressInnerLevel = mainLevel + 1,
            progressOuterLevel = progressInnerLevel + Config.db_numProgressSegments,
            resourceInnerLevel = progressInnerLevel, resourceOuterLevel = resourceInnerLevel + 2,
            labelLevel; // will dynamically set this later, based on mode, type of echo, etc.

      // Set before any use below: the colour cutoff radius is measured from it, and draw reads it
      // later for label placement.
      windowCenter.setLocation(windowSize.width / 2, windowSize.height / 2);

      // With frills the label moves out past the progress or resource band; in diff mode or
      // without frills it sits just past the main wedge.
      if (!diffMode && Config.db_frills)
      {
         if (family instanceof Project)
            labelLevel = progressOuterLevel;
         else if (family instanceof Resource)
            labelLevel = resourceOuterLevel;
         else
            labelLevel = mainLevel;
      }
      else
         labelLevel = mainLevel;

      // Only one wrap is added, so timestep + start is expected to stay above -1000; -10.4 rounds
      // to -10 and becomes 990.
      int computedStartStep = Math.round(timestep + start);
      if (computedStartStep < 0)
         computedStartStep += myTotalSteps;
      // The wedge is shortened by padding, leaving a gap before the next one; a length of 50 gives
      // 47 steps and so 48 vertices per edge. Length should exceed padding or this goes negative.
      int computedLength = Math.round(length - padding);

      // progress wedge properties
      Point2D.Float innerPoint, outerPoint;
      // The names are swapped: outerPoint starts on the inner progress level and innerPoint on the
      // outer one. With progressFraction 0.25 the interpolated point lies a quarter of the way
      // outward.
      outerPoint = cache.getVertex(progressInnerLevel, 0);
      innerPoint = cache.getVertex(progressOuterLevel, 0);
      outerPoint = new Point2D.Float(outerPoint.x + (innerPoint.x - outerPoint.x) * progressFraction, outerPoint.y + (innerPoint.y - outerPoint.y) * progressFraction);
      // Only the distance from the window centre is kept, so sampling step 0 is enough; it becomes
      // the outer edge of the coloured part.
      int cutoffRadiusForColoredPortion = (int) windowCenter.distance(outerPoint);

      // set up segment lines
      for (int i = 0; i < gridLinesX.length; i++)
      {
         // Reallocated on every build because computedLength follows the current length.
         gridLinesX[i] = new int[computedLength + 1];
         gridLinesY[i] = new int[computedLength + 1];
      }

      // go from inner to outer radius...
      for (int i = 0; i <= computedLength; i++)
      {
         // Each polygon walks its inner edge forward here and its outer edge backward in the next
         // loop, so the outline does not cross itself. The first computedLength + 1 points of
         // mainPolygon are therefore its inner edge in step order, which the point getters index
         // into.
         mainPolygon.addPoint(cache.getVertex(centerLevel, (computedStartStep + i) % myTotalSteps).x, cache.getVertex(centerLevel, (computedStartStep + i) % myTotalSteps).y);
         projectInnerPolygon.addPoint(cache.getVertex(progressInnerLevel, (computedStartStep + i) % myTotalSteps).x, cache.getVertex(progressInnerLevel, (computedStartStep + i) % myTotalSteps).y);
         // Both progress polygons share the inner edge of the progress band.
         projectOuterPolygon.addPoint(cache.getVertex(progressInnerLevel, (computedStartStep + i) % myTotalSteps).x, cache.getVertex(progressInnerLevel, (computedStartStep + i) % myTotalSteps).y);

         for (int j = 0; j < gridLinesX.length; j++)
         {
            // Grid line j sits on level progressInnerLevel + 1 + j, between segments j and j + 1.
            gridLinesX[j][i] = (int) cache.getVertex(progressInnerLevel + 1 + j, (computedStartStep + i) % myTotalSteps).x;
            gridLinesY[j][i] = (int) cache.getVertex(progressInnerLevel + 1 + j, (computedStartStep + i) % myTotalSteps).y;
         }
      }
      // ...and now from outer to inner radius
      for (int i = computedLength; i >= 0; i--)
      {
         mainPolygon.addPoint(cache.getVertex(mainLevel, (computedStartStep + i) % myTotalSteps).x, cache.getVertex(mainLevel, (computedStartStep + i) % myTotalSteps).y);
         // No cached level lies at the cutoff radius, so this vertex is computed directly from the
         // window centre.
         projectInnerPolygon.addPoint(RadialCache.getSpecialVertex(cutoffRadiusForColoredPortion, (computedStartStep + i) % myTotalSteps, windowCenter));
         projectOuterPolygon.addPoint(cache.getVertex(progressOuterLevel, (computedStartStep + i) % myTotalSteps).x, cache.getVertex(progressOuterLevel, (computedStartStep + i) % myTotalSteps).y);
      }
      mainPolygon.closePath();
      projectInnerPolygon.closePath();
      projectOuterPolygon.closePath();

      // set up some of the specialized polygons, if necessary
      if (family instanceof Resource)
      {
         // Rebuilt on every call, so the usage arcs follow current assignments and length.
         resourceUtilizationPolygons = new ArrayList<ResourceUtilizationPolygon>();
         int last = 0;
         Resource resource = (Resource) family;
         // Only the capacity share of the wedge is divided among projects: 47 steps at capacity
         // 0.8 give 37 steps.
         int lengthOfOneRange = (int) (computedLength * resource.getCapacity());
         for (Team companionship : resource.getCompanionships())
         {
            if (companionship.getProject() != null)
            {
               ResourceUtilizationPolygon usage = new ResourceUtilizationPolygon(resource);
               usage.setProject(companionship.getProject());
               usage.setPercentDevotedToThisProject(resource.getPercentageOfTimeSpentOnThisProject(companionship));
               resourceUtilizationPolygons.add(usage);
            }
         }
         if (resourceUtilizationPolygons.size() == 0) // if no projects shown, then add a default (perhaps empty) wedge
            resourceUtilizationPolygons.add(new ResourceUtilizationPolygon(resource));
         // The reversed natural ordering of ResourceUtilizationPolygon decides which project's arc
         // starts at the beginning of the wedge.
         Collections.sort(resourceUtilizationPolygons, Collections.reverseOrder());

         for (ResourceUtilizationPolygon usage : resourceUtilizationPolygons)
         {
            // Arcs are laid end to end from last, and truncation keeps their sum within
            // lengthOfOneRange. At 37 steps, shares of 0.5 and 0.3 give arcs of 18 and 11 steps
            // starting at 0 and 18.
            int usageArcLength = (int) (lengthOfOneRange * usage.getPercentDevotedToThisProject());
            // Neighbouring arcs share their boundary step because this loop includes last +
            // usageArcLength.
            for (int i = last; i <= last + usageArcLength; i++)
            {
               usage.addPoint(cache.getVertex(resourceInnerLevel, (computedStartStep + i) % myTotalSteps).x, cache.getVertex(resourceInnerLevel, (computedStartStep + i) % myTotalSteps).y);
            }
            for (int i = last + usageArcLength; i >= last; i--)
            {
               usage.addPoint(cache.getVertex(resourceOuterLevel, (computedStartStep + i) % myTotalSteps).x, cache.getVertex(resourceOuterLevel, (computedStartStep + i) % myTotalSteps).y);
            }
            // lastly, add some important information about this usage polygon
            usage.setBaseIndex(last);
            usage.setLength(usageArcLength);
            usage.closePath();
            // last advances only after setBaseIndex, so each base index is the arc's own first
            // step.
            last += usageArcLength;
         }
      }

      // now, find some important points, including the "focal point" and the "name label point".

      // the name label point is just the point that this entity's name should be placed on the screen.
      // the focal point is useful for things other than just the label, so we store it.
      focalPoint = cache.getVertex(centerLevel, (computedStartStep + computedLength / 2) % myTotalSteps);
      Point2D.Float labelPoint = cache.getVertex(labelLevel, (computedStartStep + computedLength / 2) % myTotalSteps);
      double distanceToTarget = labelPoint.distance(focalPoint);
      // Stretches the focal-to-label ray by db_distanceBetweenOuterRadiusAndLabel pixels: a
      // distance of 100 and a gap of 10 give 1.1, placing the label 110 pixels out. labelLevel is
      // at least mainLevel, never centerLevel.
      double multiplier = (distanceToTarget + Config.db_distanceBetweenOuterRadiusAndLabel) / distanceToTarget;
      nameLabelPoint = new Point2D.Float(focalPoint.x + (int) (multiplier * (labelPoint.x - focalPoint.x)), focalPoint.y + (int) (multiplier * (labelPoint.y - focalPoint.y)));

      // next, find the "box" where the progress text goes, in the middle of the wedge
      outerPoint = cache.getVertex(progressInnerLevel, (computedStartStep + computedLength / 2) % myTotalSteps);
      innerPoint = cache.getVertex(progressOuterLevel, (computedStartStep + computedLength / 2) % myTotalSteps);
      // draw centres the progress text on the middle of this box.
      progressBox.setFrameFromDiagonal(outerPoint, innerPoint);
   }

   /**
    * Builds the vertices of the wedge depending on the given scale and minimum radius.
    */
   public synchronized void buildVertices(RadialCache cache, Dimension windowSize, int timestep, float s, float minRadius)
   {
      // Scales of 0.001 or less fall back to the cached-level layout; above that, radii are
      // computed directly and only the main wedge thickness is multiplied by s.
      if (s <= .001f)
      {
         buildVertices(cache, windowSize, timestep);
         return;
      }
      final int myTotalSteps = RadialCache.RESOLUTION;

      mainPolygon.reset(); // a trapezoid
      projectInnerPolygon.reset(); // used only in project view (two-toned)
      projectOuterPolygon.reset(); // used only in project view

      // Width of one progress segment; a thickness of 40 over 4 segments gives 10.
      float xgap = Config.db_progressWedgeThickness / Config.db_numProgressSegments;

      float mainLevel = minRadius; // where center of wedge goes
      // Despite its name this is the outer edge of the main wedge: minRadius 100, thickness 40 and
      // s 0.5 give 120.
      float innerRadius = mainLevel + Config.db_regularWedgeThickness * s; // base outer radius
      float progressInnerRadius = innerRadius + Config.db_distanceBetweenRegularAndProgressWedge;
      float progressOuterRadius = progressInnerRadius + Config.db_progressWedgeThickness;
      float progressInnerRadiusForColoredPortion, progressInnerLevel = progressInnerRadius, progressOuterLevel = progressOuterRadius;
      float outerRadius;

      // Two segments thick, matching the two-level resource band of the cached layout.
      float resourceInnerLevel = progressInnerRadius, resourceOuterLevel = resourceInnerLevel + 2 * xgap; // the bigger radius at which to fill in extra wedges for resources.  Unused otherwise.

      windowCenter.setLocation(windowSize.width / 2, windowSize.height / 2);

      if (!diffMode && Config.db_frills)
      {
         if (family instanceof Project)
            outerRadius = progressOuterRadius;
         else if (family instanceof Resource)
            outerRadius = resourceOuterLevel;
         else
            outerRadius = innerRadius;
      }
      else
         outerRadius = innerRadius;

      int computedStartStep = Math.round(timestep + start);
      if (computedStartStep < 0)
         computedStartStep += myTotalSteps;
      int computedLength = Math.round(length - padding);

      // progress wedge properties
      // With a band from 150 to 190 and progressFraction 0.25 the coloured part ends at radius
      // 160.
      progressInnerRadiusForColoredPortion = progressInnerRadius + (progressOuterRadius - progressInnerRadius) * progressFraction; // progress cutoff (white/colored)

      // set up segment lines
      for (int i = 0; i < gridLinesX.length; i++)
      {
         gridLinesX[i] = new int[computedLength + 1];
         gridLinesY[i] = new int[computedLength + 1];
      }

      // go from inner to outer radius...
      for (int i = 0; i <= computedLength; i++)
      {
         mainPolygon.addPoint(RadialCache.getSpecialVertex(mainLevel, (computedStartStep + i) % myTotalSteps, windowCenter));
         projectOuterPolygon.addPoint(RadialCache.getSpecialVertex(progressInnerLevel, (computedStartStep + i) % myTotalSteps, windowCenter));
         projectInnerPolygon.addPoint(RadialCache.getSpecialVertex(progressInnerRadius, (computedStartStep + i) % myTotalSteps, windowCenter));

         for (int j = 0; j < gridLinesX.length; j++)
         {
            // Grid lines sit one, two and more segment widths past the band's inner edge; 4
            // segments of 10 give +10, +20 and +30.
            Point2D.Float point = RadialCache.getSpecialVertex(progressInnerLevel + (1 + j) * xgap, (computedStartStep + i) % myTotalSteps, windowCenter);
            gridLinesX[j][i] = (int) point.x;
            gridLinesY[j][i] = (int) point.y;
         }
      }
      // ...and now from outer to inner radius
      for (int i = computedLength; i >= 0; i--)
      {
         mainPolygon.addPoint(RadialCache.getSpecialVertex(innerRadius, (computedStartStep + i) % myTotalSteps, windowCenter));
         projectOuterPolygon.addPoint(RadialCache.getSpecialVertex(progressOuterLevel, (computedStartStep + i) % myTotalSteps, windowCenter));
         projectInnerPolygon.addPoint(RadialCache.getSpecialVertex(progressInnerRadiusForColoredPortion, (computedStartStep + i) % myTotalSteps, windowCenter));
      }
      mainPolygon.closePath();
      projectInnerPolygon.closePath();
      projectOuterPolygon.closePath();

      // set up some of the extra polygons, if necessary
      if (family instanceof Resource)
      {
         resourceUtilizationPolygons = new ArrayList<ResourceUtilizationPolygon>();
         int last = 0;
         Resource resource = (Resource) family;
         int lengthOfOneRange = (int) (computedLength * resource.getCapacity());
         for (Team companionship : resource.getCompanionships())
         {
            if (companionship.getProject() != null)
            {
               ResourceUtilizationPolygon usage = new ResourceUtilizationPolygon(resource);
               usage.setProject(companionship.getProject());
               usage.setPercentDevotedToThisProject(resource.getPercentageOfTimeSpentOnThisProject(companionship));
               resourceUtilizationPolygons.add(usage);
            }
         }
         if (resourceUtilizationPolygons.size() == 0) // if no projects shown, then add a default (perhaps empty) wedge
            resourceUtilizationPolygons.add(new ResourceUtilizationPolygon(resource));
         Collections.sort(resourceUtilizationPolygons, Collections.reverseOrder());

         for (ResourceUtilizationPolygon usage : resourceUtilizationPolygons)
         {
            int usageArcLength = (int) (lengthOfOneRange * usage.getPercentDevotedToThisProject());
            for (int i = last; i <= last + usageArcLength; i++)
            {
               usage.addPoint(RadialCache.getSpecialVertex(resourceInnerLevel, (computedStartStep + i) % myTotalSteps, windowCenter));
            }
            for (int i = last + usageArcLength; i >= last; i--)
            {
               usage.addPoint(RadialCache.getSpecialVertex(resourceOuterLevel, (computedStartStep + i) % myTotalSteps, windowCenter));
            }
            // lastly, add some important information about this usage polygon
            usage.setBaseIndex(last);
            usage.setLength(usageArcLength);
            usage.closePath();
            last += usageArcLength;
         }
      }

      // now, find some important points, including the "focal point" and the "name label point".

      // the name label point is just the point that this entity's name should be placed on the screen.
      // the focal point is useful for things other than just the label, so we store it.
      focalPoint = RadialCache.getSpecialVertex(mainLevel, (computedStartStep + computedLength / 2) % myTotalSteps, windowCenter);
      // outerRadius plays the part that labelLevel plays in the cached layout.
      Point2D.Float labelPoint = RadialCache.getSpecialVertex(outerRadius, (computedStartStep + computedLength / 2) % myTotalSteps, windowCenter);
      double distanceToTarget = labelPoint.distance(focalPoint);
      double multiplier = (distanceToTarget + Config.db_distanceBetweenOuterRadiusAndLabel) / distanceToTarget;
      nameLabelPoint = new Point2D.Float(focalPoint.x + (int) (multiplier * (labelPoint.x - focalPoint.x)), focalPoint.y + (int) (multiplier * (labelPoint.y - focalPoint.y)));

      // next, find the "box" where the progress text goes, in the middle of the wedge
      Point2D.Float point1 = RadialCache.getSpecialVertex(progressInnerLevel, (computedStartStep + computedLength / 2) % myTotalSteps, windowCenter);
      Point2D.Float point2 = RadialCache.getSpecialVertex(progressOuterLevel, (computedStartStep + computedLength / 2) % myTotalSteps, windowCenter);
      progressBox.setFrameFromDiagonal(point1, point2);
   }

   /**
    * Draws the wedge, its frills and its name label.
    * @param g a Graphics2D object to use
    */
   public void draw(Graphics2D g)
   {
      // nothing to draw until the vertices have been built
      if (nameLabelPoint == null)
         return;

      // position for the entity's name label
      Point2D.Float labelPoint = new Point2D.Float(nameLabelPoint.x, nameLabelPoint.y);

      // draw regular wedge.
      g.setColor(Config.getColorForEntity(family, diffStatus));
      mainPolygon.fill(g);

      // next, draw "frills", meaning (potentially) some attached progress mechanism
      // but only if this is NOT a difference viewer!
      if (!diffMode && Config.db_frills)
      {
         // fill in hunks of usage for resource
         if (family instanceof Resource)
         {
            // Built for Resource wedges by buildVertices, which the nameLabelPoint check above
            // shows has run.
            for (ResourceUtilizationPolygon usage : resourceUtilizationPolygons)
            {
               // The placeholder entry has no project; it is outlined in a thin black line rather
               // than filled, and the caller's stroke is restored.
               if (usage.getProject() == null)
               {
                  // leave space blank
                  g.setColor(Color.BLACK);
                  Stroke orig = g.getStroke();
                  g.setStroke(Config.thinLine);
                  usage.draw(g);
                  g.setStroke(orig);
               }
               else
               {
                  g.setColor(Config.getColorForEntity(usage.getProject()));
                  usage.fill(g);
               }
            }
         }

         // fill in progress wedge for ward
         if (family instanceof Project)
         {
            // Order matters: the whole band takes the progress colour, the coloured portion is
            // painted over it, background-coloured grid lines cut it into segments, and the border
            // goes last.
            g.setColor(Config.getProgressColor((Project) family));
            projectOuterPolygon.fill(g);
            g.setColor(Config.getColorForEntity(family));
            projectInnerPolygon.fill(g);
            g.setColor(Config.backgroundColor);
            for (int i = 0; i < gridLinesX.length; i++)
               g.drawPolyline(gridLinesX[i], gridLinesY[i], gridLinesX[i].length);
            g.setColor(Config.getBorderColorForEntity(family));
            projectOuterPolygon.draw(g);

            // text for progress box
            g.setFont(Config.largeFont);
            g.setColor(Config.textColor);
            Point point = new Point(progressBox.x + progressBox.width / 2, progressBox.y + progressBox.height / 2);
            // Shifting by half the width and half the ascent roughly centres the text on the box's
            // middle.
            g.drawString(progressText, point.x - g.getFontMetrics().stringWidth(progressText) / 2, point.y + g.getFontMetrics().getAscent() / 2);
            g.setFont(Config.regularFont);

            // draw due date rotated to be tangential to the polygon...

            Point2D.Float line = new Point2D.Float(nameLabelPoint.x - focalPoint.x, nameLabelPoint.y - focalPoint.y);
            // atan2(x, y) is measured from the downward axis, and pi minus it turns the baseline
            // across the radial line. A line pointing straight up gives 0, so the text is
            // horizontal at the top of the ring.
            double angle = Math.PI - Math.atan2(line.x, line.y);
            // Half the regular wedge thickness as a fraction of the configured distances summed
            // along the focal-to-label line, placing the date partway into the main wedge.
            double percentRadialDistanceAlongWedge = .5 * Config.db_regularWedgeThickness / (Config.db_regularWedgeThickness + Config.db_progressWedgeThickness + Config.db_distanceBetweenRegularAndProgressWedge + Config.db_distanceBetweenOuterRadiusAndLabel);
            Point point2 = new Point((int) (focalPoint.x + percentRadialDistanceAlongWedge * line.x), (int) (focalPoint.y + percentRadialDistanceAlongWedge * line.y));
            // Below the centre the text gets a further half turn so it does not read upside down;
            // straight down gives pi plus pi, which is upright.
            if (point2.y > windowCenter.y)
               angle += Math.PI;
            g.rotate(angle, point2.x, point2.y);

            g.drawString(dateText, point2.x - g.getFontMetrics().stringWidth(dateText) / 2, point2.y + g.getFontMetrics().getAscent() / 2);
            // The rotation must be undone about the same pivot before the name label is drawn.
            g.rotate(-angle, point2.x, point2.y);
         }
      }

      // Saved here but restored only in diff mode, the only path below that changes the stroke.
      Stroke orig = g.getStroke();
      // thicken border if new/maybe new/old
      if (diffMode)
      {
         if (diffStatus == DiffWard.Status.NEW)
         {
            g.setStroke(Config.thickLine);
            g.setColor(Config.newEntityColor);
            mainPolygon.draw(g);
         }
         // Any changed status then draws the regular border with a thin line; SAME keeps the
         // current stroke.
         if (diffStatus != DiffWard.Status.SAME)
            g.setStroke(Config.thinLine);
      }
      if (active)
      {
         // add a default border so that it pops out more
         g.setColor(Config.getBorderColorForEntity(family));
         mainPolygon.draw(g);

      }
      if (diffMode)
      {
         g.setStroke(orig);
      }
      g.setFont(Config.regularFont);
      g.setColor(Config.textColor);

      // labelPoint is a copy, so these shifts leave nameLabelPoint alone. Labels left of centre
      // end at the point and labels below it hang beneath it, keeping text clear of the ring.
      if (nameLabelPoint.x < windowCenter.x)
         labelPoint.x -= g.getFontMetrics().stringWidth(family.getName());
      if (nameLabelPoint.y > windowCenter.y)
         labelPoint.y += g.getFontMetrics().getHeight();
      g.drawString(family.getName(), labelPoint.x, labelPoint.y);
   }

   /**
    * Checks whether the given point lies within the clickable area of this wedge.
    * @param point the point to check
    * @return true if the point is inside this wedge
    */
   public boolean containsPoint(Point point)
   {
      // inactive wedges can't be selected
      if (!active)
         return false;

      // The progress band counts as clickable only for projects, although its polygons are built
      // for every entity.
      if (mainPolygon.contains(point))
         return true;
      else if (family instanceof Project)
         return projectOuterPolygon.contains(point);

      return false;
   }

   /**
    * Returns the entity this wedge represents.
    * @return the entity that this viewer shows.
    */
   public Entity getEntity()
   {
      return family;
   }

   /**
    * @return the name of the entity.
    */
   @Override
   public String toString()
   {
      return family.getName();
   }

   public void setActive(boolean active)
   {
      this.active = active;
   }

   /**
    * Returns the focal point.  Please call only AFTER buildVertices() is called; otherwise, null will be returned.
    * @return the focal point.
    */
   public Point2D.Float getFocalPoint()
   {
      return focalPoint;
   }

   /**
    * Get a "point" on the FAMILY MAIN inner radius.
    * @param point the "point" in question, ranging from 0 to numLines
    * @param numLines the total number of "points" available
    */
   public Point2D.Float getPointAlongInnerRadius(int point, int numLines)
   {
      // Half the points form the inner edge. With 48 of them and numLines 4 each slot is 12 wide,
      // and point 1 maps to index 18. numLines must be at least 1, and points 0 to numLines - 1
      // stay on the inner edge.
      int sizeMain = mainPolygon.getNumPoints() / 2;

      int whichPoint = sizeMain / numLines * point + (sizeMain / numLines) / 2;
      return mainPolygon.getPointAt(whichPoint);
   }

   /**
    * Get the point on this viewer's wedge that is closest to the given assigned project (for instance, as from a Team line).
    * This method will only work with Resource FamilyWedges and nothing else.
    * @param p the project
    * @return The desired point, or null if there was no such project.
    */
   public Point2D.Float getPointClosestToAssignedProject(Project p)
   {
      Point2D.Float closest = null;
      for (ResourceUtilizationPolygon usage : resourceUtilizationPolygons)
      {
         // The placeholder of a resource with no assignments has no project, so p is asked.
         if (p.equals(usage.getProject()))
         {
            // The middle index lines up with mainPolygon's inner edge through the base indexes set
            // during the build. The first matching project wins.
            int index = usage.getMiddleIndex();
            closest = mainPolygon.getPointAt(index);
            break;
         }
      }
      return closest;
   }

   /**
    * Provides a tooltip text for this entity depending on points and area clicked.
    * @param point the point that is being hovered over
    * @return the tooltip text, or null if there is none
    */
   public String getTooltipText(Point point)
   {
      String tooltipText = null;
      if (!diffMode)
      {
         if (family instanceof Resource)
         {
            if (mainPolygon.contains(point))
            {
               // A single entry may be the unassigned placeholder, hence the null check.
               int size = resourceUtilizationPolygons.size();
               if (size == 1)
               {
                  Project p = resourceUtilizationPolygons.get(0).getProject();
                  if (p == null)
                     tooltipText = family.getName() + " is not currently assigned to any projects.";
                  else
                     tooltipText = family.getName() + " is currently assigned to one project, " + p.getName() + ".";
               }
               else
                  tooltipText = family.getName() + " is currently assigned to " + size + " projects.";
            }
            else
            {
               // check whether we're in the "frills" area to see which project it is here
               for (ResourceUtilizationPolygon usage : resourceUtilizationPolygons)
               {
                  if (usage.contains(point))
                  {
                     // The share is rounded to a whole percent: 0.375 shows 38%.
                     if (usage.getProject() != null)
                        tooltipText = usage.getResource() + " works on " + usage.getProject().getName() + " " + Math.round(usage.getPercentDevotedToThisProject()*100.0) + "% of the time.";
                     else
                        tooltipText = usage.getResource() + " is not currently assigned to any projects.";
                     break;
                  }
               }
            }
         }
         else if (family instanceof Skill)
         {
            if (mainPolygon.contains(point))
            {
               String desc = "You have ";
               switch (howManyPeopleWithThisSkill)
               {
                  case 0:
                     desc += "no workers";
                     break;
                  case 1:
                     desc += "one worker";
                     break;
                  default:
                     desc += howManyPeopleWithThisSkill + " workers";
                     break;
               }
               desc += " qualified as \"" + family.getName() + "\".";
               tooltipText = desc;
            }
         }
         else
            if (mainPolygon.contains(point) || projectOuterPolygon.contains(point))
               tooltipText = family.getName() + "'s due date is " + dateText + ".";
      }
      return tooltipText;
   }

   float getLength()
   {
      return length;
   }

   float getStart()
   {
      return start;
   }

   /**
    * Resets the start of this FamilyWedge to the passed value.
    */
   void resetStart(float start)
   {
      this.start = start;
   }

   /**
    * Adjusts the start of this FamilyWedge by the passed value.
    */
   void adjustStartByDelta(float delta)
   {
      start += delta;
   }

   /**
    * Adjusts the length of this FamilyWedge by the passed value.
    */
   void adjustLengthByDelta(float delta)
   {
      length += delta;
   }

   /**
    * Resets the length of this FamilyWedge to the passed value.
    * @param length a new length.
    */
   void resetLength(float length)
   {
      this.length = length;
   }

   /**
    * Revert to the original length and start.
    */
   void reset()
   {
      // Restores the constructor's values, discarding every later reset and adjustment.
      length = idealLength;
      start = idealStart;
   }

   /**
    * Returns the original desired length of the FamilyWedge.
    * @return the original desired length of the FamilyWedge
    */
   float getIdealLength()
   {
      return idealLength;
   }

   public DiffWard.Status getDiffStatus()
   {
      return diffStatus;
   }

   /**
    * Finds the point at a key index in this wedge.
    * @return the point at the zero point.
    */
   public Point2D.Float getStartPoint()
   {
      // Index 0 is the first vertex of the inner edge, at the wedge's start step.
      return mainPolygon.getPointAt(0);
   }

   /**
    * Shared by every wedge; each build overwrites it from the window size, and draw reads the last
    * value written.
    */
   private static final Point2D.Float windowCenter = new Point2D.Float();

   /**
    * Day, abbreviated month name and four-digit year.
    */
   private static final DateFormat formatter = new SimpleDateFormat("d MMM yyyy");

   /**
    * Steps removed from every wedge's length when it is built.
    */
   private static final float padding = 2.7777777f;
}
