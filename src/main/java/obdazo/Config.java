package obdazo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.util.Calendar;

/**
 * The program's settings. The db_ prefix marks the dartboard's, wb_ the whiteboard's.
 */
public class Config {

	public static final Auxiliary DEFAULT_AUX = Auxiliary.ELDERS_QUORUM;
	/**
	 * In HORIZONTAL, WhiteboardTeam.recalibrate lays nothing out.
	 */
	public static final AbstractWhiteboard.ChartStyle DEFAULT_CHARTSTYLE = AbstractWhiteboard.ChartStyle.VERTICAL;

	public static final boolean antialias = true;
	public static final boolean db_animate = true;
	/**
	 * In the new style a card settling in the circle takes its wedge off the ring, and arrows end
	 * on the cards inside the circle; in the old one the wedge stays and arrows end on wedges.
	 */
	public static final boolean db_newStyle = false;
	/** Flipped by the toolbar's Zoom toggle. */
	public static boolean db_zoom = false;
	/** Flipped by the toolbar's PM toggle: priority-sized projects, progress and time split. */
	public static boolean db_frills = false;

	public static final int db_numProgressSegments = 4;
	/** The inner edge, the main wedge's outer edge, the progress band's inner edge, one per segment. */
	public static final int db_totalNumberOfRadii = 3 + db_numProgressSegments;
	public static final int db_regularWedgeThickness = 40;
	public static final int db_progressWedgeThickness = 40;
	public static final int db_distanceBetweenRegularAndProgressWedge = 5;
	public static final int db_distanceBetweenOuterRadiusAndLabel = 10;
	public static final int db_distanceBetweenWindowEdgeAndOuterRadius = 80;
	public static final int db_flyingCardSteps = 10;
	public static final int db_millisecondsBetweenWedgeAnimationFrames = 30;
	public static final int wb_distanceBetweenCards = 30;

	public static final Color backgroundColor = Color.WHITE;
	public static final Color circleBackgroundColor = new Color(245, 245, 240);
	public static final Color textColor = Color.BLACK;
	public static final Color newEntityColor = new Color(0, 170, 0);
	public static final Color db_homeTeachingArrowColor = new Color(60, 60, 60);
	public static final Color db_ringBorderColor = Color.GRAY;
	public static final Color wb_lassoColor = Color.BLUE;
	public static final Color wb_selectedTeamBorderColor = Color.RED;
	public static final Color wb_teamConnectionColor = Color.DARK_GRAY;

	private static final Color projectColor = new Color(140, 180, 240);
	private static final Color resourceColor = new Color(150, 220, 140);
	private static final Color skillColor = new Color(245, 200, 110);
	private static final Color progressColor = new Color(235, 235, 235);
	private static final Color overdueColor = new Color(255, 150, 150);

	public static Font largeFont;
	public static Font regularFont;
	public static Stroke regularLine;
	public static Stroke thickLine;
	public static Stroke thinLine;

	/**
	 * Called once by Main.main before any window is built.
	 */
	public static void init() {
		largeFont = new Font(Font.SANS_SERIF, Font.BOLD, 14);
		regularFont = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
		regularLine = new BasicStroke(1.0f);
		thickLine = new BasicStroke(2.0f);
		thinLine = new BasicStroke(0.5f);
	}

	/**
	 * One colour per kind of entity; one that is only in chart #1 (OLD) is faded.
	 */
	public static Color getColorForEntity(Entity entity, DiffWard.Status status) {
		Color color = skillColor;
		if (entity instanceof Project)
			color = projectColor;
		else if (entity instanceof Resource)
			color = resourceColor;
		if (status == DiffWard.Status.OLD)
			color = new Color(color.getRed(), color.getGreen(), color.getBlue(), 80);
		return color;
	}

	public static Color getColorForEntity(Entity entity) {
		return getColorForEntity(entity, DiffWard.Status.SAME);
	}

	public static Color getBorderColorForEntity(Entity entity) {
		return getColorForEntity(entity).darker().darker();
	}

	/**
	 * The colour of the part of a project's progress band that is not yet done.
	 */
	public static Color getProgressColor(Project project) {
		if (project.getPercentComplete() < 100 && project.getDeadline().before(Calendar.getInstance()))
			return overdueColor;
		return progressColor;
	}
}
