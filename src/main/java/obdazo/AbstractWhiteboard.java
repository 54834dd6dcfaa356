package obdazo;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;

/**
 * An abstract parent class designed for common features between the regular
 * Whiteboard class and the differential Whiteboard class.
 * 
 */

@SuppressWarnings("serial")
public abstract class AbstractWhiteboard extends JPanel {

	/** The available styles of charts */
	public static enum ChartStyle {
		HORIZONTAL, VERTICAL
	};


	/** all the teams on the drawing surface. */
	protected List<WhiteboardTeam> teams;

	/** The size of the whiteboard */
	protected Dimension windowSize;

	/** the default style of the chart. */
	protected ChartStyle chartStyle = Config.DEFAULT_CHARTSTYLE;

	/** the rectangle representing the drag region. */
	protected Rectangle lassoRect = new Rectangle();

	/** The custom mouse movement handler. */
	protected WhiteboardMouseHandler mouse;

	/** The variable handing the flash mode. */
	private Timer flashTimer;

	/**
	 * flashCounter counts timer ticks of the current flash. flashMode is true while a flash runs.
	 * testing, when set, makes the next paint lay the teams out once.
	 */
	private int flashCounter;
	private boolean flashMode;
	private boolean testing;


	/**
	 * Constructs the Whiteboard.
	 */
	public AbstractWhiteboard() {

		// Records the size at construction, so windowSize is never null when paintComponent
		// compares it. It is zero until the panel is laid out.
		resize();
		flashMode = false;
		testing = false;

	}

	/**
	 * an inner class which handles mouse motion events and updates the whiteboard
	 * based on what the mouse is doing.
	 */
	protected abstract class WhiteboardMouseHandler extends MouseInputAdapter implements Serializable {
		
		/**
		 * A non-empty draggedTeams means teams are being dragged. paintComponent then draws the
		 * selection border instead of the lasso. lassoPos is null while no lasso is started.
		 */
		protected List<WhiteboardTeam> draggedTeams = new ArrayList<WhiteboardTeam>();
		protected Point prevMousePos;
		protected Point mousePos;
		/** The position of the mouse when the left button is initiallly pressed. */
		protected Point lassoPos = null;

	}

	/**
	 * Called whenever the panel changes size; records the new window size.
	 */
	protected void resize() {
		windowSize = getSize();
	}

	/**
	 * Sets the ChartStyle for the whiteboard.
	 * 
	 * @param chartStyle
	 */
	public void setChartStyle(ChartStyle chartStyle) {

		// Returning early skips a needless repaint when the style is unchanged.
		if (this.chartStyle == chartStyle)
			return;

		this.chartStyle = chartStyle;

		repaint();
	}

	/**
	 * Gets the Chartstyle for the whiteboard.
	 * 
	 * @return the current chart style
	 */
	public ChartStyle getChartStyle() {
		return this.chartStyle;
	}

