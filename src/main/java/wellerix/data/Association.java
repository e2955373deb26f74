package wellerix.data;

import wellerix.data.Constraint.ConstraintPart;
import wellerix.env.Environment;
import wellerix.gui.view.AssociationView;

import java.util.ArrayList;

/**
 * Data object for an association whose ends are kept in a list. left and right always refer to the
 * first two entries of that list.
 */
public class Association extends DataObject<AssociationView>
{

	/** All ends of this association */
	protected ArrayList<AssociationEnd> ends;
	protected ArrayList<Constraint.ConstraintPart> constraints;

	/** The left (first in array), right (second in array) end of the association */
	protected AssociationEnd left;
	protected AssociationEnd right;
	protected boolean isConsistent;

	/** The name of the association */
	protected String name;

	/**
	 * Association: default constructor. Create an association with arity 2
	 *
	 * @param c1
	 *          first connected class
	 * @param c2
	 *          second connected class
	 */
	public Association(Class c1, Class c2)
	{
		// Both ends start as UNIQUE with cardinality 0..*, and their constrained bounds are set to
		// the same. The ends are not added to the classes' end lists here.
		isConsistent = true;
		constraints = new ArrayList<>();
		ends = new ArrayList<>();

		// add new ends
		ends.add(left = new AssociationEnd(this, AssociationAttribute.UNIQUE, 0, Environment.CARDINALITY_STAR, c1));
		ends.add(right = new AssociationEnd(this, AssociationAttribute.UNIQUE, 0, Environment.CARDINALITY_STAR, c2));
		// set "pointer" to each other
		left.setOther(right);
		right.setOther(left);
		// The lowercased class names are joined by "TO" with spaces removed, e.g. classes "Car"
		// and "Spare Wheel" give "carTOsparewheel".
		name = left.assclass.toString().toLowerCase() + "TO" + right.assclass.toString().toLowerCase();
		name = name.replace(" ", "");
		// TODO right now it is always set to *
		left.setConstrainedMax(Environment.CARDINALITY_STAR);
		left.setConstrainedMin(0);
		right.setConstrainedMax(Environment.CARDINALITY_STAR);
		right.setConstrainedMin(0);
	}

	/**
	 * Association: default constructor creates an n-ary association
	 *
	 * @param endList
	 *          List of associationEnds
	 */
	public Association(ArrayList<AssociationEnd> endList)
	{
		isConsistent = true;
		// Keeps the caller's list itself, so later changes to that list change this association's
		// ends. The list must hold at least two ends, otherwise get(1) throws.
		ends = endList;
		constraints = new ArrayList<>();

		// assert: size >= 2

		left = endList.get(0);
		right = endList.get(1);
		// set "cross-pointer" to each other
		left.setOther(right);
		right.setOther(left);

		// set owning association for every end
		for (AssociationEnd e : ends) {
			// Every end, including those beyond the second, is re-pointed to this association.
			// Only the first two ends were linked to each other above; later ends keep their
			// previous other.
			e.assoc = this;
		}

	}

	/**
	 * Association: create 2-way with (g)visual representation
	 *
	 * @param c1
	 *          first connected class
	 * @param c2
	 *          second connected class
	 * @param av
	 *          assocation view representation
	 */
	public Association(Class c1, Class c2, AssociationView av)
	{
		this(c1, c2);
		setView(av);
	}

	/**
	 * Gets list of all constraints the association is part in.
	 */
	public ArrayList<Constraint.ConstraintPart> getConstraints() {
		return constraints;
	}

	/**
	 * Deletes constraint
	 *
	 * @param c
	 *          constraint part to be deleted
	 */
	public void deleteConstraint(ConstraintPart c) {
		constraints.remove(c);
	}
	public void addConstraint(ConstraintPart c) {
		constraints.add(c);
	}
	/** getName: get name of this association */
	public String getName()
	{
		return name;
	}

	/**
	 * setName: set name of this association
	 *
	 * @param n
	 */
	public void setName(String n)
	{
		name = n;
	}

	/**
	 * isBinary: true, if this association is a binary one
	 *
	 * @return true or false
	 */
	public boolean isBinary()
	{
		// Only an arity of exactly 2 counts as binary; a missing end list gives arity 0.
		if (getArity() == 2)
			return true;
		else
			return false;
	}

	/**
	 * Checks whether or not the association is consistent.
	 *
	 * @return boolean
	 */
	public boolean isConsistent()
	{
		return isConsistent;
	}

