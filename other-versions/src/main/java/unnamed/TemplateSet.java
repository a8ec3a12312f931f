package unnamed;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Stores precompiled information about a set of templates, ready for
 * transition queries.
 */
public class TemplateSet {
    /** The templates */
    private Vector locations;
    /** The docs of templates */
    private Vector docs;
    /** The labels */
    private Vector labels;

    /** The templates by name */
    private Map templateMap;
    
    /** The document referred to by the templates */
    private TalvitecDocument document;

    
    /**
     * Empty set with no document. addTemplate reads the document, so it cannot be used on this
     * instance.
     */
    public TemplateSet() {
        locations = new Vector();
        templateMap = new HashMap();
        labels = new Vector();
        docs = new Vector();
        document = null;
    }
    
    /**
     * Creates a TemplateSet for the templates of the given document.
     */
    public TemplateSet(TalvitecDocument originalDocument) {
        // Work on a clone of the document
        
        document = (TalvitecDocument) originalDocument.cloneNode(true);
        
        labels = new Vector();
        locations = new Vector();
        templateMap = new HashMap();
        docs = new Vector();
        
        /* Insert the templates into the templateMap */
        
        Enumeration templates = ((TalvitecElement) document.getDocumentElement()).getChildNodes("template");
        
        // Templates sharing a name overwrite each other in templateMap, so the last one wins.
        while (templates.hasMoreElements()) {
            TemplateElement template = (TemplateElement) templates.nextElement();
            
            templateMap.put(template.getName(), template);
        }
    }

    /**
     * Keeps the caller's vector as is, so later changes to it show here.
     */
    public final void setDocs(Vector docs) {
        this.docs = docs;
    }
    
    public final void setLabels(Vector labels) {
        this.labels = labels;
    }
    
    /**
     * Appends one entry per call, and getName, getTemplate and the other index getters use that
     * call order. The template is looked up by arguments; name is only stored.
     */
    public final void addTemplate(String name, String arguments, StringConverter converter) {
        /* Find template */
        
        TemplateElement template = ((NtaElement) document.getDocumentElement()).findTemplate(arguments);
        
        /* Prepare location name table */
 
        Vector table = new Vector();

        // Location names keep document order. The locationIndex of getLocationName is a location's
        // position among the template's location children.
        Enumeration locations = template.getChildNodes("location");
        
        while (locations.hasMoreElements()) {
            Location location = (Location) locations.nextElement();
            
            table.addElement(location.getName());
        }
        
        Vector params = new Vector();
        
        /* Prepare sync table */
        
        /* For each transition */
        Enumeration transitions = template.getChildNodes("transition");
        
        while (transitions.hasMoreElements()) {
            Transition transition = (Transition) transitions.nextElement();
            
            /* Get synchronisation */
            String param = transition.getSynchronisation();
            
            // A transition without synchronisation keeps a null slot. This keeps params aligned
            // with transition order, which getParameter relies on.
            if (param != null) {
                /* Convert the synchronisation */
                param = converter.convert(param);
            }
            
            params.addElement(param);
        }

        /* Add the template */
        this.locations.add(new TemplateEntry(name, template, table, params, converter));
    }

    private final TemplateEntry getEntry(int index) {
        return (TemplateEntry) locations.get(index);
    }
    
    /** Number of templates */
    public final int size() {
        return locations.size();
    }
    
    /** Name of n'th template */
    public final String getName(int index) {
        return getEntry(index).name;
    }
    
    /** Index of template with given name */
    public final int indexOfName(String name) {
        // Linear search returning the first match, or -1. Names can repeat because addTemplate
        // does not check. name must not be null.
        for (int i = 0;i < locations.size();++i) {
            if (name.equals(getName(i))) {
                return i;
            }
        }
        
        return -1;
    }

    /** Number of docs for the templates */
    public final int docCount() {
        return docs.size();
    }

    /** The string representation of the given doc */
    public final String getDoc(int doc) {
        return (String) docs.elementAt(doc);
    }

    /** Number of labels */
    public final int labelCount() {
        return labels.size();
    }

    /** The string representation of the given label index */
    public final String getLabel(int index) {
        return (String) labels.elementAt(index);
    }

    /** Element of n'th template */
    public final TemplateElement getTemplate(int index) {
        return getEntry(index).template;
    }

    /** Get name of n'th location of n'th template */
    public final String getLocationName(int templateIndex, int locationIndex) {
        return (String) getEntry(templateIndex).arguments.get(locationIndex);
    }

    /**
     * Get the converted synchronisation of a transition of a template.
     *
     * @return The synchronisation, or null if the transition has none
     */
    public final String getParameter(int templateIndex, int parameterNumber) {
        // parameterNumber is the transition's position among the template's transition children.
        // The value is null when that transition has no synchronisation.
        return (String) getEntry(templateIndex).parameters.get(parameterNumber);
    }

    public final StringConverter getLocationTable(int index) {
        return getEntry(index).location;
    }

}
