/*
 * Edits a Constraint in a document-modal dialog: its name, its active flag and its two sides. Each
 * side is typed as association names, one per line, with Environment.ASSOCIATION_INVERSE at the
 * end of a line marking an inverse part. The constructor snapshots both sides and the flag, fills
 * the text areas from the constraint, and lists every association in the specification with its
 * two end classes. Ok either deactivates the constraint, resetting the constrained bounds of every
 * association end on both sides to the plain cardinalities, or it rebuilds both sides from the
 * text, checks them and calls computeResultingInterval. On success it copies the constrained
 * bounds onto the ends and closes. Cancel, also run by the title bar's close button, puts the
 * snapshot back when the sides differ from it.
 */
package wellerix.gui.dialogs;

import wellerix.MainFrame;
import wellerix.data.Association;
import wellerix.data.Constraint;
import wellerix.env.Environment;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class EditConstraintDialog extends JDialog {

	private static final long serialVersionUID = 3291489701988978561L;
	protected Constraint constraint;
	protected JTextField constraintName;
	protected JTextArea lhs;
	protected JTextArea rhs;
	protected JCheckBox active;
	/**
	 * The sides and the active flag as the dialog found them, which Cancel puts back after a
	 * failed Ok.
	 */
	protected ArrayList<Constraint.ConstraintPart> oldLhs, oldRhs;
	protected boolean oldActive;
	/**
	 * Kept so the listeners and checks can use the dialog as the parent of their message boxes.
	 */
	protected EditConstraintDialog instance;

	public EditConstraintDialog(Constraint constraintToEdit) {
		super(MainFrame.getInstance(), "Edit Constraint", Dialog.ModalityType.DOCUMENT_MODAL);

		Environment.CURRENT_DIALOG = this;
		instance = this;

		constraint = constraintToEdit;
		// The snapshot is a pair of new lists holding the same part objects, so it survives Ok
		// clearing the constraint's own lists.
		oldLhs = new ArrayList<>(constraint.getLhs());
		oldRhs = new ArrayList<>(constraint.getRhs());
		oldActive = constraint.isActive();
		Container parent = this.getContentPane();

		parent.setLayout(new BorderLayout());

		JPanel upp = new JPanel(new GridLayout(2, 1));

		JPanel up = new JPanel(new BorderLayout());

		up.add(new JLabel("Name: "), "West");

		constraintName = new JTextField(constraintToEdit.getName());
		up.add(constraintName, "Center");

		up.add(active = new JCheckBox("Is constraint active"), BorderLayout.EAST);
		active.setSelected(constraint.isActive());

		JPanel labs = new JPanel(new BorderLayout());
		labs.add(new JLabel("Left hand side"), "West");
		labs.add(new JLabel("Right hand side"), "East");

		// Constraint setzen
		JPanel p2 = new JPanel(new BorderLayout());
		p2.add(new JScrollPane(lhs = new JTextArea(6, 22)), "West");
		p2.add(new JLabel(" = "), "Center");
		p2.add(new JScrollPane(rhs = new JTextArea(6, 22)), "East");

		for (Constraint.ConstraintPart cp : constraint.getLhs()) {
			// Each part becomes one line: the association name, followed by
			// Environment.ASSOCIATION_INVERSE when inv is set, the form that getAssociations
			// parses back.
			lhs.setText(lhs.getText() + cp.association.getName() + (cp.inv ? Environment.ASSOCIATION_INVERSE : "") + "\n");
		}

		for (Constraint.ConstraintPart cp : constraint.getRhs()) {
			rhs.setText(rhs.getText() + cp.association.getName() + (cp.inv ? Environment.ASSOCIATION_INVERSE : "") + "\n");
		}

		JPanel bottom = new JPanel(new BorderLayout());
		JPanel p3 = new JPanel(new FlowLayout());
		JButton ok;
		JButton cancel;
		JButton delete;

		p3.add(delete = new JButton("Delete"));
		p3.add(cancel = new JButton("Cancel"));
		p3.add(ok = new JButton("Ok"));
		bottom.add(p3, "East");

		JPanel desc = new JPanel(new BorderLayout());
		desc.add(new JLabel("Available associations"), "North");
		JTextArea descs;
		desc.add(new JScrollPane(descs = new JTextArea()), "Center");
		desc.add(bottom, "South");

		descs.setEditable(false);

		String text = "";

		for (Association association : constraint.getSpecification().getAssociations()) {
			// Each line reads "name:   LeftClass --- RightClass", so the user can copy names into
			// the sides.
			text += association.getName() + ":   " + association.getLeft().assclass.getName() + " --- " + association.getRight().assclass.getName() + "\n";
		}

		// Rows are the association count plus one, capped at 10.
		descs.setRows(Math.min(10, constraint.getSpecification().getAssociations().size() + 1));
		descs.setText(text);
		upp.add(up);
		upp.add(labs);

		parent.add(upp, "North");
		parent.add(p2, "Center");
		parent.add(desc, "South");

		ok.addActionListener(new OkListener());
		cancel.addActionListener(new CancelListener());
		delete.addActionListener(new DeleteListener());
		// The title bar's close button cancels as the Cancel button does.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				new CancelListener().actionPerformed(null);
			}
		});

		this.setResizable(false);
		this.pack();
		this.setLocationRelativeTo(MainFrame.getInstance());

	}

	/**
	 * Hiding keeps the components and the snapshot fields, and clears the registration in
	 * CURRENT_DIALOG.
	 */
	public void close() {
		Environment.CURRENT_DIALOG = null;
		this.setVisible(false);
	}

	// Action Listeners
	class OkListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {

			if (constraintName != null && !constraintName.getText().equals("")) {
				constraint.setName(constraintName.getText());
			}

			// The flag is stored before the branch, which then reads it back from the constraint.
			constraint.setActive(active.isSelected());

			if (!constraint.isActive()) {
				// Was geschehen soll wenn es nicht mehr ausgewählt ist
				// wir gehen die seiten L und R durch und setzen für die
				// Assoziationen Ihr einschränkung zurück

				for (Constraint.ConstraintPart cp : constraint.getLhs()) {
					cp.association.getLeft().setConstrainedMin(cp.association.getMinLeft());
					cp.association.getLeft().setConstrainedMax(cp.association.getMaxLeft());
					cp.association.getRight().setConstrainedMin(cp.association.getMinRight());
					cp.association.getRight().setConstrainedMax(cp.association.getMaxRight());
				}
				for (Constraint.ConstraintPart cp : constraint.getRhs()) {
					cp.association.getLeft().setConstrainedMin(cp.association.getMinLeft());
					cp.association.getLeft().setConstrainedMax(cp.association.getMaxLeft());
					cp.association.getRight().setConstrainedMin(cp.association.getMinRight());
					cp.association.getRight().setConstrainedMax(cp.association.getMaxRight());
				}
				// Deactivating closes without reading the text areas, so edits to the sides are
				// dropped and the parts stay as they were.
				close();
				return;
			}

			// Constraint leeren und neu einlesen
			constraint.removeFromAssociations();
			constraint.clear();

			// Each early return keeps the dialog open; the called method has already shown its
			// message.
			if (!getAssociations(lhs, true)) {
				return;
			}

			if (!getAssociations(rhs, false)) {
				return;
			}

			// Stimmt die Verbindung?
			if (!checkParts(constraint.getLhs())) {
				return;
			}
			if (!checkParts(constraint.getRhs())) {
				return;
			}
			// Only when the interval computation succeeds are the constrained bounds copied onto
			// every association end on both sides; otherwise the constraint's own error message is
			// shown and the dialog stays open.
			if (constraint.computeResultingInterval()) {

				for (Constraint.ConstraintPart cp : constraint.getLhs()) {

					// An association that appears on both sides, or twice on one side, just
					// receives the same four values again.
					cp.association.getLeft().setConstrainedMin(cp.association.getConstrainedMinLeft());
					cp.association.getLeft().setConstrainedMax(cp.association.getConstrainedMaxLeft());
					cp.association.getRight().setConstrainedMin(cp.association.getConstrainedMinRight());
					cp.association.getRight().setConstrainedMax(cp.association.getConstrainedMaxRight());
				}

				for (Constraint.ConstraintPart cp : constraint.getRhs()) {

					cp.association.getLeft().setConstrainedMin(cp.association.getConstrainedMinLeft());
					cp.association.getLeft().setConstrainedMax(cp.association.getConstrainedMaxLeft());
					cp.association.getRight().setConstrainedMin(cp.association.getConstrainedMinRight());
					cp.association.getRight().setConstrainedMax(cp.association.getConstrainedMaxRight());
				}

				close();
			} else {
				JOptionPane.showMessageDialog(instance, constraint.getErrorMessage());
			}
		}

	}

	/**
	 * Each consecutive pair must satisfy constraint.match, and each part must have the first part's
	 * left type. An empty or one-part list passes. Only the first failing pair is reported.
	 */
	public boolean checkParts(ArrayList<Constraint.ConstraintPart> acp) {
		for (int i = 0; i < acp.size() - 1; i++) {
			// For parts A, B, C the checks are A against B, then B against C, and both B and C
			// must have A's left type.
			if (!constraint.match(acp.get(i), acp.get(i + 1)) || acp.get(i + 1).association.getTypeLeft() != acp.get(0).association.getTypeLeft()) {
				JOptionPane.showMessageDialog(this, "Associations '" + acp.get(i).association.getName() + "' and '" + acp.get(i + 1).association.getName() + "' do not match.");
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads one association name per line. Every ASSOCIATION_INVERSE is removed before the lookup,
	 * but a part is marked inverse only when the raw line ends with the marker. Blank lines,
	 * including lines that hold only the marker, are skipped. The first unknown name shows a
	 * message and returns false, keeping the parts added before it. An empty area adds nothing and
	 * returns true.
	 */
	public boolean getAssociations(JTextArea ta, boolean lhs) {
		if (!ta.getText().equals("")) {

			String[] strs = ta.getText().split("\n");

			for (int i = 0; i < strs.length; i++) {
				String search = strs[i].replace(Environment.ASSOCIATION_INVERSE, "");

				if (search.equals("")) {
					continue;
				}

				Association assoc = constraint.getSpecification().getAssociationForName(search);

				if (assoc == null) {
					JOptionPane.showMessageDialog(this, "Unknown association '" + search + "'");
					return false;
				} else {
					if (lhs) {
						constraint.addLhsPart(assoc, strs[i].endsWith(Environment.ASSOCIATION_INVERSE));
					} else {
						constraint.addRhsPart(assoc, strs[i].endsWith(Environment.ASSOCIATION_INVERSE));
					}
				}
			}
			return true;
		}

		return true;
	}

	class CancelListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			// A failed Ok has already replaced the sides: the old ones come back, and an active
			// constraint is evaluated again so that its associations are marked as before.
			if (!constraint.getLhs().equals(oldLhs) || !constraint.getRhs().equals(oldRhs)) {
				constraint.clear();
				// The snapshot parts go back in their original order, and the flag is restored
				// with them.
				constraint.getLhs().addAll(oldLhs);
				constraint.getRhs().addAll(oldRhs);
				constraint.setActive(oldActive);
				if (oldActive) {
					constraint.computeResultingInterval();
				}
			}
			close();
		}
	}

	class DeleteListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			// Delete acts through the constraint's view and closes without applying the fields.
			constraint.getView().delete();
			close();
		}
	}

}
