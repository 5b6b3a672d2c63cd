-- The product's schema: run on H2 in Oracle mode (MODE=Oracle) by the Oracle stand-in (stubs/oracle/jdbc/driver/OracleDriver)
-- when it creates a new database. Statements end with ';'. A stored procedure is an H2 CREATE ALIAS with Java source
-- taking the IN parameters (after an optional leading java.sql.Connection) and returning the OUT parameter(s):
-- one OUT = the scalar return value, several = a one-row ResultSet with the OUT values as columns in order
-- (see the top comment of OracleDriver).
-- A part that adds a table needing key-0 rows (listed in AH_AHINITTABLE below) ends with: CALL AH_AHINITTABLE();

-- Systems. Row 0 is the platform itself (its fileData is the root folder of the files of systems and types),
-- row -1 the common part; neither is shown in the tree. New system codes count up below '99'.
CREATE TABLE as_system (
  idsystem INT PRIMARY KEY,
  strname VARCHAR(100),
  strtitle VARCHAR(100),
  strmemo VARCHAR(500),
  systemcode VARCHAR(2),
  fileImage VARCHAR(200),
  fileData VARCHAR(500),
  isActive CHAR(1) DEFAULT 'Y'
);
INSERT INTO as_system (idsystem, strname, strtitle, strmemo, systemcode, fileData) VALUES (0, 'braleria', '平台', '平台', '00', 'files');
INSERT INTO as_system (idsystem, strname, strtitle, strmemo, systemcode) VALUES (-1, 'common', '公共', '公共', '99');

-- Types of the tree: typecode has 2 characters per level. Every system has a type 0 (AH_AHINITTABLE).
CREATE TABLE ah_type (
  idsystem INT,
  idtype INT,
  typecode VARCHAR(40),
  name VARCHAR(100),
  strMemo VARCHAR(500),
  fileImage VARCHAR(200),
  fileData VARCHAR(500),
  lngOrder INT DEFAULT 0,
  isActive CHAR(1) DEFAULT 'Y',
  PRIMARY KEY (idsystem, idtype)
);

-- Menus (functions) of the tree; className holds the link (href). Every system has a menu 0.
CREATE TABLE ah_menu (
  idSystem INT,
  idAhMenu INT,
  idSystemSource INT,
  idType INT DEFAULT 0,
  name VARCHAR(100),
  description VARCHAR(500),
  title VARCHAR(100),
  iconName VARCHAR(200),
  shortTitle VARCHAR(100),
  className VARCHAR(500),
  TYPEOPERATION INT DEFAULT 0,
  lngOrder INT DEFAULT 0,
  lngHome INT DEFAULT 0,
  isActive CHAR(1) DEFAULT 'Y',
  idahReport INT DEFAULT 0,
  idAhList INT DEFAULT 0,
  Operation VARCHAR(200),
  idToolbar INT DEFAULT 0,
  idAhRef INT DEFAULT 0,
  idAhProcess INT DEFAULT 0,
  idBill INT DEFAULT 0,
  idBarcode INT DEFAULT 0,
  idEdit INT DEFAULT 0,
  PRIMARY KEY (idSystem, idAhMenu)
);

-- Files attached to a type of the tree (IDMENU=0) or to a menu.
CREATE TABLE ah_file (
  idsystem INT,
  idMenuTree INT,
  IDMENU INT DEFAULT 0
);

-- Key blocks handed out by ah_sequence_sys: one row per table name (uppercased) and system.
CREATE TABLE au_sequence (
  idsequence INT,
  tablename VARCHAR(100),
  description VARCHAR(200),
  currentnext INT,
  idSystem INT,
  idConn INT DEFAULT -1,
  PRIMARY KEY (idSystem, idsequence)
);

-- Locks taken by reports, processes and records; wholeSelect is the select text a user procedure leaves.
CREATE TABLE au_control (
  idControl INT PRIMARY KEY,
  isProcessing CHAR(1) DEFAULT 'N',
  operationTime TIMESTAMP,
  workStation VARCHAR(100),
  userName VARCHAR(50),
  reportName VARCHAR(200),
  procedureName VARCHAR(200),
  tableName VARCHAR(100),
  idRecord INT DEFAULT 0,
  idCompany INT DEFAULT 0,
  wholeSelect CLOB
);

CREATE TABLE au_operationLog (
  IDOPERATIONLOG INT PRIMARY KEY,
  systemname VARCHAR(100),
  modulename VARCHAR(100),
  workstation VARCHAR(100),
  username VARCHAR(50),
  menuName VARCHAR(100),
  operation VARCHAR(200),
  VERSION VARCHAR(50),
  operationLog VARCHAR(4000),
  IDCOMPANY INT DEFAULT 0,
  OPERATIONTIME TIMESTAMP DEFAULT LOCALTIMESTAMP
);

CREATE TABLE au_datachangelog (
  iddatachangelog INT PRIMARY KEY,
  workstation VARCHAR(100),
  username VARCHAR(50),
  tablename VARCHAR(100),
  OPERATION VARCHAR(50),
  keyvalue INT,
  operationValue CLOB,
  tablename2 VARCHAR(100),
  keyvalue2 INT,
  operationtime TIMESTAMP DEFAULT LOCALTIMESTAMP
);

-- Rights: menus granted to a group, a user or a company; users in groups; groups.
CREATE TABLE Ar_GroupMenu (
  idLnkGroupMenu INT PRIMARY KEY,
  Ar_Group_ID INT DEFAULT 0,
  Ah_Menu_ID INT,
  idSystem INT,
  idUser INT DEFAULT 0,
  idCompany INT DEFAULT 0
);

CREATE TABLE ar_lnkUserGroup (
  AR_GROUP_ID INT,
  AR_USER_ID INT,
  idcompany INT DEFAULT 0,
  PRIMARY KEY (AR_GROUP_ID, AR_USER_ID)
);

CREATE TABLE ar_group (
  ar_group_id INT PRIMARY KEY,
  name VARCHAR(100),
  TYPEGROUP INT DEFAULT 0,
  netip VARCHAR(100),
  istemp CHAR(1) DEFAULT 'N'
);

-- ah_sequence_sys(tableName IN, count IN, idSystem IN, nextKey OUT): hands out a block of count keys of a table and
-- returns its first key. The row of the table in au_sequence starts, when missing, from max(primary key)+1, per
-- system when the primary key has IDSYSTEM (otherwise under system 0); only tables with one key column besides
-- IDSYSTEM (and as_system) get keys, others get 0. The Java twin is DataUtil.getSystemKeyNextNo2.
CREATE ALIAS ah_sequence_sys AS $$
import java.sql.*;
import java.util.*;
@CODE
Integer ahSequenceSys(Connection conn, String tableName, int count, int idSystem) throws SQLException {
    String table = tableName.toUpperCase();
    PreparedStatement ps = conn.prepareStatement("select b.column_name from user_constraints a"
            + " join user_cons_columns b on a.constraint_name=b.constraint_name"
            + " where a.constraint_type='P' and a.table_name=?");
    ps.setString(1, table);
    ResultSet rs = ps.executeQuery();
    List<String> keys = new ArrayList<String>();
    boolean hasSystem = false;
    while (rs.next()) {
        if (rs.getString(1).equals("IDSYSTEM")) hasSystem = true;
        else keys.add(rs.getString(1));
    }
    ps.close();
    if (table.equals("AS_SYSTEM")) {
        keys.add("IDSYSTEM");
        hasSystem = false;
    }
    if (keys.size() != 1) return 0;
    if (!hasSystem) idSystem = 0;

    ps = conn.prepareStatement("update au_sequence set currentnext=currentnext+? where upper(tablename)=? and idsystem=?");
    ps.setInt(1, count);
    ps.setString(2, table);
    ps.setInt(3, idSystem);
    int found = ps.executeUpdate();
    ps.close();
    int next;
    if (found > 0) {
        ps = conn.prepareStatement("select currentnext-? from au_sequence where upper(tablename)=? and idsystem=?");
        ps.setInt(1, count);
        ps.setString(2, table);
        ps.setInt(3, idSystem);
    } else {
        ps = conn.prepareStatement("select nvl(max(" + keys.get(0) + "),0)+1 from " + table
                + (hasSystem ? " where idsystem=" + idSystem : ""));
    }
    rs = ps.executeQuery();
    rs.next();
    next = Math.max(rs.getInt(1), 1);
    ps.close();
    if (found == 0) {
        ps = conn.prepareStatement("insert into au_sequence(idsequence,tablename,description,currentnext,idsystem)"
                + " select nvl(max(idsequence),0)+1,?,?,?,? from au_sequence where idsystem=?");
        ps.setString(1, table);
        ps.setString(2, table);
        ps.setInt(3, next + count);
        ps.setInt(4, idSystem);
        ps.setInt(5, idSystem);
        ps.executeUpdate();
        ps.close();
    }
    return next;
}
$$;

