package obdazo;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the path and the points list in step: index i of points is the i-th vertex added.
 */
public class HyrumPolygon implements Serializable
{
   // A float-based polygon that also keeps its points for lookup by index.

   private Path2D.Float polygon;
   private List<Point2D.Float> points; // used to determine distances, etc.

   /**
    * Default constructor.
    */
   public HyrumPolygon()
   {
      // Even-odd rule: regions enclosed an even number of times count as outside for fill and
      // contains.
      polygon = new Path2D.Float(Path2D.WIND_EVEN_ODD); // odd-even like the Java one
      points = new ArrayList<Point2D.Float>();
   }

   /**
    * Adds a point to this polygon.
    * @param point the point to add
    */
   public void addPoint(Point2D.Float point)
   {
      addPoint(point.x, point.y);
   }

   /**
    * Adds an endpoint to this polygon.
    * @param a x-coordinate
    * @param b y-coordinate
    */
   public void addPoint(float a, float b)
   {
      // The first point starts the path; later ones extend it with straight segments.
      if (points.isEmpty())
         polygon.moveTo(a, b);
      else
         polygon.lineTo(a, b);
      points.add(new Point2D.Float(a, b));
   }

   /**
    * Get the specific point at a given index.
    * @param i the index to look up
    * @return the point at that index
    */
   public Point2D.Float getPointAt(int i)
   {
      return points.get(i);
   }

   /**
    * Returns the number of points.
    * @return the number of points in this polygon
    */
   public int getNumPoints()
   {
      return points.size();
   }

   /**
    * For drawing and filling and stuff.
    */
   public void closePath()
   {
      // With two points or fewer, closing would enclose no area.
      if (points.size() > 2)
         polygon.closePath();
   }

   /**
    * Restart from the beginning.
    */
   public void reset()
   {
      polygon.reset();
      points.clear();
   }

   /**
    * Fills this polygon.
    * @param g the Graphics2D to use
    */
   public void fill(Graphics2D g)
   {
      g.fill(polygon);
   }

   /**
    * Paint through an outline.
    * @param g the Graphics2D to use
    */
   public void draw(Graphics2D g)
   {
      g.draw(polygon);
   }

   /**
    * Transforms the outline of this polygon.
    * @param a the transform to apply
    */
   public void transform(AffineTransform a)
   {
      // The points are transformed with the path, so getPointAt returns them as drawn.
      polygon.transform(a);
      for (Point2D.Float point : points)
         a.transform(point, point);
   }

   public boolean contains(Point2D p)
   {
      return polygon.contains(p);
   }
}
