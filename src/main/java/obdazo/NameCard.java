package obdazo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * NameCard is an abstract base class for graphical representations of Entities.
 * Each NameCard object can draw itself to the screen, and maintains knowledge
 * of its screen position and size.
 *
 * Subclasses of NameCard will typically have specific graphics to
 * illustrate particular types of Entities as appropriate.
 */
public abstract class NameCard implements Serializable, ActionListener {
    /**
     * Bounding box in screen coordinates. Before initialization it holds only the size;
     * recalculateSize places it around centerOfGravity.
     */
    protected Rectangle geometry;
    private Entity entity;
    /**
     * Lower bound for both card dimensions, applied in recalculateSize whatever the text size.
     */
    static final Dimension MIN_SIZE;
    static final int buffer = 10;
    protected Point textPosition;
    protected Point centerOfGravity;
    private boolean initialized;
    protected boolean ghost;
    private Point prevPosition;
    /**
     * Set only through setDiffWard. Any value other than SAME widens the card to make room for the
     * +/- sign.
     */
    protected DiffWard.Status diffStatus;
    protected DiffWard diffWard;
    private int textHeight;
    private boolean flashMode;
    private static final long serialVersionUID = 42L;
    static final int ROUND_RECT_DIAMETER = 20;
    static final int SIZE_OF_PLUS_SIGN = 15;

    static {
        MIN_SIZE = new Dimension(100, 30);
    }

    /**
     * Leaves the card uninitialized, so the first draw or prepareToDraw computes its real size.
     */
    public NameCard(Entity thisEntity) {
        entity = thisEntity;
        geometry = new Rectangle(MIN_SIZE.width, MIN_SIZE.height);
        textPosition = new Point();
        centerOfGravity = new Point();
        prevPosition = new Point();
        initialized = false;
        ghost = false;
        diffWard = null;
        diffStatus = DiffWard.Status.SAME;
        flashMode = false;
    }

    /**
     * A null g2d leaves the card uninitialized, the same as the single-argument constructor.
     */
    public NameCard(Entity thisEntity, Point pos, Graphics2D g2d) {
        this(thisEntity);
        centerOfGravity.setLocation(pos);
        initialize(g2d);
    }

    /**
     * Changes the size of the NameCard by the specified factor.
     */
    public void scale(float factor) {
        // Compound assignment on int truncates: width 101 scaled by 0.5f gives 50, not 50.5.
        geometry.width *= factor;
        geometry.height *= factor;
    }

    /**
     * Sets the size of the NameCard.
     * Use this method instead of manually changing a NameCard's Rectangle
     * properties.
     */
    public void setSize(Dimension size) {
        geometry.setSize(size);
    }

    public void setPosition(Point pos) {
        // Once initialized, the card is moved by the offset from its current centre, so the
        // geometry moves with it. Before that, only the centre is stored, and recalculateSize
        // builds the bounds around it later.
        if (initialized) {
            drag(new Point(pos.x - centerOfGravity.x, pos.y - centerOfGravity.y));
        }
        else {
            centerOfGravity.setLocation(pos);
        }
    }

    public void setBottomLeftPosition(Point bottomLeft) {
        Point cog = new Point(bottomLeft);
        // Centre is half a card right of and above the corner. A 100x30 card at (0, 100) centres
        // at (50, 85).
        cog.translate(geometry.width / 2, -geometry.height / 2);
        setPosition(cog);
    }

    public void setTopLeftPosition(Point topLeft) {
        Point cog = new Point(topLeft);
        cog.translate(geometry.width / 2, geometry.height / 2);
        setPosition(cog);
    }

    public Point getPosition() {
        // Returns the internal Point, not a copy. Changing it moves the centre without moving the
        // bounds.
        return centerOfGravity;
    }

    /**
     * Returns true if specified point is inside the NameCard.
     * Currently uses a rectangular bounding box around the NameCard.
     */
    public boolean containsPoint(Point pt) {
        return geometry.contains(pt);
    }

    protected boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns a Rectangle object representing the NameCard's current bounding box.
     */
    public Rectangle getBounds() {
        // The live Rectangle. Changing it changes the card.
        return geometry;
    }

