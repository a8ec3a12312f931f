/*
 * Holder that groups a template with its name, argument and parameter vectors and layout location.
 * The fields are package-visible and not final.
 */
package unnamed;

import java.util.Vector;

class TemplateEntry {

    String name;

    Template template;

    Vector arguments;

    Vector parameters;

    Layout location;

    TemplateEntry(final String name, final Template template, final Vector arguments, final Vector parameters, final Layout location) {
        this.name = name;
        this.template = template;
        this.arguments = arguments;
        this.parameters = parameters;
        this.location = location;
    }

}
