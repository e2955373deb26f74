package wellerix.data;

import wellerix.gui.view.ViewObject;

import java.util.HashMap;

/**
 * A configuration of a domain: the objects of the specification's classes that a user has
 * already made.
 */
public class Configuration extends DataObject<ViewObject> {

	protected String name;
	/** The number of objects of each class of the specification */
	protected HashMap<Class, Integer> objectCounts = new HashMap<Class, Integer>();

	public String getName() {
		return name;
	}

	public void setName(String n) {
		name = n;
	}

	public HashMap<Class, Integer> getObjectCounts() {
		return objectCounts;
	}

	@Override
	public String toString() {
		return getName();
	}
}
