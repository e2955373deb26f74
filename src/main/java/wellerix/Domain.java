package wellerix;

import wellerix.data.Configuration;
import wellerix.data.DataObject;
import wellerix.data.Specification;
import wellerix.gui.view.SpecificationView;

import java.util.ArrayList;

/**
 * A domain: a specification, the configurations made for it and the active one among them.
 */
public class Domain {

	/** The frame that shows this domain, or null */
	protected MainFrame frame;
	protected Specification specification;
	protected ArrayList<Configuration> configurations = new ArrayList<Configuration>();
	/** The domain file, or null */
	protected String path;
	/** The configuration whose objects count as the minimum of each class, or null */
	protected Configuration active;

	/**
	 * Domain: a domain that no frame shows yet. Object ids start again at 1.
	 */
	public Domain()
	{
		DataObject.resetIds();
	}

	/**
	 * Domain: a domain shown by the given frame
	 *
	 * @param f
	 *          the main frame
	 */
	public Domain(MainFrame f)
	{
		this();
		frame = f;
	}

	/** init: show a new, empty domain */
	public void init()
	{
		newDomain(true);
	}

	/**
	 * newDomain: an empty specification without configurations
	 *
	 * @param resetIds
	 *          true, if object ids start again at 1
	 */
	public void newDomain(boolean resetIds)
	{
		if (resetIds) {
			DataObject.resetIds();
		}
		path = null;
		active = null;
		configurations = new ArrayList<Configuration>();
		setSpecification(new Specification());
	}

	/** show: let the frame show this domain */
	public void show(MainFrame f)
	{
		frame = f;
		f.domain = this;
		setSpecification(specification);
	}

	public Specification getSpecification()
	{
		return specification;
	}

	/** setSpecification: set the specification and show it in the frame's diagram */
	public void setSpecification(Specification s)
	{
		specification = s;
		if (frame != null) {
			s.setView(new SpecificationView(frame.getDiagramPanel()));
			frame.update();
		}
	}

	public ArrayList<Configuration> getConfigurations()
	{
		return configurations;
	}

	public void setConfigurations(ArrayList<Configuration> c)
	{
		configurations = c;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String p)
	{
		path = p;
	}

	public Configuration getActive()
	{
		return active;
	}

	/** setActive: make the configuration of the given name the active one, none if there is none */
	public void setActive(String name)
	{
		active = null;
		for (Configuration c : configurations) {
			if (c.getName().equals(name)) {
				active = c;
			}
		}
	}
}
