package wellerix.gui.view;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * The visual representation of a data object.
 */
public abstract class ViewObject {

	/** delete: remove the object from its specification and refresh tree and diagram */
	public abstract void delete();

	/** edit: open the object's dialog, then refresh tree and diagram */
	public abstract void edit();

	/** drawText: fill the text shape with its upper left corner at x, y */
	protected static void drawText(Graphics2D g, Shape text, double x, double y) {
		g.fill(AffineTransform.getTranslateInstance(x, y).createTransformedShape(text));
	}
}
