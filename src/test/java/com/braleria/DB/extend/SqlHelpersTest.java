/*
 * Tests the SQL helper layer on the in-memory database: expression checks and evaluation,
 * hierarchical codes, parameterised execution, SQL validation, LOB saving, foreign-key catalogues
 * and table metadata. Class setup creates TA_CODE with codes 01, 02, 0101, 0102, 010101 as ids 1
 * to 5, which the code and uniqueness checks depend on. refused runs a check and turns its
 * SQLStatementException into its message, or null when the check passes.
 */
package com.braleria.DB.extend;

import com.braleria.TestDB;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.MinDB.PO_LOB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.billModel.EditField;
import com.braleria.model.dataModel.ATableItem;
import com.braleria.model.dataModel.AhDataFunctionAll;
import com.braleria.model.dataModel.AhRefTable;
import com.braleria.model.dataModel.AhTable;
import com.braleria.model.dataModel.AhTableAll;
import com.braleria.model.editModel.AUnionModel;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import static org.junit.Assert.*;

public class SqlHelpersTest {
	@BeforeClass
	public static void start() throws Exception {
		TestDB.start();
		TestDB.exec("create table TA_CODE(id INT PRIMARY KEY, code VARCHAR(20), name VARCHAR(40), amount NUMBER(10,2))");
		TestDB.exec("comment on table TA_CODE is '编码表'");
		TestDB.exec("comment on column TA_CODE.name is '名称'");
		int id = 1;
		for (String code : new String[] { "01", "02", "0101", "0102", "010101" }) {
			// Arguments are evaluated left to right, so id is bound before id++ builds the name:
			// code "01" gets id 1 and name "n1", code "010101" gets id 5 and "n5".
			TestDB.exec("insert into TA_CODE(id,code,name) values(?,?,?)", id, code, "n" + id++);
		}
	}

	private interface Check {
		void run() throws SQLStatementException;
	}

	private static String refused(Check check) {
		try {
			check.run();
			return null;
		} catch (SQLStatementException e) {
			return e.getMessage();
		}
	}

	// J23: MinDBUtil's expression checks and evaluation on the stand-in (select ... from dual)
	@Test
	public void expressions() throws Exception {
		// The check methods return "" for a valid expression and a non-empty message otherwise.
		assertEquals("", MinDBUtil.checkExpress("1+2*3", ""));
		assertNotEquals("", MinDBUtil.checkExpress("1+", ""));
		assertEquals("", MinDBUtil.checkLogicExpress("1<2", ""));
		assertNotEquals("", MinDBUtil.checkLogicExpress("1<", ""));
		// The flag changes the result type: false gives 7.0/2 as the Double 3.5, true gives 4.
		assertEquals(3.5, (Double) MinDBUtil.exeArithmeticExpress("7.0/2", false, ""), 0.0001);
		assertEquals(4, MinDBUtil.exeArithmeticExpress("7.0/2", true, ""));
		assertEquals("abc", MinDBUtil.exeArithmeticExpress("'ab'||'c'", false, ""));
		assertTrue(MinDBUtil.exeArithmeticExpress("sysdate", false, "") instanceof Date);
		// A malformed expression yields null here and false from exeLogicExpress, while
		// exeLogicExpress2 throws instead.
		assertNull(MinDBUtil.exeArithmeticExpress("1+", false, ""));
		assertTrue(MinDBUtil.exeLogicExpress("2>1 and 'a'='a'", ""));
		assertFalse(MinDBUtil.exeLogicExpress("2<1", ""));
		assertFalse(MinDBUtil.exeLogicExpress("2<", ""));
		try {
			MinDBUtil.exeLogicExpress2("2<", "");
			fail();
		} catch (Exception expected) {
		}
	}

	// J23: DataUtil codes (next code, sub-codes, upper code) and uniqueness
	@Test
	public void codesAndUniqueness() throws Exception {
		assertEquals("02", DataUtil.GetNextCodeValue("ta_code", "code", "", 2, "", ""));
		assertEquals("0102", DataUtil.GetNextCodeValue("ta_code", "code", "01", 2, "", ""));
		// The filter narrows the rows considered: with id<4 only 0101 remains under 01, so the
		// answer drops from "0102" to "0101"; an upper code with no rows gives null.
		assertEquals("0101", DataUtil.GetNextCodeValue("ta_code", "code", "01", 2, "id<4", ""));
		assertNull(DataUtil.GetNextCodeValue("ta_code", "code", "03", 2, "", ""));

		// "01" has children, so a delete is refused; "0101" has child 010101, so a change is
		// refused; "02" has none. The boolean picks the delete or the change message.
		assertEquals("有子编码,不能删除!", refused(() -> DataUtil.checkHaveNextCode("ta_code", "code", "01", "id", 1, true, "")));
		assertEquals("有子编码,不能修改!", refused(() -> DataUtil.checkHaveNextCode("ta_code", "code", "0101", "id", 3, false, "")));
		assertNull(refused(() -> DataUtil.checkHaveNextCode("ta_code", "code", "02", "id", 2, true, "")));
		// "09" matches no row; "01" checked against id 1 is refused because row 1 is code 01
		// itself, so a row cannot be its own upper code.
		assertNull(refused(() -> DataUtil.checkUpperCodeValue("ta_code", "code", "01", "id", 0, "")));
		assertEquals("上级编码错误!", refused(() -> DataUtil.checkUpperCodeValue("ta_code", "code", "09", "id", 0, "")));
		assertEquals("上级编码错误!", refused(() -> DataUtil.checkUpperCodeValue("ta_code", "code", "01", "id", 1, "")));

		// "n1" belongs to id 1: unique for id 1, duplicate for id 2, and unique again once the
		// id>1 filter leaves row 1 out. The title argument goes into the message.
		assertNull(refused(() -> DataUtil.checkUnique("ta_code", "name", "n1", "id", 1, "", "名称", "")));
		assertEquals("【名称】已经有相同的值!", refused(() -> DataUtil.checkUnique("ta_code", "name", "n1", "id", 2, "", "名称", "")));
		assertNull(refused(() -> DataUtil.checkUnique("ta_code", "name", "n1", "id", 2, "id>1", "名称", "")));
	}

