/*
 * Opens each edit dialog as a double-click on the diagram does, by calling edit on the view, then
 * fills its public fields, presses its buttons and checks the model. edit shows a modal dialog, so
 * it is started with Gui.later and the test thread finds the window with Gui.await. After Ok or
 * Delete, Gui.idle lets the dialog's work and the frame update finish before the asserts. setUp
 * builds the classes A, B and C and the triangle ab, bc, ac in the frame's fresh domain, the model
 * that the constraint path ab, bc against ac is checked on.
 */
package wellerix.gui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import wellerix.Gui;
import wellerix.MainFrame;
import wellerix.data.Association;
import wellerix.data.AssociationAttribute;
import wellerix.data.Class;
import wellerix.data.Constraint;
import wellerix.data.Specification;
import wellerix.env.Environment;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * The three edit dialogs, opened as a double-click opens them.
 */
public class DialogsTest {

	MainFrame frame;
	Specification s;
	Class a, b, c;
	Association ab, bc, ac;

	@Before
	public void setUp() throws Exception {
		frame = Gui.frame();
		s = frame.getDomain().getSpecification();
		a = Gui.newClass(s, "A");
		b = Gui.newClass(s, "B");
		c = Gui.newClass(s, "C");
		ab = Gui.newAssociation(s, "ab", a, b, 2, 2, 0, 1);
		bc = Gui.newAssociation(s, "bc", b, c, 1, Environment.CARDINALITY_STAR, 0, Environment.CARDINALITY_STAR);
		ac = Gui.newAssociation(s, "ac", a, c, 2, 4, 1, 2);
	}

	EditClassDialog editClass(Class x) throws Exception {
		Gui.later(() -> x.getView().edit());
		return Gui.await(EditClassDialog.class);
	}

	/**
	 * Each side takes one association name per line. The dialog is returned because it may still
	 * be showing when Ok was refused with a message.
	 */
	EditConstraintDialog editConstraint(Constraint k, String lhs, String rhs) throws Exception {
		Gui.later(() -> k.getView().edit());
		EditConstraintDialog d = Gui.await(EditConstraintDialog.class);
		d.lhs.setText(lhs);
		d.rhs.setText(rhs);
		Gui.click(d, "Ok");
		return d;
	}

	/**
	 * New constraint adds an empty constraint and opens its dialog; after Cancel the constraint is
	 * expected to remain as the last in the list.
	 */
	Constraint newConstraint() throws Exception {
		Gui.click(frame, "New constraint");
		EditConstraintDialog d = Gui.await(EditConstraintDialog.class);
		Gui.click(d, "Cancel");
		Gui.idle();
		return s.getConstraints().get(s.getConstraints().size() - 1);
	}

	/**
	 * All four constrained bounds are compared as one list, in the order min left, max left, min
	 * right, max right, so a failure shows them together.
	 */
	void assertEnds(Association x, int minLeft, int maxLeft, int minRight, int maxRight) {
		assertEquals(Arrays.asList(minLeft, maxLeft, minRight, maxRight), Arrays.asList(x.getLeft().getConstrainedMin(),
				x.getLeft().getConstrainedMax(), x.getRight().getConstrainedMin(), x.getRight().getConstrainedMax()));
	}

	@Test
	public void classDialogAppliesValuesAndKeepsOnlyListedPartners() throws Exception {
		EditClassDialog d = editClass(a);
		assertEquals("A", d.classname.getText());
		d.classname.setText("Car");
		d.minobj.setText("2");
		// "*" must be read as CARDINALITY_STAR.
		d.maxobj.setText("*");
		d.weight.setText("3");
		d.minpartner.setText("1");
		d.maxpartner.setText("2");
		d.partners.setText("B\nC\n");
		Gui.click(d, "Ok");
		Gui.idle();
		assertFalse(d.isShowing());
		assertEquals("Car", a.getName());
		assertEquals(Arrays.asList(2, Environment.CARDINALITY_STAR, 3, 1, 2),
				Arrays.asList(a.getMinObj(), a.getMaxObj(), a.getWeight(), a.getMinPartner(), a.getMaxPartner()));
		// The listed partner names are stored as class ids, in the order they were written.
		assertEquals(Arrays.asList(b.getId(), c.getId()), a.getOrPartner());

		d = editClass(a);
		// The partner list is replaced, not added to, so B drops out.
		d.partners.setText("C\n");
		Gui.click(d, "Ok");
		Gui.idle();
		assertEquals(Arrays.asList(c.getId()), a.getOrPartner());
	}

	@Test
	public void classDialogRefusesUnknownPartnerAndDeletesClassWithItsAssociations() throws Exception {
		EditClassDialog d = editClass(a);
		d.partners.setText("Nobody");
		Gui.click(d, "Ok");
		assertEquals("Unknown class 'Nobody'", Gui.message());
		// After the message about the unknown partner is closed, the class dialog stays open.
		assertTrue(d.isShowing());
		// Deleting A first deletes ab and ac, the associations with an end at A, then the class; C
		// then keeps only bc's left end.
		Gui.click(d, "Delete");
		Gui.idle();
		assertEquals(Arrays.asList(b, c), s.getClasses());
		assertEquals(Arrays.asList(bc), s.getAssociations());
		assertEquals(Arrays.asList(bc.getLeft()), c.getEnds());
	}

