/*
 * Tests saving and opening, and the integer linear program built from a specification. A
 * specification built in the running frame is saved and opened again through the menu and the file
 * chooser, then saved once more and compared character for character with the first file. A domain
 * file is read directly with DomainXMLImport. SpecificationILPExport is solved for the fewest
 * objects per class, starting from no lower bounds or from the counts given for a configuration.
 * setUp takes the frame's fresh domain, so ids count from one as in a new domain.
 */
package wellerix.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import wellerix.Domain;
import wellerix.Gui;
import wellerix.MainFrame;
import wellerix.data.Association;
import wellerix.data.AssociationAttribute;
import wellerix.data.AssociationEnd;
import wellerix.data.Class;
import wellerix.data.Constraint;
import wellerix.data.Specification;
import wellerix.env.Environment;
import wellerix.gui.view.AssociationView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.sf.javailp.OptType;

/**
 * Saving and opening specifications and domains, and the integer linear program.
 */
public class ExportsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	MainFrame frame;
	Specification s;

	@Before
	public void setUp() throws Exception {
		frame = Gui.frame();
		s = frame.getDomain().getSpecification();
	}

	/**
	 * Writes the text to a file of that name in the temporary folder and returns its path.
	 */
	String write(String name, String text) throws Exception {
		File f = new File(dir.getRoot(), name);
		Files.writeString(f.toPath(), text);
		return f.getPath();
	}

	/**
	 * Saves the specification, fails the test if saving reports failure, and returns the file's
	 * text for comparison.
	 */
	String save(Specification x, String name) throws Exception {
		String path = new File(dir.getRoot(), name).getPath();
		assertTrue(new SpecificationXMLExport(x).saveToDisk(path));
		return Files.readString(new File(path).toPath());
	}

	@Test
	public void savedSpecificationOpensAsTheSameModel() throws Exception {
		// The class Gone, the association at 650 and the constraint at 662 each use an id but are
		// never saved. The saved ids are therefore classes 2 to 4, associations 2 to 5 and
		// constraints 2 and 3, and the ids asserted after opening are 5, 6 and 4, one past each of
		// these.
		s.getClasses().remove(Gui.newClass(s, "Gone"));
		Class a = Gui.newClass(s, "A"), b = Gui.newClass(s, "B"), c = Gui.newClass(s, "C");
		a.setMaxObj(Environment.CARDINALITY_STAR);
		a.setOrPartner(b.getId());
		a.setOrPartner(c.getId());
		// The rectangle is changed in place, so C is saved at a place that differs from the
		// default box.
		c.getView().getBounds().setBounds(300, 200, 140, 60);
		new Association(a, b);
		Association ab = Gui.newAssociation(s, "ab", a, b, 2, 2, 0, 1);
		Association bc = Gui.newAssociation(s, "bc", b, c, 1, Environment.CARDINALITY_STAR, 0, Environment.CARDINALITY_STAR);
		Association ac = Gui.newAssociation(s, "ac", a, c, 2, 4, 1, 2);
		ArrayList<AssociationEnd> ends = new ArrayList<AssociationEnd>();
		for (Class x : Arrays.asList(a, b, c)) {
			// The three ends of the association joining A, B and C are all NON_UNIQUE with 1..3.
			ends.add(new AssociationEnd(null, AssociationAttribute.NON_UNIQUE, 1, 3, x));
		}
		Association abc = new Association(ends);
		abc.setName("abc");
		new AssociationView(abc);
		s.addAssociation(abc);
		new Constraint(s);
		Constraint on = new Constraint(s), off = new Constraint(s);
		// on and off get the same paths ab, bc against ac and are both listed in the
		// specification; only off is then switched off.
		for (Constraint k : Arrays.asList(on, off)) {
			k.addLhsPart(ab, false);
			k.addLhsPart(bc, false);
			k.addRhsPart(ac, false);
			s.getConstraints().add(k);
		}
		off.setActive(false);
		// The diagram transform is saved with the specification. It is reset before opening, so
		// the asserts below show that opening restores scale 1.5 and translation -30.
		frame.getDiagramPanel().getTransform().setTransform(1.5, 0, 0, 1.5, 20, -30);
		File file = new File(dir.getRoot(), "model.cls");
		Gui.click(frame, "Save…");
		Gui.choose(file);
		String saved = Files.readString(file.toPath());

		frame.getDiagramPanel().getTransform().setToIdentity();
		Gui.click(frame, "Open…");
		Gui.choose(file);
		Specification loaded = frame.getDomain().getSpecification();
		// Saving the loaded model again must give exactly the text that was first saved.
		assertEquals(saved, save(loaded, "again.cls"));
		assertEquals(1.5, frame.getDiagramPanel().getTransform().getScaleX(), 0);
		assertEquals(-30, frame.getDiagramPanel().getTransform().getTranslateY(), 0);
		// The inactive constraint keeps its place in the list and still shows its name in
		// brackets.
		assertEquals("[" + off.getName() + "]", loaded.getConstraints().get(1).toString());
		Association loadedBc = loaded.getAssociationForName("bc");
		// After loading, bc carries only one of the two constraints, and its right end's
		// constrained minimum is 1.
		assertEquals(1, loadedBc.getConstraints().size());
		assertEquals(1, loadedBc.getRight().getConstrainedMin());
		// A's ends after loading are ab's, ac's and abc's right ends in that order; the
		// association made at 650 does not appear.
		assertEquals(Arrays.asList(loaded.getAssociationForName("ab").getRight(), loaded.getAssociationForName("ac").getRight(),
				loaded.getAssociationForName("abc").getRight()), loaded.getClassForName("A").getEnds());
		assertEquals(5, new Class(loaded).getId());
		assertEquals(6, new Association(a, b).getId());
		assertEquals(4, new Constraint(loaded).getId());
	}

	@Test
	public void domainOpensWithItsConfigurationsAndTheActiveOne() throws Exception {
		Class a = Gui.newClass(s, "A");
		Gui.newClass(s, "B");
		save(s, "model.cls");
		// A valid configuration with two objects of A, one that refers to class 99, which the
		// model does not have, and a third whose file is never written.
		write("c1.clc", "<configuration id=\"7\"><object class=\"" + a.getId() + "\"/><object class=\"" + a.getId() + "\"/></configuration>");
		write("bad.clc", "<configuration id=\"8\"><object class=\"99\"/></configuration>");
		String path = write("d.cld", "<domain active=\"first\"><specification path=\"model.cls\"/><configurations>"
				+ "<configuration name=\"first\" path=\"c1.clc\"/><configuration name=\"broken\" path=\"bad.clc\"/>"
				+ "<configuration name=\"missing\" path=\"none.clc\"/></configurations></domain>");
		DomainXMLImport dxi = new DomainXMLImport();
		assertTrue(dxi.loadFromDisk(path));
		Domain d = dxi.getDomain();
		assertEquals(path, d.getPath());
		// Only the valid configuration is loaded, and the name in the active attribute selects it.
		assertEquals(1, d.getConfigurations().size());
		assertEquals("first", d.getActive().getName());
		Class loadedA = d.getSpecification().getClassForName("A");
		assertEquals(Integer.valueOf(2), d.getActive().getObjectCounts().get(loadedA));
		// B has no objects in the configuration and is expected to count as 0, not to be missing
		// from the map.
		assertEquals(Integer.valueOf(0), d.getActive().getObjectCounts().get(d.getSpecification().getClassForName("B")));
		// The next configuration id is 8, one past the loaded id 7.
		assertEquals(8, new wellerix.data.Configuration().getId());

		// A domain without configurations or an active attribute loads with an empty list and no
		// active configuration; the same importer is used again.
		String plain = write("plain.cld", "<domain><specification path=\"model.cls\"/></domain>");
		assertTrue(dxi.loadFromDisk(plain));
		assertTrue(dxi.getDomain().getConfigurations().isEmpty());
		assertNull(dxi.getDomain().getActive());
	}

	@Test(timeout = 60000)
	public void solverCountsObjectsFromTheActiveConfigurationUp() throws Exception {
		// A needs at least one object and ab demands exactly 3 at B's end, so the smallest
		// solution is 1 A and 3 B.
		Class a = Gui.newClass(s, "A"), b = Gui.newClass(s, "B");
		a.setMinObj(1);
		Gui.newAssociation(s, "ab", a, b, 0, Environment.CARDINALITY_STAR, 3, 3);
		SpecificationILPExport ilp = new SpecificationILPExport(s);
		ilp.export();
		ilp.setObjective(OptType.MIN);
		ilp.solve();
		assertEquals(Arrays.asList(1, 3), Arrays.asList(ilp.getResultVal(a), ilp.getResultVal(b)));

		// Lower bounds given per class raise A to 2; B still needs only 3.
		HashMap<Class, Integer> min = new HashMap<Class, Integer>();
		min.put(a, 2);
		min.put(b, 0);
		ilp = new SpecificationILPExport(s, min);
		ilp.export();
		ilp.setObjective(OptType.MIN);
		ilp.solve();
		assertEquals(Arrays.asList(2, 3), Arrays.asList(ilp.getResultVal(a), ilp.getResultVal(b)));

		// The same exporter is exported again so it picks up the new maximum of 0 for A, which
		// cannot meet the lower bound of 2, and solve returns null.
		a.setMaxObj(0);
		ilp.export();
		ilp.setObjective(OptType.MIN);
		assertNull(ilp.solve());

		a.setMaxObj(Environment.CARDINALITY_STAR);
		// C allows no objects, but each A needs at least one C through ac, and A needs at least
		// one object, so there is no solution.
		Class c = Gui.newClass(s, "C");
		c.setMaxObj(0);
		Gui.newAssociation(s, "ac", a, c, 0, Environment.CARDINALITY_STAR, 1, Environment.CARDINALITY_STAR);
		ilp = new SpecificationILPExport(s);
		ilp.export();
		ilp.setObjective(OptType.MIN);
		assertNull(ilp.solve());
	}

	@Test
	public void allSameEndJoinedToUniqueOrUnboundedEndHasASolution() throws Exception {
		Class a = Gui.newClass(s, "A"), b = Gui.newClass(s, "B");
		a.setMinObj(1);
		// ALL_SAME at A's end with a UNIQUE end of 1..1 at B must be solvable with a single A.
		Association ab = Gui.newAssociation(s, "ab", a, b, 1, 2, 1, 1);
		ab.setTypes(AssociationAttribute.ALL_SAME, AssociationAttribute.UNIQUE);
		SpecificationILPExport ilp = new SpecificationILPExport(s);
		ilp.export();
		ilp.setObjective(OptType.MIN);
		assertTrue(ilp.solve() != null);
		assertEquals(1, ilp.getResultVal(a));

		// B's end becomes 2..*, and both end types at B must still give a solution; the type's
		// name is the failure message.
		ab.setCards(1, 2, 2, Environment.CARDINALITY_STAR);
		for (AssociationAttribute t : Arrays.asList(AssociationAttribute.UNIQUE, AssociationAttribute.NON_UNIQUE)) {
			ab.setTypes(AssociationAttribute.ALL_SAME, t);
			ilp.export();
			ilp.setObjective(OptType.MIN);
			assertTrue(t.toString(), ilp.solve() != null);
		}
	}
}
