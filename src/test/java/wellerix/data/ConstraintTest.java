/*
 * Checks the interval arithmetic of Constraint on small models of three classes, without the main
 * frame. Each test joins associations into a left and a right path and calls
 * computeResultingInterval. It then reads whether the call succeeded, the error message, and the
 * constrained bounds left on the association ends. The models are built with the Gui helpers, as
 * the menu would build them.
 */
package wellerix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import wellerix.Domain;
import wellerix.Gui;
import wellerix.env.Environment;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * The intersection of a constraint's paths and the bounds it narrows an association's ends to.
 */
public class ConstraintTest {

	Specification s;
	Class a, b, c;

	@Before
	public void setUp() {
		new Domain();
		s = new Specification();
		a = Gui.newClass(s, "A");
		b = Gui.newClass(s, "B");
		c = Gui.newClass(s, "C");
	}

	/**
	 * Parts are added in array order, the order in which each path runs. The constraint is not put
	 * into the specification's constraint list, so only its own computation affects the
	 * associations.
	 */
	Constraint constraint(Association[] lhs, Association[] rhs) {
		Constraint k = new Constraint(s);
		for (Association x : lhs) {
			k.addLhsPart(x, false);
		}
		for (Association x : rhs) {
			k.addRhsPart(x, false);
		}
		return k;
	}

	@Test
	public void ceilingOfDeltaRoundsUpSoAnUnsatisfiableIntersectionIsRefused() {
		// ab has ends 1..1 and 5..5, bc 2..2 and 3..3, and ac's right end is fixed at exactly 7.
		Association ab = Gui.newAssociation(s, "ab", a, b, 1, 1, 5, 5);
		Association bc = Gui.newAssociation(s, "bc", b, c, 2, 2, 3, 3);
		Association ac = Gui.newAssociation(s, "ac", a, c, 1, Environment.CARDINALITY_STAR, 7, 7);
		Constraint k = constraint(new Association[] { ab, bc }, new Association[] { ac });
		// For 5, 3 and 2 the test expects 8, which ac's fixed 7 cannot meet, so the constraint
		// must be refused.
		assertEquals(8, k.computeDelta(5, 3, 2));
		assertFalse(k.computeResultingInterval());
		assertTrue(k.getErrorMessage().endsWith("Therefore the intersection is not satisfiable"));
		// A refused constraint leaves nothing attached to the associations of its paths.
		assertTrue(ab.getConstraints().isEmpty());
	}

	@Test
	public void backwardLowerBoundCountsTheFirstPart() {
		Association ab = Gui.newAssociation(s, "ab", a, b, 3, 3, 0, Environment.CARDINALITY_STAR);
		Association ab2 = Gui.newAssociation(s, "ab2", a, b, 0, 1, 0, Environment.CARDINALITY_STAR);
		// Both sides run between the same two classes: ab's left end demands exactly 3 while ab2
		// allows at most 1, so the sides cannot agree.
		assertFalse(constraint(new Association[] { ab }, new Association[] { ab2 }).computeResultingInterval());
	}

	/**
	 * The timeout catches a computation that does not end when ends are unbounded; ab's right end
	 * must still read as unbounded afterwards.
	 */
	@Test(timeout = 20000)
	public void unboundedEndBeforeAnUnboundedPathStaysUnbounded() {
		Association ab = Gui.newAssociation(s, "ab", a, b, 0, Environment.CARDINALITY_STAR, 0, Environment.CARDINALITY_STAR);
		Association bc = Gui.newAssociation(s, "bc", b, c, 0, Environment.CARDINALITY_STAR, 3, Environment.CARDINALITY_STAR);
		Association ac = Gui.newAssociation(s, "ac", a, c, 0, Environment.CARDINALITY_STAR, 0, 10);
		assertTrue(constraint(new Association[] { ab, bc }, new Association[] { ac }).computeResultingInterval());
		assertEquals(Environment.CARDINALITY_STAR, ab.getConstrainedMaxRight());
	}

