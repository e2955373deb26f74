package wellerix.gui.view;

import wellerix.MainFrame;
import wellerix.data.Association;
import wellerix.data.AssociationAttribute;
import wellerix.data.AssociationEnd;
import wellerix.data.Class;
import wellerix.data.Constraint;
import wellerix.data.Specification;
import wellerix.env.Environment;
import wellerix.env.Utils;
import wellerix.gui.dialogs.EditAssociationDialog;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * An association drawn as lines from the middle of its classes to each of them, with its name
 * and, as details, the cardinalities of its ends and the bounds a constraint narrowed them to.
 */
public class AssociationView extends ViewObject {

	protected Association association;
	protected boolean showDetails = true;

	/** AssociationView: a new binary association between the two classes */
	public AssociationView(Class c1, Class c2) {
		association = new Association(c1, c2, this);
	}

	/** AssociationView: the view of the given association */
	public AssociationView(Association a) {
		association = a;
		a.setView(this);
	}

	public Association getAssociation() {
		return association;
	}

	public boolean getShowDetails() {
		return showDetails;
	}

	public void setShowDetails(boolean show) {
		showDetails = show;
	}

	/** getCenter: the centre of the box of the end's class */
	protected Point2D getCenter(AssociationEnd e) {
		Rectangle r = e.assclass.getView().getBounds();
		return new Point2D.Double(r.getCenterX(), r.getCenterY());
	}

	/** getHub: the middle of the centres of all end classes, where the lines start */
	protected Point2D getHub() {
		double x = 0, y = 0;
		for (AssociationEnd e : association.getEnds()) {
			x += getCenter(e).getX() / association.getArity();
			y += getCenter(e).getY() / association.getArity();
		}
		return new Point2D.Double(x, y);
	}

	public void paint(Graphics2D g) {
		Point2D hub = getHub();
		boolean constrained = false;
		for (Constraint.ConstraintPart cp : association.getConstraints()) {
			constrained |= cp.constraint.isActive();
		}
		for (AssociationEnd e : association.getEnds()) {
			Point2D c = getCenter(e);
			g.setColor(Environment.ASSOCIATION_COLOR);
			g.draw(new Line2D.Double(hub, c));
			if (showDetails) {
				// the labels stand beside the line, just outside the class box
				Rectangle r = e.assclass.getView().getBounds();
				double dx = hub.getX() - c.getX(), dy = hub.getY() - c.getY();
				double t = Math.min(1, Math.min(r.width / 2.0 / Math.abs(dx), r.height / 2.0 / Math.abs(dy)));
				double length = Math.max(1, Math.hypot(dx, dy));
				String text = Utils.toStarNum(e.getMin()) + ".." + Utils.toStarNum(e.getMax());
				if (e.type != AssociationAttribute.UNIQUE) {
					text += " " + e.type;
				}
				Shape cards = Environment.getSmallText(text);
				Shape narrowed = null;
				if (constrained && (e.getConstrainedMin() != e.getMin() || e.getConstrainedMax() != e.getMax())) {
					narrowed = Environment.getSmallText("[" + Utils.toStarNum(e.getConstrainedMin()) + ".." + Utils.toStarNum(e.getConstrainedMax()) + "]");
				}
				double width = cards.getBounds2D().getWidth() + (narrowed == null ? 0 : 6 + narrowed.getBounds2D().getWidth());
				double x = c.getX() + t * dx + 6 * dx / length, y = c.getY() + t * dy + 6 * dy / length;
				x += dx < 0 ? -width - 2 : 2;
				y += dy < 0 ? -16 : 2;
				drawText(g, cards, x, y);
				if (narrowed != null) {
					g.setColor(Environment.ASSOCIATION_CONSTRAINT);
					drawText(g, narrowed, x + cards.getBounds2D().getWidth() + 6, y);
				}
			}
		}
		g.setColor(Environment.ASSOCIATION_COLOR);
		drawText(g, Environment.getItalicText(association.getName()), hub.getX() + 4, hub.getY() - 20);
	}

	/** contains: true, if the point lies within the distance of one of the lines */
	public boolean contains(Point2D p, double distance) {
		for (AssociationEnd e : association.getEnds()) {
			if (Line2D.ptSegDist(getHub().getX(), getHub().getY(), getCenter(e).getX(), getCenter(e).getY(), p.getX(), p.getY()) <= distance) {
				return true;
			}
		}
		return false;
	}

	/** delete: remove the association with the constraints that use it */
	@Override
	public void delete() {
		Specification spec = association.getLeftClass().getSpecification();
		for (Constraint c : new ArrayList<Constraint>(spec.getConstraints())) {
			boolean uses = false;
			for (Constraint.ConstraintPart cp : c.getLhs()) {
				uses |= cp.association == association;
			}
			for (Constraint.ConstraintPart cp : c.getRhs()) {
				uses |= cp.association == association;
			}
			if (uses) {
				c.getView().delete();
			}
		}
		association.getLeftClass().getEnds().remove(association.getRight());
		association.getRightClass().getEnds().remove(association.getLeft());
		spec.getAssociations().remove(association);
		MainFrame.getInstance().update();
	}

	@Override
	public void edit() {
		new EditAssociationDialog(association).setVisible(true);
		MainFrame.getInstance().update();
	}
}
