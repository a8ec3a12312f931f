/*
 * A ServerException subtype that can be created with or without a message.
 */
package unnamed;

/**
 * Exception with an optional message.
 */
public final class ParseException3 extends ServerException
{
    public ParseException3()
    {
    }

    public ParseException3(String msg)
    {
        super(msg);
    }
}
