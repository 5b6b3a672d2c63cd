/*
 * Stand-in for the Oracle server and its thin driver, over H2: the wrappers of H2's connection, statements and
 * result sets, and the procedure call with OUT parameters.
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sql.BLOB;

/**
 * Part of the stand-in for the Oracle server and its thin driver, over H2 (see {@link OracleDriver}): wraps H2's
 * Connection, Statements and ResultSets in java.lang.reflect.Proxy objects that pass every call through, except
 * the few places where the Oracle driver behaves otherwise (OracleDriver's top comment lists them), and runs
 * procedure calls with OUT parameters ({@link Call}).
 */
final class OracleProxy implements InvocationHandler {
    private static final Pattern CALL =
            Pattern.compile("(?is)\\s*\\{?\\s*call\\s+([\\w$#.]+)\\s*(?:\\((.*)\\))?\\s*\\}?\\s*");
    private static final Pattern HOST_NAME = Pattern.compile("(?i)\\butl_inaddr\\.get_host_name\\b(?!\\s*\\()");
    /** A bare column named INTERVAL (au_task), which H2 takes for an interval literal even as a non-keyword. */
    private static final Pattern INTERVAL_COLUMN = Pattern.compile("(?i)(?<![\\w.\"])INTERVAL\\b(?!\\s*')");

    private final Object target;
    /** The wrapped connection that made a statement or result set; null for the connection itself. */
    private final Connection conn;
    /** The wrapped statement of a result set. */
    private final Object statement;
    /** The SQL of a statement or result set. */
    private final String sql;

    private OracleProxy(Object target, Connection conn, Object statement, String sql) {
        this.target = target;
        this.conn = conn;
        this.statement = statement;
        this.sql = sql;
    }

    static Connection connection(Connection h2) {
        return (Connection) wrap(Connection.class, new OracleProxy(h2, null, null, null));
    }

    private static Object wrap(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(OracleProxy.class.getClassLoader(), new Class<?>[] {type}, handler);
    }

    /** The Oracle SQL of the code that H2's Oracle mode does not take as it is. */
    private static String toH2(String sql) {
        sql = INTERVAL_COLUMN.matcher(sql).replaceAll("\"INTERVAL\"");
        return HOST_NAME.matcher(sql.replace("(+)", "")).replaceAll("$0()");
    }

