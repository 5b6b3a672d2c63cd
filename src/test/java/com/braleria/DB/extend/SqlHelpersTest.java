package com.braleria.DB.extend;

import com.braleria.TestDB;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.billModel.EditField;
import com.braleria.model.dataModel.AhTable;
import com.braleria.model.dataModel.AhTableAll;
import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.Arrays;
import java.util.Date;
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
		assertEquals("", MinDBUtil.checkExpress("1+2*3", ""));
		assertNotEquals("", MinDBUtil.checkExpress("1+", ""));
		assertEquals("", MinDBUtil.checkLogicExpress("1<2", ""));
		assertNotEquals("", MinDBUtil.checkLogicExpress("1<", ""));
		assertEquals(3.5, (Double) MinDBUtil.exeArithmeticExpress("7.0/2", false, ""), 0.0001);
		assertEquals(4, MinDBUtil.exeArithmeticExpress("7.0/2", true, ""));
		assertEquals("abc", MinDBUtil.exeArithmeticExpress("'ab'||'c'", false, ""));
		assertTrue(MinDBUtil.exeArithmeticExpress("sysdate", false, "") instanceof Date);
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
		assertEquals("0101", DataUtil.GetNextCodeValue("ta_code", "code", "01", 2, "id<4", ""));
		assertNull(DataUtil.GetNextCodeValue("ta_code", "code", "03", 2, "", ""));

		assertEquals("有子编码,不能删除!", refused(() -> DataUtil.checkHaveNextCode("ta_code", "code", "01", "id", 1, true, "")));
		assertEquals("有子编码,不能修改!", refused(() -> DataUtil.checkHaveNextCode("ta_code", "code", "0101", "id", 3, false, "")));
		assertNull(refused(() -> DataUtil.checkHaveNextCode("ta_code", "code", "02", "id", 2, true, "")));
		assertNull(refused(() -> DataUtil.checkUpperCodeValue("ta_code", "code", "01", "id", 0, "")));
		assertEquals("上级编码错误!", refused(() -> DataUtil.checkUpperCodeValue("ta_code", "code", "09", "id", 0, "")));
		assertEquals("上级编码错误!", refused(() -> DataUtil.checkUpperCodeValue("ta_code", "code", "01", "id", 1, "")));

		assertNull(refused(() -> DataUtil.checkUnique("ta_code", "name", "n1", "id", 1, "", "名称", "")));
		assertEquals("【名称】已经有相同的值!", refused(() -> DataUtil.checkUnique("ta_code", "name", "n1", "id", 2, "", "名称", "")));
		assertNull(refused(() -> DataUtil.checkUnique("ta_code", "name", "n1", "id", 2, "id>1", "名称", "")));
	}

	// J23: execDB runs parameterised SQL with plain or (value, type) parameters and returns a readable result set
	@Test
	public void execDBStatements() throws Exception {
		execDB.ExecuteSql("insert into TA_CODE(id,code,name) values(?,?,?)", new Vector(Arrays.asList(20, "20", "x")), "");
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
	}

	// J23: TableDB lists a created table with its comment and its columns with types, key and format
	@Test
	public void tableCatalog() throws Exception {
		AhTableAll all = new AhTableAll();
		TableDB.initTable(all, false, "");
		AhTable table = null;
		for (Object t : all.getTables()) {
			if ("TA_CODE".equals(((AhTable) t).getName())) {
				table = (AhTable) t;
			}
		}
		assertEquals("编码表", table.getTitle());
		TableDB.initTableColumn(table, "");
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
		assertEquals("###0.00", amount.getFormat());
	}
}
