/*
 * Builds a Specification from an XML file in passes: classes with their boxes, then associations
 * whose ends find their classes by id, then constraints whose parts find their associations by id,
 * and finally the id counters and the narrowing by active constraints. Each pass looks up objects
 * made by an earlier one, so the order cannot change. Any parse error or bad attribute lands in
 * the one catch, which prints the trace and returns null instead of a partly built specification.
 */
package wellerix.export;

import wellerix.MainFrame;
import wellerix.data.Association;
import wellerix.data.AssociationAttribute;
import wellerix.data.AssociationEnd;
import wellerix.data.Class;
import wellerix.data.Constraint;
import wellerix.data.DataObject;
import wellerix.data.Specification;
import wellerix.gui.diagram.DiagramPanel;
import wellerix.gui.view.AssociationView;
import wellerix.gui.view.ClassView;
import wellerix.gui.view.ConstraintView;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a specification as SpecificationXMLExport writes it. Loaded objects keep their ids, and
 * objects made afterwards get higher ones.
 */
public class SpecificationXMLImport {

	/**
	 * @return the specification, or null if the file cannot be read
	 */
	public Specification loadFromDisk(String path) {
		try {
			Element main = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
			Specification specification = new Specification();
			specification.setPath(path);
			//restore the view parameters
			DiagramPanel diagram = MainFrame.getInstance().getDiagramPanel();
			// The saved view is restored only when a diagram exists and the file has a scale. A
			// file with a scale is expected to carry transx and transy too.
			if(diagram != null && main.hasAttribute("scale")) {
				double scale = Double.parseDouble(main.getAttribute("scale"));
				diagram.getTransform().setTransform(scale,0,0,scale,Double.parseDouble(main.getAttribute("transx")),Double.parseDouble(main.getAttribute("transy")));
			}
			//load the classes
			for(Element e: children(main,"class")) {
				Class c = new Class(specification,getInt(e,"id"));
				c.setName(e.getAttribute("name"));
				c.setMinObj(getInt(e,"minobj"));
				c.setWeight(getInt(e,"weight"));
				c.setMaxObj(getInt(e,"maxobj"));
				c.setMinPartner(getInt(e,"minpartner"));
				c.setMaxPartner(getInt(e,"maxpartner"));
				// Each xorpartner element passes its class id to setOrPartner.
				for(Element part: children(e,"xorpartner")) c.setOrPartner(getInt(part,"class"));
				new ClassView(c,new Rectangle(getInt(e,"x"),getInt(e,"y"),getInt(e,"width"),getInt(e,"height")));
				specification.getClasses().add(c);
			}
			//load the associations
			HashMap<Integer, Association> associations = new HashMap<Integer, Association>();
			for(Element e: children(main,"association")) {
				ArrayList<AssociationEnd> ends = new ArrayList<AssociationEnd>();
				for(Element end: children(e,"associationend")) {
					// The end's class is found by id among the classes already loaded. An unknown
					// type makes valueOf throw, so the whole load returns null.
					AssociationEnd ae = new AssociationEnd(null,AssociationAttribute.valueOf(end.getAttribute("type")),getInt(end,"min"),getInt(end,"max"),specification.getClassById(getInt(end,"assclass")));
					// The constrained bounds start equal to the end's own bounds; the loop after
					// setIds narrows them for active constraints.
					ae.setConstrainedMin(ae.getMin());
					ae.setConstrainedMax(ae.getMax());
					ends.add(ae);
				}
				Association a = new Association(ends);
				a.setId(getInt(e,"id"));
				a.setName(e.getAttribute("name"));
				// This constructor links the view to the association through setView.
				new AssociationView(a);
				// addAssociation also gives each of the two classes the end at the other one.
				specification.addAssociation(a);
				associations.put(a.getId(),a);
			}
			//load the constraints
			for(Element e: children(main,"constraint")) {
				Constraint c = new Constraint(specification);
				c.setId(getInt(e,"id"));
				c.setName(e.getAttribute("name"));
				c.setActive(Boolean.parseBoolean(e.getAttribute("isactive")));
				for(Element part: children(e,"constraintpartlhs"))
					c.addLhsPart(associations.get(getInt(part,"association")),Boolean.parseBoolean(part.getAttribute("inv")));
				for(Element part: children(e,"constraintpartrhs"))
					c.addRhsPart(associations.get(getInt(part,"association")),Boolean.parseBoolean(part.getAttribute("inv")));
				new ConstraintView(c);
				specification.getConstraints().add(c);
			}
			// Runs after every object is built, so ids handed out later stay above all the loaded
			// ones.
			setIds(Class.class,specification.getClasses());
			setIds(Association.class,specification.getAssociations());
			setIds(Constraint.class,specification.getConstraints());
			//the active constraints narrow the bounds of their association ends again
			for(Constraint c: specification.getConstraints()) {
				if(c.isActive() && c.computeResultingInterval()) {
					constrain(c.getLhs());
					constrain(c.getRhs());
				}
			}
			return specification;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the child elements of the given name.
	 */
	protected ArrayList<Element> children(Element parent, String name) {
		// getElementsByTagName matches elements of that name at any depth below the parent, in
		// document order.
		ArrayList<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getElementsByTagName(name);
		for(int i = 0; i < nodes.getLength(); i++) list.add((Element) nodes.item(i));
		return list;
	}

	protected int getInt(Element e, String name) {
		// A missing attribute gives an empty string, and parseInt throws on it.
		return Integer.parseInt(e.getAttribute(name));
	}

	/**
	 * Raises the running id of the given type to the highest loaded one.
	 */
	protected void setIds(java.lang.Class<?> type, ArrayList<? extends DataObject<?>> objects) {
		// For loaded ids 3, 7 and 5, max ends at 7.
		int max = Integer.MIN_VALUE;
		for(DataObject<?> o: objects) max = Math.max(max,o.getId());
		DataObject.setId(type,max);
	}

	/**
	 * Sets the constrained bounds of the ends of the parts' associations.
	 */
	protected void constrain(ArrayList<Constraint.ConstraintPart> parts) {
		for(Constraint.ConstraintPart cp: parts) {
			// Copies the association's constrained left and right bounds onto its two ends.
			cp.association.getLeft().setConstrainedMin(cp.association.getConstrainedMinLeft());
			cp.association.getLeft().setConstrainedMax(cp.association.getConstrainedMaxLeft());
			cp.association.getRight().setConstrainedMin(cp.association.getConstrainedMinRight());
			cp.association.getRight().setConstrainedMax(cp.association.getConstrainedMaxRight());
		}
	}
}
