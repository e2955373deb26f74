/*
 * Writes a specification as XML. A DOM document is built with a root specification element that
 * holds the view transform, then one class element per class, one association element per
 * association with an associationend child per end, and one constraint element per constraint with
 * its lhs and rhs parts, after which toDisk writes it. Association ends and constraint parts refer
 * to classes and associations by id, so those references match the id attributes written on class
 * and association elements. saveToDisk performs a non-temporary save, which also records the path
 * on the specification.
 */
package wellerix.export;

import wellerix.data.Association;
import wellerix.data.AssociationEnd;
import wellerix.data.Class;
import wellerix.data.Constraint;
import wellerix.data.Specification;
import wellerix.gui.view.ClassView;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

/**
 * Saves a specification.
 * 
 */
public class SpecificationXMLExport extends XMLExport {
	/**
	 * A reference to the specification for which the export is done.
	 */
	protected Specification specification;
	/**
	 * @param s The specification to export to disk.
	 */
	public SpecificationXMLExport(Specification s) {
		specification = s;
	}
	
	@Override
	public boolean saveToDisk(String path) {
		return save(path, false);
	}
	
	/**
	 * With isTmp true the same content is written, but the specification's stored path is left
	 * unchanged.
	 */
	public boolean save(String path, boolean isTmp) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// doc is a field inherited from XMLExport and is replaced with a new document on each
			// call.
			doc = builder.newDocument();
			doc.setXmlStandalone(true);
			Node main = doc.createElement("specification");
			//remember the path to this specification, unless it is a temporary copy
			if(!isTmp)
				specification.setPath(path);
			//save the view parameters
			if(specification.getView() != null) {
				// Only the X scale and both translations are stored; a separate Y scale or a shear
				// in the transform is not written.
				AffineTransform trafo = specification.getView().getDiagram().getTransform();
				addAttribute(main,"scale",trafo.getScaleX() + "");
				addAttribute(main,"transx",trafo.getTranslateX() + "");
				addAttribute(main,"transy",trafo.getTranslateY() + "");
			}
			doc.appendChild(main);
			//save the classes
			ArrayList<Class> classes = specification.getClasses();
			for(Class c: classes) {
				Node cur = doc.createElement("class");
				ClassView view = c.getView();
				main.appendChild(cur);
				addAttribute(cur,"id",c.getId() + "");
				addAttribute(cur,"name",c.getName());
				addAttribute(cur,"minobj",c.getMinObj() + "");
				addAttribute(cur,"weight",c.getWeight() + "");
				addAttribute(cur,"maxobj",c.getMaxObj() + "");
				addAttribute(cur,"minpartner",c.getMinPartner() + "");
				addAttribute(cur,"maxpartner",c.getMaxPartner() + "");
				// Each id from getOrPartner becomes an xorpartner child holding that class id.
				ArrayList<Integer> partner = c.getOrPartner();
				for(int cl: partner) {
					Node part = doc.createElement("xorpartner");
					addAttribute(part,"class",cl + "");
					cur.appendChild(part);
				}
				Rectangle r;
				// A class with no view gets an empty Rectangle, so x, y, width and height are all
				// written as 0.
				if(view != null)
					r = view.getBounds();	
				else
					r = new Rectangle();
				addAttribute(cur,"x",r.x+"");
				addAttribute(cur,"y",r.y+"");
				addAttribute(cur,"width",r.width+"");
				addAttribute(cur,"height",r.height+"");
			}
			//save the associations
			ArrayList<Association> assocs = specification.getAssociations();
			for(Association a: assocs) {
				Node cur = doc.createElement("association");
				// Concatenating with an empty string writes the text null for a missing name
				// instead of failing.
				addAttribute(cur,"name",a.getName() + "");
				addAttribute(cur,"id",a.getId() + "");
				main.appendChild(cur);
				for(AssociationEnd e: a.getEnds()) {
					Node end = doc.createElement("associationend");
					// The end's class is written as its id, not its name, so it matches the id
					// attribute of a class element.
					addAttribute(end,"assclass",e.assclass.getId() + "");
					addAttribute(end,"type",e.type + "");
					addAttribute(end,"min",e.getMin() + "");
					addAttribute(end,"max",e.getMax() + "");
					cur.appendChild(end);
				}
			}
			//save the constraints
			for(Constraint c: specification.getConstraints()) {
				Node cur = doc.createElement("constraint");
				addAttribute(cur,"id",c.getId() + "");
				addAttribute(cur,"name",c.getName());
				addAttribute(cur,"isactive",c.isActive() + "");
				main.appendChild(cur);
				for(Constraint.ConstraintPart cp: c.getLhs()) {
					Node part = doc.createElement("constraintpartlhs");
					// Each part refers to its association by id and stores the inv flag as true or
					// false.
					addAttribute(part,"association",cp.association.getId() + "");
					addAttribute(part,"inv",cp.inv + "");
					cur.appendChild(part);
				}
				for(Constraint.ConstraintPart cp: c.getRhs()) {
					Node part = doc.createElement("constraintpartrhs");
					addAttribute(part,"association",cp.association.getId() + "");
					addAttribute(part,"inv",cp.inv + "");
					cur.appendChild(part);
				}
			}
			// The specification's path has already been changed above for a file that is not
			// temporary, even when this write fails and false is returned.
			toDisk(path);
			return true;
		}
		catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
