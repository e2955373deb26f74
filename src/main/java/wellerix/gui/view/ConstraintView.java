package wellerix.gui.view;

import wellerix.MainFrame;
import wellerix.data.Constraint;
import wellerix.gui.dialogs.EditConstraintDialog;

/**
 * The view of a constraint: the diagram shows its effect at the association ends.
 */
public class ConstraintView extends ViewObject {

	protected Constraint constraint;

	public ConstraintView(Constraint c) {
		constraint = c;
		c.setView(this);
	}

	/** delete: remove the constraint and its parts from the associations */
	@Override
	public void delete() {
		constraint.removeFromAssociations();
		constraint.getSpecification().getConstraints().remove(constraint);
		MainFrame.getInstance().update();
	}

	@Override
	public void edit() {
		new EditConstraintDialog(constraint).setVisible(true);
		MainFrame.getInstance().update();
	}
}
