/*
 * Drives the started main frame the way a user would and checks the model, the domain tree, the
 * text output or the saved file that results. Each test builds its model through menu clicks,
 * synthetic mouse and key events on the diagram, or the Gui helpers. setUp resets the shared frame
 * to an empty domain and the diagram transform to identity, so mouse coordinates are diagram
 * coordinates. Events are posted to the event thread and followed by Gui.idle, so the asserts run
 * only after the frame has handled them. Dialogs that a click opens are found with Gui.await and
 * closed with Cancel.
 */
package wellerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import wellerix.data.Association;
import wellerix.data.Class;
import wellerix.data.Specification;
import wellerix.env.Environment;
import wellerix.export.SpecificationXMLExport;
import wellerix.gui.diagram.DiagramPanel;
import wellerix.gui.dialogs.EditAssociationDialog;
import wellerix.gui.dialogs.EditClassDialog;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs a user starts from the main window.
 */
public class JobsTest {

	/**
	 * Each test gets a fresh directory for the files it saves or writes.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	MainFrame frame;
	DiagramPanel diagram;

	@Before
	public void setUp() throws Exception {
		// Gui.frame starts the frame only the first time and otherwise clears it to a new domain,
		// so every test in the class shares one frame and one diagram panel.
		frame = Gui.frame();
		diagram = frame.getDiagramPanel();
		// An earlier test such as keysZoomAndMoveTheDiagram leaves zoom and translation behind,
		// which would move the class boxes away from the points the mouse events are sent to.
		diagram.getTransform().setToIdentity();
	}

	Specification spec() {
		return frame.getDomain().getSpecification();
	}

	/**
	 * The event is posted with invokeLater, so the test thread is not held if handling it opens a
	 * modal dialog; Gui.idle then waits until the event thread has reached it.
	 */
	void mouse(int id, int x, int y, int modifiers, int clicks) throws Exception {
		SwingUtilities.invokeLater(() -> diagram.dispatchEvent(new MouseEvent(diagram, id, System.currentTimeMillis(), modifiers, x, y, clicks, false, MouseEvent.BUTTON1)));
		Gui.idle();
	}

