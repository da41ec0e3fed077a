package o;

/**
 * JDBC driver loaded by name in SqlDroidConnector; loading it registers the served driver for
 * jdbc:sqldroid: URLs.
 */
public class \ufb58 extends org.sqldroid.SQLDroidDriver {
}
