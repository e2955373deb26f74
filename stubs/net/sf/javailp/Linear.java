/*
 * Stand-in for JavaILP, which no package registry serves: only what wellerix calls.
 */
package net.sf.javailp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A linear term: a sum of coefficients times variables.
 */
public class Linear {

	protected ArrayList<Number> coefficients = new ArrayList<Number>();
	protected ArrayList<Object> variables = new ArrayList<Object>();

	/** add: add coefficient * variable to the term */
	public void add(Number coefficient, Object variable) {
		coefficients.add(coefficient);
		variables.add(variable);
	}

	/** size: the number of summands */
	public int size() {
		return variables.size();
	}

	/** getSums: the coefficients of each variable, summed where a variable occurs again */
	public Map<Object, Double> getSums() {
		Map<Object, Double> sums = new LinkedHashMap<Object, Double>();
		for (int i = 0; i < size(); i++) {
			sums.merge(variables.get(i), coefficients.get(i).doubleValue(), Double::sum);
		}
		return sums;
	}

	@Override
	public String toString() {
		String text = "";
		for (int i = 0; i < size(); i++) {
			text += (i > 0 ? " + " : "") + coefficients.get(i) + "*" + variables.get(i);
		}
		return text;
	}
}
