package wellerix.export;

import java.io.File;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base of the exports that build an XML document and write it to a file.
 */
public abstract class XMLExport {
	/**
	 * The document built by saveToDisk.
	 */
	protected Document doc;

	/**
	 * Writes the export to the given file.
	 * @return true, if it was written
	 */
	public abstract boolean saveToDisk(String path);

	/**
	 * Sets an attribute of the given element.
	 */
	protected void addAttribute(Node node, String name, String value) {
		((Element) node).setAttribute(name, value);
	}

	/**
	 * Writes the document to the given file.
	 */
	protected void toDisk(String path) throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(doc), new StreamResult(new File(path)));
	}
}
