package wellerix.data;

/**
 * The kind of an association end: how the objects at it are counted.
 */
public enum AssociationAttribute {
	UNIQUE, NON_UNIQUE, ALL_SAME
}