-- ah_sequence_sysTrg: the same, called for the tables written by triggers (au_datachangelog).
CREATE ALIAS ah_sequence_sysTrg AS $$
import java.sql.*;
@CODE
Integer ahSequenceSysTrg(Connection conn, String tableName, int count, int idSystem) throws SQLException {
    PreparedStatement ps = conn.prepareStatement("call ah_sequence_sys(?,?,?)");
    ps.setString(1, tableName);
    ps.setInt(2, count);
    ps.setInt(3, idSystem);
    ResultSet rs = ps.executeQuery();
    rs.next();
    int next = rs.getInt(1);
    ps.close();
    return next;
}
$$;

-- AH_AHINITTABLE(): gives every system the key-0 rows that the inner joins of the code need, in those of the
-- listed tables that exist (primary key IDSYSTEM plus one id column). Text columns without a default get ' ',
-- number columns without a default 0. Rows already there are kept.
CREATE ALIAS AH_AHINITTABLE AS $$
import java.sql.*;
import java.util.*;
@CODE
void ahInitTable(Connection conn) throws SQLException {
    String[] tables = {"AH_TYPE", "AH_MENU", "AH_BILL", "AH_EDITFIELD", "AH_LIST", "AH_LISTFIELD", "AH_REPORT",
            "AH_REPORTFIELD", "AH_REFERENCE", "AH_REFERENCEFIELD", "AH_PROCESS", "AH_PROCESSITEM", "AH_FINDVALUE",
            "AU_LAYERRULE"};
    for (String table : tables) {
        PreparedStatement ps = conn.prepareStatement("select b.column_name from user_constraints a"
                + " join user_cons_columns b on a.constraint_name=b.constraint_name"
                + " where a.constraint_type='P' and a.table_name=?");
        ps.setString(1, table);
        ResultSet rs = ps.executeQuery();
        List<String> keys = new ArrayList<String>();
        while (rs.next()) keys.add(rs.getString(1));
        ps.close();
        if (keys.size() != 2 || !keys.remove("IDSYSTEM")) continue;
        String key = keys.get(0);
        StringBuilder cols = new StringBuilder("IDSYSTEM,").append(key);
        StringBuilder values = new StringBuilder("s.idsystem,0");
        ps = conn.prepareStatement("select column_name,data_type from user_tab_columns"
                + " where table_name=? and data_default is null and column_name not in ('IDSYSTEM',?)"
                + " and data_type in ('VARCHAR2','CHAR','NUMBER','FLOAT')");
        ps.setString(1, table);
        ps.setString(2, key);
        rs = ps.executeQuery();
        while (rs.next()) {
            cols.append(',').append(rs.getString(1));
            values.append(rs.getString(2).endsWith("CHAR") || rs.getString(2).equals("VARCHAR2") ? ",' '" : ",0");
        }
        ps.close();
        Statement st = conn.createStatement();
        st.executeUpdate("insert into " + table + "(" + cols + ") select " + values + " from as_system s"
                + " where not exists(select 1 from " + table + " t where t.idsystem=s.idsystem and t." + key + "=0)");
        st.close();
    }
}
$$;

-- AH_AHDELONESYSTEM(idSystem, 0, 'Y', 'Y'): deletes a system with all its rows, in every table having IDSYSTEM.
-- The code always passes 0,'Y','Y' after the system id (delete everything); they are taken and not used.
CREATE ALIAS AH_AHDELONESYSTEM AS $$
import java.sql.*;
import java.util.*;
@CODE
void ahDelOneSystem(Connection conn, int idSystem, int p2, String p3, String p4) throws SQLException {
    Statement st = conn.createStatement();
    ResultSet rs = st.executeQuery("select c.table_name from user_tab_columns c join user_tables t"
            + " on t.table_name=c.table_name where c.column_name='IDSYSTEM'");
    List<String> tables = new ArrayList<String>();
    while (rs.next()) tables.add(rs.getString(1));
    for (String table : tables) {
        st.executeUpdate("delete from " + table + " where idsystem=" + idSystem);
    }
    st.close();
}
$$;

-- AH_AHDISABLE() / AH_AHENABLE(): constraints off and on around a table sync (DBInOutConnect).
CREATE ALIAS AH_AHDISABLE AS $$
import java.sql.*;
@CODE
void ahDisable(Connection conn) throws SQLException {
    Statement st = conn.createStatement();
    st.execute("SET REFERENTIAL_INTEGRITY FALSE");
    st.close();
}
$$;

CREATE ALIAS AH_AHENABLE AS $$
import java.sql.*;
@CODE
void ahEnable(Connection conn) throws SQLException {
    Statement st = conn.createStatement();
    st.execute("SET REFERENTIAL_INTEGRITY TRUE");
    st.close();
}
$$;

CALL AH_AHINITTABLE();

CREATE TABLE ah_changeitem (
  idSystem INT,
  idChangeItem INT,
  idMenu INT,
  idBill INT,
  command VARCHAR(20),
  keyField VARCHAR(100),
  company VARCHAR(100),
  tableNames VARCHAR(500),
  PRIMARY KEY (idSystem, idChangeItem)
);
CREATE TABLE ah_changefield (
  idSystem INT,
  idChangeItem INT,
  lngOrder INT,
  fieldName VARCHAR(100),
  remoteField VARCHAR(100)
);
CREATE TABLE ah_fromatup (
  idSystem INT,
  idFromatUp INT,
  idChangeItem INT,
  target VARCHAR(500),
  dtmUp TIMESTAMP,
  PRIMARY KEY (idSystem, idFromatUp)
);

-- Edit forms (ah_edit), bills (ah_bill) and processes (ah_Process) with their fields: ah_editField (idEdit or idBill)
-- and ah_processitem. fieldLocal: 0 head, 1 foot, 2 body. selectWhole is the select of an advanced data source.
CREATE TABLE ah_edit (
  idSystem INT,
  idEdit INT,
  strName VARCHAR(100),
  strTitle VARCHAR(100),
  strCondition VARCHAR(1000),
  idConn INT DEFAULT 0,
  tableName VARCHAR(100),
  typeDataSource INT DEFAULT 0,
  typeEdit INT DEFAULT 0,
  idType INT DEFAULT 0,
  selectWhole VARCHAR(4000),
  idToolbar INT DEFAULT 0,
  lngTableRow INT DEFAULT 0,
  PRIMARY KEY (idSystem, idEdit)
);

CREATE TABLE ah_bill (
  idSystem INT,
  idBill INT,
  name VARCHAR(100),
  title VARCHAR(100),
  strCondition VARCHAR(1000),
  idConn INT DEFAULT 0,
  tableName VARCHAR(100),
  typeDataSource INT DEFAULT 0,
  typeEdit INT DEFAULT 0,
  idType INT DEFAULT 0,
  selectWhole VARCHAR(4000),
  idToolbar INT DEFAULT 0,
  lngTableRow INT DEFAULT 0,
  billType INT DEFAULT 0,
  bodyTableName VARCHAR(100),
  PRIMARY KEY (idSystem, idBill)
);