	/**
	 * Renders the whiteboard components to the graphics context.
	 */
	public void paintComponent(Graphics graphics) {

		Graphics2D g2 = (Graphics2D) graphics;

		// recalculate the geometry if the window was resized
		if (!windowSize.equals(getSize()))
			resize();

		// The layout runs once and the flag is cleared, so later paints keep positions the user
		// has set.
		if (testing) {
			arrangeTeamsNicely();
			testing = false;
		}

		if (Config.antialias)
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		else
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

		g2.setStroke(Config.regularLine);

		g2.setColor(Config.backgroundColor);
		// Fills the whole recorded window size so the previous frame is erased before the teams
		// are drawn.
		g2.fillRect(0, 0, windowSize.width, windowSize.height);

		// draw the teams
		for (WhiteboardTeam team : teams) {
			// teams and mouse are used here without a null check, so both must be set before the
			// first paint. Later teams paint over earlier ones.
			team.draw(g2);
		}

		// draw any additional things specific to the mode.
		drawAdditional(g2);

		// draw the lasso if the left mouse button is down
		if (mouse.lassoPos != null && mouse.draggedTeams.isEmpty()) {
			// draw a rubber band outlining the lassoRect
			g2.setColor(Config.wb_lassoColor);

			// The corner is the smaller of press point and mouse on each axis, and width and height
			// are absolute distances from the press point. For example, a press at (50,40) with the
			// mouse at (20,70) gives (20,40) and 30 by 30.
			lassoRect.x = Math.min(mouse.mousePos.x, mouse.lassoPos.x);
			lassoRect.y = Math.min(mouse.mousePos.y, mouse.lassoPos.y);

			// set the dimension of the drag rectangle and draw its rim
			int dx = Math.abs(mouse.lassoPos.x - mouse.mousePos.x);
			int dy = Math.abs(mouse.lassoPos.y - mouse.mousePos.y);

			lassoRect.setSize(dx, dy);
			g2.drawRect(lassoRect.x, lassoRect.y, dx, dy);

		}

		// draw the border of a team that may be selected.
		if (!mouse.draggedTeams.isEmpty()) {
			// While teams are dragged no lasso is drawn, and lassoRect keeps the bounds to
			// outline.
			g2.setColor(Config.wb_selectedTeamBorderColor);
			g2.drawRect(lassoRect.x, lassoRect.y, lassoRect.width, lassoRect.height);
		}
	}

	/**
	 * draw any additional things specific to the whiteboard variation
	 * 
	 * @param g
	 */
	protected abstract void drawAdditional(Graphics2D g);

	/**
	 * lay the teams out top to bottom in columns, starting a new column when the
	 * current one runs past the bottom of the window
	 */

	public void arrangeTeamsNicely() {
		// d serves as both the margin and the gap between teams. With d=10, height 100 and a
		// window 300 high, teams land at y 10 and 120. The third team (230 to 330) passes the
		// bottom and restarts at y 10 in the next column.
		int d = Config.wb_distanceBetweenCards;
		Point p = new Point(d, d);
		int columnWidth = 0;

		for (WhiteboardTeam team : teams) {
			team.setTopLeftCorner(p.x, p.y);

			Dimension firstDim = team.getDimensions();
			// columnWidth is the widest team in the current column, so the next column clears all
			// of them.
			columnWidth = Math.max(columnWidth, firstDim.width);
			p.y += firstDim.height;

			// move on to the next column
			if (p.y > windowSize.height) {
				p.setLocation(p.x + columnWidth + d, d);
				team.setTopLeftCorner(p.x, p.y);
				columnWidth = firstDim.width;
				p.y += firstDim.height;
			}

			p.y += d;
		}
	}

	/**
	 * helper method to neatly return the graphics context.
	 * 
	 * @return the graphics context as a Graphics2D
	 */
	protected final Graphics2D getGraphics2D() {
		return (Graphics2D) getGraphics();
	}

	/**
	 * This method highlights all non-grayed out cards that represent this
	 * entity/status pair by making the text flash.
	 * 
	 * @param entity
	 * @param status
	 */
	protected void highlightSimilarCards(Entity entity, EntityStatus status) {
		// Only one flash runs at a time. Calls made during a flash are ignored.
		if (!flashMode) {
			flashMode = true;
			flashCounter = 0;

			final List<WhiteboardCard> matchingCards = new ArrayList<WhiteboardCard>();

			for (WhiteboardTeam team : teams) {
				WhiteboardCard card = team.getMatchingCard(entity, status);
				if (card != null)
					matchingCards.add(card);
			}

			// Ticks every 100 ms, starting at once. It stops after the tick that takes the counter
			// to 6, so each card is toggled an even number of times and ends as it began. Swing
			// Timer runs on the event thread, so these fields need no locking.
			flashTimer = new Timer(100, new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					for (WhiteboardCard card : matchingCards) {
						card.toggleFlashMode();
						repaint();
					}

					flashCounter++;
					if (flashCounter > 5) {
						flashTimer.stop();
						flashMode = false;
					}
				}
			});

			flashTimer.setInitialDelay(0);
			flashTimer.start();
		}
	}

	
	/**
	 * The next paint arranges the teams once.
	 */
	public void setTestMode() {
		testing = true;
	}
}
