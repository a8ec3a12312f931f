/*
 * Holds one model state: a location vector, the variable values, and a list of integers with one
 * entry per document of the template set. read parses these from a token stream in that order.
 * format writes them back as lines, ending with a "." line. The getters return the stored objects
 * themselves.
 */
package unnamed;

import java.util.Vector;

public class StateRecord {
    private Vector values;
    private Variables variables;
    private LocationVector locations;

    public StateRecord( LocationVector locations, Variables variables )
    {
	this.locations = locations;
	this.variables = variables;
    }
    
    public final static StateRecord read( TemplateSet templates, TokenReader parser )
	throws ModelException
    {
	LocationVector loc = LocationVector.readLocationVector( templates, parser );
	// This token, between the locations and the variables, is consumed without being checked.
	parser.nextToken();
	Variables var = Variables.read( templates, parser );
	
	StateRecord ret = new StateRecord( loc, var );
	ret.values = new Vector();
	// Each number must be token code 4 followed by code 0, and the list ends with code 1; e.g.
	// docCount 2 needs 4, 0, 4, 0, 1, or ModelException is thrown.
	for( int i = 0; i < templates.docCount(); i++ ) {
	    if( parser.nextToken() != 4 )
		throw new ModelException( "While reading state" );
	    ret.values.addElement( new Integer( parser.getNumber() ) );
	    if( parser.nextToken() != 0 )
		throw new ModelException( "While reading state" );
	}
	if( parser.nextToken() != 1 )
	    throw new ModelException( "While reading state" );
	return ret;
    }

    public final String format()
    {
	StringBuffer sb = new StringBuffer();
	sb.append( locations.toLines() );
	sb.append( variables.toText() );
	for( int i = 0; i < values.size(); i++ ) {
	    // Each integer goes on its own line; the final "." has no newline after it, and toString
	    // adds one.
	    sb.append( String.valueOf( (Integer)values.elementAt( i ) ) );
	    sb.append( '\n' );
	}
	sb.append( '.' );
	return sb.toString();
    }

    public final String toString()
    {
	return new StringBuffer().append(format()).append("\n").toString();
    }

    public final String getName()
    {
	return locations.toQualifiedString();
    }

    public final LocationVector getLocation()
    {
	return locations;
    }


    public final Variables getVariables()
    {
	return variables;
    }


    public final Vector getValues()
    {
	return values;
    }

}