CREATE TABLE ah_editField (
  idSystem INT,
  idEditField INT,
  idEdit INT DEFAULT 0,
  idBill INT DEFAULT 0,
  strName VARCHAR(100),
  strTitle VARCHAR(100),
  strField VARCHAR(500),
  idTypeField INT DEFAULT 10,
  lngWidth INT DEFAULT 0,
  lngAlign INT DEFAULT 0,
  format VARCHAR(50),
  lngShowOrder INT DEFAULT 0,
  isShow CHAR(1) DEFAULT 'Y',
  isForbid CHAR(1) DEFAULT 'N',
  isUnique CHAR(1) DEFAULT 'N',
  uniqueCondition VARCHAR(1000),
  editColumnName VARCHAR(100),
  defaultValue VARCHAR(1000),
  valueExpress VARCHAR(1000),
  refType INT DEFAULT 0,
  idReference INT DEFAULT 0,
  refObject VARCHAR(100),
  idSystemRef INT DEFAULT 0,
  refFieldName VARCHAR(100),
  idRefField INT DEFAULT 0,
  lngRefGroup INT DEFAULT 0,
  wholeCondition VARCHAR(1000),
  isRefEdit CHAR(1) DEFAULT 'N',
  fieldLocal INT DEFAULT 0,
  lngTotal INT DEFAULT 0,
  lngRowNum INT DEFAULT 0,
  lngRowWidth INT DEFAULT 0,
  isVisible CHAR(1) DEFAULT 'N',
  lngGroup INT DEFAULT 0,
  isKey CHAR(1) DEFAULT 'N',
  minValue VARCHAR(200),
  maxValue VARCHAR(200),
  PRIMARY KEY (idSystem, idEditField)
);

-- typeProcess: 0 stored procedure (processCommand is its call text, e.g. P(?,?)), 1 and 2 an OS command.
CREATE TABLE ah_Process (
  idSystem INT,
  idProcess INT,
  strName VARCHAR(100),
  strTitle VARCHAR(100),
  idConn INT DEFAULT 0,
  idType INT DEFAULT 0,
  idToolbar INT DEFAULT 0,
  processCommand VARCHAR(1000),
  typeProcess INT DEFAULT 0,
  isLock CHAR(1) DEFAULT 'N',
  isShow CHAR(1) DEFAULT 'Y',
  PRIMARY KEY (idSystem, idProcess)
);

-- The parameters of a process: inOutType 0 in, 1 out, 2 in/out; lngParameter the 1-based position in the call.
CREATE TABLE ah_processitem (
  idSystem INT,
  idProcessItem INT,
  idProcess INT DEFAULT 0,
  itemName VARCHAR(100),
  strTitle VARCHAR(100),
  strField VARCHAR(500),
  idTypeField INT DEFAULT 10,
  lngWidth INT DEFAULT 0,
  lngAlign INT DEFAULT 0,
  format VARCHAR(50),
  lngShowOrder INT DEFAULT 0,
  isShow CHAR(1) DEFAULT 'Y',
  isForbid CHAR(1) DEFAULT 'N',
  isUnique CHAR(1) DEFAULT 'N',
  uniqueCondition VARCHAR(1000),
  editColumnName VARCHAR(100),
  defaultValue VARCHAR(1000),
  valueExpress VARCHAR(1000),
  refType INT DEFAULT 0,
  idReference INT DEFAULT 0,
  refObject VARCHAR(100),
  idSystemRef INT DEFAULT 0,
  refFieldName VARCHAR(100),
  idRefField INT DEFAULT 0,
  lngRefGroup INT DEFAULT 0,
  wholeCondition VARCHAR(1000),
  isRefEdit CHAR(1) DEFAULT 'N',
  fieldLocal INT DEFAULT 0,
  lngTotal INT DEFAULT 0,
  lngRowNum INT DEFAULT 0,
  lngRowWidth INT DEFAULT 0,
  isVisible CHAR(1) DEFAULT 'N',
  lngGroup INT DEFAULT 0,
  isKey CHAR(1) DEFAULT 'N',
  minValue VARCHAR(200),
  maxValue VARCHAR(200),
  inOutType INT DEFAULT 0,
  lngParameter INT DEFAULT 0,
  PRIMARY KEY (idSystem, idProcessItem)
);

-- Toolbar buttons: the buttons of toolbar idToolbar.
CREATE TABLE ah_toolbarmodel (
  idSystem INT,
  idButtonModel INT,
  idToolbar INT DEFAULT 0,
  idSystemSource INT DEFAULT 0,
  idBusiness INT DEFAULT 0,
  idModuleOperation INT DEFAULT 0,
  idRefAction INT DEFAULT 0,
  lngOrder INT DEFAULT 0,
  title VARCHAR(100),
  tip VARCHAR(200),
  isVisible CHAR(1) DEFAULT 'Y',
  PRIMARY KEY (idSystem, idButtonModel)
);

-- Print templates and form layouts; xmlFile/bodyXmlFile/jasperfile hold the files, strMemo the template file name.
CREATE TABLE ah_designfile (
  idSystem INT,
  idDesignFile INT,
  name VARCHAR(100),
  title VARCHAR(100),
  isReport CHAR(1) DEFAULT 'N',
  idReport INT DEFAULT 0,
  idList INT DEFAULT 0,
  idBill INT DEFAULT 0,
  idEdit INT DEFAULT 0,
  idProcess INT DEFAULT 0,
  idType INT DEFAULT 0,
  idPageField INT DEFAULT 0,
  idreportField INT DEFAULT 0,
  idOrderField INT DEFAULT 0,
  isSystem CHAR(1) DEFAULT 'N',
  isDefault CHAR(1) DEFAULT 'N',
  isActive CHAR(1) DEFAULT 'Y',
  isChange CHAR(1) DEFAULT 'N',
  idCompany INT DEFAULT 0,
  STRMEMO VARCHAR(200),
  FILLROW INT DEFAULT 0,
  dtmOperation TIMESTAMP DEFAULT LOCALTIMESTAMP,
  jasperfile BLOB,
  xmlFile BLOB,
  bodyXmlFile BLOB,
  PRIMARY KEY (idSystem, idDesignFile)
);

CREATE TABLE ah_barcode (
  idSystem INT,
  idBarcode INT,
  PRIMARY KEY (idSystem, idBarcode)
);

-- Functions offered by the expression editors, with their help text.
CREATE TABLE As_Function (
  idFunction INT PRIMARY KEY,
  typeFunction INT DEFAULT 0,
  strFunction VARCHAR(200),
  Name VARCHAR(100),
  Title VARCHAR(100),
  strHelp CLOB
);

-- Files of image/file fields (display type 71); the field holds idImageFile.
CREATE TABLE au_imageFile (
  idImageFile INT PRIMARY KEY,
  fileName VARCHAR(200),
  fileData BLOB
);

CALL AH_AHINITTABLE();

-- SMS queue: requests waiting to be sent (SmsItem.save, one row per mobile); sent ones move to at_smsMessage.
CREATE TABLE at_sms_request (
  sms_id INT PRIMARY KEY,
  user_id INT DEFAULT 0,
  idCompany INT DEFAULT 0,
  mobile VARCHAR(50),
  context VARCHAR(4000),
  memo VARCHAR(500),
  idreport INT DEFAULT 0,
  idlist INT DEFAULT 0,
  idbill INT DEFAULT 0,
  idedit INT DEFAULT 0,
  idsystem INT DEFAULT 0,
  idsource VARCHAR(100),
  idbutton INT DEFAULT 0,
  imageSrc VARCHAR(500),
  title VARCHAR(200),
  typeSource INT DEFAULT 0,
  idProcessRun INT DEFAULT 0,
  idActivityRun INT DEFAULT 0,
  smsDateTime TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL,
  isError CHAR(1) DEFAULT 'N',
  errorMessage VARCHAR(4000)
);

CREATE TABLE at_smsMessage (
  sms_id INT PRIMARY KEY,
  user_id INT DEFAULT 0,
  idCompany INT DEFAULT 0,
  mobile VARCHAR(50),
  context VARCHAR(4000),
  memo VARCHAR(500),
  idreport INT DEFAULT 0,
  idlist INT DEFAULT 0,
  idbill INT DEFAULT 0,
  idedit INT DEFAULT 0,
  idsystem INT DEFAULT 0,
  idsource VARCHAR(100),
  idbutton INT DEFAULT 0,
  imageSrc VARCHAR(500),
  title VARCHAR(200),
  typeSource INT DEFAULT 0,
  smsDateTime TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);

