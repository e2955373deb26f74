package wellerix.data;

/**
 * An AssociationEnd is one of two ends (left, right) of an association. Each
 * one knows its class, its type, min, max
 */
public class AssociationEnd {

	/** Min, Max cardinality of this association end */
	private int min;
	private int max;
	/** Class to which the end is connected */
	public Class assclass;
	/** Type of this association end */
	public AssociationAttribute type;
	/** The association to which this end belongs */
	public Association assoc;
	/** Another end from the same association */
	public AssociationEnd other;
	/* The possibly updated minimum, based on the current constraints */
	private int constrainedMin;
	/* The possibly updated maximum, based on the current constraints */
	private int constrainedMax;

	/**
	 * AssociationEnd: default constructor creates an end
	 *
	 * @param association
	 *          parent of this association end
	 * @param attribute
	 *          type of this association end
	 * @param minimum
	 *          minimum of this end
	 * @param maximum
	 *          maximum of this end
	 * @param assocClass
	 *          class referenced by this end
	 */
	public AssociationEnd(Association association, AssociationAttribute attribute, int minimum, int maximum, Class assocClass)
	{
		type = attribute;
		min = minimum;
		max = maximum;
		assclass = assocClass;
		// The n-ary Association constructor overwrites assoc for every end it receives.
		assoc = association;
	}

	/**
	 * setOther: set the other end of this association
	 *
	 * @param ae
	 *          other end
	 */
	public void setOther(AssociationEnd ae)
	{
		other = ae;
	}

	/**
	 * getOther: get the other end of this association
	 *
	 * @return the other end
	 */
	public AssociationEnd getOther()
	{
		return other;
	}
	/**
	 * setMinMax: set min, max values
	 *
	 * @param minimum
	 *          minimum of the end
	 * @param maximum
	 *          maximum of the end
	 */
	public void setMinMax(int minimum, int maximum)
	{
		// There is no check that minimum <= maximum, and the constrained bounds are not updated.
		min = minimum;
		max = maximum;
	}

	/**
	 * getMin: get set minimum of the end
	 *
	 * @return minimum of the end
	 */
	public int getMin()
	{
		return min;
	}

	/**
	 * getMax: get set maximum of the end
	 *
	 * @return maximum of the end
	 */
	public int getMax()
	{
		return max;
	}

	/**
	 * getConstrainedMin: get the currently valid (possibly updated) minimum of the end
	 *
	 * @return constrained minimum of the end
	 */
	public int getConstrainedMin(){

		// Constrained bounds stay 0 until set. The binary Association constructor sets them; the
		// n-ary one does not.
		return constrainedMin;
	}

	/**
	 * getConstrainedMax: get the currently valid (possibly updated) maximum of the end
	 * @return constrained, current maximum of the end
	 */
	public int getConstrainedMax(){
		return constrainedMax;
	}

	/**
	 * setConstrainedMin: set the constrained, updated minimum of the end
	 * @param cMin constrained minimum
	 */
	public void	setConstrainedMin(int cMin) {
		constrainedMin = cMin;
	}
	/**
	 * setConstrainedMax: set the constrained, updated maximum of the end
	 * @param cMax constrained maximum
	 */
	public void	setConstrainedMax(int cMax) {
		constrainedMax = cMax;
	}
	/**
	 * Returns the constrained maximum of the end of an association
	 */
	public int getConstrainedMaxOld(){

		// Ends are compared by identity. Every end that is not the left one, including the third
		// and later ends of an n-ary association, gets the right-side bound.
		if (this.assoc.getLeft() == this)
			return this.assoc.getConstrainedMaxLeft();
		else
			return this.assoc.getConstrainedMaxRight();
	}

}