	@Test
	public void constrainedMaxTakesEveryActiveConstraintWithAnUpperBound() {
		Association ab = Gui.newAssociation(s, "ab", a, b, 0, Environment.CARDINALITY_STAR, 0, Environment.CARDINALITY_STAR);
		Association free = Gui.newAssociation(s, "free", a, b, 0, Environment.CARDINALITY_STAR, 0, Environment.CARDINALITY_STAR);
		Association five = Gui.newAssociation(s, "five", a, b, 0, 5, 0, 5);
		// Two active constraints narrow ab: one against a fully free association and one against
		// 0..5. Both of ab's constrained maxima must come out as 5, the bound of the second.
		assertTrue(constraint(new Association[] { ab }, new Association[] { free }).computeResultingInterval());
		assertTrue(constraint(new Association[] { ab }, new Association[] { five }).computeResultingInterval());
		assertEquals(Arrays.asList(5, 5), Arrays.asList(ab.getConstrainedMaxLeft(), ab.getConstrainedMaxRight()));
	}

	@Test
	public void constrainedMinLeftFollowsTheRightHandSideOnce() {
		Association ab = Gui.newAssociation(s, "ab", a, b, 2, 2, 0, 1);
		Association bc = Gui.newAssociation(s, "bc", b, c, 1, Environment.CARDINALITY_STAR, 0, Environment.CARDINALITY_STAR);
		Association ac = Gui.newAssociation(s, "ac", a, c, 2, 4, 1, 2);
		assertTrue(constraint(new Association[] { ab, bc }, new Association[] { ac }).computeResultingInterval());
		assertEquals(1, bc.getConstrainedMinLeft());
	}

	/**
	 * Here the single association ac is the left side and the path ab, bc the right. ac's left
	 * end, declared unbounded, must be narrowed to at most 6.
	 */
	@Test
	public void constrainedMaxLeftOnTheLeftHandSideCountsBackward() {
		Association ab = Gui.newAssociation(s, "ab", a, b, 2, 2, 2, 4);
		Association bc = Gui.newAssociation(s, "bc", b, c, 2, 3, 0, 1);
		Association ac = Gui.newAssociation(s, "ac", a, c, 1, Environment.CARDINALITY_STAR, 2, 4);
		assertTrue(constraint(new Association[] { ac }, new Association[] { ab, bc }).computeResultingInterval());
		assertEquals(6, ac.getConstrainedMaxLeft());
	}

	@Test
	public void sidesOfOtherTypesOrEmptySidesDoNotMatch() {
		Association ab = Gui.newAssociation(s, "ab", a, b, 0, 1, 0, 1);
		Association ac = Gui.newAssociation(s, "ac", a, c, 0, 1, 0, 1);
		// ac is given end types that differ from ab's defaults, so the sides cannot match even
		// though the cardinalities would.
		ac.setTypes(AssociationAttribute.NON_UNIQUE, AssociationAttribute.UNIQUE);
		Constraint k = constraint(new Association[] { ab }, new Association[] { ac });
		assertFalse(k.computeResultingInterval());
		assertEquals("Left hand side and right hand side do not match", k.getErrorMessage());
		// A constraint with an empty right side is refused as well.
		assertFalse(constraint(new Association[] { ab }, new Association[0]).computeResultingInterval());
	}

	@Test
	public void inactiveConstraintNarrowsNothingAndReadsInBrackets() {
		Association ab = Gui.newAssociation(s, "ab", a, b, 2, 2, 0, 1);
		Association bc = Gui.newAssociation(s, "bc", b, c, 1, Environment.CARDINALITY_STAR, 0, Environment.CARDINALITY_STAR);
		Association ac = Gui.newAssociation(s, "ac", a, c, 2, 4, 1, 2);
		Constraint k = constraint(new Association[] { ab, bc }, new Association[] { ac });
		assertTrue(k.computeResultingInterval());
		// While active, the constraint narrows bc's left end from unbounded to at most 2.
		// Switching it off is expected to give back the declared unbounded maximum without calling
		// computeResultingInterval again.
		assertEquals(2, bc.getConstrainedMaxLeft());
		k.setActive(false);
		assertEquals(Environment.CARDINALITY_STAR, bc.getConstrainedMaxLeft());
		assertEquals("[" + k.getName() + "]", k.toString());
	}
}
