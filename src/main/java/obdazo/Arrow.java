package obdazo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.Serializable;

/** An arrow represents a from and to pair of entities. */
@SuppressWarnings("serial")
public class Arrow implements Serializable {

	/**
	 * Set only in the constructor; here only toString reads them.
	 */
	Entity from, to; // double-linked nodes on a graph

	protected Point startPoint = new Point(), endPoint = new Point();

	/**
	 * Create a new arrow from the given point to the given point. Note: arrows edge
	 * pointers are specifiec here, and NOT in setGeometry
	 * 
	 * @param startPoint Start point from the arrow
	 * @param endPoint   End point from the arrow
	 */
	public Arrow(Point2D startPoint, Point2D endPoint, Entity from, Entity to) {
		// Copies the coordinates into this arrow's own Points, rounded to int, so later changes to
		// the caller's points do not move it.
		setGeometry(startPoint, endPoint);

		this.from = from;
		this.to = to;
	}

	/**
	 * Update the location of the end points of the arrow (if you move a node)
	 * 
	 * @param startPoint
	 * @param endPoint
	 */
	public void setGeometry(Point2D startPoint, Point2D endPoint) {
		// If either argument is null, both points become null and draw skips the arrow. A later
		// call with two points gives the arrow new points.
		try {
			if (this.startPoint == null) {
				this.startPoint = new Point();
				this.endPoint = new Point();
			}
			// the equivelent of "this.startPoint=startPoint, endPoint=endPoint",
			// but safe since we don't have pointers
			this.startPoint.setLocation(startPoint);
			this.endPoint.setLocation(endPoint);
		} catch (NullPointerException check) {
			// if we die, both points should return to null
			this.startPoint = null;
			this.endPoint = null;
		}
	}

	/**
	 * Draw the arrow on the screen given the starting and ending points.
	 * 
	 * @param g
	 */
	public void draw(Graphics2D g, Color lineColor) {
		// The head is two 20-pixel strokes, 25 degrees either side of the shaft.
		double degrees = Math.toRadians(25);
		double length = 20;

		if (endPoint == null || startPoint == null) {
			return;
		}

		// The caller's stroke is saved and restored, so drawing an arrow leaves it unchanged.
		Stroke singleline = g.getStroke();
		g.setStroke(Config.thickLine);

		g.setColor(lineColor);
		g.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y);

		// Calculate the vector for the arrow ends
		double ey = (endPoint.y - startPoint.y);
		// ey is end minus start while ex is start minus end, and the barbs subtract sin, because
		// screen y grows downward. From (0,0) to (100,0), theta is pi and the barbs land at
		// (82,-8) and (82,8).
		double ex = (startPoint.x - endPoint.x);

		// The direction from the end point back toward the start point, in radians
		double theta = Math.atan2(ey, ex);

		double x;

		x = theta - degrees;
		Point arrow1 = new Point(endPoint.x + (int) (length * Math.cos(x)), endPoint.y - (int) (length * Math.sin(x)));

		x = theta + degrees;
		Point arrow2 = new Point(endPoint.x + (int) (length * Math.cos(x)), endPoint.y - (int) (length * Math.sin(x)));

		g.drawLine(endPoint.x, endPoint.y, arrow1.x, arrow1.y);
		g.drawLine(endPoint.x, endPoint.y, arrow2.x, arrow2.y);

		g.setStroke(singleline);
	}

	/**
	 * Check to see if the given line intersects this arrow.
	 * 
	 * @return true if the line crosses the arrow's shaft
	 */
	public boolean intersects(Line2D.Float line) {
		// An arrow whose geometry was nulled by setGeometry is drawn by no paint and crossed by no line.
		return startPoint != null && endPoint != null
				&& line.intersectsLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
	}

	public String toString() {
		// Requires from and to to be non-null.
		return "line from " + from.getName() + " to " + to.getName();
	}

	/** Two lines equal one another if their end/start points are the same. */
	public boolean equals(Object l2) {
		// Compares only the end points, not from and to.
		boolean equal = false;

		if (l2 instanceof Arrow && this.startPoint.equals(((Arrow) l2).startPoint)
				&& this.endPoint.equals(((Arrow) l2).endPoint))
			equal = true;

		return equal;
	}
}
