/*
 * Plain state a subclass fills in for one named database: its URL, table prefix, JDBC connection
 * and connected flag.
 */
import java.sql.Connection;

/** The state of a connection to a project database. */
public abstract class DatabaseBase
{
    protected String name;
    protected String url;
    protected String prefix;
    protected Connection connection;
    protected boolean connected;
}