-- Outbox of the outside SMS/MMS gateway (MsgType 0 SMS, 1 MMS with MMSContentLocation).
CREATE TABLE MSG_Outbox (
  idOutbox INT GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY,
  Receiver VARCHAR(50),
  source_id VARCHAR(100),
  typeSource INT DEFAULT 0,
  MsgType INT DEFAULT 0,
  MsgTitle VARCHAR(4000),
  MMSContentLocation VARCHAR(500)
);

CREATE TABLE at_idCardRequest (
  IDKEY INT PRIMARY KEY
);

-- Mobiles reached by Fetion (FetionModel).
CREATE TABLE aq_Fetion (
  MOBILE VARCHAR(50)
);

-- Timer tasks (TaskDefModel): a task runs every INTERVAL ticks of the one-minute timer.
CREATE TABLE au_task (
  TASKNAME VARCHAR(50) PRIMARY KEY,
  INTERVAL INT DEFAULT 5,
  ISRUN CHAR(1) DEFAULT 'Y'
);
INSERT INTO au_task (TASKNAME, INTERVAL, ISRUN) VALUES ('MmsTask', 5, 'Y');

-- Workflow: definitions, who may start them, running processes, activities and work items.
CREATE TABLE aw_def_processtype (
  idProcessType INT PRIMARY KEY,
  name VARCHAR(100)
);

CREATE TABLE aw_def_process (
  idProcess INT PRIMARY KEY,
  idProcessType INT DEFAULT 0,
  name VARCHAR(100),
  version VARCHAR(50),
  memo VARCHAR(500),
  priorityid INT DEFAULT 0,
  createor VARCHAR(50),
  publishtime TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL,
  ISPUBLISH CHAR(1) DEFAULT 'N',
  BILLID INT DEFAULT 0,
  SYSTEMID INT DEFAULT 0,
  REMINID INT DEFAULT 0,
  REMINTIMEUNITID INT DEFAULT 0,
  REMINTIME INT DEFAULT 0,
  REMINCOUNT INT DEFAULT 0,
  REMINGRAP INT DEFAULT 0,
  RUNTYPEID INT DEFAULT 0,
  LNGDAY INT DEFAULT 0,
  LNGHOUR INT DEFAULT 0,
  LNGMINUTE INT DEFAULT 0
);

CREATE TABLE aw_def_userRight (
  idworkflow INT,
  iduser INT,
  isstart CHAR(1) DEFAULT 'N'
);

CREATE TABLE aw_def_activity (
  activityid INT PRIMARY KEY,
  REMINTYPEID INT DEFAULT 0,
  REMINUNITID INT DEFAULT 0,
  REMINTIME INT DEFAULT 0,
  REMINCOUNT INT DEFAULT 0,
  REMINGRAP INT DEFAULT 0,
  LNGSTOP INT DEFAULT 0,
  STOPOVERTIMEWAYID INT DEFAULT 0,
  OVERTIMETYPEID INT DEFAULT 0,
  OVERTIMEUSER VARCHAR(50)
);

CREATE TABLE aw_process (
  IDPROCESSRUN INT PRIMARY KEY,
  IDPROCESS INT,
  CURRENTSTATEID INT DEFAULT 0,
  ISLIMITTIME CHAR(1) DEFAULT 'N',
  PLANENDTIME TIMESTAMP,
  REMINDATE TIMESTAMP,
  REMINCOUNT INT DEFAULT 0
);

CREATE TABLE aw_activity (
  activityRunID INT PRIMARY KEY,
  processrunid INT,
  activityid INT,
  CURRENTSTATEID INT DEFAULT 0,
  name VARCHAR(100),
  stopTime TIMESTAMP
);

CREATE TABLE aw_workitem (
  IDWORKITEM INT PRIMARY KEY,
  activity_run_id INT,
  USERNAME VARCHAR(50),
  CURRENTSTATEID INT DEFAULT 0,
  ISLIMITTIME CHAR(1) DEFAULT 'N',
  PLANENDTIME TIMESTAMP,
  REMINDATE TIMESTAMP,
  REMINCOUNT INT DEFAULT 0
);

CREATE VIEW V_AW_WORKITEM AS
  SELECT a.IDWORKITEM, a.CURRENTSTATEID, b.CURRENTSTATEID ACTCURRENTSTATEID, c.CURRENTSTATEID PROCURRENTSTATEID,
         a.USERNAME
  FROM aw_workitem a JOIN aw_activity b ON a.activity_run_id=b.activityRunID
  JOIN aw_process c ON b.processrunid=c.IDPROCESSRUN;

