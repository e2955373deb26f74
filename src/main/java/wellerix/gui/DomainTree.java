/*
 * Shows the current domain as a tree that is rebuilt whole on every updateUI, with one folder each
 * for classes, associations, constraints and configurations. A double-click on an object node
 * opens that object's editor through its view.
 */
package wellerix.gui;

import wellerix.Domain;
import wellerix.MainFrame;
import wellerix.data.DataObject;
import wellerix.data.Specification;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree of the frame's domain: classes, associations, constraints and configurations. A
 * double-click on one opens its dialog.
 */
public class DomainTree extends JTree {

	private static final long serialVersionUID = 8004938252305425740L;
	protected MainFrame frame;

	public DomainTree(MainFrame f)
	{
		// JTree's constructor already calls updateUI, before frame is set, so updateUI has to cope
		// with a null frame.
		super(new DefaultTreeModel(null));
		frame = f;
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e)
			{
				TreePath path = getPathForLocation(e.getX(), e.getY());
				if (e.getClickCount() == 2 && path != null) {
					Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
					// Only DataObjects that have a view can be edited; folder and root nodes hold
					// plain strings.
					if (o instanceof DataObject && ((DataObject<?>) o).getView() != null) {
						((DataObject<?>) o).getView().edit();
					}
				}
			}
		});
	}

	/** updateUI: show the frame's current domain */
	@Override
	public void updateUI()
	{
		Domain domain = frame == null ? null : frame.getDomain();
		if (domain != null) {
			Specification s = domain.getSpecification();
			// The root shows the domain file's name, or "Domain" for a domain that has not been
			// saved.
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(domain.getPath() == null ? "Domain" : new File(domain.getPath()).getName());
			root.add(folder("Classes", s.getClasses()));
			root.add(folder("Associations", s.getAssociations()));
			root.add(folder("Constraints", s.getConstraints()));
			root.add(folder("Configurations", domain.getConfigurations()));
			// With asksAllowsChildren true, an empty folder still shows as a folder, and the
			// object nodes, made without children, show as leaves.
			setModel(new DefaultTreeModel(root, true));
		}
		super.updateUI();
		// getRowCount grows as rows expand, so the loop also reaches the rows each expansion
		// reveals.
		for (int i = 0; i < getRowCount(); i++) {
			expandRow(i);
		}
	}

	protected DefaultMutableTreeNode folder(String name, List<?> objects)
	{
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
		for (Object o : objects) {
			node.add(new DefaultMutableTreeNode(o, false));
		}
		return node;
	}
}
