package wellerix.gui.diagram;

import wellerix.MainFrame;
import wellerix.data.Association;
import wellerix.data.Class;
import wellerix.data.Specification;
import wellerix.env.Environment;
import wellerix.gui.MainKeyListener;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * The diagram of the frame's specification. A click marks a class, a ctrl-click marks one more,
 * dragging moves a class, and a double-click on a class or an association opens its dialog.
 */
public class DiagramPanel extends JPanel {

	private static final long serialVersionUID = 5213032451375853642L;
	protected MainFrame frame;
	/** Scale and translation from diagram to screen coordinates */
	protected AffineTransform transform = new AffineTransform();
	protected ArrayList<Class> marked = new ArrayList<Class>();
	/** The class being dragged, and where it was grabbed relative to its box */
	protected Class dragged;
	protected double grabX, grabY;

	public DiagramPanel(MainFrame f)
	{
		frame = f;
		setBackground(Environment.DIAGRAM_BACKGROUND);
		setFocusable(true);
		addKeyListener(new MainKeyListener(f));
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e)
			{
				requestFocusInWindow();
				Point2D p = toDiagram(e.getPoint());
				dragged = getClassAt(p);
				if (!e.isControlDown()) {
					marked.clear();
				}
				if (dragged != null) {
					grabX = p.getX() - dragged.getView().getBounds().x;
					grabY = p.getY() - dragged.getView().getBounds().y;
					if (!marked.contains(dragged)) {
						marked.add(dragged);
					}
				}
				repaint();
			}

			@Override
			public void mouseDragged(MouseEvent e)
			{
				if (dragged != null) {
					Point2D p = toDiagram(e.getPoint());
					dragged.getView().getBounds().setLocation((int) Math.round(p.getX() - grabX), (int) Math.round(p.getY() - grabY));
					repaint();
				}
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				dragged = null;
			}

			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() != 2) {
					return;
				}
				Point2D p = toDiagram(e.getPoint());
				Class c = getClassAt(p);
				if (c != null) {
					c.getView().edit();
					return;
				}
				for (Association a : getSpecification().getAssociations()) {
					if (a.getView().contains(p, Environment.ASSOCIATION_PICKING_SENSITVITY / transform.getScaleX())) {
						a.getView().edit();
						return;
					}
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	public AffineTransform getTransform()
	{
		return transform;
	}

	/** getMarked: the marked classes of the specification shown */
	public ArrayList<Class> getMarked()
	{
		marked.retainAll(getSpecification().getClasses());
		return marked;
	}

	protected Specification getSpecification()
	{
		return frame.getDomain().getSpecification();
	}

	/** toDiagram: the diagram coordinates of a point on the panel */
	protected Point2D toDiagram(Point p)
	{
		try {
			return transform.inverseTransform(p, null);
		} catch (NoninvertibleTransformException e) {
			return p;
		}
	}

	/** getClassAt: the topmost class whose box holds the point, or null */
	protected Class getClassAt(Point2D p)
	{
		ArrayList<Class> classes = getSpecification().getClasses();
		for (int i = classes.size() - 1; i >= 0; i--) {
			Rectangle r = classes.get(i).getView().getBounds();
			if (r.contains(p)) {
				return classes.get(i);
			}
		}
		return null;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (frame.getDomain() == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.transform(transform);
		for (Association a : getSpecification().getAssociations()) {
			a.getView().paint(g2);
		}
		for (Class c : getSpecification().getClasses()) {
			c.getView().paint(g2, marked.contains(c));
		}
		g2.dispose();
	}
}
