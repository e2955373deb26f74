/*
 * Stand-in for JavaILP's lp_solve factory, whose native binding cannot be had here: its solvers
 * hand each problem on to ojAlgo. As with lp_solve, every variable is non-negative.
 */
package net.sf.javailp;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.ojalgo.optimisation.Expression;
import org.ojalgo.optimisation.ExpressionsBasedModel;
import org.ojalgo.optimisation.Optimisation;
import org.ojalgo.optimisation.Variable;

public class SolverFactoryLpSolve implements SolverFactory {

	protected HashMap<Object, Object> parameters = new HashMap<Object, Object>();

	@Override
	public void setParameter(Object parameter, Object value) {
		parameters.put(parameter, value);
	}

	@Override
	public Solver get() {
		Object timeout = parameters.get(Solver.TIMEOUT);
		long abort = timeout == null ? Long.MAX_VALUE : ((Number) timeout).longValue() * 1000;
		return problem -> solve(problem, abort);
	}

	/**
	 * Solves the problem with ojAlgo within abort milliseconds.
	 * @return the value of every variable, or null when there is no solution
	 */
	protected Result solve(Problem problem, long abort) {
		ExpressionsBasedModel model = new ExpressionsBasedModel();
		model.options.time_abort = abort;
		Map<Object, Variable> variables = new LinkedHashMap<Object, Variable>();
		int i = 0;
		for (Constraint c : problem.getConstraints()) {
			Expression e = addExpression(model, "c" + i++, c.getLhs(), variables, problem);
			double rhs = c.getRhs().doubleValue();
			if (c.getOperator().equals("<=")) {
				e.upper(rhs);
			} else if (c.getOperator().equals(">=")) {
				e.lower(rhs);
			} else {
				e.level(rhs);
			}
		}
		if (problem.getObjective() != null) {
			addExpression(model, "objective", problem.getObjective(), variables, problem).weight(1);
		}
		Optimisation.Result solution = problem.getOptType() == OptType.MAX ? model.maximise() : model.minimise();
		if (!solution.getState().isFeasible() || solution.getState() == Optimisation.State.UNBOUNDED) {
			return null;
		}
		Result result = new Result();
		int index = 0;
		for (Map.Entry<Object, Variable> v : variables.entrySet()) {
			double value = solution.doubleValue(index++);
			result.values.put(v.getKey(), v.getValue().isInteger() ? (Number) Math.round(value) : (Number) value);
		}
		return result;
	}

	/**
	 * Adds the linear term as an expression of the model, adding its variables where they are new.
	 */
	protected Expression addExpression(ExpressionsBasedModel model, String name, Linear linear, Map<Object, Variable> variables, Problem problem) {
		Expression e = model.addExpression(name);
		for (Map.Entry<Object, Double> s : linear.getSums().entrySet()) {
			Variable v = variables.computeIfAbsent(s.getKey(),
					k -> model.addVariable(k.toString()).lower(0).integer(problem.getVarType(k) == VarType.INT));
			e.set(v, s.getValue());
		}
		return e;
	}
}
