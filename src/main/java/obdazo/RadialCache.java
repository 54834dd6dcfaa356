package obdazo;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * Precomputes the vertices of a set of concentric radial grid lines.
 */
public class RadialCache implements Serializable {

    public static final int RESOLUTION = 1000; // how many radial lines in each radial grid
    /**
     * Indexed [radius][radial line].
     */
    private Point2D.Float[][] vertices;
    private static final long serialVersionUID = 42L;
    private static final float ANGLE_STEP = 0.0062831854F;
    private static final int HALF_RESOLUTION = RESOLUTION/2;

    public RadialCache() {
        // The number of radii is fixed here from Config. setRadii expects at least that many
        // entries.
        vertices = new Point2D.Float[Config.db_totalNumberOfRadii][RESOLUTION];
    }

    public void setRadii(float[] radii, Point2D centerOfCircles) {

        // angular displacement at each radial line, measured CW from 12 o'clock
        float angle = 0;

        for (int i=0; i<RESOLUTION; i++) {
            float sine = (float) Math.sin(angle);
            float cosine = (float) Math.cos(angle);
            for (int j=0; j<Config.db_totalNumberOfRadii; j++) {
                float x = radii[j] * sine + (float)centerOfCircles.getX();
                // Screen y grows downward, so the cosine is negated. Line 0 lies at (cx, cy - r),
                // straight above the centre.
                float y = -1 * radii[j] * cosine + (float)centerOfCircles.getY();
                vertices[j][i] = new Point2D.Float(x, y);
            }
            // Accumulated in float, so rounding error builds up over the lines.
            angle += ANGLE_STEP;
        }
    }

    public Point2D.Float getVertex(int radial, int radialLine) {
        return vertices[radial][radialLine];
    }

    /**
     * Get a vertex that's not aligned with a precomputed radial line
     */
    public static Point2D.Float getSpecialVertex(float radius, int n, Point2D.Float center) {

        // Static and independent of the cache. n = HALF_RESOLUTION gives angle 0.
        float angle = ANGLE_STEP*(HALF_RESOLUTION - n);
        float sine = (float) Math.sin(angle);
        float cosine = (float) Math.cos(angle);

        // Offsets are rounded to whole pixels. The cosine is added, so angle 0 lies directly below
        // the centre, at (cx, cy + r).
        Point2D.Float vertex = new Point2D.Float(Math.round(radius*sine) + center.x,
                Math.round(radius*cosine) + center.y);
        return vertex;
    }
}
