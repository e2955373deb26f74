package wellerix.export;

import wellerix.data.Class;
import wellerix.data.Configuration;
import wellerix.data.Specification;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a configuration file: &lt;configuration id="N"&gt; with an &lt;object class="CLASS_ID"/&gt;
 * for each object of a class of the specification.
 */
public class ConfigurationXMLImport {
	protected Specification specification;

	public ConfigurationXMLImport(Specification s) {
		specification = s;
	}

	/**
	 * @return the configuration, or null if the file cannot be read or names a class the
	 *         specification does not have
	 */
	public Configuration loadFromDisk(String path) {
		try {
			Element main = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
			Configuration c = new Configuration();
			c.setId(Integer.parseInt(main.getAttribute("id")));
			for(Class cl: specification.getClasses()) c.getObjectCounts().put(cl,0);
			NodeList objects = main.getElementsByTagName("object");
			for(int i = 0; i < objects.getLength(); i++) {
				Class cl = specification.getClassById(Integer.parseInt(((Element) objects.item(i)).getAttribute("class")));
				c.getObjectCounts().put(cl,c.getObjectCounts().get(cl) + 1);
			}
			return c;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