    /** Oracle reports a unique key violation as ORA-00001 (DataUtil.clearPK looks for it). */
    private static Throwable oracleError(InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause instanceof SQLException && ((SQLException) cause).getErrorCode() == 23505) {
            return new SQLException("ORA-00001: " + cause.getMessage(), ((SQLException) cause).getSQLState(), 1, cause);
        }
        return cause;
    }

    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
        String name = m.getName();
        if (m.getDeclaringClass() == Object.class) {
            return name.equals("equals") ? proxy == args[0]
                    : name.equals("hashCode") ? System.identityHashCode(proxy) : target.toString();
        }
        if (name.equals("getConnection") && conn != null) {
            return conn;
        }
        if (name.equals("getStatement") && statement != null) {
            return statement;
        }
        Connection myConn = conn != null ? conn : (Connection) proxy;
        String text = sql;
        if (args != null && args.length > 0 && args[0] instanceof String && !(target instanceof ResultSet)
                && (name.startsWith("prepare") || name.startsWith("execute") || name.equals("addBatch"))) {
            text = (String) args[0];
            Matcher call = CALL.matcher(text);
            if (name.equals("prepareCall") && call.matches()) {
                return wrap(CallableStatement.class, new Call((Connection) target, myConn, call.group(1), call.group(2)));
            }
            args[0] = toH2(text);
        }
        Object result;
        try {
            result = m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw oracleError(e);
        }
        if (result == null) {
            return null;
        }
        if (name.equals("getBlob")) {
            ResultSet rs = (ResultSet) target;
            int column = args[0] instanceof Integer ? (Integer) args[0] : rs.findColumn((String) args[0]);
            return new BLOB((Blob) result, rs, column, sql);
        }
        Class<?> type = m.getReturnType();
        if (type == Statement.class || type == PreparedStatement.class || type == CallableStatement.class) {
            return wrap(type, new OracleProxy(result, myConn, null, text));
        }
        if (type == ResultSet.class) {
            return wrap(type, new OracleProxy(result, myConn, target instanceof Statement ? proxy : null, text));
        }
        return result;
    }

    /**
     * A procedure call: runs the H2 function of the procedure with the IN values and serves the registered OUT
     * parameters from its result (the convention is in OracleDriver's top comment).
     */
    private static final class Call implements InvocationHandler {
        private final Connection h2;
        private final Connection conn;
        private final String procedure;
        /** The arguments as written. */
        private final List<String> arguments = new ArrayList<String>();
        private int parameterCount;
        private final Map<Integer, Object> in = new HashMap<Integer, Object>();
        private final TreeSet<Integer> out = new TreeSet<Integer>();
        private PreparedStatement ps;
        private ResultSet rs;

        Call(Connection h2, Connection conn, String procedure, String argumentText) {
            this.h2 = h2;
            this.conn = conn;
            this.procedure = procedure;
            if (argumentText == null || argumentText.trim().length() == 0) {
                return;
            }
            int depth = 0;
            int start = 0;
            boolean quoted = false;
            for (int i = 0; i < argumentText.length(); i++) {
                char c = argumentText.charAt(i);
                if (c == '\'') {
                    quoted = !quoted;
                } else if (!quoted && c == '(') {
                    depth++;
                } else if (!quoted && c == ')') {
                    depth--;
                } else if (!quoted && c == '?') {
                    parameterCount++;
                } else if (!quoted && depth == 0 && c == ',') {
                    arguments.add(argumentText.substring(start, i).trim());
                    start = i + 1;
                }
            }
            arguments.add(argumentText.substring(start).trim());
        }

        /** Runs the function: CALL x(arguments less the OUT ones), IN values bound in order. */
        private boolean run() throws SQLException {
            StringBuilder sql = new StringBuilder("CALL ").append(procedure).append('(');
            int parameter = 0;
            String comma = "";
            for (String argument : arguments) {
                int questionMarks = argument.length() - argument.replace("?", "").length();
                parameter += questionMarks;
                if (!(argument.equals("?") && out.contains(parameter))) {
                    sql.append(comma).append(argument);
                    comma = ",";
                }
            }
            if (ps != null) {
                ps.close();
            }
            ps = h2.prepareStatement(sql.append(')').toString());
            int index = 0;
            for (int i = 1; i <= parameterCount; i++) {
                if (!out.contains(i)) {
                    ps.setObject(++index, in.get(i));
                }
            }
            boolean isResult;
            try {
                isResult = ps.execute();
            } catch (SQLException e) {
                throw (SQLException) oracleError(new InvocationTargetException(e));
            }
            rs = isResult ? ps.getResultSet() : null;
            if (!out.isEmpty()) {
                rs.next();
            }
            return isResult && out.isEmpty();
        }

        private ResultSet result(Object proxy) {
            return rs == null || !out.isEmpty() ? null
                    : (ResultSet) wrap(ResultSet.class, new OracleProxy(rs, conn, proxy, null));
        }

        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            String name = m.getName();
            if (m.getDeclaringClass() == Object.class) {
                return name.equals("equals") ? proxy == args[0]
                        : name.equals("hashCode") ? System.identityHashCode(proxy) : "call " + procedure;
            }
            boolean indexed = args != null && args.length > 0 && args[0] instanceof Integer;
            if (name.equals("registerOutParameter") && indexed) {
                out.add((Integer) args[0]);
                return null;
            }
            if (name.startsWith("set") && indexed && args.length > 1) {
                in.put((Integer) args[0], name.equals("setNull") ? null : args[1]);
                return null;
            }
            if (name.startsWith("get") && indexed && out.contains(args[0])) {
                Object[] column = args.clone();
                column[0] = out.headSet((Integer) args[0]).size() + 1;
                try {
                    return ResultSet.class.getMethod(name, m.getParameterTypes()).invoke(rs, column);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            if (name.equals("execute")) {
                return run();
            }
            if (name.equals("executeUpdate")) {
                run();
                return 0;
            }
            if (name.equals("executeQuery")) {
                run();
                return result(proxy);
            }
            if (name.equals("getResultSet")) {
                return result(proxy);
            }
            if (name.equals("wasNull")) {
                return rs.wasNull();
            }
            if (name.equals("clearParameters")) {
                in.clear();
                return null;
            }
            if (name.equals("getConnection")) {
                return conn;
            }
            if (name.equals("close")) {
                if (ps != null) {
                    ps.close();
                }
                return null;
            }
            throw new SQLFeatureNotSupportedException("CallableStatement." + name + " in the Oracle stand-in");
        }
    }
}