	// J23: execDB runs parameterised SQL with plain or (value, type) parameters (a Long, a null integer) and returns a
	// readable result set
	@Test
	public void execDBStatements() throws Exception {
		execDB.ExecuteSql("insert into TA_CODE(id,code,name) values(?,?,?)", new Vector(Arrays.asList(20, "20", "x")), "");
		// Each typed parameter is a Vector of value and java.sql.Types code; plain parameters are
		// the values alone.
		Vector typed = new Vector();
		typed.add(new Vector(Arrays.asList("y", Types.VARCHAR)));
		typed.add(new Vector(Arrays.asList(20, Types.INTEGER)));
		execDB.ExecuteSql("update TA_CODE set name=? where id=?", typed, "");
		ResultSet rs = execDB.getExecuteRS("select name from TA_CODE where id=?", new Vector(Arrays.asList(20)), "");
		assertTrue(rs.next());
		assertEquals("y", rs.getString(1));
		DBUtil.closeRS(null, rs, null);
		try {
			execDB.ExecuteSql("update TA_NONE set x=1", null, "");
			fail();
		} catch (java.sql.SQLException expected) {
		}
		Vector numbers = new Vector();
		// A null value with Types.INTEGER writes SQL null and a Long with BIGINT binds the key;
		// the select below checks both together.
		numbers.add(new Vector(Arrays.asList(null, Types.INTEGER)));
		numbers.add(new Vector(Arrays.asList(20L, Types.BIGINT)));
		execDB.ExecuteSql("update TA_CODE set amount=?, name='w' where id=?", numbers, "");
		assertEquals("w", TestDB.value("select name from TA_CODE where id=20 and amount is null"));
	}

	// J23: checkSql only prepares, execString keeps a row whose first column is null, closeRS with a statement and
	// its result set hands the connection back (one that no pool knows is closed)
	@Test
	public void sqlChecksAndClose() throws Exception {
		// checkSql only prepares: it returns "" yet row 1 keeps name "n1", and an unknown table
		// yields a message.
		assertEquals("", DataUtil.checkSql("update TA_CODE set name='z' where id=1", ""));
		assertEquals("n1", TestDB.value("select name from TA_CODE where id=1"));
		assertNotEquals("", DataUtil.checkSql("update TA_NONE set x=1", ""));
		// Rows come back comma-joined with a trailing newline, and a null first column is printed
		// as "null" without dropping the row.
		assertEquals("null,b\n", DataUtil.execString("select null, 'b' from dual", ""));
		// This connection comes from DriverManager and belongs to no pool; closeRS with true must
		// close it outright.
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:ta_close");
		PreparedStatement pstmt = conn.prepareStatement("select 1");
		DBUtil.closeRS(pstmt, pstmt.executeQuery(), true);
		assertTrue(conn.isClosed());
	}

