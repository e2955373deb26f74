package wellerix.env;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;

import javax.swing.JDialog;

/**
 * Manages global WELLERIX variables.
 *
 */
public class Environment {
    /**
     * Indicates how many details are presented of associations.
     */
    public enum ViewDetails {
        /**
         * All details and role information are given.
         */
        ALL,
        /**
         * Some details and role information are given.
         */
        SOME,
        /**
         * No details and role information are given.
         */
        NO
    };
	
        public static String clewsversion = "WELLERIX Version 0.5.1"; 
	/**
	 * The color used to draw a class figure as well as the resizing handles, when a class is selected.
	 */
	public static Color CLASS_COLOR = Color.BLACK;
	/**
	 * The color used to draw a class figure and its associations, if the properties of it are inconsistent.
	 */
	public static Color CLASS_COLOR_INCONSISTENT = Color.RED;
	/**
	 * The color used to draw a class interiour.
	 */
	public static Color CLASS_INTERIOUR_COLOR = Color.WHITE;
	/**
	 * The color used to draw a class figure if the mouse is over it.
	 */
	public static Color MOUSE_OVER_CLASS_COLOR = Color.BLUE;
	/**
	 * The color used to draw a class figure, if it is marked.
	 */
	public static Color MARKED_CLASS_COLOR = Color.BLUE;
	/**
	 * The color used to draw an association figure as well as the resizing handles, when an association is selected.
	 */
	public static Color ASSOCIATION_COLOR = Color.BLACK;
	/**
	 * The color used to draw an association figure if the mouse is over it.
	 */
	public static Color MOUSE_OVER_ASSOCIATION_COLOR = Color.BLUE;
	/**
	 * The color used to draw an association figure, if it is marked.
	 */
	public static Color MARKED_ASSOCIATION_COLOR = Color.BLUE;
	/**
	 * The color used to draw a constraint drawn between a relationship and a class.
	 */
	public static Color ASSOCIATION_CONSTRAINT= Color.RED;
	/**
	 * The pixel-Mouse-position distance to pick a line from a point.
	 */
	public static double ASSOCIATION_PICKING_SENSITVITY = 3.5;
        /**
	 * The zoom used in the diagram editor by a user when using the keyboard or scroll wheel
	 */
        public static double USER_ZOOM_IN = 1.1;
        /**
         * These are multiplicative steps and not inverses: 1.1 × 0.9 = 0.99, so zooming in once
         * and out once leaves the scale about 1% smaller than before.
         */
        public static double USER_ZOOM_OUT = 0.9;
        /**
	 * The scroll size used in the diagram editor by a user when using the arrows
	 */
        public static int USER_TRANSLATION = 100;
	/**
	 * The DiagramEditor's background.
	 */
	public static Color DIAGRAM_BACKGROUND = Color.WHITE;
	/**
	 * Same value as DIAGRAM_BACKGROUND, so selecting a diagram does not change its background
	 * colour.
	 */
	public static Color DIAGRAM_SELECTED_BACKGROUND = Color.WHITE;
	/**
	 * ID of classes that have no matching ID.
	 */
	public static int NO_CLASS_ID = -1;
	/**
	 * Which number for cardinality stands for a star.
	 */
	public static int CARDINALITY_STAR = -1;
	/**
	 * Which alpha composite into which a diagram from the classes will get painted into when the diagram gets selected.
	 */
	public static float DIAGRAM_SELECTION_ALPHA = .25f;
	/**
	 * Which alpha composite into which the class marks get painted into combined with the rest of the diagram.
	 */
	public static float CLASS_SELECTION_ALPHA = .5f;
	/**
	 * Association marks are blended at the same opacity as class marks.
	 */
	public static float ASSOCIATION_SELECTION_ALPHA = .5f;
	/**
	 * At which value the diagram is cut during a print process.
	 */
	public static int PRINT_SPACING = 10;
	/**
	 * If the control key is down.
	 */
	public static boolean IS_CONTROL_DOWN = false;
	/**
	 * The ending of a domain.
	 */
	public static String DOMAIN_ENDING = "cld";
	/**
	 * The ending of a specification.
	 */
	public static String SPECIFICATION_ENDING = "cls";
	/**
	 * The ending of a configuration.
	 */
	public static String CONFIGURATION_ENDING = "clc";
	/**
	 * A string to differentiate inverse aggregations from aggregations due to file format
	 */
	public static String ASSOCIATION_INVERSE = "^-1";
	/**
	 * How many details are presented for associations. 
	 */
	public static ViewDetails VIEW_DETAILS =  ViewDetails.ALL;
        /**
         * A relative name, so it resolves against the working directory when used as a file path.
         */
        public static String HISTORY_PATH = ".history";

	/**
	 * One pixel wide, butt caps, miter joins with limit 5; the single-entry dash array {5} gives 5
	 * units drawn and 5 skipped, starting at phase 0.
	 */
	public static BasicStroke DASHED = new BasicStroke(1,BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5, new float[] {5}, 0);
	
	/**
	 * Starts as null, so readers must handle null.
	 */
	public static JDialog CURRENT_DIALOG = null;
        
	/**
	 * Creates a shape out of a string.
	 * @param text The text to use.
	 * @param size The size to use.
	 * @param type The style of the font.
	 * @return A shape containing the drawn text.
	 */
	public static Shape getText(String text, int size, int type) {
		final TextLayout textTl;
		// No transform, antialiased, with fractional metrics. An empty string makes the TextLayout
		// constructor throw IllegalArgumentException.
		textTl = new TextLayout(text,new Font("SansSerif",type,size),new FontRenderContext(null,true,true));
		final AffineTransform textAt;
		textAt = new AffineTransform();
		// Outline coordinates are relative to the baseline, with glyphs above it at negative y.
		// Shifting down by the bounds height moves text without descenders to start at y = 0. Text
		// with descenders starts lower by the descent.
		textAt.translate(0,(float)textTl.getBounds().getHeight());
		return textTl.getOutline(textAt);
	}
	
	/**
	 * Creates a shape out of a string.
	 * @param text The text to use.
	 * @return A shape containing the drawn text.
	 */
	public static Shape getItalicText(String text) {
		// Italic text is 13 points, like small text, and 3 points below the bold and standard
		// sizes.
		return getText(text,13,Font.ITALIC);
	}
	
	/**
	 * Creates a shape out of a string.
	 * @param text The text to use.
	 * @return A shape containing the drawn text.
	 */
	public static Shape getBoldText(String text) {
		return getText(text,16,Font.BOLD);
	}
	
	/**
	 * Creates a shape out of a string.
	 * @param text The text to use.
	 * @return A shape containing the drawn text.
	 */
	public static Shape getStandardText(String text) {
		return getText(text,16,Font.PLAIN);
	}
	
	/**
	 * Creates a shape out of a string.
	 * @param text The text to use.
	 * @return A shape containing the drawn text.
	 */
	public static Shape getSmallText(String text) {
		return getText(text,13,Font.PLAIN);
	}
}
