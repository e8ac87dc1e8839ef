/*
 * Static helpers wrap the JAXP parser and transformer: load parses a file with document type
 * declarations turned off, save writes a document back indented, and the two element helpers read
 * direct children and numeric attributes.
 */
import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Reading and writing XML documents. */
public class XmlUtil
{
    public static Document newDocument() throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    public static Document load(String path) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // With this feature set, a file containing a DOCTYPE makes parse throw instead of being
        // read.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder().parse(new File(path));
    }

    public static void save(Document document, String path) throws Exception
    {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(document), new StreamResult(new File(path)));
    }

    /** The child elements of parent with the given tag. */
    public static ArrayList<Element> getChildElements(Element parent, String tag)
    {
        ArrayList<Element> children = new ArrayList<Element>();
        // Only direct children are walked, not deeper descendants, and text or comment nodes are
        // passed over.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node instanceof Element && ((Element) node).getTagName().equals(tag))
                children.add((Element) node);
        }
        return children;
    }

    /** The attribute as a number, or def where it is missing or not a number. */
    public static double getDouble(Element element, String attribute, double def)
    {
        try
        {
            // A missing attribute returns def silently; only a value that fails to parse, such as
            // "abc", is logged before def comes back.
            if (element.hasAttribute(attribute))
                return Double.parseDouble(element.getAttribute(attribute));
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
        return def;
    }
}
