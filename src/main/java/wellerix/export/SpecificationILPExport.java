package wellerix.export;

import wellerix.MainFrame;
import wellerix.data.Association;
import wellerix.data.AssociationAttribute;
import wellerix.data.AssociationEnd;
import wellerix.data.Class;
import wellerix.data.Specification;
import wellerix.env.Environment;

import java.util.HashMap;

import net.sf.javailp.Constraint;
import net.sf.javailp.Linear;
import net.sf.javailp.OptType;
import net.sf.javailp.Problem;
import net.sf.javailp.Result;
import net.sf.javailp.Solver;
import net.sf.javailp.SolverFactory;
import net.sf.javailp.SolverFactoryLpSolve;
import net.sf.javailp.VarType;

/**
 * Given a data model in the form of a specification and a mapping from classes to configuration objects an
 * integer linear optimization problem can be generated that computes the number of classes. This can 
 * typically be used to complete a configuration such that all attribute are filled with values.
 */
public class SpecificationILPExport {
	/**
	 * The specification for which the problem is solved.
	 */
	protected Specification diagram;
	/**
	 * Stores the generated ILP representation.
	 */
	protected Problem problem;
	/**
	 * Stores the results.
	 */
	protected Result intermediate, finalres;
	/** 
	 * Stores all constraints that were added to guarantee connected configurations.
	 */
	protected HashMap<Constraint, String> added;
	/**
	 * Stores a lower bound on objects of given classes.
	 */
	protected HashMap<Class, Integer> minObjects;
	
	public SpecificationILPExport(Specification d) {
		this(d,null);
	}
	
	/**
	 * min may be null. When it is given, it needs an entry for every class, because a missing
	 * entry unboxes null in transformClass.
	 */
	public SpecificationILPExport(Specification d, HashMap<Class, Integer> min) {
		diagram = d;
		intermediate = finalres = null;
		minObjects = min;
		problem = new Problem();
	}
	
	public Problem export() {
		problem = new Problem();
		//transforms all classes
		for(Class c: diagram.getClasses())
			transformClass(c);
		//transforms all associations
		for(Association a: diagram.getAssociations())
			transformAssociation(a);
		return problem;
	}
	
	/**
	 * Transforms a class.
	 * @param c The class to transform.
	 */
	protected void transformClass(Class c) {
		if(minObjects != null || c.getMinObj() > 0) {
			Linear l = new Linear();
			l.add(1,getName(c));
			if(minObjects != null)
				problem.add(l,">=",Math.max(c.getMinObj(),minObjects.get(c)));
			else
				problem.add(l,">=",c.getMinObj());
		}
		
		if(c.getMaxObj() != Environment.CARDINALITY_STAR) {
			Linear l = new Linear();
			l.add(1,getName(c));
			problem.add(l,"<=",c.getMaxObj());
		}
	}
	
	/**
	 * Adds a constraint for each adornment to the problem to ensure a connected configuration.
	 */
	protected void addConditionalInequalities() {
		added = new HashMap<Constraint, String>();
		// Read before export() replaces the problem, which loses the optimization type.
		OptType save = problem.getOptType();
		// Rebuilds everything from scratch while intermediate still holds the latest solution.
		// addUnique uses that solution to add the conditional constraints.
		export();
		setObjective(save);
		intermediate = null;
	}
	