    private Color getCardColor() {
        Color cardColor = Config.getColorForEntity(getEntity(), diffStatus);

         /* The diffward has changed since this NameCard was initialized, so use the unchanged color */
        if (diffStatus == DiffWard.Status.OLD
                && diffWard.getStatus(entity) != diffStatus) {
            cardColor = Config.getColorForEntity(getEntity(), DiffWard.Status.SAME);
        }
        return cardColor;
    }

    private void initialize(Graphics2D g2d) {
        // With no graphics context the card stays uninitialized, and the next prepareToDraw tries
        // again.
        if (g2d != null) {
            initialized = true;

            // do a draw pass here to determine the required size
            recalculateSize(g2d);
        }
    }

    public void recalculateSize(Graphics2D g2d) {
        g2d.setFont(Config.largeFont);
        int signSpace = 0;
        // Reserves space left of the text for the +/- sign: 10 + 15 = 25 pixels.
        if (diffStatus != DiffWard.Status.SAME) {
            signSpace = buffer + SIZE_OF_PLUS_SIGN;
        }

        int textWidth = g2d.getFontMetrics().stringWidth(entity.getName());
        textHeight = g2d.getFontMetrics().getHeight();
        // Example: text 60 wide and 16 high, status SAME, gives max(70, 100) = 100 by max(26, 30)
        // = 30.
        int width = Math.max(textWidth + (buffer + signSpace), MIN_SIZE.width);
        int height = Math.max(textHeight + buffer, MIN_SIZE.height);

        int left = centerOfGravity.x - (width / 2);
        int top = centerOfGravity.y - (height / 2);

        // Offset from the top-left corner to the text baseline. In the example, (100 - 60) / 2 =
        // 20 and (30 + 8) / 2 = 19. With the sign (signSpace 25), x becomes 65 / 2 = 32.
        textPosition.setLocation(
                (width - textWidth + signSpace) / 2, (height + textHeight / 2) / 2);
        geometry.setBounds(left, top, width, height);
    }

    /**
     * Gets a NameCard ready to draw itself by computing its size, if necessary.
     * Subclasses should override to add their own loading and initializing of
     * graphics elements.
     */
    public void prepareToDraw(Graphics2D g2d) {
        if (!initialized) {
            initialize(g2d);
        }
    }

    /**
     * Draw the NameCard
     * Subclasses should override this method to draw their own graphics elements.
     */
    public void draw(Graphics2D g2d) {
        // Runs before the flash check, so a hidden card still has a valid size for hit tests.
        prepareToDraw(g2d);
        if (flashMode) {
            return;
        }
        g2d.setColor(getCardColor());
        g2d.setFont(Config.largeFont);
        // A ghost card is outline and text only, in the card colour.
        if (ghost) {
            g2d.drawRoundRect(geometry.x, geometry.y,
                    geometry.width, geometry.height, ROUND_RECT_DIAMETER, ROUND_RECT_DIAMETER);
            g2d.drawString(entity.getName(),
                    geometry.x + textPosition.x, geometry.y + textPosition.y);
        }
        else {
            g2d.fillRoundRect(geometry.x, geometry.y,
                    geometry.width, geometry.height, ROUND_RECT_DIAMETER, ROUND_RECT_DIAMETER);
            g2d.setColor(Config.textColor);
            g2d.drawString(entity.getName(),
                    geometry.x + textPosition.x, geometry.y + textPosition.y);
            if (diffStatus == DiffWard.Status.SAME) { // the normal case
                g2d.setColor(Config.getBorderColorForEntity(entity));
                g2d.drawRoundRect(geometry.x, geometry.y,
                        geometry.width, geometry.height, ROUND_RECT_DIAMETER, ROUND_RECT_DIAMETER);
            }
            else {
                // The thick stroke is used only for the diff marks. The caller's stroke is put
                // back at the end.
                Stroke saveStroke = g2d.getStroke();
                g2d.setStroke(Config.thickLine);
                if (diffStatus == DiffWard.Status.NEW) {
                    // Uses diffWard, so it must be non-null whenever diffStatus is NEW.
                    if (diffWard.getStatus(entity) == DiffWard.Status.NEW) { // still new in the current diff
                        g2d.setColor(Config.newEntityColor);
                        g2d.drawRoundRect(geometry.x, geometry.y,
                                geometry.width, geometry.height, ROUND_RECT_DIAMETER, ROUND_RECT_DIAMETER);
                        g2d.setColor(Config.getBorderColorForEntity(entity));
                    }

                    // the horizontal line forming the plus sign
                    g2d.drawLine(
                            geometry.x + textPosition.x - buffer - SIZE_OF_PLUS_SIGN,
                            geometry.y + textPosition.y - textHeight / 3,
                            geometry.x + textPosition.x - buffer,
                            geometry.y + textPosition.y - textHeight / 3);
                    // the vertical line forming the plus sign
                    int verticalPos = geometry.y + textPosition.y - textHeight / 3;
                    // Vertical stroke is centred on the horizontal one: 15 / 2 = 7 pixels each
                    // way, at x = 7 right of its left end.
                    int horizPos = geometry.x + textPosition.x - buffer - SIZE_OF_PLUS_SIGN / 2;
                    g2d.drawLine(horizPos, verticalPos - SIZE_OF_PLUS_SIGN / 2,
                            horizPos, verticalPos + SIZE_OF_PLUS_SIGN / 2);
                }
                else {
                    // Any other non-SAME status gets only the horizontal stroke, a minus sign.
                    g2d.drawLine(
                            geometry.x + textPosition.x - buffer - SIZE_OF_PLUS_SIGN,
                            geometry.y + textPosition.y - textHeight / 3,
                            geometry.x + textPosition.x - buffer,
                            geometry.y + textPosition.y - textHeight / 3);
                }
                g2d.setStroke(Config.thinLine);
                g2d.setColor(Config.getBorderColorForEntity(entity));
                g2d.drawRoundRect(geometry.x, geometry.y,
                        geometry.width, geometry.height, ROUND_RECT_DIAMETER, ROUND_RECT_DIAMETER);
                g2d.setStroke(saveStroke);
            }
        }
    }