	/** Whether this process still holds the file open (Linux). */
	private static boolean held(File file) throws Exception {
		// Relies on /proc/self/fd, where each entry resolves to a file this process has open.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			if (fd.getCanonicalFile().equals(file.getCanonicalFile())) {
				return true;
			}
		}
		return false;
	}

	// J23: PO_LOB saves a byte array into a CLOB column and lets go of a file it saved
	@Test
	public void lobs() throws Exception {
		TestDB.exec("create table TA_LOB(id INT, text CLOB, data BLOB)");
		TestDB.exec("insert into TA_LOB(id) values(1)");
		assertTrue(PO_LOB.saveClob("TA_LOB", "text", "id=1", "abc".getBytes()));
		assertEquals("abc", PO_LOB.get_LOB(TestDB.value("select text from TA_LOB where id=1")));
		File file = File.createTempFile("ta_lob", ".bin");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		PO_LOB.saveFile(file, "update TA_LOB set data=? where id=1");
		// After saveFile no descriptor of this process may still resolve to the file.
		assertFalse(held(file));
	}

	/** The rows of a model, each as text, sorted. */
	private static String rows(Vector rows) {
		// Each row is an Object[]; sorting the rendered rows makes comparisons independent of load
		// order.
		List<String> list = new ArrayList<String>();
		for (Object row : rows) {
			list.add(Arrays.toString((Object[]) row));
		}
		Collections.sort(list);
		return list.toString();
	}

	// J23: the foreign keys of a table, the columns that reference a table and the references of a table's columns
	@Test
	public void foreignKeys() throws Exception {
		TestDB.exec("create table TA_HEAD(ID INT PRIMARY KEY)");
		TestDB.exec("create table TA_LINE(ID INT PRIMARY KEY, HEAD1 INT, HEAD2 INT,"
				+ " constraint FK_TA_LINE1 foreign key(HEAD1) references TA_HEAD(ID),"
				+ " constraint FK_TA_LINE2 foreign key(HEAD2) references TA_HEAD(ID) on delete cascade)");
		TestDB.exec("comment on column TA_LINE.HEAD1 is '表头'");
		AUnionModel union = new AUnionModel();
		MinDBUtil.initUnionModel("ta_head", "", union, "");
		// Both TA_LINE columns reference TA_HEAD, so both show up as users of it.
		assertEquals("[[TA_LINE, HEAD1], [TA_LINE, HEAD2]]", rows(union.getAllObject()));
		ATableItem fks = new ATableItem();
		MinDBUtil.loadFKTable("ta_line", fks, "");
		// In these rows the boolean is true only for the constraint declared on delete cascade,
		// and the table name keeps the lower case it was asked with.
		assertEquals("[[ta_line, FK_TA_LINE1, HEAD1, TA_HEAD, ID, false, 1],"
				+ " [ta_line, FK_TA_LINE2, HEAD2, TA_HEAD, ID, true, 2]]", rows(fks.getAllObject()));
		AhRefTable refs = new AhRefTable();
		MinDBUtil.loadRefTable("ta_line", refs, "");
		// HEAD1's title comes from its column comment; HEAD2 has none and falls back to the column
		// name.
		assertEquals("[[TA_LINE, TA_LINE, HEAD1, 表头, TA_HEAD, ID, TA_HEAD],"
				+ " [TA_LINE, TA_LINE, HEAD2, HEAD2, TA_HEAD, ID, TA_HEAD]]", rows(refs.getAllObject()));

		union = new AUnionModel();
		MinDBUtil.initUnionModel("ta_line", "", union, "");
		fks = new ATableItem();
		MinDBUtil.loadFKTable("ta_head", fks, "");
		refs = new AhRefTable();
		MinDBUtil.loadRefTable("ta_none", refs, "");
		// The reverse questions give empty models without error: nothing references TA_LINE,
		// TA_HEAD has no foreign keys and TA_NONE does not exist.
		assertEquals("[][][]", rows(union.getAllObject()) + rows(fks.getAllObject()) + rows(refs.getAllObject()));
	}

	// J23: TableDB lists the data functions, and a created table with its comment and its columns with types, key and format
	@Test
	public void tableCatalog() throws Exception {
		AhDataFunctionAll functions = new AhDataFunctionAll();
		TableDB.loadFunction(functions);
		// As_Function starts empty, so the first load gives no rows; after two inserts the rows
		// follow its column order.
		assertEquals("[]", rows(functions.getAllObject()));
		TestDB.exec("insert into As_Function(idFunction,typeFunction,strFunction,Name,Title,strHelp) values"
				+ "(1,0,'abs(?)','abs','绝对值','h1'),(2,1,'round(?)','round','取整','h2')");
		functions = new AhDataFunctionAll();
		TableDB.loadFunction(functions);
		assertEquals("[[1, 0, abs(?), abs, 绝对值, h1], [2, 1, round(?), round, 取整, h2]]", rows(functions.getAllObject()));

		AhTableAll all = new AhTableAll();
		TableDB.initTable(all, false, "");
		// table stays null if TA_CODE is not among the loaded tables.
		AhTable table = null;
		for (Object t : all.getTables()) {
			if ("TA_CODE".equals(((AhTable) t).getName())) {
				table = (AhTable) t;
			}
		}
		assertEquals("编码表", table.getTitle());
		TableDB.initTableColumn(table, "");
		// Fields follow declaration order id, code, name, amount, which is why indexes 0, 2 and 3
		// are used.
		Vector fields = table.getFields();
		assertEquals(4, fields.size());
		EditField id = (EditField) fields.get(0);
		EditField name = (EditField) fields.get(2);
		EditField amount = (EditField) fields.get(3);
		assertEquals("ID", id.getName());
		assertTrue(id.isKey());
		assertEquals(21, id.getDisplayType());
		assertEquals("名称", name.getTitle());
		assertFalse(name.isKey());
		assertEquals(10, name.getDisplayType());
		assertEquals(22, amount.getDisplayType());
		// The two decimals of the format match the scale of NUMBER(10,2), and name's title comes
		// from its column comment.
		assertEquals("###0.00", amount.getFormat());
	}
}