-- Bills that reached an edit point of a process (kept in the bill's own database).
CREATE TABLE aw_runProcess (
  userName VARCHAR(50),
  operationtitme TIMESTAMP DEFAULT LOCALTIMESTAMP,
  billName VARCHAR(100),
  keyValue INT,
  condition VARCHAR(2000),
  content VARCHAR(4000),
  isEnd CHAR(1) DEFAULT 'N'
);

-- Web hit logs.
CREATE TABLE AU_WEBLOG (
  idkey INT PRIMARY KEY,
  ippath VARCHAR(50),
  pathstr VARCHAR(500),
  title VARCHAR(200),
  pagename VARCHAR(200),
  iptoaddress VARCHAR(200),
  strmemo VARCHAR(500),
  STARTTIME TIMESTAMP DEFAULT LOCALTIMESTAMP
);

CREATE TABLE au_webEditLog (
  idkey INT PRIMARY KEY,
  idsystem INT,
  idedit INT,
  idkeyvalue INT,
  title VARCHAR(200),
  lngcount INT DEFAULT 1
);

CREATE TABLE au_webListLog (
  idkey INT PRIMARY KEY,
  idsystem INT,
  idList INT,
  condition VARCHAR(2000),
  title VARCHAR(200),
  lngcount INT DEFAULT 1
);

CREATE TABLE au_webpagelog (
  idkey INT PRIMARY KEY,
  pageName VARCHAR(200),
  urlCode VARCHAR(100),
  isList CHAR(1) DEFAULT 'Y',
  lngcount INT DEFAULT 1,
  lastDatetime TIMESTAMP DEFAULT LOCALTIMESTAMP
);

-- IP ranges (as numbers a*2^24+b*2^16+c*2^8+d) and their places.
CREATE TABLE AS_IPADDRESS (
  ip1 NUMBER(20),
  ip2 NUMBER(20),
  COUNTRY VARCHAR(100),
  CITY VARCHAR(100)
);

-- QQ exchange: requests sent, requests received and their recipients.
CREATE TABLE aq_outrequest (
  idkey INT PRIMARY KEY,
  command VARCHAR(100),
  fromUser VARCHAR(50),
  FROMQQ VARCHAR(50),
  toQQs VARCHAR(2000),
  STRTYPE VARCHAR(50),
  idSystem INT DEFAULT 0,
  idObject INT DEFAULT 0,
  sourceTitle VARCHAR(200),
  operation VARCHAR(100),
  sourceFileName VARCHAR(500),
  USERDEFINE VARCHAR(500),
  USERDEFINE1 VARCHAR(500),
  USERDEFINE2 VARCHAR(500),
  USERDEFINE3 VARCHAR(500),
  USERDEFINE4 VARCHAR(500),
  USERDEFINE5 VARCHAR(500),
  USERDEFINE6 VARCHAR(500),
  USERDEFINE7 VARCHAR(500),
  USERDEFINE8 VARCHAR(500),
  USERDEFINE9 VARCHAR(500),
  endTime TIMESTAMP,
  isTrue CHAR(1) DEFAULT 'N'
);

CREATE TABLE AQ_RECEIVE (
  idkey INT PRIMARY KEY,
  command VARCHAR(100),
  fromUser VARCHAR(50),
  idCOmpanyFrom INT DEFAULT 0,
  FROMQQ VARCHAR(50),
  STRTYPE VARCHAR(50),
  idSystem INT DEFAULT 0,
  idObject INT DEFAULT 0,
  sourceTitle VARCHAR(200),
  operation VARCHAR(100),
  sourceFileName VARCHAR(500),
  USERDEFINE VARCHAR(500),
  USERDEFINE1 VARCHAR(500),
  USERDEFINE2 VARCHAR(500),
  USERDEFINE3 VARCHAR(500),
  USERDEFINE4 VARCHAR(500),
  USERDEFINE5 VARCHAR(500),
  USERDEFINE6 VARCHAR(500),
  USERDEFINE7 VARCHAR(500),
  USERDEFINE8 VARCHAR(500),
  USERDEFINE9 VARCHAR(500),
  saveFileName VARCHAR(500),
  returnFileName VARCHAR(500),
  message VARCHAR(2000),
  endTime TIMESTAMP,
  isTrue CHAR(1) DEFAULT 'N'
);

CREATE TABLE AQ_RECEIVE_Lnk (
  idkey INT PRIMARY KEY,
  FROMKeyID INT,
  ToQQ VARCHAR(50)
);

-- A user's dictionary: names with a description (memo) under a type.
CREATE TABLE at_infoType (
  idTypeItem INT PRIMARY KEY,
  type VARCHAR(50),
  name VARCHAR(200),
  memo VARCHAR(500),
  idCompany INT DEFAULT 0,
  idUser INT DEFAULT 0
);

-- Business rules between bills (BusinessDB) and their field pairs.
CREATE TABLE ah_business (
  idSystem INT,
  idbusiness INT,
  typebusiness INT DEFAULT 0,
  idtypebillfrom INT DEFAULT 0,
  idtypebillto INT DEFAULT 0,
  idprocess INT DEFAULT 0,
  idref INT DEFAULT 0,
  idrefitem INT DEFAULT 0,
  idBillFieldLnk INT DEFAULT 0,
  idProcessField INT DEFAULT 0,
  IDBILLFIELDFROM INT DEFAULT 0,
  IDREFERENCEFIELD INT DEFAULT 0,
  idSystemRef INT DEFAULT 0,
  idSystemRefItem INT DEFAULT 0,
  idSystemTo INT DEFAULT 0,
  isselect CHAR(1) DEFAULT 'N',
  isneed CHAR(1) DEFAULT 'N',
  isredneed CHAR(1) DEFAULT 'N',
  isshowtargetbill CHAR(1) DEFAULT 'N',
  ISWHOLE CHAR(1) DEFAULT 'N',
  isSingleBill CHAR(1) DEFAULT 'N',
  memo VARCHAR(500),
  title VARCHAR(100),
  EnableExpress VARCHAR(2000),
  REFCONDITION VARCHAR(2000),
  REFITEMCONDITION VARCHAR(2000),
  ValueExpress VARCHAR(2000),
  content CLOB,
  PRIMARY KEY (idSystem, idbusiness)
);

CREATE TABLE ah_businessitem (
  idSystem INT,
  idbusinessitem INT,
  idbusiness INT DEFAULT 0,
  idrefitemfield INT DEFAULT 0,
  ideditfield INT DEFAULT 0,
  ideditfieldto INT DEFAULT 0,
  idprocessField INT DEFAULT 0,
  idSystemRef INT DEFAULT 0,
  idSystemTo INT DEFAULT 0,
  content CLOB,
  PRIMARY KEY (idSystem, idbusinessitem)
);

-- Operations of toolbar buttons; ISCONTROL 'Y' puts a button under rights control.
CREATE TABLE as_moduleOperation (
  IDMODULEOPERATION INT PRIMARY KEY,
  ISCONTROL CHAR(1) DEFAULT 'N'
);

-- ah_toolbarbusiness(state, idBusiness, idSystem): keeps the toolbar buttons of a business rule in step with it
-- (BusinessDB.saveField). The rule's button sits on every toolbar of the menus showing its source bill
-- (ah_menu.idBill = idtypebillfrom, idSystemSource = the rule's system), as an ah_toolbarmodel row of that system
-- with IDBUSINESS and idSystemSource naming the rule, titled with the rule's title and memo.
-- State 2 (delete, called before the rule is deleted) removes the buttons; 0 and 1 (after insert or update)
-- drop buttons on toolbars no longer showing the source bill, retitle the rest and add the missing ones.
CREATE ALIAS ah_toolbarbusiness AS $$
import java.sql.*;
@CODE
void ahToolbarBusiness(Connection conn, int state, int idBusiness, int idSystem) throws SQLException {
    String mine = " where IDBUSINESS=? and idSystemSource=? and idSystem=?";
    String menus = "select distinct IDTOOLBAR from ah_menu where IDTOOLBAR>0 and idBill=? and idSystemSource=?";
    int idBill = -1;
    String title = null;
    String memo = null;
    PreparedStatement ps = conn.prepareStatement("select idtypebillfrom,title,memo from ah_business"
            + " where idbusiness=? and idSystem=?");
    ps.setInt(1, idBusiness);
    ps.setInt(2, idSystem);
    ResultSet rs = ps.executeQuery();
    if (state != 2 && rs.next()) {
        idBill = rs.getInt(1);
        title = rs.getString(2);
        memo = rs.getString(3);
    }
    ps.close();
    ps = conn.prepareStatement("delete from ah_toolbarmodel" + mine + " and IDTOOLBAR not in (" + menus + ")");
    ps.setInt(1, idBusiness);
    ps.setInt(2, idSystem);
    ps.setInt(3, idSystem);
    ps.setInt(4, idBill);
    ps.setInt(5, idSystem);
    ps.executeUpdate();
    ps.close();
    if (idBill < 0) return;
    ps = conn.prepareStatement("update ah_toolbarmodel set TITLE=?,TIP=?" + mine);
    ps.setString(1, title);
    ps.setString(2, memo);
    ps.setInt(3, idBusiness);
    ps.setInt(4, idSystem);
    ps.setInt(5, idSystem);
    ps.executeUpdate();
    ps.close();
    ps = conn.prepareStatement("insert into ah_toolbarmodel(idSystem,idButtonModel,IDTOOLBAR,idSystemSource,IDBUSINESS"
            + ",lngOrder,TITLE,TIP,isVisible) select ?,(select nvl(max(idButtonModel),0) from ah_toolbarmodel"
            + " where idSystem=?)+rownum,m.IDTOOLBAR,?,?,(select nvl(max(lngOrder),0)+1 from ah_toolbarmodel t"
            + " where t.IDTOOLBAR=m.IDTOOLBAR and t.idSystem=?),?,?,'Y' from (" + menus + ") m"
            + " where not exists(select 1 from ah_toolbarmodel t where t.IDTOOLBAR=m.IDTOOLBAR and t.idSystem=?"
            + " and t.IDBUSINESS=? and t.idSystemSource=?)");
    ps.setInt(1, idSystem);
    ps.setInt(2, idSystem);
    ps.setInt(3, idSystem);
    ps.setInt(4, idBusiness);
    ps.setInt(5, idSystem);
    ps.setString(6, title);
    ps.setString(7, memo);
    ps.setInt(8, idBill);
    ps.setInt(9, idSystem);
    ps.setInt(10, idSystem);
    ps.setInt(11, idBusiness);
    ps.setInt(12, idSystem);
    ps.executeUpdate();
    ps.close();
}
$$;

-- ah_CopyObject(type, idSystemOld, idObjectOld, idSystem, idObject) copies a design object to another system under
-- the key idObject (the caller takes it from ah_sequence_sys), with its field rows under new keys:
-- type 1 edit form, 2 list, 3 bill, 4 process, 5 report.
CREATE ALIAS ah_CopyObject AS $$
import java.sql.*;
@CODE
void ahCopyObject(Connection conn, int type, int idSystemOld, int idObjectOld, int idSystem, int idObject) throws SQLException {
    String[][] objects = {{"ah_edit", "IDEDIT", "ah_editField", "IDEDITFIELD"},
            {"ah_list", "IDLIST", "ah_listfield", "IDLISTFIELD"},
            {"ah_bill", "IDBILL", "ah_editField", "IDEDITFIELD"},
            {"ah_Process", "IDPROCESS", "ah_processitem", "IDPROCESSITEM"},
            {"ah_report", "IDREPORT", "ah_reportField", "IDREPORTFIELD"}};
    String[] o = objects[type - 1];
    for (int part = 0; part < 2; part++) {
        PreparedStatement select = conn.prepareStatement("select * from " + o[part * 2] + " where idSystem=? and "
                + o[1] + "=?" + (part == 0 ? "" : " and " + o[3] + ">0"));
        select.setInt(1, idSystemOld);
        select.setInt(2, idObjectOld);
        ResultSet rs = select.executeQuery();
        ResultSetMetaData meta = rs.getMetaData();
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            cols.append(i > 1 ? "," : "").append(meta.getColumnName(i));
            marks.append(i > 1 ? ",?" : "?");
        }
        PreparedStatement insert = conn.prepareStatement("insert into " + o[part * 2] + "(" + cols + ") values(" + marks + ")");
        while (rs.next()) {
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                String name = meta.getColumnName(i);
                Object value = rs.getObject(i);
                if (name.equals("IDSYSTEM")) {
                    value = idSystem;
                } else if (name.equals(o[1])) {
                    value = idObject;
                } else if (part == 1 && name.equals(o[3])) {
                    PreparedStatement key = conn.prepareStatement("select ah_sequence_sys(?,1,?)");
                    key.setString(1, o[2]);
                    key.setInt(2, idSystem);
                    ResultSet keyRs = key.executeQuery();
                    keyRs.next();
                    value = keyRs.getInt(1);
                    key.close();
                }
                insert.setObject(i, value);
            }
            insert.executeUpdate();
        }
        insert.close();
        select.close();
    }
}
$$;