	/**
	 * Recomputes a new solution including all constraints necessary to ensure a connected configuration.
	 * @return The new optimal solution.
	 */
	public Result solve() {
		SolverFactory factory = new SolverFactoryLpSolve();
		factory.setParameter(Solver.VERBOSE, 0); 
	    factory.setParameter(Solver.TIMEOUT, 100); // set timeout to 100 seconds
	    finalres = null;
	    try {
	    	int cc;
		    // Fixed-point loop. Each round solves, then rebuilds with conditionals taken from that
		    // solution, and it stops once a round has no solution or a rebuild adds no constraints.
		    do {
		    	cc = problem.getConstraintsCount();
		    	 // get solver instance from factory
		    	Solver solver = factory.get();
			    // searches a solution
			    finalres = intermediate = solver.solve(problem);
			    // adds new conditionals
			    addConditionalInequalities();
		    } while(finalres != null && cc != problem.getConstraintsCount());
	    } catch (Exception e) {
	    	// Any exception is reported this way, and null is returned.
	    	finalres = null;
	    	MainFrame.getInstance().getTextOutput().setText(MainFrame.getInstance().getTextOutput().getText() + "\n" + "No ILP-Solver found!");
	    }
		return finalres;
	}
	
	/**
	 * Transforms the associations to a linear term.
	 * @param assoc The association to transform into a linear term.
	 * @return The linear term representing the association.
	 */
	protected Linear transformAssociation(Association assoc) {
		Linear linear = new Linear();
		AssociationAttribute tl = assoc.getTypeLeft();
		AssociationAttribute tr = assoc.getTypeRight();
		AssociationEnd l = assoc.getLeft();
		AssociationEnd r = assoc.getRight();
		// Each mixed-case helper takes its ends in the order its name gives the kinds. That is why
		// some calls below swap the left and right ends.
		if(tl == tr) {
			//both are unique
			if(tl == AssociationAttribute.UNIQUE) addUniqueUnique(l,r);
			//both are non-unique
			else if(tl == AssociationAttribute.NON_UNIQUE) addNonUniqueNonUnique(l,r);
			//both are all-same
			else if(tl == AssociationAttribute.ALL_SAME) addAllSameAllSame(l,r);
		}
		//left is unique
		else if(tl == AssociationAttribute.UNIQUE) {
			//right is non-unique
			if(tr == AssociationAttribute.NON_UNIQUE) addNonUniqueUnique(r,l);
			//right is all-same
			else if(tr == AssociationAttribute.ALL_SAME) addAllSameUnique(r,l);
		}
		//left is non-unique
		else if(assoc.getTypeLeft() == AssociationAttribute.NON_UNIQUE) {
			//right is unique
			if(tr == AssociationAttribute.UNIQUE) addNonUniqueUnique(l,r);
			//right is all-same
			else if(tr == AssociationAttribute.ALL_SAME) addAllSameNonUnique(r,l);
		}
		//left is all-same
		else if(assoc.getTypeLeft() == AssociationAttribute.ALL_SAME) {
			//right is unique
			if(tr == AssociationAttribute.UNIQUE) addAllSameUnique(l,r);
			//right is non-unique
			else if(tr == AssociationAttribute.NON_UNIQUE) addAllSameNonUnique(l,r);
		}
		return linear;
	}
	
	/**
	 * Prints the generated problem.
	 */
	public void printProblem() {
		String text = "";
		for(Constraint c: problem.getConstraints())  {
			// added is created only by addConditionalInequalities, so call this after solve().
			if(added.containsKey(c)) text += added.get(c);
			text += c + "\n";
		}
		MainFrame.getInstance().getTextOutput().setText(text);
	}
	
	/**
	 * Returns the variable used for the class of the given association end.
	 * @param ae The association end.
	 * @return The name of the variable.
	 */
	protected String getName(AssociationEnd ae) {
		return getName(ae.assclass);
	}
	
	/**
	 * Returns the variable used for the given class.
	 * @param c The class.
	 * @return The name of the variable.
	 */
	protected String getName(Class c) {
		return makeVar(c.getName());
	}
	
	/**
	 * Fetches the number of objects in the optimal solution for the given class.
	 * @param c The class to fetch the number of objects from.
	 * @return The number of objects for the given class.
	 */
	public int getResultVal(Class c) {
		// Requires a successful solve(), because finalres is null otherwise.
		return finalres.get(getName(c)).intValue();
	}
	
