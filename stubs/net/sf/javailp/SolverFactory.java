/*
 * Stand-in for JavaILP, which no package registry serves: only what wellerix calls.
 */
package net.sf.javailp;

/**
 * Makes solvers with the parameters set on it.
 */
public interface SolverFactory {

	void setParameter(Object parameter, Object value);

	Solver get();
}
