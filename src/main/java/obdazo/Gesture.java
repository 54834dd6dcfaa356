package obdazo;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.util.Vector;

public class Gesture
{
   // Represents the visual cue that helps the user when performing a line gesture.

   private Vector<Point> points;

   /**
    * Default constructor.
    * @param p the initial point
    */
   public Gesture(Point p)
   {
      points = new Vector<Point>();

      points.add(p);
   }

   /**
    * Adds a point to this gesture.
    * @param p the point
    */
   public void addPoint(Point p)
   {
      points.add(p);
   }

   /**
    * Returns a Line2D representation of this gesture.
    * @return a Line2D
    */
   public Line2D.Float getLine()
   {
      // if gesture are fewer than 2 points, it's invalid
      if (points.size() < 2)
         return null;

      // now let's see if this is a roughly straightline gesture,
      // or something circuitous instead; points that all coincide draw no line
      if (getRawDistance() == 0 || getEndPointDistance() / getRawDistance() < .80)
         return null;

      // Reaching here means the endpoints span at least 80% of the traced path: a 100-pixel path
      // with endpoints 85 apart passes, 70 apart does not.
      return new Line2D.Float(points.firstElement(), points.lastElement());
   }

   /**
    * Draws the gesture onto the graphics object.
    * @param g the graphics object to use
    */
   public void draw(Graphics2D g)
   {
      if (points.size() < 2)
         return;
      g.setStroke(new BasicStroke(2.0f));
      for (int i = 1; i < points.size(); i++)
         g.drawLine(points.get(i - 1).x, points.get(i - 1).y, points.get(i).x, points.get(i).y);
      // Leaves the default one-pixel stroke set, not the caller's previous one.
      g.setStroke(new BasicStroke());
   }

   private double getRawDistance()
   {
      // Zero when every point coincides; getLine then gives no line.
      double sum = 0;
      for (int i = 1; i < points.size(); i++)
         sum += points.get(i - 1).distance(points.get(i));
      return sum;
   }

   private double getEndPointDistance()
   {
      return points.firstElement().distance(points.lastElement());
   }
}
