/*
 * Stand-in for JavaILP, which no package registry serves: only what wellerix calls.
 */
package net.sf.javailp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A linear problem: its constraints, the types of its variables and its objective.
 */
public class Problem {

	protected List<Constraint> constraints = new ArrayList<Constraint>();
	protected Set<Object> variables = new LinkedHashSet<Object>();
	protected HashMap<Object, VarType> varTypes = new HashMap<Object, VarType>();
	protected Linear objective;
	protected OptType optType;

	public void add(Constraint constraint) {
		constraints.add(constraint);
		variables.addAll(constraint.getLhs().variables);
	}

	public void add(Linear lhs, String operator, Number rhs) {
		add(new Constraint(lhs, operator, rhs));
	}

	public List<Constraint> getConstraints() {
		return constraints;
	}

	public int getConstraintsCount() {
		return constraints.size();
	}

	/** getVariables: the variables of the constraints */
	public Set<Object> getVariables() {
		return variables;
	}

	public void setVarType(Object variable, VarType type) {
		varTypes.put(variable, type);
	}

	public VarType getVarType(Object variable) {
		return varTypes.get(variable);
	}

	public void setObjective(Linear objective, OptType optType) {
		this.objective = objective;
		this.optType = optType;
	}

	public Linear getObjective() {
		return objective;
	}

	public OptType getOptType() {
		return optType;
	}
}
