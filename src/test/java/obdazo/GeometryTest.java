/*
 * Checks two geometric judgments of the model: whether a Gesture built point by point reports a
 * straight Line2D, and whether an Arrow is crossed by a given line. The helper at the end builds
 * each gesture from its first point and then adds the rest in order.
 */
package obdazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.geom.Line2D;

import org.junit.jupiter.api.Test;

/**
 * Telling a straight gesture from a curly one, and whether a gesture crosses an arrow.
 */
class GeometryTest {

	@Test
	void aGestureIsALineOnlyWhenItsEndsSpanFourFifthsOfItsPath() {
		assertNull(new Gesture(new Point(0, 0)).getLine());

		// Path length 50 + 50 = 100 and ends 80 apart, a ratio of 0.8, so a line from first to
		// last point is expected.
		Gesture straight = gesture(new Point(0, 0), new Point(40, 30), new Point(80, 0));
		Line2D.Float line = straight.getLine();
		assertEquals(new Point(0, 0), new Point((int) line.x1, (int) line.y1));
		assertEquals(new Point(80, 0), new Point((int) line.x2, (int) line.y2));

		// Here the path is again 100 long, but the ends are only 60 apart, a ratio of 0.6, so no
		// line is given.
		assertNull(gesture(new Point(0, 0), new Point(30, 40), new Point(60, 0)).getLine());
	}

	@Test
	void anArrowIsCrossedOnlyByALineThroughItsShaft() {
		Arrow arrow = new Arrow(new Point(0, 0), new Point(100, 0), null, null);
		assertTrue(arrow.intersects(new Line2D.Float(50, -10, 50, 10)));
		assertFalse(arrow.intersects(new Line2D.Float(150, -10, 150, 10)));
		// This line runs beside the shaft at y = 5 without meeting it.
		assertFalse(arrow.intersects(new Line2D.Float(0, 5, 100, 5)));
	}

	private static Gesture gesture(Point... points) {
		Gesture gesture = new Gesture(points[0]);
		for (int i = 1; i < points.length; i++)
			gesture.addPoint(points[i]);
		return gesture;
	}
}