	/**
	 * Set the consistent flag of this association to a new value (val).
	 *
	 * @param val
	 */
	public void setIsConsistent(boolean val)
	{
		isConsistent = val;
	}

	/**
	 * getArity: get number of assocEnds (arity)
	 *
	 * @return number of assocEnds, 0 if no assocEnd defined
	 */
	public int getArity()
	{
		return ends == null ? 0 : ends.size();
	}

	/**
	 * getEnds: get list of all assocEnds
	 *
	 * @return list of all assocEnds
	 */
	public ArrayList<AssociationEnd> getEnds()
	{
		return ends;
	}

	/**
	 * getLeft: get left end
	 *
	 * @return left end
	 */
	public AssociationEnd getLeft()
	{
		return left;
	}

	/**
	 * getRight: get right end
	 *
	 * @return right end
	 */
	public AssociationEnd getRight()
	{
		return right;
	}

	/**
	 * Returns the class the association is connected to on the left side.
	 */
	public Class getLeftClass() {
		return left.assclass;
	}

	/**
	 * Returns the class the association is connected to on the right side.
	 */
	public Class getRightClass(){
		return right.assclass;
	}

	/**
	 * getTypeLeft: get type of left end
	 *
	 * @return type of left end
	 */
	public AssociationAttribute getTypeLeft()
	{
		return left.type;
	}

	/**
	 * getTypeRight: get type of right end
	 *
	 * @return type of right end
	 */
	public AssociationAttribute getTypeRight()
	{
		return right.type;
	}

	/**
	 * getMinLeft: get min of left end
	 *
	 * @return min of left end
	 */
	public int getMinLeft()
	{
		return left.getMin();
	}

	/**
	 * getMaxLeft: get max of left end
	 *
	 * @return max of left end
	 */
	public int getMaxLeft()
	{
		return left.getMax();
	}

	/**
	 * getMinRight: get min of right end
	 *
	 * @return min of right end
	 */
	public int getMinRight()
	{
		return right.getMin();
	}

	/**
	 * getMaxRight: get max of right end
	 *
	 * @return max of right end
	 */
	public int getMaxRight()
	{
		return right.getMax();
	}

	/**
	 * Old code for computing the constrained upper bound of the left side.
	 */
	public int getConstrainedMaxLeftOld(){
		
		// Non-UNIQUE ends keep their declared max. * is mapped to Integer.MAX_VALUE so Math.min
		// can tighten it, and it is mapped back to * at the end if nothing lowered it.
		if (left.type != AssociationAttribute.UNIQUE)
			return getMaxLeft();

		int ret = getMaxLeft();
		if (ret == Environment.CARDINALITY_STAR)
			ret = Integer.MAX_VALUE;

		for (ConstraintPart cp : this.constraints) {

			if (!cp.constraint.isActive())
				continue;

			int cur = 0;

			// The left side takes only inverse constraint parts.
			if (!cp.inv)
				continue;

			// cur is the constraint's lower product per required left partner, using integer
			// division. With a left min of 0, cur stays 0 and the constraint's upper bound is used
			// unchanged.
			if (left.getMin() != 0)
				cur = cp.constraint.getLowerProduct(cp) / left.getMin();

			// upper bound divided by cur, rounded up
			if (cur > 0) {
				// Ceiling division, e.g. upper bound 10 and cur 3 give (10 + 2) / 3 = 4.
				cur = (cp.constraint.getUpperBound() + cur - 1) / cur;
				ret = Math.min(ret, cur);
			} else {
				ret = Math.min(ret, cp.constraint.getUpperBound());
			}
		}

		if (ret == Integer.MAX_VALUE) {
			ret = Environment.CARDINALITY_STAR;
		}

		return ret;

	}

	/**
	 * Old code for computing the constrained upper bound of the right side.
	 */
	public int getConstrainedMaxRightOld(){
	
		if (right.type != AssociationAttribute.UNIQUE)
			return getMaxRight();

		int ret = getMaxRight();
		if (ret == Environment.CARDINALITY_STAR)
			ret = Integer.MAX_VALUE;

		for (ConstraintPart cp : this.constraints) {

			if (!cp.constraint.isActive())
				continue;

			int cur = 0;

			// Mirror of the left side: only non-inverse parts are taken here.
			if (cp.inv)
				continue;

			if (right.getMin() != 0)
				cur = cp.constraint.getLowerProduct(cp) / right.getMin();

			// upper bound divided by cur, rounded up
			if (cur > 0) {
				// Same ceiling division as on the left, e.g. upper bound 9 and cur 2 give 5.
				cur = (cp.constraint.getUpperBound() + cur - 1) / cur;
				ret = Math.min(ret, cur);
			} else {
				ret = Math.min(ret, cp.constraint.getUpperBound());
			}
		}

		if (ret == Integer.MAX_VALUE) {
			ret = Environment.CARDINALITY_STAR;
		}

		return ret;
	}		
	
