/*
 * Builds and holds the single application window. getInstance creates it lazily, and startUp must
 * run next: it registers listeners, builds every component in setUpLayout, and only then creates
 * and initializes the Domain for this frame. Until then the component getters return null, and
 * update or setMessageText would fail. clearHistory prepares the history directory at startup and
 * empties it again on close.
 */
package wellerix;

import wellerix.env.Environment;
import wellerix.gui.DomainTree;
import wellerix.gui.MainKeyListener;
import wellerix.gui.MainMenu;
import wellerix.gui.diagram.DiagramPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/**
 *  This class represents the main window of Wellerix
 *
 */
public class MainFrame extends JFrame {

	private static final long serialVersionUID = -4520788081029975623L;

	/** Keyword singleton */
	protected static MainFrame instance = null;
	/** All components of this main frame */
	protected DomainTree domainTree;
	protected JTextArea textOutput;

	protected DiagramPanel diagramPanel;
	protected JLabel messageText;
	protected MainMenu mainMenu;
	protected Domain domain;


	protected MainFrame()
	{
		super("wellerix");
	}
	public static MainFrame getInstance()
	{
		// Only the first call constructs the frame; every later call returns that same object.
		if (instance == null){
			instance = new MainFrame();
		}
		return instance;
	}

	public DomainTree getDomainTree()
	{
		return domainTree;
	}

	public JTextArea getTextOutput(){
		return textOutput;
	}

	public DiagramPanel getDiagramPanel()
	{
		return diagramPanel;
	}

	public MainMenu getMainMenu()
	{
		return mainMenu;
	}

	public Domain getDomain()
	{
		return domain;
	}

	/** update: update the gui */
	public void update()
	{
		// A single space rather than an empty string keeps the bottom label at its text height
		// instead of collapsing it.
		setMessageText(" ");

		domainTree.updateUI();
		diagramPanel.repaint();

	}
	public void setMessageText(String text)
	{
		messageText.setText(text);
		messageText.updateUI();
	}

	/** 	startUp: start editor */
	public void startUp()
	{
		addListener();
		setUpLayout();

		// init and display
		domain = new Domain(this);
		domain.init();

	}
	/** _addListener: add this control listeners */
	protected void addListener()
	{
		addKeyListener(new MainKeyListener(this));
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e)
			{
				// The history directory is emptied before System.exit, so closing the window ends
				// the whole program.
				clearHistory();
				System.exit(0);
			}
		});
	}

	public static boolean clearHistory()
	{
		// Returns false only when the directory is missing and mkdir fails; otherwise it deletes
		// each entry listed directly inside, ignores each delete result, and returns true.
		File f = new File(Environment.HISTORY_PATH);
		if (!f.exists()) {
			if (!f.mkdir()) {
				return false;
			}
		}
		File[] files = f.listFiles();
		for (int i = 0; i < files.length; i++) {
			files[i].delete();
		}
		return true;
	}

	protected void setUpLayout()
	{
		setUpLayout(true);
	}

	protected void setUpLayout(boolean show)
	{
		// The frame is maximized and briefly shown and hidden before its components exist, so it
		// already has a real size when the components are added.
		if (show) {
			setLocation(32,32);
			setSize(new Dimension(1024,768));
			setExtendedState(getExtendedState() | MAXIMIZED_BOTH);
			setVisible(true);
			setVisible(false);
		}

		JPanel contentPane = new JPanel(new BorderLayout());
		JPanel left = new JPanel();
		left.setLayout(new BorderLayout());

		domainTree = new DomainTree(this);
		JScrollPane leftscroll = new JScrollPane(domainTree);
		left.add(leftscroll);

		diagramPanel = new DiagramPanel(this);

		JPanel lower = new JPanel();
		JPanel upper = new JPanel();
		JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, upper, lower);
		JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
		upper.setLayout(new BorderLayout());
		JScrollPane upperScroll = new JScrollPane(diagramPanel);
		upperScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		upper.add(upperScroll);
		lower.setLayout(new BorderLayout());
		JTextArea ta = new JTextArea();
		ta.setEditable(false);
		JScrollPane scroll = new JScrollPane(ta);
		lower.add(scroll);

		textOutput = ta;

		contentPane.add(pane);
		messageText = new JLabel(" ");
		contentPane.add(messageText,BorderLayout.SOUTH);

		mainMenu = new MainMenu(this);
		setJMenuBar(mainMenu);
		contentPane.setOpaque(true);
		setContentPane(contentPane);
		setExtendedState(getExtendedState() | MAXIMIZED_BOTH);
		if (show) {
			setVisible(true);
		}
		// Proportional divider locations are computed from each split pane's current size. For a
		// 1000-pixel-wide pane, 0.15 puts the tree divider near pixel 150, and 0.85 gives the
		// diagram 85% of the right side's height.
		right.setDividerLocation(0.85);
		pane.setDividerLocation(0.15);

		pane.repaint();
		domainTree.updateUI();
		mainMenu.updateUI();
		messageText.repaint();
		update();
	}

}
