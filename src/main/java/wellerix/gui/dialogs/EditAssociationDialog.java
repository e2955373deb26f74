/*
 * Edits an Association in a document-modal dialog owned by the main frame: its name, the type of
 * each end chosen from AssociationAttribute values, each end's minimum and maximum cardinality,
 * and the view's show-details flag. The constructor registers the dialog in
 * Environment.CURRENT_DIALOG, fills every field from the association and wires three inner
 * listeners. Ok writes the fields back, then copies constrained bounds onto the ends when an
 * active constraint exists, and closes. Cancel only closes, and Delete deletes the association's
 * view and closes. Every path ends in close(), which clears the registration and hides the dialog
 * without disposing it.
 */
package wellerix.gui.dialogs;

import wellerix.MainFrame;
import wellerix.data.Association;
import wellerix.data.AssociationAttribute;
import wellerix.data.Constraint;
import wellerix.env.Environment;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class EditAssociationDialog extends JDialog {

    private static final long serialVersionUID = 327340088344680920L;
    /**
     * The association being edited; only OkListener writes the fields into it, so Cancel has
     * nothing to undo.
     */
    protected Association assoc;
    protected JComboBox typeleft;
    protected JComboBox typeright;
    protected JTextField minleft;
    protected JTextField maxleft;
    protected JTextField minright;
    protected JTextField maxright;
    protected JTextField name;
    protected JCheckBox showDetails;

    public EditAssociationDialog(Association association) {
        super(MainFrame.getInstance(), "Edit Association", Dialog.ModalityType.DOCUMENT_MODAL);
        // Every button ends in close(), which clears this registration again, and so does the
        // title bar's close button.
        Environment.CURRENT_DIALOG = this;
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        Container parent = this.getContentPane();
        assoc = association;

        parent.setLayout(new BorderLayout());

        // Data entry panel
        JPanel all = new JPanel();
        all.setLayout(new BorderLayout());
        JPanel left = new JPanel();
        JPanel right = new JPanel();
        left.setName("");

        left.setLayout(new FlowLayout());
        right.setLayout(new FlowLayout());

        // Each end's titled border names the class on that end, read through assclass; the left
        // panel goes in the center and the right one in the south, so the two ends stack under the
        // name row.
        left.setBorder(new TitledBorder("End " + assoc.getLeft().assclass.getName()));
        right.setBorder(new TitledBorder("End " + assoc.getRight().assclass.getName()));

        JPanel up = new JPanel();
        up.setLayout(new BorderLayout());
        up.add(new JLabel("Name: "), BorderLayout.WEST);
        up.add(name = new JTextField(assoc.getName()), BorderLayout.CENTER);

        // The checkbox starts from the view's current flag, which Ok writes back whether or not it
        // was changed.
        up.add(showDetails = new JCheckBox("Show details", assoc.getView().getShowDetails()), BorderLayout.EAST);

        up.doLayout();
        all.add(up, BorderLayout.NORTH);
        all.add(left, BorderLayout.CENTER);
        all.add(right, BorderLayout.SOUTH);

        // create comboboxes
        typeleft = createCombo();
        // Both combos hold the same AssociationAttribute.values() list, which is why OkListener
        // can cast the selected items to AssociationAttribute.
        typeright = createCombo();

        // set current values
        typeleft.setSelectedItem(assoc.getTypeLeft());
        typeright.setSelectedItem(assoc.getTypeRight());
        // Minima are shown as plain numbers in three-column fields; getInteger reads all four
        // fields back by the same rules.
        minleft = new JTextField(assoc.getMinLeft() + "", 3);
        // A maximum equal to CARDINALITY_STAR is shown as "*". getInteger reads "*" back as
        // CARDINALITY_STAR.
        maxleft = new JTextField((assoc.getMaxLeft() == Environment.CARDINALITY_STAR ? "*" : assoc.getMaxLeft() + ""), 3);
        minright = new JTextField(assoc.getMinRight() + "", 3);
        maxright = new JTextField((assoc.getMaxRight() == Environment.CARDINALITY_STAR ? "*" : assoc.getMaxRight() + ""), 3);

        // A layout
        left.add(new JLabel("Type: "));
        left.add(typeleft);
        left.add(new JLabel("Minimum: "));
        left.add(minleft);
        left.add(new JLabel("Maximum: "));
        left.add(maxleft);

        // B layout
        right.add(new JLabel("Type: "));
        right.add(typeright);
        right.add(new JLabel("Minimum: "));
        right.add(minright);
        right.add(new JLabel("Maximum: "));
        right.add(maxright);

        // Button grid
        JPanel buttongrid = new JPanel();
        JButton delete = new JButton("Delete");
        JButton cancel = new JButton("Cancel");
        JButton ok = new JButton("Ok");

        ok.addActionListener(new OkListener());
        cancel.addActionListener(new CancelListener());
        delete.addActionListener(new DeleteListener());

        buttongrid.setLayout(new BorderLayout());
        JPanel buttons = new JPanel();
        buttons.setLayout(new FlowLayout());
        buttons.add(delete);
        buttons.add(cancel);
        buttons.add(ok);

        buttongrid.add(buttons, BorderLayout.EAST);

        parent.add(all, BorderLayout.CENTER);
        parent.add(buttongrid, BorderLayout.SOUTH);

        this.setResizable(false);
        // pack runs after every component is added, so the fixed-size dialog fits its content
        // before it is centred over the main frame.
        this.pack();

        this.setLocationRelativeTo(MainFrame.getInstance());

    }

    /**
     * Creates a combobox with all association types.
     */
    protected JComboBox createCombo() {
        return new JComboBox<>(AssociationAttribute.values());
    }

    /**
     * Hiding rather than disposing keeps the components; for this modal dialog, a setVisible(true)
     * call that showed it returns once it is hidden.
     */
    public void close() {
        Environment.CURRENT_DIALOG = null;
        this.setVisible(false);
    }

    // Action Listeners
    class OkListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {

            // An empty name field keeps the current name, so a name can't be cleared from here.
            if (name.getText() != null && name.getText().length() > 0) {
                assoc.setName(name.getText());
            }

            assoc.setTypes((AssociationAttribute) typeleft.getSelectedItem(), (AssociationAttribute) typeright.getSelectedItem());
            assoc.getView().setShowDetails(showDetails.isSelected());

            // The current bounds serve as fallbacks, so a field left empty or unparsable keeps its
            // bound; for example minleft "abc" with a current minimum of 1 leaves mil at 1.
            int mil = assoc.getMinLeft();
            int mir = assoc.getMinRight();
            int mal = assoc.getMaxLeft();
            int mar = assoc.getMaxRight();

            mil = getInteger(minleft, mil);
            mal = getInteger(maxleft, mal);
            mir = getInteger(minright, mir);
            mar = getInteger(maxright, mar);

            // All four bounds go in together, in the order left minimum, left maximum, right
            // minimum, right maximum.
            assoc.setCards(mil, mal, mir, mar);
            // For each active constraint on this association, the association's constrained bounds
            // of the new cardinalities are copied onto its ends. The same four values are set
            // however many active constraints there are.
            for (Constraint.ConstraintPart cp : assoc.getConstraints()) {
                if (cp.constraint.isActive()) {
                    assoc.getLeft().setConstrainedMin(assoc.getConstrainedMinLeft());
                    assoc.getLeft().setConstrainedMax(assoc.getConstrainedMaxLeft());
                    assoc.getRight().setConstrainedMin(assoc.getConstrainedMinRight());
                    assoc.getRight().setConstrainedMax(assoc.getConstrainedMaxRight());
                }
            }
            close();
        }

        /**
         * Returns stdval for an empty field or text that Integer.parseInt rejects, and
         * Environment.CARDINALITY_STAR for "*".
         * For example "3" gives 3, "-2" gives -2, and " 3" or "x" gives stdval.
         */
        public int getInteger(JTextField tf, int stdval) {
            int ret = stdval;

            if (tf.getText() != null && !tf.getText().equals("")) {
                // The star is matched exactly, so " *" falls through to parseInt, fails and yields
                // stdval.
                if (tf.getText().equals("*")) {
                    ret = Environment.CARDINALITY_STAR;
                } else {
                    try {
                        // parseInt also accepts a leading plus sign, so "+4" gives 4, while a
                        // number outside the int range such as "99999999999" throws and leaves
                        // stdval.
                        ret = Integer.parseInt(tf.getText());
                    } catch (Exception e) {
                    }
                }
            }

            return ret;
        }

    }

    class CancelListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            close();
        }
    }

    /**
     * Delete acts through the association's view and closes without applying anything typed in the
     * fields.
     */
    class DeleteListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            assoc.getView().delete();
            close();
        }
    }

}