	@Test
	public void associationDialogAppliesValuesAndNarrowsByTheNewCardinalities() throws Exception {
		Constraint k = newConstraint();
		// A constraint on ab, bc against ac is set up first, so editing bc must recompute what it
		// narrows.
		editConstraint(k, "ab\nbc", "ac");
		Gui.idle();
		Gui.later(() -> bc.getView().edit());
		EditAssociationDialog d = Gui.await(EditAssociationDialog.class);
		d.name.setText("bTOc");
		d.minleft.setText("3");
		d.maxright.setText("5");
		d.typeright.setSelectedItem(AssociationAttribute.NON_UNIQUE);
		d.showDetails.setSelected(false);
		Gui.click(d, "Ok");
		Gui.idle();
		assertEquals("bTOc", bc.getName());
		assertEquals(Arrays.asList(3, Environment.CARDINALITY_STAR, 0, 5),
				Arrays.asList(bc.getMinLeft(), bc.getMaxLeft(), bc.getMinRight(), bc.getMaxRight()));
		assertEquals(AssociationAttribute.NON_UNIQUE, bc.getTypeRight());
		assertFalse(bc.getView().getShowDetails());
		// After the edit, the constrained bounds read from bc's ends must equal those read from
		// the association.
		assertEnds(bc, bc.getConstrainedMinLeft(), bc.getConstrainedMaxLeft(), bc.getConstrainedMinRight(), bc.getConstrainedMaxRight());

		Gui.later(() -> bc.getView().edit());
		// Deleting bc also removes the constraint whose path uses it, and that constraint no
		// longer appears at ab.
		Gui.click(Gui.await(EditAssociationDialog.class), "Delete");
		Gui.idle();
		assertEquals(Arrays.asList(ab, ac), s.getAssociations());
		assertTrue(s.getConstraints().isEmpty());
		assertTrue(ab.getConstraints().isEmpty());
		assertFalse(b.getEnds().contains(bc.getRight()));
	}

	@Test
	public void constraintDialogNarrowsEndsOnceAndResetsThemWhenInactive() throws Exception {
		Constraint k = newConstraint();
		editConstraint(k, "ab\nbc", "ac");
		Gui.idle();
		// Applying the same sides a second time must not attach the constraint to bc twice or
		// narrow the ends further. The result is bc at 1..2 on both ends and ab at 2..2 and 1..1.
		editConstraint(k, "ab\nbc", "ac");
		Gui.idle();
		assertEquals(1, bc.getConstraints().size());
		assertEnds(bc, 1, 2, 1, 2);
		assertEnds(ab, 2, 2, 1, 1);

		EditConstraintDialog d = editConstraint(k, "ab\nbc", "ac");
		Gui.idle();
		Gui.later(() -> k.getView().edit());
		d = Gui.await(EditConstraintDialog.class);
		// Switching the constraint off gives bc back its declared 1..* and 0..*. The
		// second-to-last row of the tree shows the constraint's name in brackets.
		d.active.setSelected(false);
		Gui.click(d, "Ok");
		Gui.idle();
		assertEnds(bc, 1, Environment.CARDINALITY_STAR, 0, Environment.CARDINALITY_STAR);
		assertEquals("[" + k.getName() + "]", frame.getDomainTree().getPathForRow(frame.getDomainTree().getRowCount() - 2).getLastPathComponent().toString());

		Gui.later(() -> k.getView().edit());
		Gui.click(Gui.await(EditConstraintDialog.class), "Delete");
		Gui.idle();
		assertTrue(s.getConstraints().isEmpty());
		assertTrue(bc.getConstraints().isEmpty());
	}

	@Test
	public void constraintDialogShowsWhyItRefusesSidesAndCancelKeepsTheOldOnes() throws Exception {
		Constraint k = newConstraint();
		editConstraint(k, "ab\nbc", "ac");
		Gui.idle();
		editConstraint(k, "ab\nxy", "ac");
		// The unknown name is reported, and Cancel keeps the old sides ab, bc and ac together with
		// the single constraint at bc.
		assertEquals("Unknown association 'xy'", Gui.message());
		Gui.click(Gui.await(EditConstraintDialog.class), "Cancel");
		Gui.idle();
		assertEquals(Arrays.asList(ab, bc, ac), Arrays.asList(k.getLhs().get(0).association, k.getLhs().get(1).association,
				k.getRhs().get(0).association));
		assertEquals(1, bc.getConstraints().size());
		// In the order bc, ab the two associations do not form a path, and the message names them
		// in that order.
		editConstraint(k, "bc\nab", "ac");
		assertEquals("Associations 'bc' and 'ab' do not match.", Gui.message());
		Gui.click(Gui.await(EditConstraintDialog.class), "Cancel");
		// Changing bc's end types makes ab and bc stop matching even in the right order.
		bc.setTypes(AssociationAttribute.NON_UNIQUE, AssociationAttribute.UNIQUE);
		editConstraint(k, "ab\nbc", "ac");
		assertEquals("Associations 'ab' and 'bc' do not match.", Gui.message());
		Gui.click(Gui.await(EditConstraintDialog.class), "Cancel");
		bc.setTypes(AssociationAttribute.UNIQUE, AssociationAttribute.UNIQUE);
		// These are the cardinalities that ConstraintTest shows cannot be satisfied. After the
		// refusal and Cancel, ab carries no constraint.
		ab.setCards(1, 1, 5, 5);
		bc.setCards(2, 2, 3, 3);
		ac.setCards(1, Environment.CARDINALITY_STAR, 7, 7);
		editConstraint(k, "ab\nbc", "ac");
		assertTrue(Gui.message().endsWith("Therefore the intersection is not satisfiable"));
		Gui.click(Gui.await(EditConstraintDialog.class), "Cancel");
		Gui.idle();
		assertTrue(ab.getConstraints().isEmpty());
	}
}
