/*
 * Builds the main frame's menus and hands each item to a handler. Every handler fetches the
 * frame's domain and specification anew on each call, so the menu follows whichever domain is
 * shown at the time.
 */
package wellerix.gui;

import wellerix.Domain;
import wellerix.MainFrame;
import wellerix.data.Class;
import wellerix.data.Configuration;
import wellerix.data.Constraint;
import wellerix.data.Specification;
import wellerix.env.Environment;
import wellerix.export.DomainXMLImport;
import wellerix.export.SpecificationILPExport;
import wellerix.export.SpecificationXMLExport;
import wellerix.export.SpecificationXMLImport;
import wellerix.gui.view.AssociationView;
import wellerix.gui.view.ClassView;
import wellerix.gui.view.ConstraintView;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.sf.javailp.OptType;

/**
 * The menu bar of the main frame: File, Edit and Solve.
 */
public class MainMenu extends JMenuBar {

	private static final long serialVersionUID = -2650734219623432713L;
	protected MainFrame frame;

	public MainMenu(MainFrame f)
	{
		frame = f;
		JMenu file = new JMenu("File");
		addItem(file, "New", e -> frame.getDomain().newDomain(true));
		addItem(file, "Open…", e -> open());
		addItem(file, "Save…", e -> save());
		JMenu edit = new JMenu("Edit");
		addItem(edit, "New class", e -> newClass());
		addItem(edit, "New association", e -> newAssociation());
		addItem(edit, "New constraint", e -> newConstraint());
		JMenu solve = new JMenu("Solve");
		addItem(solve, "Number of objects", e -> solve());
		add(file);
		add(edit);
		add(solve);
	}

	protected void addItem(JMenu menu, String text, ActionListener listener)
	{
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(listener);
		menu.add(item);
	}

	protected Specification getSpecification()
	{
		return frame.getDomain().getSpecification();
	}

	/** open: open a domain or a specification file */
	protected void open()
	{
		JFileChooser chooser = new JFileChooser(".");
		chooser.setFileFilter(new FileNameExtensionFilter("Domains and specifications", Environment.DOMAIN_ENDING, Environment.SPECIFICATION_ENDING));
		if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		String path = chooser.getSelectedFile().getPath();
		Domain domain = null;
		// Domain files go through DomainXMLImport; any other file is read as a bare specification.
		if (path.endsWith("." + Environment.DOMAIN_ENDING)) {
			DomainXMLImport dxi = new DomainXMLImport();
			if (dxi.loadFromDisk(path)) {
				domain = dxi.getDomain();
			}
		} else {
			domain = new Domain();
			// The new Domain resets the ids before the argument is evaluated, and the loader then
			// raises them to the loaded maximum. The domain has no frame yet, so a null result is
			// simply stored and caught by the check below.
			domain.setSpecification(new SpecificationXMLImport().loadFromDisk(path));
		}
		if (domain != null && domain.getSpecification() != null) {
			// show attaches the frame, gives the specification its diagram view and updates the
			// frame.
			domain.show(frame);
		} else {
			frame.setMessageText("Cannot open " + path);
		}
	}

	/** save: save the specification */
	protected void save()
	{
		JFileChooser chooser = new JFileChooser(".");
		chooser.setFileFilter(new FileNameExtensionFilter("Specifications", Environment.SPECIFICATION_ENDING));
		if (getSpecification().getPath() != null) {
			chooser.setSelectedFile(new File(getSpecification().getPath()));
		}
		if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		String path = chooser.getSelectedFile().getPath();
		// A name such as "model" without the specification ending gets it appended.
		if (!path.endsWith("." + Environment.SPECIFICATION_ENDING)) {
			path += "." + Environment.SPECIFICATION_ENDING;
		}
		if (new SpecificationXMLExport(getSpecification()).saveToDisk(path)) {
			frame.setMessageText("Saved " + path);
		} else {
			frame.setMessageText("Cannot save " + path);
		}
	}

	protected void newClass()
	{
		Class c = new Class(getSpecification());
		int n = getSpecification().getClasses().size();
		// Places each new class on a grid of five by five slots, 180 by 140 apart. Before it, n
		// classes exist: for n = 7 the box goes to (400, 180), and from n = 25 on the slots repeat
		// from the top left.
		new ClassView(c, new Rectangle(40 + 180 * (n % 5), 40 + 140 * (n / 5 % 5), 120, 50));
		getSpecification().getClasses().add(c);
		frame.update();
	}

	/** newAssociation: join the two marked classes */
	protected void newAssociation()
	{
		// getMarked keeps only classes of the current specification, so marks left over from a
		// replaced domain are dropped.
		ArrayList<Class> marked = frame.getDiagramPanel().getMarked();
		if (marked.size() != 2) {
			frame.setMessageText("Mark two classes to join: click the first, ctrl-click the second.");
			return;
		}
		// The view builds the association between the two classes, and addAssociation registers it
		// and its ends.
		getSpecification().addAssociation(new AssociationView(marked.get(0), marked.get(1)).getAssociation());
		frame.update();
	}

	protected void newConstraint()
	{
		Constraint c = new Constraint(getSpecification());
		new ConstraintView(c);
		getSpecification().getConstraints().add(c);
		// The constraint is added before its dialog opens.
		c.getView().edit();
	}

	/**
	 * solve: compute the number of objects of each class; the active configuration's objects are
	 * the minimum
	 */
	protected void solve()
	{
		Configuration active = frame.getDomain().getActive();
		HashMap<Class, Integer> min = null;
		if (active != null) {
			// The minimum is a copy of the active configuration's counts, so the configuration
			// itself is not changed. Every class lacking a count gets 0. With no active
			// configuration min stays null.
			min = new HashMap<Class, Integer>(active.getObjectCounts());
			for (Class c : getSpecification().getClasses()) {
				min.putIfAbsent(c, 0);
			}
		}
		SpecificationILPExport ilp = new SpecificationILPExport(getSpecification(), min);
		ilp.export();
		ilp.setObjective(OptType.MIN);
		// A null result from solve means there is no solution.
		boolean solved = ilp.solve() != null;
		// The problem is printed whether or not it was solved.
		ilp.printProblem();
		JTextArea out = frame.getTextOutput();
		if (!solved) {
			out.append("\nNo solution: the specification cannot be satisfied.\n");
			return;
		}
		out.append("\nNumber of objects:\n");
		for (Class c : getSpecification().getClasses()) {
			out.append(c.getName() + ": " + ilp.getResultVal(c) + "\n");
		}
	}
}
