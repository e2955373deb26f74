/*
 * Edits a wellerix.data.Class in a document-modal dialog: its name, minimum and maximum objects,
 * weight, OR minimum and maximum, and a list of XOR partner classes typed by name, one per line. A
 * read-only area lists the class at the other end of each association touching this class, as a
 * guide for that list. The constructor registers the dialog in Environment.CURRENT_DIALOG and
 * fills every field from the class. OkListener parses the fields back, leaving a value unchanged
 * when its text is rejected, and keeps the dialog open with a message when a partner name is
 * unknown. Cancel, Delete and the title bar's close button all end in close().
 */
package wellerix.gui.dialogs;

import wellerix.MainFrame;
import wellerix.data.Association;
import wellerix.env.Environment;
import wellerix.env.Utils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class EditClassDialog extends JDialog {

    private static final long serialVersionUID = -9166600668896259280L;
    protected JTextField classname;
    protected JTextField minobj;
    protected JTextField weight;
    protected JTextField maxobj;
    protected JTextField minpartner;
    protected JTextField maxpartner;
    protected JTextArea partners;
    protected wellerix.data.Class data;
    /**
     * Kept so the listeners can use the dialog as the parent of the error message box.
     */
    protected EditClassDialog instance;

    public EditClassDialog(wellerix.data.Class clazz) {
        super(MainFrame.getInstance(), "Edit Class", Dialog.ModalityType.DOCUMENT_MODAL);

        Environment.CURRENT_DIALOG = this;
        // The title bar's close button clears the registration as the buttons do.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        data = clazz;
        Container parent = this.getContentPane();
        instance = this;

        parent.setLayout(new BorderLayout());

        // Namefenster bauen
        JPanel p1 = new JPanel(new GridLayout(6, 2));

        // Six rows of two columns are filled in add order, so each label sits left of its field.
        p1.add(new JLabel("Name: "));
        classname = new JTextField(clazz.getName(), 15);
        p1.add(classname);

        minobj = new JTextField((clazz.getMinObj() + ""), 5);
        p1.add(new JLabel("Minimum Objects: "));
        p1.add(minobj);

        weight = new JTextField((clazz.getWeight() + ""), 5);
        p1.add(new JLabel("Weight: "));
        p1.add(weight);

        // The two maxima are formatted with Utils.toStarNum and read back with Utils.fromStarNum,
        // which gets the current value as its fallback; the other numbers are plain text checked
        // with Utils.isInteger.
        maxobj = new JTextField(Utils.toStarNum(clazz.getMaxObj()), 5);
        p1.add(new JLabel("Maximum Objects: "));
        p1.add(maxobj);

        minpartner = new JTextField((clazz.getMinPartner() + ""), 5);
        p1.add(new JLabel("OR Minimum: "));
        p1.add(minpartner);

        maxpartner = new JTextField(Utils.toStarNum(clazz.getMaxPartner()), 5);
        p1.add(new JLabel("OR Maximum: "));
        p1.add(maxpartner);

        // OR-PARTNER Setzen
        JPanel p2 = new JPanel(new BorderLayout());
        p2.add(new JLabel("Associations for XOR Constraint"), "North");
        p2.add(new JScrollPane(partners = new JTextArea(6, 22)), "Center");

        String text = "";

        // Partner ids are turned into names through the specification; any exception during a
        // lookup ends the loop and is printed, and the names collected before it are still shown.
        try {
            for (int cl : clazz.getOrPartner()) {
                text += clazz.getSpecification().getClassById(cl).getName() + "\n";
            }
        } catch (Exception e) {
            System.out.println("Problem beim Einlesen: " + e);
        }

        // This row count replaces the 6 given above: the number of partners plus one, capped at
        // 10, so 3 partners give 4 rows and 20 give 10.
        partners.setRows(Math.min(10, clazz.getOrPartner().size() + 1));
        partners.setText(text);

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

        text = "";

        // Associations are matched to this class by identity; one with this class on both ends
        // takes the first branch and lists the class once.
        for (Association association : clazz.getSpecification().getAssociations()) {
            if (association.getLeftClass() == clazz) {
                text += association.getRightClass().getName() + "\n";
            } else if (association.getRightClass() == clazz) {
                text += association.getLeftClass().getName() + "\n";
            }
        }

        // Unlike the partner area, this size counts every association in the specification,
        // including ones not listed, still capped at 10.
        descs.setRows(Math.min(10, clazz.getSpecification().getAssociations().size() + 1));
        descs.setText(text);

        parent.add(p1, "North");
        parent.add(p2, "Center");
        parent.add(desc, "South");

        ok.addActionListener(new OkListener());
        cancel.addActionListener(new CancelListener());
        delete.addActionListener(new DeleteListener());

        this.setResizable(false);
        this.pack();
        this.setLocationRelativeTo(MainFrame.getInstance());

    }

    public void close() {
        Environment.CURRENT_DIALOG = null;
        this.setVisible(false);
    }

    // Action Listeners
    class OkListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            // An empty name keeps the current one.
            if (classname != null && !classname.getText().equals("")) {
                data.setName(classname.getText());
            }

            // Text that Utils.isInteger rejects leaves the old value, so only accepted fields are
            // written.
            if (minobj != null && Utils.isInteger(minobj.getText())) {
                data.setMinObj(Integer.parseInt(minobj.getText()));
            }

            if (weight != null && Utils.isInteger(weight.getText())) {
                data.setWeight(Integer.parseInt(weight.getText()));
            }

            if (maxobj != null) {
                data.setMaxObj(Utils.fromStarNum(maxobj.getText(), data.getMaxObj()));
            }

            if (minpartner != null && Utils.isInteger(minpartner.getText())) {
                data.setMinPartner(Integer.parseInt(minpartner.getText()));
            }

            if (maxpartner != null) {
                data.setMaxPartner(Utils.fromStarNum(maxpartner.getText(), data.getMaxPartner()));
            }

            boolean ok = true;

            // One class name per line, blank lines skipped, replacing the partners. An unknown name
            // stops the loop with the error stored on the class and the dialog left open. Names
            // before it have already been passed to setOrPartner.
            data.getOrPartner().clear();
            // The clear above runs even when the area is empty, so emptying the area removes every
            // partner.
            if (partners != null && !partners.getText().equals("")) {

                // Lines are split on "\n" only, and each name is looked up exactly as typed.
                String[] strs = partners.getText().split("\n");

                for (int i = 0; i < strs.length; i++) {
                    String search = strs[i];

                    if (search.equals("")) {
                        continue;
                    }

                    wellerix.data.Class cl = data.getSpecification().getClassForName(search);

                    if (cl == null) {
                        data.setErrorMessage("Unknown class '" + search + "'");
                        ok = false;
                        break;
                    }
                    data.setOrPartner(cl.getId());
                }
            }

            // On failure the numeric fields above are already written and the partner list is
            // partly rebuilt; the dialog stays open showing the message stored on the class.
            if (ok) {
                close();
            } else {
                JOptionPane.showMessageDialog(instance, data.getErrorMessage());
            }
        }
    }

    class CancelListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            close();
        }
    }

    class DeleteListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            // Delete goes through the class's view and closes without applying the fields.
            data.getView().delete();
            close();
        }
    }

}
