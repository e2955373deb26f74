/*
 * Handles keys on the diagram by changing its shared transform in place and repainting.
 */
package wellerix.gui;

import wellerix.MainFrame;
import wellerix.env.Environment;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;

/**
 * Zooms the diagram with + and -, and moves it with the arrow keys.
 */
public class MainKeyListener extends KeyAdapter {

	protected MainFrame frame;

	public MainKeyListener(MainFrame f)
	{
		frame = f;
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		AffineTransform t = frame.getDiagramPanel().getTransform();
		int step = Environment.USER_TRANSLATION;
		if (e.getKeyChar() == '+') {
			// scale multiplies on the diagram side, so the zoom keeps the diagram origin fixed on
			// screen.
			t.scale(Environment.USER_ZOOM_IN, Environment.USER_ZOOM_IN);
		} else if (e.getKeyChar() == '-') {
			t.scale(Environment.USER_ZOOM_OUT, Environment.USER_ZOOM_OUT);
		} else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
			// preConcatenate moves in screen pixels, so a step stays the same size at any zoom.
			t.preConcatenate(AffineTransform.getTranslateInstance(-step, 0));
		} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
			t.preConcatenate(AffineTransform.getTranslateInstance(step, 0));
		} else if (e.getKeyCode() == KeyEvent.VK_UP) {
			t.preConcatenate(AffineTransform.getTranslateInstance(0, -step));
		} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
			t.preConcatenate(AffineTransform.getTranslateInstance(0, step));
		} else {
			// Any other key is neither consumed nor triggers a repaint.
			return;
		}
		e.consume();
		frame.getDiagramPanel().repaint();
	}
}
