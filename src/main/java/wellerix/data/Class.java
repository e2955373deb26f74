package wellerix.data;

import wellerix.env.Environment;
import wellerix.gui.view.ClassView;

import java.util.ArrayList;

/** Class: represents a class in the association diagram */
public class Class extends DataObject<ClassView>
{

	/** The specification this class belongs to */
	protected Specification spec;
	/** Name of the class */
	protected String name;
	/** NrObjects that this class represents */
	protected int minobj;
	/** Weight that the objectives for achieving one object from this class */
	protected int weight;
	/** Maximum number of instances */
	protected int maxobj;
	/** Number of necessary associated objects */
	protected int minpartner;
	/** Number of maximum associated objects */
	protected int maxpartner;
	/** Number of minimal distinct objects needed for the model */
	protected int minmodelobj;
	/** Has the class consistent associations (relations)*/
	protected boolean isConsistent;
	/** List of all connected association ends */
	protected ArrayList<AssociationEnd> ends = new ArrayList<AssociationEnd>();
	/** List of all connected ORpartner classes */
	protected ArrayList<Integer> orPartner;
	/** possible error message set by the consistence checker */
	protected String errorMessage;

	/**
	 * Class: create new class of given specification with a generated ID
	 *
	 * @param s
	 *          specification
	 */
	public Class(Specification s)
	{
		// NO_CLASS_ID means no id is given, so the inherited id is left unchanged.
		this(s, Environment.NO_CLASS_ID);
	}

	/**
	 * Class: create new class of given specification with given ID
	 *
	 * @param specification
	 *          Specification
	 * @param objectId
	 *          ID of the class
	 */
	public Class(Specification specification, int objectId)
	{
		isConsistent = true;
		spec = specification;
		if (objectId != Environment.NO_CLASS_ID) {
			id = objectId;
		}
		// The default name uses the final id, e.g. id 7 gives "Class7".
		name = "Class" + id;
		// Defaults: weight 1, no upper limit on objects or partners, and 0 for minimum objects,
		// minimum model objects and minimum partners.
		weight = 1;
		maxobj = Environment.CARDINALITY_STAR;
		minpartner = 0;
		maxpartner = Environment.CARDINALITY_STAR;
		orPartner = new ArrayList<Integer>();
	}

	/* ***********************************************************
	 * * project settings
	 *************************************************************/
	/** getMaxObj: get maximum number of objects of this class */

	public int getMaxObj()
	{
		return maxobj;
	}

	/** setMaxObj: set maximum number of objects of this class */

	public void setMaxObj(int maxObjects)
	{
		// There is no range check. Environment.CARDINALITY_STAR means no upper limit, as set in
		// the constructor.
		this.maxobj = maxObjects;
	}

	/** setMinPartner: set minimum number of partners */
	public void setMinPartner(int mp)
	{
		// Negative values are ignored, and the previous minimum stays.
		if (mp >= 0)
			minpartner = mp;
	}

	/** getMinPartner: get minimum number of parnters */
	public int getMinPartner()
	{
		return minpartner;
	}

	/** setMaxPartner: set maximum number of parnters */
	public void setMaxPartner(int mp)
	{
		// * is stored as is. Any other value is raised to at least the current minimum, e.g. min 3
		// and mp 1 store 3. A later setMinPartner does not re-check this.
		maxpartner = mp;
		if (mp != Environment.CARDINALITY_STAR)
			maxpartner = Math.max(getMinPartner(), mp);
	}

	/** getMaxPartner: get maximum number of partners */
	public int getMaxPartner()
	{
		return maxpartner;
	}

	/** setOrPartner: add new ORPartner */
	public void setOrPartner(int classID)
	{
		// Duplicates are not filtered, so the same class id can be added repeatedly.
		orPartner.add(classID);
	}

	/** getOrPartner: get OR partner */
	public ArrayList<Integer> getOrPartner()
	{
		return orPartner;
	}

	/** setWeight: set weight */
	public void setWeight(int w)
	{
		weight = w;
	}

	/** getWeight: get weight */
	public int getWeight()
	{
		return weight;
	}

	/** addAssociationEnd: add given association end to the list */
	public void addAssociationEnd(AssociationEnd ae)
	{
		ends.add(ae);
	}

	/** getEnds: get list of all association ends */
	public ArrayList<AssociationEnd> getEnds()
	{
		return ends;
	}

	/**
	 * Checks whether or not the class is consistent.
	 *
	 * @return boolean
	 */
	public boolean isConsistent()
	{
		return isConsistent;
	}

	/**
	 * Sets the consistent flag of this class to a new value (val).
	 *
	 * @param val
	 */
	public void setIsConsistent(boolean val)
	{
		isConsistent = val;
	}

	/** getSpecification: get specification of this class */
	public Specification getSpecification()
	{
		return spec;
	}

	/** getName: get name of this class */
	public String getName()
	{
		return name;
	}

	/** setName: set String as name of this class */
	public void setName(String str)
	{
		name = str;
	}

	/** setMinObj: set minimum number of desired objects (of this class) */
	public void setMinObj(int nr)
	{
		minobj = nr;
	}

	/** setMinModelObj: set minimum number of objects all inherit from this class */
	public void setMinModelObj(int nr)
	{
		minmodelobj = nr;
	}

	/** getMinObj: get minimum number of objects (of this class) */
	public int getMinObj()
	{
		return minobj;
	}

	/** getMinModelObj: get minimum number of objects inheriting from this class */
	public int getMinModelObj()
	{
		return minmodelobj;
	}

	/**
	 * Overridden toString method, returns the name of the class.
	 *
	 * @return String
	 */
	@Override
	public String toString()
	{
		return getName();
	}

	/** setErrorMessage: set an error message, if any occurs */
	public void setErrorMessage(String mess)
	{
		errorMessage = mess;
	}

	/** getErrorMessage: get error message for this class */
	public String getErrorMessage()
	{
		return errorMessage;
	}


}
