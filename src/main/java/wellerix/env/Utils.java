package wellerix.env;

/**
 * Small helpers for numbers and the star that stands for an unbounded cardinality.
 */
public class Utils {

	/** sign: 1 for a positive number, -1 for a negative one, 0 for 0 */
	public static int sign(int x) {
		return Integer.signum(x);
	}

	/** toStarNum: the number as text, "*" for Environment.CARDINALITY_STAR */
	public static String toStarNum(int x) {
		return x == Environment.CARDINALITY_STAR ? "*" : x + "";
	}

	/**
	 * fromStarNum: Environment.CARDINALITY_STAR for "*", the number for an integer, stdval for
	 * anything else
	 */
	public static int fromStarNum(String text, int stdval) {
		if (text.equals("*")) {
			return Environment.CARDINALITY_STAR;
		}
		return isInteger(text) ? Integer.parseInt(text) : stdval;
	}

	/** isInteger: true, if the text is an int */
	public static boolean isInteger(String text) {
		try {
			Integer.parseInt(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
