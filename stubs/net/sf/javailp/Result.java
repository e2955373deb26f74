/*
 * Stand-in for JavaILP, which no package registry serves: only what wellerix calls.
 */
package net.sf.javailp;

import java.util.HashMap;

/**
 * The values of a problem's variables in a solution.
 */
public class Result {

	protected HashMap<Object, Number> values = new HashMap<Object, Number>();

	/** get: the value of the given variable */
	public Number get(Object variable) {
		return values.get(variable);
	}
}
