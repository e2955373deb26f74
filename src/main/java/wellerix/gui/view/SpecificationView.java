package wellerix.gui.view;

import wellerix.gui.diagram.DiagramPanel;

/**
 * The view of a specification: the diagram that shows it.
 */
public class SpecificationView {

	protected DiagramPanel diagram;

	public SpecificationView(DiagramPanel d) {
		diagram = d;
	}

	public DiagramPanel getDiagram() {
		return diagram;
	}
}
