package wellerix.data;

import wellerix.gui.view.SpecificationView;

import java.util.ArrayList;

/**
 * A specification: the classes, associations and constraints of a model.
 */
public class Specification {

	protected ArrayList<Class> classes = new ArrayList<Class>();
	protected ArrayList<Association> associations = new ArrayList<Association>();
	protected ArrayList<Constraint> constraints = new ArrayList<Constraint>();
	/** The file this specification was last saved to or opened from */
	protected String path;
	protected SpecificationView view;

	public ArrayList<Class> getClasses() {
		return classes;
	}

	public ArrayList<Association> getAssociations() {
		return associations;
	}

	public ArrayList<Constraint> getConstraints() {
		return constraints;
	}

	/**
	 * addAssociation: add the association, and to each of its two classes the end at the other
	 * one
	 */
	public void addAssociation(Association a) {
		associations.add(a);
		a.getLeftClass().addAssociationEnd(a.getRight());
		a.getRightClass().addAssociationEnd(a.getLeft());
	}

	public String getPath() {
		return path;
	}

	public void setPath(String p) {
		path = p;
	}

	public SpecificationView getView() {
		return view;
	}

	public void setView(SpecificationView v) {
		view = v;
	}

	/** getClassById: the class with the given id, or null */
	public Class getClassById(int id) {
		for (Class c : classes) {
			if (c.getId() == id) {
				return c;
			}
		}
		return null;
	}

	/** getClassForName: the class with the given name, or null */
	public Class getClassForName(String name) {
		for (Class c : classes) {
			if (c.getName().equals(name)) {
				return c;
			}
		}
		return null;
	}

	/** getAssociationForName: the association with the given name, or null */
	public Association getAssociationForName(String name) {
		for (Association a : associations) {
			if (a.getName().equals(name)) {
				return a;
			}
		}
		return null;
	}
}