	/**
	 * One full click at a point; clicks = 2 makes a double-click, which the tests use to open edit
	 * dialogs.
	 */
	void click(int x, int y, int modifiers, int clicks) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, modifiers, clicks);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, modifiers, clicks);
		mouse(MouseEvent.MOUSE_CLICKED, x, y, modifiers, clicks);
	}

	/**
	 * Key events carry no modifiers, and the test thread waits until the diagram has handled each
	 * one.
	 */
	void key(int code, char c) throws Exception {
		SwingUtilities.invokeAndWait(() -> diagram.dispatchEvent(new KeyEvent(diagram, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, c)));
	}

	@Test
	public void startShowsTheWindowWithAWorkingSolverAndAnEmptyHistory() throws Exception {
		// A stale file is put into the history directory so the test can check that Main.doInit
		// empties it.
		File history = new File(Environment.HISTORY_PATH);
		history.mkdir();
		new File(history, "old").createNewFile();
		Main.doInit();
		assertEquals(0, history.list().length);
		// If checkILPSolver had reported a problem, a message box would be showing; the loop below
		// checks that no showing window holds a JOptionPane.
		Gui.later(Main::checkILPSolver);
		Gui.idle();
		for (Window w : Window.getWindows()) {
			assertTrue(!w.isShowing() || Gui.find(w, JOptionPane.class).isEmpty());
		}
		assertTrue(frame.isShowing());
		assertTrue(frame.getDomainTree().isShowing() && diagram.isShowing() && frame.getTextOutput().isShowing());
		assertEquals(3, frame.getMainMenu().getMenuCount());
		assertEquals("Domain", frame.getDomainTree().getModel().getRoot().toString());
	}

	@Test
	public void newDomainIsEmptyAndCountsIdsFromOne() throws Exception {
		// Two classes made before New is pressed must be gone afterwards, and the next class is
		// named Class1 again, so the name counter restarts with the new domain.
		Gui.click(frame, "New class");
		Gui.click(frame, "New class");
		Gui.click(frame, "New");
		Gui.idle();
		assertTrue(spec().getClasses().isEmpty());
		Gui.click(frame, "New class");
		Gui.idle();
		assertEquals("Class1", spec().getClasses().get(0).getName());
		assertEquals(6, frame.getDomainTree().getRowCount());
	}

	@Test
	public void newClassIsDrawnAndDraggedWhereSaveWritesIt() throws Exception {
		Gui.click(frame, "New class");
		Gui.idle();
		Class c = spec().getClasses().get(0);
		assertEquals("Class1", frame.getDomainTree().getPathForRow(2).getLastPathComponent().toString());
		// getBounds hands back the view's own rectangle, so r is a copy that keeps the starting
		// place even if dragging changes that rectangle in place.
		Rectangle r = new Rectangle(c.getView().getBounds());
		// The box is grabbed 5 pixels inside its corner and dragged by 100 right and 50 down, so a
		// box at x = 10, y = 10 must end at x = 110, y = 60 with its size unchanged.
		mouse(MouseEvent.MOUSE_PRESSED, r.x + 5, r.y + 5, 0, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, r.x + 105, r.y + 55, 0, 1);
		mouse(MouseEvent.MOUSE_RELEASED, r.x + 105, r.y + 55, 0, 1);
		assertEquals(new Rectangle(r.x + 100, r.y + 50, r.width, r.height), c.getView().getBounds());
		File f = new File(dir.getRoot(), "m.cls");
		new SpecificationXMLExport(spec()).saveToDisk(f.getPath());
		// The saved XML must hold the x coordinate reached by the drag.
		assertTrue(Files.readString(f.toPath()).contains("x=\"" + (r.x + 100) + "\""));

		// The release point lies the same 5 pixels inside the moved box, so the double-click hits
		// the class and opens its dialog.
		click(r.x + 105, r.y + 55, 0, 2);
		Gui.click(Gui.await(EditClassDialog.class), "Cancel");
	}

	@Test
	public void twoMarkedClassesAreJoinedByAnAssociation() throws Exception {
		Gui.click(frame, "New class");
		Gui.click(frame, "New class");
		Gui.idle();
		Rectangle r1 = spec().getClasses().get(0).getView().getBounds();
		Rectangle r2 = spec().getClasses().get(1).getView().getBounds();
		// With only one class marked, New association must create nothing and show a message
		// instead.
		click(r1.x + 5, r1.y + 5, 0, 1);
		Gui.click(frame, "New association");
		Gui.idle();
		assertTrue(spec().getAssociations().isEmpty());
		assertTrue(frame.messageText.getText().startsWith("Mark two classes"));
		// Ctrl adds the second class to the marking instead of replacing the first.
		click(r2.x + 5, r2.y + 5, InputEvent.CTRL_DOWN_MASK, 1);
		Gui.click(frame, "New association");
		Gui.idle();
		Association a = spec().getAssociations().get(0);
		assertEquals("class1TOclass2", a.getName());
		assertEquals(Environment.CARDINALITY_STAR, a.getMaxRight());

		// A point close to the midpoint between the two box centres, where the double-click is
		// expected to hit the association and not a class.
		int x = (int) ((r1.getCenterX() + r2.getCenterX()) / 2), y = (int) ((r1.getCenterY() + r2.getCenterY()) / 2);
		click(x, y + 3, 0, 2);
		Gui.click(Gui.await(EditAssociationDialog.class), "Cancel");
	}

	@Test
	public void solveShowsTheProblemAndTheObjectsFromTheActiveConfigurationUp() throws Exception {
		Class a = Gui.newClass(spec(), "A"), b = Gui.newClass(spec(), "B");
		Gui.newAssociation(spec(), "ab", a, b, 0, Environment.CARDINALITY_STAR, 3, 3);
		new SpecificationXMLExport(spec()).saveToDisk(new File(dir.getRoot(), "m.cls").getPath());
		// The configuration file lists two objects of A; the domain file refers to both files by
		// paths relative to its own folder and makes this configuration the active one.
		Files.writeString(new File(dir.getRoot(), "c.clc").toPath(), "<configuration id=\"1\"><object class=\"" + a.getId() + "\"/><object class=\"" + a.getId() + "\"/></configuration>");
		File domain = new File(dir.getRoot(), "d.cld");
		Files.writeString(domain.toPath(), "<domain active=\"c\"><specification path=\"m.cls\"/><configurations><configuration name=\"c\" path=\"c.clc\"/></configurations></domain>");
		Gui.click(frame, "Open…");
		Gui.choose(domain);
		Gui.click(frame, "Number of objects");
		Gui.idle();
		String text = frame.getTextOutput().getText();
		// The output must contain the lower bound of 2 for A that comes from the active
		// configuration and end with the solved counts A: 2 and B: 3.
		assertTrue(text, text.contains("|A| >= 2\n") && text.endsWith("A: 2\nB: 3\n"));

		Gui.click(frame, "New");
		Gui.idle();
		// A class that needs at least one object but allows none gives a problem without a
		// solution.
		Gui.newClass(spec(), "A").setMaxObj(0);
		spec().getClasses().get(0).setMinObj(1);
		Gui.click(frame, "Number of objects");
		Gui.idle();
		assertTrue(frame.getTextOutput().getText().contains("No solution"));
	}

	@Test
	public void keysZoomAndMoveTheDiagram() throws Exception {
		// Two zoom-ins and one zoom-out give a scale of USER_ZOOM_IN squared times USER_ZOOM_OUT;
		// right and up move the origin by exactly USER_TRANSLATION, positive in x and negative in
		// y.
		key(KeyEvent.VK_PLUS, '+');
		key(KeyEvent.VK_PLUS, '+');
		key(KeyEvent.VK_MINUS, '-');
		key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
		assertEquals(Environment.USER_ZOOM_IN * Environment.USER_ZOOM_IN * Environment.USER_ZOOM_OUT, diagram.getTransform().getScaleX(), 1e-9);
		assertEquals(Environment.USER_TRANSLATION, diagram.getTransform().getTranslateX(), 0);
		assertEquals(-Environment.USER_TRANSLATION, diagram.getTransform().getTranslateY(), 0);
	}
}
