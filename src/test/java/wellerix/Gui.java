package wellerix;

import wellerix.data.Association;
import wellerix.data.Class;
import wellerix.data.Specification;
import wellerix.gui.view.AssociationView;
import wellerix.gui.view.ClassView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helpers: the started main frame, models built as the menu builds them, and the windows
 * that actions open.
 */
public class Gui {

	/** frame: the started main frame, showing a new, empty domain */
	public static MainFrame frame() throws Exception {
		MainFrame f = MainFrame.getInstance();
		SwingUtilities.invokeAndWait(() -> {
			if (f.getDiagramPanel() == null) {
				f.startUp();
			} else {
				f.getDomain().newDomain(true);
			}
		});
		return f;
	}

	/** newClass: a class of the specification, as Edit > New class makes it */
	public static Class newClass(Specification s, String name) {
		Class c = new Class(s);
		c.setName(name);
		new ClassView(c, new Rectangle(10, 10, 120, 50));
		s.getClasses().add(c);
		return c;
	}

	/** newAssociation: an association a[minL..maxL]-b[minR..maxR], as Edit > New association */
	public static Association newAssociation(Specification s, String name, Class a, Class b, int minL, int maxL, int minR, int maxR) {
		Association as = new AssociationView(a, b).getAssociation();
		as.setName(name);
		as.setCards(minL, maxL, minR, maxR);
		s.addAssociation(as);
		return as;
	}

	/** later: run the action on the event thread without waiting for the dialog it opens */
	public static void later(Runnable action) {
		SwingUtilities.invokeLater(action);
	}

	/** await: the shown window of the given type */
	public static <T extends Window> T await(java.lang.Class<T> type) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && (type != javax.swing.JDialog.class || find(w, JOptionPane.class).size() > 0)) {
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** choose: pick the file in the shown file chooser */
	public static void choose(java.io.File file) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && find(w, javax.swing.JFileChooser.class).size() > 0) {
					javax.swing.JFileChooser chooser = find(w, javax.swing.JFileChooser.class).get(0);
					SwingUtilities.invokeAndWait(() -> {
						chooser.setSelectedFile(file);
						chooser.approveSelection();
					});
					idle();
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no file chooser shown");
	}

	/** message: the text of the shown message box, which is then closed */
	public static String message() throws Exception {
		JOptionPane pane = find(await(javax.swing.JDialog.class), JOptionPane.class).get(0);
		String text = pane.getMessage().toString();
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
		return text;
	}

	/** click: press the button or menu item with the given text on the event thread */
	public static void click(Container c, String text) {
		for (AbstractButton b : find(c, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				later(b::doClick);
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** idle: wait until the event thread has done what was sent to it */
	public static void idle() throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** find: all components of the type in the container, menus included */
	public static <T> ArrayList<T> find(Component c, java.lang.Class<T> type) {
		ArrayList<T> found = new ArrayList<T>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		Component[] children = c instanceof javax.swing.JMenu ? ((javax.swing.JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			found.addAll(find(child, type));
		}
		return found;
	}
}
