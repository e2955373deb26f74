package wellerix.gui.view;

import wellerix.MainFrame;
import wellerix.data.Association;
import wellerix.data.AssociationEnd;
import wellerix.data.Class;
import wellerix.data.Specification;
import wellerix.env.Environment;
import wellerix.gui.dialogs.EditClassDialog;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;

/**
 * A class drawn as a box with its name.
 */
public class ClassView extends ViewObject {

	protected Class clazz;
	/** Place and size of the box, in diagram coordinates */
	protected Rectangle bounds;

	public ClassView(Class c, Rectangle r) {
		clazz = c;
		bounds = r;
		c.setView(this);
	}

	public Rectangle getBounds() {
		return bounds;
	}

	/** paint: draw the box, in the marked colour if marked */
	public void paint(Graphics2D g, boolean marked) {
		g.setColor(Environment.CLASS_INTERIOUR_COLOR);
		g.fill(bounds);
		if (marked) {
			g.setColor(Environment.MARKED_CLASS_COLOR);
			g.setStroke(new BasicStroke(3));
		} else {
			g.setColor(clazz.isConsistent() ? Environment.CLASS_COLOR : Environment.CLASS_COLOR_INCONSISTENT);
		}
		g.draw(bounds);
		g.setStroke(new BasicStroke(1));
		Shape name = Environment.getBoldText(clazz.getName());
		drawText(g, name, bounds.getCenterX() - name.getBounds2D().getWidth() / 2, bounds.y + 8);
	}

	/** delete: remove the class with its associations */
	@Override
	public void delete() {
		Specification spec = clazz.getSpecification();
		for (Association a : new ArrayList<Association>(spec.getAssociations())) {
			for (AssociationEnd e : a.getEnds()) {
				if (e.assclass == clazz && spec.getAssociations().contains(a)) {
					a.getView().delete();
				}
			}
		}
		spec.getClasses().remove(clazz);
		MainFrame.getInstance().update();
	}

	@Override
	public void edit() {
		new EditClassDialog(clazz).setVisible(true);
		MainFrame.getInstance().update();
	}
}
