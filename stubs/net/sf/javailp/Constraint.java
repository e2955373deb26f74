/*
 * Stand-in for JavaILP, which no package registry serves: only what wellerix calls.
 */
package net.sf.javailp;

/**
 * A linear constraint: lhs operator rhs, where operator is "<=", ">=" or "=".
 */
public class Constraint {

	protected Linear lhs;
	protected String operator;
	protected Number rhs;

	public Constraint(Linear lhs, String operator, Number rhs) {
		this.lhs = lhs;
		this.operator = operator;
		this.rhs = rhs;
	}

	public Linear getLhs() {
		return lhs;
	}

	public String getOperator() {
		return operator;
	}

	public Number getRhs() {
		return rhs;
	}

	@Override
	public String toString() {
		return lhs + " " + operator + " " + rhs;
	}
}
