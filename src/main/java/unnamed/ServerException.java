package unnamed;

/**
 * Raised when the verification server cannot be reached or its reply cannot be used.
 *
 * @see ServerConnection
 */
public class ServerException extends Exception
{
    public ServerException()
    {
    }

    public ServerException(String msg)
    {
        super(msg);
    }
}
