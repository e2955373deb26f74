/*
 * Stand-in for JavaILP, which no package registry serves: only what wellerix calls.
 */
package net.sf.javailp;

/**
 * The type of a variable; a variable without a type is real.
 */
public enum VarType {
	INT
}