-- Companies. Row 0 is the own company. The COMPANY_* columns are also the ##COMPANY_...## variables of expressions
-- (AUserItem.loadCompany, MSystemEnv). LNGPDWDATE: days a password stays valid.
CREATE TABLE as_company (
  IDCOMPANY INT PRIMARY KEY,
  COMPANY_NAME VARCHAR(200),
  COMPANY_SHORT VARCHAR(100),
  COMPANY_ADDRESS VARCHAR(200),
  COMPANY_POSTADDRESS VARCHAR(20),
  COMPANY_TEL VARCHAR(50),
  COMPANY_FAX VARCHAR(50),
  COMPANYMAIL VARCHAR(100),
  COMPANYMAIL_PWD VARCHAR(200),
  COMPANY_URLCODE VARCHAR(50),
  LNGPDWDATE INT DEFAULT 90
);
INSERT INTO as_company (IDCOMPANY, COMPANY_NAME, COMPANY_SHORT) VALUES (0, '本公司', '本公司');

-- Users. Passwords (PASSWORD, EMAIL_PWD) are stored encrypted by Secure.encrypt (AES, Base64 text).
-- Row -1 is SUPERUSER (password "super"); ADMIN (row -2) is added when its password is first set; row 0 the empty user.
CREATE TABLE ar_user (
  AR_USER_ID INT PRIMARY KEY,
  IDCOMPANY INT DEFAULT 0,
  NAME VARCHAR(50),
  ACCOUNTS VARCHAR(50),
  PASSWORD VARCHAR(200),
  LNGPWCOUNT INT DEFAULT 3,
  ISADMIN CHAR(1) DEFAULT 'N',
  ISSUSPEND CHAR(1) DEFAULT 'N',
  PWDATE TIMESTAMP,
  ISNET CHAR(1) DEFAULT 'N',
  NETIP VARCHAR(100),
  INDATE TIMESTAMP,
  OUTDATE TIMESTAMP,
  IDEMPLOYEE INT DEFAULT 0,
  NETADDRESS VARCHAR(200),
  ISWEB CHAR(1) DEFAULT 'N',
  ISWEBLOCK CHAR(1) DEFAULT 'N',
  EMAIL VARCHAR(100),
  EMAIL_PWD VARCHAR(200),
  ISACTIVE CHAR(1) DEFAULT 'Y',
  UPDATEPDWDATE TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL,
  CURWORKSTATION VARCHAR(100),
  SESSIONID VARCHAR(100)
);
INSERT INTO ar_user (AR_USER_ID, NAME, ISACTIVE) VALUES (0, ' ', 'N');
INSERT INTO ar_user (AR_USER_ID, NAME, ACCOUNTS, PASSWORD, ISADMIN) VALUES (-1, 'SUPERUSER', 'SUPERUSER', '40mWKUUsOOY+IkI//WMCjQ==', 'Y');

-- The user record as AUserDB.initUserItem reads it; facts kept in no table here are constants.
CREATE VIEW V_AR_USER AS
SELECT a.AR_USER_ID, a.NAME, a.ACCOUNTS, a.PASSWORD, a.LNGPWCOUNT, a.ISADMIN, a.ISSUSPEND, a.PWDATE, a.ISNET,
  a.NETIP, a.INDATE, a.OUTDATE, a.IDEMPLOYEE, 0 IDRIGHTLEVEL, ' ' RIGHTLEVELNAME, ' ' LNGGROUPNAME, 0 IDLNGGROUP,
  a.NETADDRESS, a.ISWEB, a.ISWEBLOCK, ' ' MSN, a.EMAIL, 0 LNGGROUP, 0 LNGLEVEL, 0 BUSINESS_ID, ' ' BUSINESS,
  a.IDCOMPANY, b.COMPANY_NAME COMPANYNAME, 'N' ISTEMP, 'N' ISWEBADMIN, a.EMAIL_PWD, b.COMPANYMAIL COMPANY_EMAIL,
  b.COMPANYMAIL_PWD COMPANY_EMAIL_PWD, b.COMPANY_URLCODE, ' ' EMPLOYEENAME, ' ' DEPARTMENTCODE, ' ' MOBILE, ' ' QQ,
  'N' ISSINGLE
FROM ar_user a LEFT JOIN as_company b ON a.IDCOMPANY=b.IDCOMPANY;

