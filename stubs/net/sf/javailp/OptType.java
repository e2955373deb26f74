/*
 * Stand-in for JavaILP, which no package registry serves: only what wellerix calls.
 */
package net.sf.javailp;

/**
 * The direction of the objective.
 */
public enum OptType {
	MIN, MAX
}
