/*
 * Builds the run data once. The first call starts TestDB, runs the statements in order on the
 * default connection and sets made; later calls return right after TestDB.start. The order
 * matters: the system row comes first, each table is created before its design rows, and the menus
 * come last because they refer to the edit, list, process and report keys inserted before them.
 * Synchronization keeps concurrent callers from inserting the rows twice.
 */
package com.braleria;

/**
 * Test data of the runtime jobs (J8-J13), made once per run in system SYS: tables with rows, a procedure, and the
 * design rows of an edit form (1), a list (1), two processes (1: procedure, 2: command), an account report (1) and a
 * total report (2), with menus 1 single edit (with list 1), 2 list, 3 process, 4 account report, 5 total report.
 */
public final class RunDesigns {
	/**
	 * Key of the system row. It is also written as the literal 9301 inside the SQL below, so the
	 * two must change together.
	 */
	public static final int SYS = 9301;
	/**
	 * Set only after every statement succeeds, so if a statement fails, the next call runs the
	 * whole array again.
	 */
	private static boolean made = false;

	private RunDesigns() {
	}

	public static synchronized void make() throws Exception {
		// TestDB.start runs before the made check, so every caller also gets a started database.
		TestDB.start();
		if (made) {
			return;
		}
		// The TC_ADDQTY alias body is Java source. It adds to an item's QTY and returns the new
		// QTY, or null when no row has that ID. Process 1's command passes it three parameters,
		// matching the inputs P_ID and P_ADD and the output P_QTY. In TC_ACC the two C/c1 rows
		// fall into one group of report 2, which groups by KIND and NAME.
		String[] sql = {
				"insert into as_system(idsystem,strname,strtitle,systemcode) values(9301,'tc','tc','TC')",
				"call AH_AHINITTABLE()",
				"insert into ah_type(idsystem,idtype,typecode,name) values(9301,1,'01','tc type')",
				// edit form 1 on TC_ITEM: NAME mandatory and unique
				"create table TC_ITEM(ID INT PRIMARY KEY, NAME VARCHAR(40), QTY INT, DT DATE, KIND VARCHAR(10))",
				"insert into TC_ITEM values(1,'apple',10,DATE '1980-01-02','A'),(2,'pear',7,DATE '1981-03-04','B')",
				"insert into ah_edit(idSystem,idEdit,strName,strTitle,tableName) values(9301,1,'tc_item','item','TC_ITEM')",
				"insert into ah_editField(idSystem,idEditField,idEdit,strName,strTitle,strField,idTypeField,editColumnName"
						+ ",isKey,isForbid,isUnique,lngShowOrder) values(9301,1,1,'ID','编号','ID',21,'ID','Y','N','N',1)"
						+ ",(9301,2,1,'NAME','名称','NAME',10,'NAME','N','Y','Y',2),(9301,3,1,'QTY','数量','QTY',21,'QTY','N','N','N',3)"
						+ ",(9301,4,1,'DT','日期','DT',31,'DT','N','N','N',4),(9301,5,1,'KIND','类别','KIND',10,'KIND','N','N','N',5)",
				// list 1 on TC_LIST: QTY editable, find condition F_NAME (like)
				"create table TC_LIST(ID INT PRIMARY KEY, NAME VARCHAR(40), QTY INT, KIND VARCHAR(10), DT DATE)",
				"insert into TC_LIST values(1,'alpha',1,'K1',DATE '1980-01-02'),(2,'beta',2,'K2',null),(3,'alphabet',3,'K1',null)"
						+ ",(4,'gamma',4,'K3',null)",
				"insert into ah_find(idSystem,idFind,name) values(9301,1,'list find'),(9301,2,'report find')",
				"insert into ah_findvalue(idSystem,idFindValue,idFind,name,title,idTypeField,strField,operation,isFix)"
						+ " values(9301,1,1,'F_NAME','名称',10,'NAME','like','Y'),(9301,2,2,'R_KIND','类别',10,'KIND','','Y')",
				"insert into ah_List(idSystem,idList,name,title,idFind,tableName,FormWhere) values(9301,1,'list_tc','tc list',1"
						+ ",'TC_LIST',' from TC_LIST')",
				"insert into ah_listfield(idSystem,idListField,idList,name,title,strField,idTypeField,isKey,isShow,isEdit"
						+ ",editFieldName,lngShowOrder) values(9301,1,1,'ID','编号','ID',21,'Y','N','N','ID',1)"
						+ ",(9301,2,1,'NAME','名称','NAME',10,'N','Y','N','NAME',2),(9301,3,1,'QTY','数量','QTY',21,'N','Y','Y','QTY',3)"
						+ ",(9301,4,1,'KIND','类别','KIND',10,'N','Y','N','KIND',4),(9301,5,1,'DT','日期','DT',31,'N','Y','N','DT',5)",
				// process 1 calls TC_ADDQTY(id, add) -> new QTY; process 2 is a command
				"CREATE ALIAS TC_ADDQTY AS $$\nimport java.sql.*;\n@CODE\n"
						+ "Integer tcAddQty(Connection conn, int id, int add) throws SQLException {\n"
						+ "  conn.createStatement().executeUpdate(\"update TC_ITEM set QTY=QTY+\" + add + \" where ID=\" + id);\n"
						+ "  ResultSet rs = conn.createStatement().executeQuery(\"select QTY from TC_ITEM where ID=\" + id);\n"
						+ "  return rs.next() ? rs.getInt(1) : null;\n}\n$$",
				"insert into ah_Process(idSystem,idProcess,strName,strTitle,processCommand,typeProcess) values"
						+ "(9301,1,'addqty','add qty','TC_ADDQTY(?,?,?)',0),(9301,2,'echo','echo','echo @P_TEXT@',1)",
				"insert into ah_processitem(idSystem,idProcessItem,idProcess,itemName,strTitle,idTypeField,inOutType"
						+ ",lngParameter,defaultValue,isForbid,lngShowOrder) values(9301,1,1,'P_ID','编号',21,0,1,'','Y',1)"
						+ ",(9301,2,1,'P_ADD','增加',21,0,2,'1','N',2),(9301,3,1,'P_QTY','新数量',21,1,3,'','N',3)"
						+ ",(9301,4,2,'P_TEXT','文字',10,0,0,'','N',1)",
				// reports on TC_ACC: 1 account report by KIND (reloads every 2 ticks), 2 total report
				"create table TC_ACC(KIND VARCHAR(10), NAME VARCHAR(40), QTY INT)",
				"insert into TC_ACC values('A','a1',1),('A','a2',2),('B','b1',3),('C','c1',4),('C','c1',5)",
				"insert into ah_Report(idSystem,idReport,title,name,typeReport,typeDataSource,wholeSelect,idFind,lngInterval)"
						+ " values(9301,1,'account','acc',1,1,'select KIND,NAME,QTY from TC_ACC',2,2)"
						+ ",(9301,2,'total','tot',0,1,'select KIND,NAME,QTY from TC_ACC',0,0)",
				"insert into ah_reportField(idSystem,idreportField,idReport,name,title,strField,idtypefield,isGroupBy,lngTotal"
						+ ",lngShowOrder) values(9301,1,1,'KIND','类别','KIND',10,'Y',0,1),(9301,2,1,'NAME','名称','NAME',10,'N',0,2)"
						+ ",(9301,3,1,'QTY','数量','QTY',21,'N',0,3),(9301,4,2,'KIND','类别','KIND',10,'Y',0,1)"
						+ ",(9301,5,2,'NAME','名称','NAME',10,'Y',3,2),(9301,6,2,'QTY','数量','QTY',21,'N',1,3)",
				"insert into ah_menu(idSystem,idAhMenu,idSystemSource,idType,name,title,TYPEOPERATION,idEdit,idAhList"
						+ ",idAhProcess,idahReport) values(9301,1,9301,1,'m1','m1',6,1,1,0,0),(9301,2,9301,1,'m2','m2',1,0,1,0,0)"
						+ ",(9301,3,9301,1,'m3','m3',3,0,0,1,0),(9301,4,9301,1,'m4','m4',4,0,0,0,1),(9301,5,9301,1,'m5','m5',4,0,0,0,2)" };
		// Each statement runs alone through TestDB.exec. A failing statement ends the loop by
		// exception, so made stays false.
		for (String s : sql) {
			TestDB.exec(s);
		}
		made = true;
	}
}
