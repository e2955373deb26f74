/*
 * Loads a domain file by running a SAX filter over it: the filter takes the active value from the
 * domain element and loads the specification and each configuration from files named by relative
 * path attributes. The results are then handed to a fresh Domain. The specification element must
 * come before any configuration element, because each configuration loader is built with the
 * specification read so far. Once parsing ends, the ids of the loaded configurations set the id
 * counter for Configuration.
 */
package wellerix.export;

import wellerix.Domain;
import wellerix.data.Configuration;
import wellerix.data.DataObject;
import wellerix.data.Specification;

import java.io.File;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;
import org.xml.sax.helpers.XMLReaderFactory;

public class DomainXMLImport {
	protected ArrayList<Configuration> configurations;
	protected Specification specification;
	protected String dir;
	protected String active;
	protected Domain domain;
	
	public ArrayList<Configuration> getConfigurations() {
		return configurations;
	}
	
	public Specification getSpecification() {
		return specification;
	}
	
	public String getActive() {
		return active;
	}
	
	public Domain getDomain() {
		return domain;
	}
	
	public boolean loadFromDisk(String path) {
		try {
			XMLReader reader = XMLReaderFactory.createXMLReader();
			reader.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
			//do not resolve external entities
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Relative paths in specification and configuration elements are joined to this parent
			// folder; a path with no parent gives null, which is replaced by an empty string.
			dir = new File(path).getParent();
			if(dir == null) dir = "";
			// Reset so a reused importer does not keep the previous file's active value,
			// configurations or domain.
			active = null;
			configurations = new ArrayList<Configuration>();
			domain = new Domain();
			DiagramSaxParser sax = new DiagramSaxParser();
			sax.setParent(reader);
			sax.parse(path);
			// This must run after parsing, since it reads the ids of the configurations the parser
			// loaded.
			setIds();
			domain.newDomain(false);
			domain.setPath(path);
			domain.setConfigurations(getConfigurations());
			domain.setActive(getActive());
			domain.setSpecification(getSpecification());
			return true;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	class DiagramSaxParser extends XMLFilterImpl {
		public DiagramSaxParser() {}
		
		public void startDocument() throws SAXException {
			super.startDocument();
		}
		
		public void endDocument() throws SAXException {
			super.endDocument();
		}
		
		/**
		 * Element names are matched exactly as given, so matching is case-sensitive; only the
		 * names passed down the filter chain are lowercased.
		 */
		public void startElement(String namespaceURI,String localName,String qualifiedName,Attributes atts) throws SAXException {
			if(localName.equals("domain")) {
				if(atts.getIndex("active") != -1) active = atts.getValue("active");
			}
			if(localName.equals("specification")) {
				SpecificationXMLImport sxi = new SpecificationXMLImport();
				specification = sxi.loadFromDisk(dir + File.separator + atts.getValue("path"));
			}
			else if(localName.equals("configurations")) {
				// A configurations element starts an empty list, dropping any configuration added
				// before it.
				configurations = new ArrayList<Configuration>();
			}
			else if(localName.equals("configuration")) {
				ConfigurationXMLImport cxi = new ConfigurationXMLImport(specification);
				// A configuration whose loader returns null is skipped, so the list holds only
				// loaded ones; the name attribute replaces the name set by the loader.
				Configuration c = cxi.loadFromDisk(dir + File.separator + atts.getValue("path"));
				if(c != null) {
					c.setName(atts.getValue("name"));
					configurations.add(c);
				}
			}
			
			super.startElement(namespaceURI,localName.toLowerCase(),qualifiedName.toLowerCase(),atts);
		}
		
		public void endElement(String namespaceURI,String localName,String qualifiedName) throws SAXException {
			super.endElement(namespaceURI,localName.toLowerCase(),qualifiedName.toLowerCase());
		}
		
		public void characters(char[] ch,int start,int length) throws SAXException {
			super.characters(ch,start,length);
		}
	}
	
	protected void setIds() {
		// Example: ids 3, 7 and 5 give 7. With no configurations the loop never runs and
		// Integer.MIN_VALUE is passed on.
		int max = Integer.MIN_VALUE;
		for(Configuration c: configurations) max = Math.max(max,c.getId());
		DataObject.setId(Configuration.class,max);
	}
}
