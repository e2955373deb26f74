package wellerix;

import wellerix.env.Environment;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import net.sf.javailp.Linear;
import net.sf.javailp.Problem;
import net.sf.javailp.Solver;
import net.sf.javailp.SolverFactory;
import net.sf.javailp.SolverFactoryLpSolve;

/*
 * This class provides startup initialization and inits the graphical user interface.
 */
public class Main {

	/*
	 * This method does some basic initialization (environment, temp directory)
	 */
	public static void doInit()	{

		Environment.getStandardText("init");

		if (!MainFrame.clearHistory()) {
			System.out.println("Error during startup. Cannot create temporary directory");
		}
	}

	/*
	 * The program starting point. Checks for ILP solver and
	 * shows the main frame.
	 */
	public static void main(String[] args) {

		// The history directory is prepared before the frame singleton exists. A failure is only
		// printed, and startup carries on.
		doInit();
		MainFrame frame = MainFrame.getInstance();

		// This runs before startUp, so a missing solver warns over a frame whose components are
		// not built yet, and the program still starts.
		checkILPSolver();
		frame.startUp();

	}

	/*
	 * Test if everything is setup correctly, a working ILP Solver is avaialble
	 */
    public static void checkILPSolver()
    {

	    try {

	        // A one-variable problem with x <= 12 is solved only to see whether solving works. The
	        // result is ignored, and any exception or linkage error, such as a missing native
	        // library, counts as no usable solver.
	        SolverFactory factory = new SolverFactoryLpSolve(); // use lp_solve
	        factory.setParameter(Solver.VERBOSE, 0);
	        factory.setParameter(Solver.TIMEOUT, 100);

	        /**
	         * create problem
	         * subject to: 1 x <= 12
	         */
	        Solver solver = factory.get();
	        Problem problem = new Problem();

	        Linear linear = new Linear();
	        linear.add(1, "x");

	        problem.add(linear, "<=", 12);
	        solver.solve(problem);

	    } catch (Exception | LinkageError e) {
	    	JOptionPane.showMessageDialog(MainFrame.getInstance(), "No ILP-Solver found! Wellerix will not work properly.");
        }
	}

	public static void setNativeLookAndFeel() {
		try {
		  UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		  }
		catch(Exception e) {
		   // On failure the current look and feel stays in place.
		   System.out.println("Error setting native LAF: " + e);
		  }
	}

}
