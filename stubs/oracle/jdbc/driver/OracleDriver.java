/*
 * Stand-in for the Oracle server and its thin driver, over H2: the driver (see the class comment).
 */
package oracle.jdbc.driver;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.time.Duration;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the Oracle server and its thin driver, over H2 (no Oracle server can be had here).
 *
 * <p>Accepts {@code jdbc:oracle:thin:@HOST:PORT:DBNAME} (host and port are ignored: the database is on this
 * machine) and opens the H2 database file DBNAME in the folder named by the system property
 * {@code oracle.standin.dir} (default {@code ${user.home}/.braleria-oracle}), in H2's Oracle mode, with the user and
 * password of the given Properties. A database that does not exist yet is created: first the parts of the Oracle
 * data dictionary the code queries (user_tables, user_tab_comments, user_views, user_tab_columns, user_col_comments,
 * user_constraints, user_cons_columns, user_indexes, user_ind_columns, sys.obj$, sys.user$, sys.con$, sys.cdef$,
 * sys.ccol$, sys.col$, sys.argument$, v$session, v$open_cursor), as views in schema SYS over H2's
 * INFORMATION_SCHEMA, and the functions userenv('SCHEMAID'), NUMTODSINTERVAL, EMPTY_BLOB and
 * utl_inaddr.get_host_name; then the product's schema script, the classpath resource {@code braleria.sql} (or the
 * file named by the system property {@code oracle.standin.schema}), with RUNSCRIPT. A failed creation deletes the
 * file again. In the dictionary an object number (obj#, con#) is the object's name, owner# and user# the schema.
 * As in Oracle, VALUE and INTERVAL may name columns and nulls sort last.
 *
 * <p>Stored procedures. H2 has no OUT parameters, so a procedure is an H2 function ({@code CREATE ALIAS}) that takes
 * the IN parameters in call order (after an optional leading java.sql.Connection) and returns the OUT parameters:
 * with one OUT parameter the function returns its value; with several it returns a one-row ResultSet whose columns
 * are the OUT values in call order (H2 may first call such a function with the URL jdbc:columnlist:connection to
 * learn its columns). prepareCall on {@code call x(...)}, {@code { call x(...) }} runs the function with the values
 * set at the IN positions (literal arguments stay as written) and serves getXxx(i) of each position registered with
 * registerOutParameter from the function's result. In sys.argument$ a function's parameters are IN, and a scalar
 * result is one OUT parameter after them.
 *
 * <p>Everything else passes straight through, except: "(+)" is dropped (the code's only outer join of that kind is
 * also bound by an inner condition), utl_inaddr.get_host_name gets its parentheses, getBlob returns an
 * {@link oracle.sql.BLOB} whose writes reach the row, and a unique key violation reads "ORA-00001: ..." with
 * error code 1.
 */
public class OracleDriver implements Driver {
    private static final String PREFIX = "jdbc:oracle:thin:@";

    static {
        try {
            Class.forName("org.h2.Driver"); // registers H2 with DriverManager, whichever class loader started it
            DriverManager.registerDriver(new OracleDriver());
        } catch (ClassNotFoundException | SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** H2 data type to Oracle data type name. */
    private static String oracleType(String t) {
        return "CASE WHEN " + t + "='CHARACTER VARYING' THEN 'VARCHAR2' WHEN " + t + "='CHARACTER' THEN 'CHAR'"
                + " WHEN " + t + " IN ('INTEGER','BIGINT','SMALLINT','TINYINT','NUMERIC','DECIMAL','DECFLOAT') THEN 'NUMBER'"
                + " WHEN " + t + " IN ('DOUBLE PRECISION','REAL') THEN 'FLOAT'"
                + " WHEN " + t + " LIKE 'TIMESTAMP%' OR " + t + "='DATE' THEN 'DATE'"
                + " WHEN " + t + "='BINARY LARGE OBJECT' THEN 'BLOB' WHEN " + t + "='CHARACTER LARGE OBJECT' THEN 'CLOB'"
                + " ELSE " + t + " END";
    }

    private static final String IS = "INFORMATION_SCHEMA.";
    private static final String MINE = "_SCHEMA=CURRENT_SCHEMA";
    private static final String FUNCTIONS = "\"" + OracleDriver.class.getName() + ".";
    /** The position of a function's result as an OUT parameter: after its parameters. */
    private static final String PARAMETER_COUNT = "((SELECT COUNT(*) FROM " + IS + "PARAMETERS p"
            + " WHERE p.SPECIFIC_SCHEMA=r.SPECIFIC_SCHEMA AND p.SPECIFIC_NAME=r.SPECIFIC_NAME) + 1)";

    /** The Oracle data dictionary the code queries, and the Oracle functions it calls that H2 lacks. */
    private static final String[] DICTIONARY = {
        "CREATE SCHEMA SYS",
        "CREATE VIEW SYS.USER_TABLES AS SELECT TABLE_NAME FROM " + IS + "TABLES"
                + " WHERE TABLE" + MINE + " AND TABLE_TYPE='BASE TABLE'",
        "CREATE VIEW SYS.USER_VIEWS AS SELECT TABLE_NAME VIEW_NAME FROM " + IS + "TABLES"
                + " WHERE TABLE" + MINE + " AND TABLE_TYPE='VIEW'",
        "CREATE VIEW SYS.USER_TAB_COMMENTS AS SELECT TABLE_NAME,"
                + " CASE TABLE_TYPE WHEN 'VIEW' THEN 'VIEW' ELSE 'TABLE' END TABLE_TYPE, NULLIF(REMARKS,'') COMMENTS"
                + " FROM " + IS + "TABLES WHERE TABLE" + MINE,
        "CREATE VIEW SYS.USER_TAB_COLUMNS AS SELECT TABLE_NAME, COLUMN_NAME, " + oracleType("DATA_TYPE") + " DATA_TYPE,"
                + " CASE WHEN DATA_TYPE IN ('CHARACTER VARYING','CHARACTER') THEN CHARACTER_MAXIMUM_LENGTH"
                + "  WHEN DATA_TYPE LIKE 'TIMESTAMP%' OR DATA_TYPE='DATE' THEN 7 WHEN NUMERIC_PRECISION IS NOT NULL THEN 22"
                + "  ELSE 4000 END DATA_LENGTH,"
                + " CASE WHEN DATA_TYPE IN ('NUMERIC','DECIMAL') THEN NUMERIC_PRECISION"
                + "  WHEN DATA_TYPE='DOUBLE PRECISION' THEN 126 WHEN DATA_TYPE='REAL' THEN 63 END DATA_PRECISION,"
                + " CASE WHEN DATA_TYPE IN ('NUMERIC','DECIMAL') THEN NUMERIC_SCALE"
                + "  WHEN DATA_TYPE IN ('INTEGER','BIGINT','SMALLINT','TINYINT') THEN 0 END DATA_SCALE,"
                + " CASE WHEN DATA_TYPE IN ('CHARACTER VARYING','CHARACTER') THEN CHARACTER_MAXIMUM_LENGTH ELSE 0 END"
                + " CHAR_LENGTH, ORDINAL_POSITION COLUMN_ID, COLUMN_DEFAULT DATA_DEFAULT"
                + " FROM " + IS + "COLUMNS WHERE TABLE" + MINE,
        "CREATE VIEW SYS.USER_COL_COMMENTS AS SELECT TABLE_NAME, COLUMN_NAME, NULLIF(REMARKS,'') COMMENTS"
                + " FROM " + IS + "COLUMNS WHERE TABLE" + MINE,
        "CREATE VIEW SYS.USER_CONSTRAINTS AS SELECT c.CONSTRAINT_NAME, CASE c.CONSTRAINT_TYPE WHEN 'PRIMARY KEY' THEN 'P'"
                + " WHEN 'UNIQUE' THEN 'U' WHEN 'FOREIGN KEY' THEN 'R' ELSE 'C' END CONSTRAINT_TYPE, c.TABLE_NAME,"
                + " r.UNIQUE_CONSTRAINT_NAME R_CONSTRAINT_NAME,"
                + " CASE WHEN r.DELETE_RULE IN ('RESTRICT','SET DEFAULT') THEN 'NO ACTION' ELSE r.DELETE_RULE END DELETE_RULE"
                + " FROM " + IS + "TABLE_CONSTRAINTS c LEFT JOIN " + IS + "REFERENTIAL_CONSTRAINTS r"
                + " ON r.CONSTRAINT_SCHEMA=c.CONSTRAINT_SCHEMA AND r.CONSTRAINT_NAME=c.CONSTRAINT_NAME"
                + " WHERE c.TABLE" + MINE,
        "CREATE VIEW SYS.USER_CONS_COLUMNS AS SELECT CONSTRAINT_NAME, TABLE_NAME, COLUMN_NAME, ORDINAL_POSITION POSITION"
                + " FROM " + IS + "KEY_COLUMN_USAGE WHERE TABLE" + MINE,
        // as in Oracle, the index of a primary key or unique constraint has the constraint's name
        "CREATE VIEW SYS.USER_INDEXES AS SELECT NVL(c.CONSTRAINT_NAME, i.INDEX_NAME) INDEX_NAME, i.TABLE_NAME"
                + " FROM " + IS + "INDEXES i LEFT JOIN " + IS + "TABLE_CONSTRAINTS c ON c.INDEX_SCHEMA=i.INDEX_SCHEMA"
                + " AND c.INDEX_NAME=i.INDEX_NAME AND c.CONSTRAINT_TYPE IN ('PRIMARY KEY','UNIQUE') WHERE i.TABLE" + MINE,
        "CREATE VIEW SYS.USER_IND_COLUMNS AS SELECT NVL(c.CONSTRAINT_NAME, i.INDEX_NAME) INDEX_NAME, i.TABLE_NAME,"
                + " i.COLUMN_NAME, i.ORDINAL_POSITION COLUMN_POSITION"
                + " FROM " + IS + "INDEX_COLUMNS i LEFT JOIN " + IS + "TABLE_CONSTRAINTS c ON c.INDEX_SCHEMA=i.INDEX_SCHEMA"
                + " AND c.INDEX_NAME=i.INDEX_NAME AND c.CONSTRAINT_TYPE IN ('PRIMARY KEY','UNIQUE') WHERE i.TABLE" + MINE,
        "CREATE VIEW SYS.\"USER$\" AS SELECT CURRENT_SCHEMA \"USER#\", USER_NAME NAME FROM " + IS + "USERS",
        "CREATE VIEW SYS.\"OBJ$\" AS SELECT TABLE_NAME \"OBJ#\", TABLE_SCHEMA \"OWNER#\", TABLE_NAME NAME,"
                + " CASE TABLE_TYPE WHEN 'VIEW' THEN 4 ELSE 2 END \"TYPE#\" FROM " + IS + "TABLES WHERE TABLE" + MINE
                + " UNION SELECT ROUTINE_NAME, ROUTINE_SCHEMA, ROUTINE_NAME, 7 FROM " + IS + "ROUTINES"
                + " WHERE ROUTINE" + MINE,
        "CREATE VIEW SYS.\"CON$\" AS SELECT CONSTRAINT_NAME \"CON#\", CONSTRAINT_NAME NAME, CONSTRAINT_SCHEMA \"OWNER#\""
                + " FROM " + IS + "TABLE_CONSTRAINTS WHERE TABLE" + MINE,
        "CREATE VIEW SYS.\"CDEF$\" AS SELECT c.CONSTRAINT_NAME \"CON#\", c.TABLE_NAME \"OBJ#\","
                + " CASE c.CONSTRAINT_TYPE WHEN 'PRIMARY KEY' THEN 2 WHEN 'UNIQUE' THEN 3 WHEN 'FOREIGN KEY' THEN 4 ELSE 1 END"
                + " \"TYPE#\", r.UNIQUE_CONSTRAINT_NAME \"RCON#\", u.TABLE_NAME \"ROBJ#\""
                + " FROM " + IS + "TABLE_CONSTRAINTS c LEFT JOIN " + IS + "REFERENTIAL_CONSTRAINTS r"
                + " ON r.CONSTRAINT_SCHEMA=c.CONSTRAINT_SCHEMA AND r.CONSTRAINT_NAME=c.CONSTRAINT_NAME"
                + " LEFT JOIN " + IS + "TABLE_CONSTRAINTS u ON u.CONSTRAINT_SCHEMA=r.UNIQUE_CONSTRAINT_SCHEMA"
                + " AND u.CONSTRAINT_NAME=r.UNIQUE_CONSTRAINT_NAME WHERE c.TABLE" + MINE,
        "CREATE VIEW SYS.\"CCOL$\" AS SELECT k.CONSTRAINT_NAME \"CON#\", k.TABLE_NAME \"OBJ#\", c.ORDINAL_POSITION \"COL#\","
                + " k.ORDINAL_POSITION \"POS#\" FROM " + IS + "KEY_COLUMN_USAGE k JOIN " + IS + "COLUMNS c"
                + " ON c.TABLE_SCHEMA=k.TABLE_SCHEMA AND c.TABLE_NAME=k.TABLE_NAME AND c.COLUMN_NAME=k.COLUMN_NAME"
                + " WHERE k.TABLE" + MINE,
        "CREATE VIEW SYS.\"COL$\" AS SELECT TABLE_NAME \"OBJ#\", ORDINAL_POSITION \"COL#\", COLUMN_NAME NAME"
                + " FROM " + IS + "COLUMNS WHERE TABLE" + MINE,
        "CREATE VIEW SYS.\"ARGUMENT$\" AS SELECT r.ROUTINE_NAME \"OBJ#\", CAST(NULL AS VARCHAR) \"PROCEDURE$\","
                + " p.PARAMETER_NAME ARGUMENT, p.ORDINAL_POSITION \"SEQUENCE#\", " + oracleType("p.DATA_TYPE") + " PLS_TYPE,"
                + " p.NUMERIC_SCALE SCALE, p.CHARACTER_MAXIMUM_LENGTH LENGTH, CAST(NULL AS INT) IN_OUT"
                + " FROM " + IS + "ROUTINES r JOIN " + IS + "PARAMETERS p"
                + " ON p.SPECIFIC_SCHEMA=r.SPECIFIC_SCHEMA AND p.SPECIFIC_NAME=r.SPECIFIC_NAME WHERE r.ROUTINE" + MINE
                + " UNION ALL SELECT r.ROUTINE_NAME, NULL, 'P' || " + PARAMETER_COUNT + ", " + PARAMETER_COUNT + ","
                + " " + oracleType("r.DATA_TYPE") + ", r.NUMERIC_SCALE, r.CHARACTER_MAXIMUM_LENGTH, 1"
                + " FROM " + IS + "ROUTINES r WHERE r.ROUTINE" + MINE + " AND r.DATA_TYPE IS NOT NULL",
        // every session comes from this driver, whose program Oracle shows as the thin client
        "CREATE VIEW SYS.\"V$SESSION\" AS SELECT SESSION_ID SID, USER_NAME USERNAME,"
                + " CASE SESSION_STATE WHEN 'RUNNING' THEN 'ACTIVE' ELSE 'INACTIVE' END STATUS,"
                + " 'JDBC Thin Client' PROGRAM FROM " + IS + "SESSIONS",
        "CREATE VIEW SYS.\"V$OPEN_CURSOR\" AS SELECT SESSION_ID SID, USER_NAME, EXECUTING_STATEMENT SQL_TEXT"
                + " FROM " + IS + "SESSIONS WHERE EXECUTING_STATEMENT IS NOT NULL",
        "CREATE ALIAS SYS.USERENV FOR " + FUNCTIONS + "userenv\"",
        "CREATE ALIAS SYS.NUMTODSINTERVAL FOR " + FUNCTIONS + "numToDsInterval\"",
        "CREATE ALIAS SYS.EMPTY_BLOB FOR " + FUNCTIONS + "emptyBlob\"",
        "CREATE SCHEMA UTL_INADDR",
        "CREATE ALIAS UTL_INADDR.GET_HOST_NAME FOR " + FUNCTIONS + "hostName\"",
    };

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String[] hostPortDb = url.substring(PREFIX.length()).split(":");
        File dir = new File(System.getProperty("oracle.standin.dir",
                System.getProperty("user.home") + File.separator + ".braleria-oracle"));
        File db = new File(dir, hostPortDb[hostPortDb.length - 1]);
        String h2Url = "jdbc:h2:" + db.getAbsolutePath() + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH"
                + ";NON_KEYWORDS=VALUE,INTERVAL;SCHEMA_SEARCH_PATH=PUBLIC,SYS";
        Properties h2Info = new Properties();
        if (info.getProperty("user") != null) {
            h2Info.setProperty("user", info.getProperty("user"));
        }
        if (info.getProperty("password") != null) {
            h2Info.setProperty("password", info.getProperty("password"));
        }
        synchronized (OracleDriver.class) {
            File file = new File(db.getPath() + ".mv.db");
            boolean isNew = !file.exists();
            Connection conn = DriverManager.getConnection(h2Url, h2Info);
            if (isNew) {
                try {
                    create(conn);
                } catch (SQLException e) {
                    conn.close();
                    file.delete();
                    throw e;
                }
            }
            return OracleProxy.connection(conn);
        }
    }

    private static void create(Connection conn) throws SQLException {
        Statement st = conn.createStatement();
        for (String sql : DICTIONARY) {
            st.execute(sql);
        }
        String schema = System.getProperty("oracle.standin.schema", "classpath:braleria.sql");
        st.execute("RUNSCRIPT FROM '" + schema.replace("'", "''") + "' CHARSET 'UTF-8'");
        st.close();
    }

    /** userenv('SCHEMAID'): the number of the current schema, which is its name here (see owner# in sys.obj$). */
    public static String userenv(Connection conn, String parameter) throws SQLException {
        return "SCHEMAID".equalsIgnoreCase(parameter) ? conn.getSchema() : null;
    }

    /** NUMTODSINTERVAL(n, 'DAY' | 'HOUR' | 'MINUTE' | 'SECOND'). */
    public static Duration numToDsInterval(double n, String unit) {
        double seconds = "DAY".equalsIgnoreCase(unit) ? 86400 : "HOUR".equalsIgnoreCase(unit) ? 3600
                : "MINUTE".equalsIgnoreCase(unit) ? 60 : 1;
        return Duration.ofNanos(Math.round(n * seconds * 1e9));
    }

    /** EMPTY_BLOB(): an empty BLOB value, so that a row has a BLOB to write into. */
    public static byte[] emptyBlob() {
        return new byte[0];
    }

    /** utl_inaddr.get_host_name: the name of the server, which is this machine. */
    public static String hostName() throws UnknownHostException {
        return InetAddress.getLocalHost().getHostName();
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 10;
    }

    public int getMinorVersion() {
        return 2;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getParentLogger");
    }
}