-- User parameters: every column but AR_USER_ID becomes a value of the user (##ACCOUNTS## in expressions).
CREATE VIEW V_AR_USER_PARA AS SELECT AR_USER_ID, ACCOUNTS FROM ar_user;

-- Workstations registered for a company (CompanyWorkstationDB).
CREATE TABLE as_companyworkstation (
  idcompany INT,
  macaddress VARCHAR(100),
  machine VARCHAR(100),
  ar_user_id INT
);

-- Button rights of groups, users and companies (UserRightDB, ARightMenuButModel).
CREATE TABLE Ar_GroupMenuUser (
  idLnkGroupMenuBut INT PRIMARY KEY,
  idGroup INT DEFAULT 0,
  idMenu INT,
  idButtonModel INT,
  idSystem INT,
  idUser INT DEFAULT 0,
  idCompany INT DEFAULT 0
);

-- Named connections; PWD encrypted by Secure.encrypt.
CREATE TABLE ah_conn (
  idkey INT PRIMARY KEY,
  NAME VARCHAR(100),
  TYPEDATABASE INT DEFAULT 0,
  HOST VARCHAR(100),
  PORT INT,
  DBNAME VARCHAR(100),
  USERNAME VARCHAR(100),
  PWD VARCHAR(200),
  MINCONN INT DEFAULT 5,
  MAXCONN INT DEFAULT 30,
  strMemo VARCHAR(500)
);

-- Message texts by language: system texts (issetting N), setting texts (Y), user texts (au_message).
CREATE TABLE as_message (
  massagekey VARCHAR(500),
  value VARCHAR(2000),
  idlanguage VARCHAR(20),
  issetting CHAR(1) DEFAULT 'N'
);
CREATE TABLE au_message (
  massagekey VARCHAR(500),
  value VARCHAR(2000),
  idlanguage VARCHAR(20)
);

-- References the code names by number (ReferenceSystemDB.getReferenceID): number -> ah_reference of system -1.
CREATE TABLE as_referencesystem (
  idreferencesystem INT PRIMARY KEY,
  idreference INT
);

-- The file attached to a type: name in fileImage, content here (FileUtilDB).
ALTER TABLE ah_type ADD COLUMN IF NOT EXISTS fileBody BLOB;

-- Multi-form tabs of a list (AH_MULTIFORM: list idListSource shows list idList of system idSystemList in tab TabNo)
-- and their field links (Ah_MultlLnk: the value of field idListField of list idList becomes the find condition
-- idFindValue of the tab's list idListTrage in system idSystemTo).
CREATE TABLE AH_MULTIFORM (
  idTab INT,
  idListSource INT,
  TabNo INT,
  title VARCHAR(100),
  idList INT,
  iconName VARCHAR(100),
  memo VARCHAR(500),
  idSystem INT,
  idSystemList INT,
  content VARCHAR(2000)
);
CREATE TABLE Ah_MultlLnk (
  idTabLnk INT,
  idList INT,
  idListField INT,
  idListTrage INT,
  idListFieldTraget INT,
  idFindValue INT,
  idSystem INT,
  idSystemTo INT,
  idListFrom INT,
  content VARCHAR(2000)
);

-- Lists (ah_List) made from an edit form or a bill, with their columns (ah_listfield). typeDataSource: 0 simple (select
-- built from strField AS name plus FormWhere), 1 advanced (WholeSelect), 2 stored procedure (WholeSelect is the call).
-- listType 3 is the list of a bill. tableName/editFieldName: the table and columns that edits in the list write back.
CREATE TABLE ah_List (
  idSystem INT,
  idList INT,
  name VARCHAR(100),
  title VARCHAR(100),
  idType INT DEFAULT 0,
  idEdit INT DEFAULT 0,
  idSystemEdit INT DEFAULT 0,
  idBill INT DEFAULT 0,
  idFind INT DEFAULT 0,
  idRef INT DEFAULT 0,
  idToolbar INT DEFAULT 0,
  typeDataSource INT DEFAULT 0,
  idConn INT DEFAULT 0,
  tableName VARCHAR(100),
  FormWhere CLOB,
  WholeSelect CLOB,
  userCondition VARCHAR(2000),
  listType INT DEFAULT 0,
  isAutoLoad CHAR(1) DEFAULT 'Y',
  isCanAdvFind CHAR(1) DEFAULT 'N',
  PRIMARY KEY (idSystem, idList)
);

CREATE TABLE ah_listfield (
  idSystem INT,
  idListField INT,
  idList INT DEFAULT 0,
  name VARCHAR(100),
  title VARCHAR(100),
  isShow CHAR(1) DEFAULT 'Y',
  lngShowOrder INT DEFAULT 0,
  isFix CHAR(1) DEFAULT 'N',
  lngWidth INT DEFAULT 80,
  format VARCHAR(100),
  ailgn INT DEFAULT 0,
  idTypeField INT DEFAULT 10,
  lngOrder INT DEFAULT 0,
  isDesc CHAR(1) DEFAULT 'N',
  strField VARCHAR(500),
  lngTotal INT DEFAULT 0,
  isKey CHAR(1) DEFAULT 'N',
  editFieldName VARCHAR(100),
  idEditField INT DEFAULT 0,
  refFieldName VARCHAR(100),
  valueExpress VARCHAR(1000),
  lngOtherTotal INT DEFAULT 0,
  lnkLngDisplay INT DEFAULT 0,
  filterRefFieldName VARCHAR(100),
  idFilterRefField INT DEFAULT 0,
  idSystemTree INT DEFAULT 0,
  isFontColor CHAR(1) DEFAULT 'N',
  colorCondition VARCHAR(1000),
  isWholeRow CHAR(1) DEFAULT 'N',
  visibleLogic VARCHAR(1000),
  fieldLocal INT DEFAULT 0,
  isCanAdvFind CHAR(1) DEFAULT 'N',
  ganttType INT DEFAULT 0,
  idSystemEdit INT DEFAULT 0,
  tableName VARCHAR(100),
  columnName VARCHAR(100),
  content VARCHAR(500),
  isEdit CHAR(1) DEFAULT 'N',
  PRIMARY KEY (idSystem, idListField)
);

-- Find conditions: a group (ah_find, referenced by idFind of lists, reports and references) and its conditions
-- (ah_findvalue). strField is the list column a condition filters; isFix puts it on the find bar; inOutType/lngPara
-- make it a stored-procedure parameter.
CREATE TABLE ah_find (
  idSystem INT,
  idFind INT,
  name VARCHAR(100),
  PRIMARY KEY (idSystem, idFind)
);

CREATE TABLE ah_findvalue (
  idSystem INT,
  idFindValue INT,
  idFind INT DEFAULT 0,
  name VARCHAR(100),
  title VARCHAR(100),
  idTypeField INT DEFAULT 10,
  lngWidth INT DEFAULT 80,
  format VARCHAR(100),
  lngShowOrder INT DEFAULT 0,
  defaultValue VARCHAR(500),
  strField VARCHAR(100),
  operation VARCHAR(20),
  compare VARCHAR(20),
  isBlank CHAR(1) DEFAULT 'N',
  inOutType INT DEFAULT 0,
  lngPara INT DEFAULT 0,
  isShow CHAR(1) DEFAULT 'Y',
  matchModel INT DEFAULT -1,
  isForbid CHAR(1) DEFAULT 'N',
  refType INT DEFAULT 0,
  idReference INT DEFAULT 0,
  refObject VARCHAR(100),
  idSystemRef INT DEFAULT 0,
  refFieldName VARCHAR(100),
  idRefField INT DEFAULT 0,
  lngRefGroup INT DEFAULT 0,
  wholeCondition VARCHAR(1000),
  isRefEdit CHAR(1) DEFAULT 'N',
  valueExpress VARCHAR(1000),
  minValue VARCHAR(100),
  maxValue VARCHAR(100),
  isVisible CHAR(1) DEFAULT 'N',
  lngRowNum INT DEFAULT 0,
  lngRowWidth INT DEFAULT 0,
  isFix CHAR(1) DEFAULT 'Y',
  PRIMARY KEY (idSystem, idFindValue)
);

-- AH_MULTIFORM and Ah_MultlLnk get their keys from ah_sequence_sys, which needs the primary key.
ALTER TABLE AH_MULTIFORM ALTER COLUMN idSystem SET NOT NULL;
ALTER TABLE AH_MULTIFORM ALTER COLUMN idTab SET NOT NULL;
ALTER TABLE AH_MULTIFORM ADD PRIMARY KEY (idSystem, idTab);
ALTER TABLE Ah_MultlLnk ALTER COLUMN idSystem SET NOT NULL;
ALTER TABLE Ah_MultlLnk ALTER COLUMN idTabLnk SET NOT NULL;
ALTER TABLE Ah_MultlLnk ADD PRIMARY KEY (idSystem, idTabLnk);

-- Tables of the systems; EDITMINKEY is the smallest key edited since the last sync to another database
-- (lists lower it, DBInOutConnect syncs from it and sets 9999999999 when done).
CREATE TABLE ah_table (
  idSystem INT,
  idTable INT,
  tablename VARCHAR(100),
  EDITMINKEY NUMBER(20) DEFAULT 9999999999,
  INSERTCONDI VARCHAR(1000),
  ISSYNCHRO CHAR(1) DEFAULT 'N',
  ISVIEW CHAR(1) DEFAULT 'N',
  PRIMARY KEY (idSystem, idTable)
);

CALL AH_AHINITTABLE();

-- References (lookups) and their fields (ReferenceDB). FormWhere and WHOLESELECT are written through PO_LOB.
-- isZeroFillNull is the model's isInputLoad flag. Key-0 rows come from AH_AHINITTABLE.
CREATE TABLE ah_reference (
  idSystem INT,
  idReference INT,
  strTitle VARCHAR(100),
  strName VARCHAR(100),
  strmemo VARCHAR(500),
  FormWhere CLOB,
  WHOLESELECT CLOB,
  machingModel INT DEFAULT 0,
  idTree INT DEFAULT 0,
  idSystemTree INT DEFAULT 0,
  UserCondition VARCHAR(2000),
  isLocal CHAR(1) DEFAULT 'N',
  idtype INT DEFAULT 0,
  idToolbar INT DEFAULT 0,
  isFilterTree CHAR(1) DEFAULT 'N',
  typeDataSource INT DEFAULT 0,
  idfind INT DEFAULT 0,
  idList INT DEFAULT 0,
  idSystemList INT DEFAULT 0,
  isLeafSelect CHAR(1) DEFAULT 'N',
  isZeroFillNull CHAR(1) DEFAULT 'N',
  isNeedLoad CHAR(1) DEFAULT 'N',
  idConn INT DEFAULT 0,
  content VARCHAR(2000),
  isactive CHAR(1) DEFAULT 'Y',
  PRIMARY KEY (idSystem, idReference)
);

CREATE TABLE ah_referencefield (
  idSystem INT,
  idReferenceField INT,
  idReference INT DEFAULT 0,
  strName VARCHAR(100),
  strTitle VARCHAR(100),
  strField VARCHAR(500),
  lngWidth INT DEFAULT 80,
  idtypefield INT DEFAULT 10,
  format VARCHAR(50),
  lnkLngDisplay INT DEFAULT 0,
  lngOrder INT DEFAULT 0,
  lngShowOrder INT DEFAULT 0,
  AILGN INT DEFAULT 0,
  isDesc CHAR(1) DEFAULT 'N',
  isFix CHAR(1) DEFAULT 'N',
  isShow CHAR(1) DEFAULT 'Y',
  isFilterLocal CHAR(1) DEFAULT 'N',
  isKey CHAR(1) DEFAULT 'N',
  isFontColor CHAR(1) DEFAULT 'N',
  isWholeRow CHAR(1) DEFAULT 'N',
  isCanAdvFind CHAR(1) DEFAULT 'N',
  ISACTIVE CHAR(1) DEFAULT 'Y',
  idlayerrule INT DEFAULT 0,
  idFilterField INT DEFAULT 0,
  idSystemRef INT DEFAULT 0,
  idSystemEdit INT DEFAULT 0,
  colorCondition VARCHAR(500),
  content VARCHAR(2000),
  PRIMARY KEY (idSystem, idReferenceField)
);

-- Layer (level) rules of code fields: STRRULE gives the length of each level, e.g. '2-2-3' (AhColumnLayerRules).
CREATE TABLE au_layerrule (
  idSystem INT,
  IDLAYERRULE INT,
  NAME VARCHAR(100),
  idfield INT DEFAULT 0,
  STRRULE VARCHAR(50),
  PRIMARY KEY (idSystem, IDLAYERRULE)
);

-- Reports (reportModel, ReportDB). typeReport 0 total report, 1 account report; lngInterval: timer ticks between
-- automatic reloads (0 none). Fields: isGroupBy may be chosen as a grouping; lngTotal 1 sum, 2 avg, 3 max, 4 min, 5 count.
CREATE TABLE ah_Report (
  idSystem INT,
  idReport INT,
  title VARCHAR(100),
  name VARCHAR(100),
  isUserDef CHAR(1) DEFAULT 'N',
  typeReport INT DEFAULT 0,
  typeDataSource INT DEFAULT 1,
  wholeSelect CLOB,
  idFind INT DEFAULT 0,
  idToolbar INT DEFAULT 0,
  idConn INT DEFAULT 0,
  lngInterval INT DEFAULT 0,
  isAutoLoad CHAR(1) DEFAULT 'Y',
  isAfresh CHAR(1) DEFAULT 'N',
  isCanAdvFind CHAR(1) DEFAULT 'N',
  isActive CHAR(1) DEFAULT 'Y',
  PRIMARY KEY (idSystem, idReport)
);

CREATE TABLE ah_reportField (
  idSystem INT,
  idreportField INT,
  idReport INT DEFAULT 0,
  name VARCHAR(100),
  title VARCHAR(100),
  strField VARCHAR(500),
  idtypefield INT DEFAULT 10,
  lngWidth INT DEFAULT 80,
  format VARCHAR(50),
  ailgn INT DEFAULT 0,
  lngShowOrder INT DEFAULT 0,
  isShow CHAR(1) DEFAULT 'Y',
  isFix CHAR(1) DEFAULT 'N',
  isGroupBy CHAR(1) DEFAULT 'N',
  lngTotal INT DEFAULT 0,
  isActive CHAR(1) DEFAULT 'Y',
  PRIMARY KEY (idSystem, idreportField)
);

-- Data check rules (DataCheckModel): typeCheck 0 edit field, 1 edit form (on save), 2 process field, 3 process;
-- idObject is that field's or form's key. express is a logic expression (@FIELD@, ##VAR##, #CTX#) that must hold,
-- else message is shown; lngErr < 0 marks a warning the user may pass over.
CREATE TABLE ah_datacheck (
  idSystem INT,
  idDataCheck INT,
  typeCheck INT DEFAULT 0,
  idObject INT DEFAULT 0,
  express VARCHAR(2000),
  message VARCHAR(500),
  lngErr INT DEFAULT 0,
  lngOrder INT DEFAULT 0,
  isActive CHAR(1) DEFAULT 'Y',
  PRIMARY KEY (idSystem, idDataCheck)
);

-- Edit actions (EditActionModel, ActionFactor): typeAction 0 after a field changes (a select whose columns refill
-- the form's fields of the same name), 1 before saving, 2 after saving (run in the save's transaction).
CREATE TABLE ah_editaction (
  idSystem INT,
  idEditAction INT,
  typeAction INT DEFAULT 0,
  idEdit INT DEFAULT 0,
  idEditField INT DEFAULT 0,
  strSQL VARCHAR(4000),
  lngOrder INT DEFAULT 0,
  isActive CHAR(1) DEFAULT 'Y',
  PRIMARY KEY (idSystem, idEditAction)
);

-- Edit logic between form fields (EditLogicManger): when idEditField changes, typeLogic 0 sets idTargetField's
-- value, 1 its editability, 2 its lookup condition, 3 its limits, from express.
CREATE TABLE ah_editlogic (
  idSystem INT,
  idEditLogic INT,
  idEditField INT DEFAULT 0,
  idTargetField INT DEFAULT 0,
  typeLogic INT DEFAULT 0,
  express VARCHAR(2000),
  isActive CHAR(1) DEFAULT 'Y',
  PRIMARY KEY (idSystem, idEditLogic)
);
CALL AH_AHINITTABLE();

-- System reference 31: the companies an exchange format is uploaded to (FromatUpDialog loads it in system 0).
INSERT INTO ah_reference (idSystem, idReference, strTitle, strName, WHOLESELECT, typeDataSource)
  VALUES (0, 31, '公司', 'Ref_Company', 'select IDCOMPANY,COMPANY_NAME from as_company', 1);
INSERT INTO ah_referencefield (idSystem, idReferenceField, idReference, strName, strTitle, strField, idtypefield, isKey, lngShowOrder)
  VALUES (0, 31, 31, 'IDCOMPANY', '编号', 'IDCOMPANY', 21, 'Y', 1);
INSERT INTO ah_referencefield (idSystem, idReferenceField, idReference, strName, strTitle, strField, idtypefield, lngShowOrder)
  VALUES (0, 32, 31, 'COMPANY_NAME', '公司', 'COMPANY_NAME', 10, 2);
INSERT INTO as_referencesystem (idreferencesystem, idreference) VALUES (31, 31);

-- Columns of the tables in ah_table: DBInOutConnect takes a synchronised table's key column (ISPRIMAYKEY='Y').
CREATE TABLE ah_column (
  idSystem INT,
  idTable INT,
  STRNAME VARCHAR(100),
  ISPRIMAYKEY CHAR(1) DEFAULT 'N'
);

-- Reference actions (DesignFileDB.delRef*, ToolbarModelDB.loadDefaultRefAction): the source object (IDBILL, IDFIND,
-- IDLIST, IDPROCESS, IDREPORT in idSystem) and the target it opens (the *TARGET columns, in idsystemTo); toolbar
-- buttons point at them through ah_toolbarmodel.idRefAction. A report's default action (a double-click on a row) is
-- its action with the smallest IDREFACTION.
CREATE TABLE AH_REFACTION (
  idSystem INT,
  IDREFACTION INT,
  idsystemTo INT DEFAULT 0,
  IDBILL INT DEFAULT 0,
  IDBILLTARGET INT DEFAULT 0,
  IDEDITTARGET INT DEFAULT 0,
  IDFIND INT DEFAULT 0,
  IDFINDTARGET INT DEFAULT 0,
  IDLIST INT DEFAULT 0,
  IDLISTTARGET INT DEFAULT 0,
  IDPROCESS INT DEFAULT 0,
  IDPROCESSTARGET INT DEFAULT 0,
  IDREPORT INT DEFAULT 0,
  IDREPORTTARGET INT DEFAULT 0,
  PRIMARY KEY (idSystem, IDREFACTION)
);
