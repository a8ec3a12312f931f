package unnamed;

/**
 * Raised when the server answers a request with an error reply. The message is the server's
 * text; the connection stays usable.
 *
 * @see ResponseParser#expectOk
 */
public final class ServerErrorException extends ServerException
{
    public ServerErrorException(String msg)
    {
        super(msg);
    }
}
