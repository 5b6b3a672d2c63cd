/*
 * Stand-in for the Oracle server and its thin driver, over H2: Oracle's BLOB locator.
 */
package oracle.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Oracle's BLOB locator, part of the stand-in for the Oracle server and its thin driver, over H2 (see
 * oracle.jdbc.driver.OracleDriver). getBlob of the stand-in's result sets returns one. As with Oracle, bytes written
 * into it (putBytes, setBytes) reach the row it was read from at once: the select it came from
 * ({@code select col from table [alias] [where ...] [for update]}) becomes {@code update table [alias] set col=?
 * [where ...]}.
 */
public class BLOB implements Blob {
    private static final Pattern SELECT = Pattern.compile("(?is).*?\\sfrom\\s+(.*?)(\\swhere\\s.*?)?(\\sfor\\s+update\\b.*)?");

    private byte[] m_data;
    private final ResultSet m_rs;
    private final int m_column;
    private final String m_sql;

    public BLOB(Blob blob, ResultSet rs, int column, String sql) throws SQLException {
        m_data = blob.getBytes(1, (int) blob.length());
        m_rs = rs;
        m_column = column;
        m_sql = sql;
    }

    /** Oracle's putBytes: writes length bytes at position pos (1-based). */
    public int putBytes(long pos, byte[] bytes, int length) throws SQLException {
        return setBytes(pos, bytes, 0, length);
    }

    public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
        int start = (int) pos - 1;
        if (start + len > m_data.length) {
            m_data = Arrays.copyOf(m_data, start + len);
        }
        System.arraycopy(bytes, offset, m_data, start, len);
        write();
        return len;
    }

    public int setBytes(long pos, byte[] bytes) throws SQLException {
        return setBytes(pos, bytes, 0, bytes.length);
    }

    public void truncate(long len) throws SQLException {
        m_data = Arrays.copyOf(m_data, (int) len);
        write();
    }

    private void write() throws SQLException {
        Matcher select = SELECT.matcher(m_sql == null ? "" : m_sql);
        if (!select.matches()) {
            throw new SQLException("The stand-in cannot write a BLOB read by: " + m_sql);
        }
        String where = select.group(2) == null ? "" : select.group(2);
        PreparedStatement ps = m_rs.getStatement().getConnection().prepareStatement("update " + select.group(1)
                + " set " + m_rs.getMetaData().getColumnName(m_column) + "=?" + where);
        ps.setBytes(1, m_data);
        ps.executeUpdate();
        ps.close();
    }

    public long length() {
        return m_data.length;
    }

    public byte[] getBytes(long pos, int length) {
        int start = (int) pos - 1;
        return Arrays.copyOfRange(m_data, start, Math.min(start + length, m_data.length));
    }

    public InputStream getBinaryStream() {
        return new ByteArrayInputStream(m_data);
    }

    public InputStream getBinaryStream(long pos, long length) {
        return new ByteArrayInputStream(m_data, (int) pos - 1, (int) length);
    }

    public long position(byte[] pattern, long start) throws SQLException {
        throw new SQLFeatureNotSupportedException("BLOB.position");
    }

    public long position(Blob pattern, long start) throws SQLException {
        throw new SQLFeatureNotSupportedException("BLOB.position");
    }

    public OutputStream setBinaryStream(long pos) throws SQLException {
        throw new SQLFeatureNotSupportedException("BLOB.setBinaryStream");
    }

    public void free() {
    }
}