	/**
	 * Returns the CONSTRAINED MIN of the right end - a possibly updated value.
	 *
	 * @return constrained MIN of the right end
	 */
	public int getConstrainedMinRight(){

		// Non-UNIQUE ends, and ends whose min already equals their max, keep their declared min.
		if (right.type != AssociationAttribute.UNIQUE)
			return getMinRight();

		if (getMinRight() == getMaxRight())
			return getMinRight();

		int ret = getMinRight();

		for (ConstraintPart cp : this.constraints) {

			if (cp.constraint.isActive()) {

				boolean found = false;

				int[] bounds = cp.constraint.getStrongestBounds();

				// Index 2 of the strongest bounds is the right min. The other methods read 0 for
				// left min, 1 for left max and 3 for right max.
				int m = bounds[2];

				for (ConstraintPart cp1 : cp.constraint.lhs) {
					// Parts are matched by id to find whether this association sits on the
					// left-hand side. The inv flag then picks the plain or the Back variant.
					if (getId() == cp1.association.getId()) {
						if (!cp.inv) {

							if (cp.constraint.getIncreaseLowerLhs()) {

								// Each applying constraint overwrites ret instead of combining
								// with it, so the last active constraint that applies decides the
								// result.
								ret = cp.constraint.computeLowerBound(cp.constraint.lhs, this, m, false);
							}
						} else {
							if(cp.constraint.getIncreaseLowerLhsBack()){
								ret = cp.constraint.computeLowerBound(cp.constraint.lhs, this, m, true);
							}
						}

						found = true;
						break;
					}
				}

				if (!found) {
					if (!cp.inv){
						if (cp.constraint.getIncreaseLowerRhs())
							ret = cp.constraint.computeLowerBound(cp.constraint.rhs, this, m, false);
					}
					else
						if(cp.constraint.getIncreaseLowerRhsBack())
							ret = cp.constraint.computeLowerBound(cp.constraint.rhs, this, m, true);
				}
			}
		}

		return ret;

	}

	/**
	 * Returns the CONSTRAINED MIN of left end - a possibly updated value.
	 *
	 * @return constrained MIN of left end
	 */

	public int getConstrainedMinLeft() {
        // Check unique: no unique, return min

		if (left.type != AssociationAttribute.UNIQUE)
			return getMinLeft();

		if (getMinLeft() == getMaxLeft())
			return getMinLeft();

		int ret = getMinLeft();

		for (ConstraintPart cp : this.constraints) {

			if (cp.constraint.isActive()) {

				boolean found = false;
				int[] bounds = cp.constraint.getStrongestBounds();
				int m = bounds[0];

				for (ConstraintPart cp1 : cp.constraint.lhs) {

					if (getId() == cp1.association.getId()) {

						if (!cp.inv){
							if(cp.constraint.getIncreaseLowerLhsBack())
								ret = cp.constraint.computeLowerBound(cp.constraint.lhs, this, m, true);
						}
						else
							if(cp.constraint.getIncreaseLowerLhs())
								ret = cp.constraint.computeLowerBound(cp.constraint.lhs, this, m, false);

						found = true;
						break;
					}
				}

				if (!found) {
					if (!cp.inv){
						if (cp.constraint.getIncreaseLowerRhsBack())
							ret = cp.constraint.computeLowerBound(cp.constraint.rhs, this, m, true);
					}
					else
						if (cp.constraint.getIncreaseLowerRhs())
							ret = cp.constraint.computeLowerBound(cp.constraint.rhs, this, m, false);
				}
			}
		}
		return ret;

	}