    /**
     * Moves the NameCard by specified amount.
     */
    public void drag(Point delta) {
        geometry.translate(delta.x, delta.y);
        centerOfGravity.translate(delta.x, delta.y);
    }

    public void drag(Point2D.Float delta) {
        // Each cast truncates toward zero, so moves smaller than one pixel are lost. Repeated 0.5
        // steps never move the card.
        geometry.translate((int) delta.x, (int) delta.y);
        centerOfGravity.translate((int) delta.x, (int) delta.y);
    }

    /**
     * Shows a popup menu for this card; does nothing by default.
     * Subclasses should override this to add their own menu items.
     */
    public void drawPopupMenu(Component parent, Point pt) {
    }

    /**
     * Handles a menu selection event.
     */
    public void actionPerformed(ActionEvent e) {
        handleActionEvent(e.getActionCommand());
    }

    protected void handleActionEvent(String aCommand) {
        // Compares against the resource key used as the action command, not the translated label.
        if (aCommand.equals("EDIT_BUTTON_LABEL")) {
            entity.getWard().displayEditSomethingDialog(getEntity());
        }
    }

    public String getName() {
        return entity.getName();
    }

    public Entity getEntity() {
        return entity;
    }

    public String toString() {
        return getName();
    }

    public int getBottom() {
        return geometry.y + geometry.height;
    }

    public int getTop() {
        return geometry.y;
    }

    public int getLeft() {
        return geometry.x;
    }

    public int getRight() {
        // Exclusive right edge, as with Rectangle: x + width.
        return geometry.x + geometry.width;
    }

    public boolean intersects(NameCard card) {
        return geometry.intersects(card.getBounds());
    }

    public void setDiffWard(DiffWard dw) {
        // dw must be non-null, since its status for this entity is read here.
        setDiffWard(dw, dw.getStatus(entity));
    }

    public void setDiffWard(DiffWard dw, DiffWard.Status status) {
        diffWard = dw;
        diffStatus = status;
        // Forces the next draw to recompute the size, because the sign space depends on
        // diffStatus.
        initialized = false;
    }

    public boolean isChanged() {
        // True from a setDiffWard call until the next initialization with a graphics context.
        return !initialized;
    }

    public void setGhostStatus(boolean ghost) {
        this.ghost = ghost;
    }

    public void toggleFlashMode() {
        flashMode = !flashMode;
    }

    public Point getPrevPosition() {
        return prevPosition;
    }

    public void setPrevPosition(Point pos) {
        // Copies into the existing Point. getPrevPosition returns that same instance.
        prevPosition.setLocation(pos);
    }
}