	/**
	 * Creates a valid name for the solver.
	 * @param name The name of the variable to make valid.
	 * @return A valid value for an ILP solver.
	 */
	public static String makeVar(String name) {
		// The variable depends only on the name, so two classes with the same name share one
		// variable.
		return "|" + name + "|";
	}
	
	/**
	 * Fetches the number of objects in an intermediate solution for the class of the given association end.
	 * @param u The association end whose class is used.
	 * @return The number of objects for the class, or 0 if there is no intermediate solution.
	 */
	protected int getIntermediateObjects(AssociationEnd u) {
		// Returns 0 before the first solve, so the first round adds no conditional constraints.
		if(intermediate != null)
			return intermediate.get(getName(u)).intValue();
		else
			return 0;
	}
	
	/**
	 * Adds a non-unique relation between the two given association ends.
	 * @param u The left and non-unique association end.
	 * @param v The right and non-unique association end.
	 */
	protected void addNonUnique(AssociationEnd u, AssociationEnd v) {
		if(v.getMax() != Environment.CARDINALITY_STAR) {
			Linear l = new Linear();
			// Gives u.min·|v| ≤ v.max·|u|. Example: u.min = 2, v.max = 3, |u| = 4 gives |v| ≤ 6.
			// Skipped when v.max is a star.
			l.add(u.getMin(),getName(v));
			l.add(-v.getMax(),getName(u));
			problem.add(l,"<=",0);
		}
	}
	
	protected String getConditionalString(AssociationEnd u, int card) {
		// Printed before a conditional constraint, for example "|A| > 0   -->   ".
		return getName(u) + " > " + card + "   -->   ";
	}
	
	/**
	 * Adds a unique relation between the two given association ends.
	 * @param u The left and non-unique association end.
	 * @param v The right and unique association end.
	 */
	protected void addUnique(AssociationEnd u, AssociationEnd v) {
		// Only when the previous solution had objects of u's class is |v| ≥ v.min required. The
		// constraint is recorded for printProblem.
		if(getIntermediateObjects(u) > 0) {
			Linear l = new Linear();
			l.add(1,getName(v));
			Constraint c = new Constraint(l,">=",v.getMin());
			problem.add(c);
			added.put(c, getConditionalString(u,0));
		}
	}
	
	/**
	 * Adds two constraints that ensure that only the needed number of objects of the two non-unique classes get instantiated.
	 * @param u The left non-unique association end.
	 * @param v The right non-unique association end.
	 */
	protected void addNonUniqueNonUnique(AssociationEnd u, AssociationEnd v) {
		addNonUnique(u,v);
		addNonUnique(v,u);
	}
	
	/**
	 * Adds a unique relation between the two given association ends.
	 * @param u The left and unique association end.
	 * @param v The right and unique association end.
	 */
	protected void addUniqueUnique(AssociationEnd u, AssociationEnd v) {
		addNonUniqueNonUnique(u,v);
		addUnique(u,v);
		addUnique(v,u);
	}
	
	/**
	 * Adds a non-unique relation between the two given association ends.
	 * @param u The left and non-unique association end.
	 * @param v The right and unique association end.
	 */
	protected void addNonUniqueUnique(AssociationEnd u, AssociationEnd v) {
		//handles min and max for non-unique class
		addNonUnique(v,u);
		//handles min and max for unique class
		addUnique(u,v);
		//enforces that a minimum number of class partner
		if(u.getMin() > 0 && v.getMax()!= Environment.CARDINALITY_STAR) {
			Linear l = new Linear();
			// Gives |v| ≤ v.max·|u|. Example: v.max = 2, |u| = 3 gives |v| ≤ 6.
			l.add(1,getName(v));
			l.add(-v.getMax(),getName(u));
			problem.add(l,"<=",0);
		}
	}
	
