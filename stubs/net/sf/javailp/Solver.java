/*
 * Stand-in for JavaILP, which no package registry serves: only what wellerix calls.
 */
package net.sf.javailp;

/**
 * Solves a problem; solve returns null when the problem has no solution.
 */
public interface Solver {

	/** Parameter: how much the solver prints, 0 for nothing */
	String VERBOSE = "verbose";
	/** Parameter: the time limit in seconds */
	String TIMEOUT = "timeout";

	Result solve(Problem problem);
}
