package obdazo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;

/**
 * Draws a connection between entities that shows changes in status, as opposed to displaying just
 * connections that exist in one of the two containers.
 */

public class DiffArrow extends Arrow {

	/** Whether connection is removed, added or unchanged. */
	private DiffWard.Status diffStatus;
	
	/** Spacing between plus / minus signs */
	private static final float SPACING = 25.0f;
	
	/** Squared distance from the end point below which plus / minus signs are no longer drawn */
	private static final float THRESHOLD = SPACING * SPACING;
	
	/** Half length of each line segment used to make up plus / minus signs */
	private static final int SEGMENT_LENGTH = 10;

	public DiffArrow(Point2D from, Point2D to, Entity f, Entity t, DiffWard.Status diffStatus) {
		super(from, to, f, t);
		this.diffStatus = diffStatus;
	}
	
	/**
	 * Draw the arrow based on the given color, with other properties already determined
	 */
	@Override
	public void draw(Graphics2D g, Color color) {
		
		// save old properties before drawing
		Stroke oldStroke = g.getStroke();
		
		g.setColor(color);
		
		// draw a plain line if the connection is unchanged
		if (diffStatus == DiffWard.Status.SAME) {
			// Unchanged connections are drawn as a plain line with no signs.
			g.setStroke(Config.regularLine);

			g.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
		}
		// else draw the appropriate + / - signs along the line
		else {
			g.setStroke(Config.regularLine);
			
			if (endPoint != null && startPoint != null) {
			
				// find direction
				float dy = endPoint.y - startPoint.y;
				float dx = endPoint.x - startPoint.x;

				// step SPACING along the major axis and proportionally along the other
				float stepX = 0f, stepY = 0f;
				// Step SPACING along the longer axis and scale the other axis to match. Example:
				// dx 30, dy 40 gives stepY 25 and stepX 18.75. Zero length gives a zero step, and
				// the loop below never runs.
				if (Math.abs(dy) >= Math.abs(dx)) {
					stepY = Math.signum(dy) * SPACING;
					if (dy != 0f)
						stepX = dx / Math.abs(dy / SPACING);
				}
				else {
					stepX = Math.signum(dx) * SPACING;
					if (dx != 0)
						stepY = dy / Math.abs(dx / SPACING);
				}
		
				// The first sign is drawn one step from the start. Signs continue while more than
				// SPACING away from the end; the distance is compared squared against THRESHOLD.
				Point2D.Float aggregationPoint = new Point2D.Float(startPoint.x + stepX, startPoint.y + stepY);
		
				// draw the actual signs
				while (aggregationPoint.distanceSq(endPoint) > THRESHOLD) {
		
					// OLD draws minus signs. Any other non-SAME status draws plus signs.
					if (diffStatus == DiffWard.Status.OLD) {
						drawMinusSign(g, aggregationPoint);
					}
					
					else {
						drawPlusSign(g, aggregationPoint);
					}
		
					aggregationPoint.x += stepX;
					aggregationPoint.y += stepY;
				}
			}
		}
		
		// return things to their old values
		g.setStroke(oldStroke);
	}
	
	/**
	 * Draw a minus sign whose center will be at the given point
	 * @param g context in which to draw
	 * @param p point at which the minus sign should be centered
	 */
	private void drawMinusSign(Graphics2D g, Point2D.Float p) {
		g.drawLine((int) p.x - SEGMENT_LENGTH, (int) p.y, (int) p.x + SEGMENT_LENGTH, (int) p.y);
	}

	/**
	 * Draw a plus sign whose center will be at the given point
	 * @param g context in which to draw
	 * @param p point at which the plus sign should be centered
	 */
	private void drawPlusSign(Graphics2D g, Point2D.Float p) {
		
		// horizontal line
		g.drawLine((int) p.x - SEGMENT_LENGTH, (int) p.y, (int) p.x + SEGMENT_LENGTH, (int) p.y);
		
		// vertical line
		g.drawLine((int) p.x, (int) p.y - SEGMENT_LENGTH, (int) p.x, (int) p.y + SEGMENT_LENGTH);
	}
}