	protected void addAllSameAllSame(AssociationEnd u, AssociationEnd v) {
		// If the two cardinality ranges do not overlap, no constraint is added at all.
		if(!(u.getMin() > v.getMax() || v.getMin() > u.getMax())) {
			if(u.getMin() > 0) {
				// The two inequalities together force |u| = |v| when both minimums are positive.
				Linear l = new Linear();
				l.add(1,getName(v));
				l.add(-1,getName(u));
				problem.add(l,"<=",0);
			}
			if(v.getMin() > 0) {
				Linear l = new Linear();
				l.add(1,getName(u));
				l.add(-1,getName(v));
				problem.add(l,"<=",0);
			}
		}
	}
	
	protected void addAllSameUnique(AssociationEnd u, AssociationEnd v) {
		Linear l = new Linear();
		// Gives v.min·|u| ≤ |v|.
		l.add(v.getMin(),getName(u));
		l.add(-1,getName(v));
		problem.add(l,"<=",0);
		// Skipped when v.max is a star.
		if(u.getMin() > 0 && v.getMax() != Environment.CARDINALITY_STAR) {
			l = new Linear();
			l.add(1,getName(v));
			l.add(-v.getMax(),getName(u));
			problem.add(l,"<=",0);
		}
	}
	
	protected void addAllSameNonUnique(AssociationEnd u, AssociationEnd v) {
		// A star (-1) fails this test, so no bound is added for an unbounded u.
		if(u.getMax() > 0) {
			Linear l = new Linear();
			// Integer ceiling of v.min / u.max. Example: v.min = 5, u.max = 2 gives (5+1)/2 = 3,
			// so 3·|u| ≤ |v|.
			l.add((v.getMin()+u.getMax()-1)/u.getMax(),getName(u));
			l.add(-1,getName(v));
			problem.add(l,"<=",0);
		}
		if(u.getMin() > 0 && v.getMax() != Environment.CARDINALITY_STAR) {
			Linear l = new Linear();
			l.add(1,getName(v));
			// Integer floor of v.max / u.min. Example: v.max = 7, u.min = 2 gives 3, so |v| ≤
			// 3·|u|. Skipped when v.max is a star.
			l.add(-(v.getMax()/u.getMin()),getName(u));
			problem.add(l,"<=",0);
		}
	}
	
	/**
	 * Sets all problems variables integer.
	 */
	protected void setVarTypes() {
		// Covers only the variables already in the problem, so it runs after export() has added
		// the constraints.
		for(Object o: problem.getVariables())
			problem.setVarType(o, VarType.INT);
	}
	
	/**
	 * Sets the weights of all classes that get minimized.
	 * @param type Minimize or maximize the classes.
	 */
	public void setObjective(OptType type) {
		setVarTypes();
		Linear linear = new Linear();
		for(Class c: diagram.getClasses()) {
			Linear children = new Linear(), children2 = new Linear();
			for(AssociationEnd cae: c.getEnds()) {
				AssociationEnd ae = cae.getOther();
				// A term is collected only when both ends are unique, the far end has an exact
				// cardinality, and the near end has a range.
				if(ae.type == AssociationAttribute.UNIQUE && cae.type == AssociationAttribute.UNIQUE && ae.getMin() == ae.getMax() && cae.getMin()!=cae.getMax()) {
					children.add(ae.getMax(),makeVar(cae.assclass.getName()));
					children2.add(ae.getMax(),makeVar(cae.assclass.getName()));
				}
			}
			// Partner bounds are added only when at least two such terms exist.
			if(children.size() > 1) {
				if(c.getMinPartner() != 0) {
					children.add(-c.getMinPartner(),makeVar(c.getName()));
					problem.add(children,">=",0);
				}
				if(c.getMaxPartner() != Environment.CARDINALITY_STAR) {
					children2.add(-c.getMaxPartner(),makeVar(c.getName()));
					problem.add(children2,"<=",0);
				}
			}
			// The objective is the weight-scaled sum over every class, including classes with no
			// partner bounds.
			linear.add(c.getWeight(),makeVar(c.getName()));
		}
		problem.setObjective(linear,type);
	}
}