	/**
	 * Returns the CONSTRAINED MAX of the right end - a possibly updated value.
	 *
	 * @return constrained MAX of the right end
	 */
	public int getConstrainedMaxRight(){
        // Check unique: no unique, return max

		if (right.type != AssociationAttribute.UNIQUE)
			return getMaxRight();

		int ret = getMaxRight();

		if (ret == Environment.CARDINALITY_STAR)
			ret = Integer.MAX_VALUE;

		// A max of 0 or 1 is returned unchanged. * was already mapped to Integer.MAX_VALUE, so it
		// never stops here.
		if (ret <= 1)
			return ret;

		for (ConstraintPart cp : this.constraints) {

			if (cp.constraint.isActive()) {

				boolean found = false;
				int[] bounds = cp.constraint.getStrongestBounds();
				int m = bounds[3];

				// There is no upper bound for this constraint
				if (m == Environment.CARDINALITY_STAR || m == Integer.MAX_VALUE)
					continue;

				for (ConstraintPart cp1 : cp.constraint.lhs) {

					if (getId() == cp1.association.getId()) {

						if (!cp.inv){
							if(cp.constraint.getReduceUpperLhs())
								ret = cp.constraint.computeUpperBound(cp.constraint.lhs, this, m, false);
						}
						else
							if(cp.constraint.getReduceUpperLhsBack())
								ret = cp.constraint.computeUpperBound(cp.constraint.lhs, this, m, true);

						found = true;
						break;
					}
				}

				if (!found) {
					if (!cp.inv){
						if(cp.constraint.getReduceUpperRhs())
							ret = cp.constraint.computeUpperBound(cp.constraint.rhs, this, m, false);
					}
					else
						if(cp.constraint.getReduceUpperRhsBack())

							ret = cp.constraint.computeUpperBound(cp.constraint.rhs, this, m, true);
				}
			}
		}

		if (ret == Integer.MAX_VALUE)
			ret = Environment.CARDINALITY_STAR;

		return ret;

	}

	/**
	 * Returns the CONSTRAINED MAX of the left end - a possibly updated value.
	 *
	 * @return constrained MAX of the left end
	 */
	public int getConstrainedMaxLeft() {
        // Check unique: no unique, return max

		if (left.type != AssociationAttribute.UNIQUE)
			return getMaxLeft();

		int ret = getMaxLeft();
		if (ret == Environment.CARDINALITY_STAR)
			ret = Integer.MAX_VALUE;

		if (ret <= 1)
			return ret;


		for (ConstraintPart cp : this.constraints) {
			if (cp.constraint.isActive()) {

				boolean found = false;
				int[] bounds = cp.constraint.getStrongestBounds();
				int m = bounds[1];

				// There is no upper bound for this constraint
				if (m == Environment.CARDINALITY_STAR || m == Integer.MAX_VALUE)
					continue;

				for (ConstraintPart cp1 : cp.constraint.lhs) {

					if (getId() == cp1.association.getId()) {

						if (!cp.inv){
							// As in getConstrainedMinLeft, the plain part counts backward.
							if(cp.constraint.getReduceUpperLhsBack())
								ret = cp.constraint.computeUpperBound(cp.constraint.lhs, this, m, true);
						}
						else
							if(cp.constraint.getReduceUpperLhs())
								ret = cp.constraint.computeUpperBound(cp.constraint.lhs, this, m, false);

						found = true;
						break;
					}
				}

				if (!found) {
					if (!cp.inv){
						if(cp.constraint.getReduceUpperRhsBack())
							ret = cp.constraint.computeUpperBound(cp.constraint.rhs, this, m, true);
					}
					else
						if(cp.constraint.getReduceUpperRhs())
							ret = cp.constraint.computeUpperBound(cp.constraint.rhs, this, m, false);
				}
			}
		}

		if (ret == Integer.MAX_VALUE)
			ret = Environment.CARDINALITY_STAR;

		return ret;
	}


	/**
	 * setCards: set cardinalities for both ends
	 *
	 * @param minLeft
	 *          left min
	 * @param maxLeft
	 *          left max
	 * @param minRight
	 *          right min
	 * @param maxRight
	 *          right max
	 */
	public void setCards(int minLeft, int maxLeft, int minRight, int maxRight)
	{
		// There is no check that min <= max, and the constrained bounds of the ends are left as
		// they were.
		left.setMinMax(minLeft, maxLeft);
		right.setMinMax(minRight, maxRight);
	}

	/**
	 * setTypes:set types for both ends
	 *
	 * @param leftType
	 *          type of left
	 * @param rightType
	 *          type of right
	 */
	public void setTypes(AssociationAttribute leftType, AssociationAttribute rightType)
	{
		left.type = leftType;
		right.type = rightType;
	}

	/**
	 * Overridden toString method, returns the name of the association.
	 *
	 * @return String
	 */
	@Override
	public String toString(){
		return getName();
	}
}
