/*
 * Reads menu, system, type and button permission data from the database into model objects, and
 * inserts, updates or deletes permission link rows. Each loader builds SQL text, either an
 * unfiltered catalogue query or, when isView is set, one narrowed to rows granted to a client, a
 * user or a group. It runs the query on a connection from DBConnect, hands each row by column
 * position to a model callback, logs any SQLException, and closes statement, result set and
 * connection in finally. The two save methods pick insert, update or delete from the item's state,
 * and copy a newly drawn key into the item only after the insert succeeds.
 */
package com.braleria.DB.otherDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.right.AMenuButModel;
import com.braleria.model.right.AMenuModel;
import com.braleria.model.right.ARightMenuButItem;
import com.braleria.model.right.ARightMenuButModel;
import com.braleria.model.right.ARightMenuItem;
import com.braleria.model.right.ARightMenuModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Holds only static methods and no fields; each call takes its own connection and closes it before
 * returning, so calls share no state and may run in any order.
 */
public class UserRightDB {
	

    
    /**
     * Without isView, lists every menu whose id is not 0, joined to its type, system and list
     * rows, ordered by system code, type code, bill and lngOrder; with isView the whole query is
     * replaced by one limited to menus linked in ar_groupmenu.
     */
    public static void loadAllMenu(AMenuModel model,boolean isView) {

        // The read loop takes columns by position 1 to 11, so the column order here and in both
        // view selects must match the getInt/getString calls below.
        StringBuffer strSQL = new StringBuffer("select a.idahmenu,a.TITLE,b.typeCode");
        strSQL.append( ",c.SYSTEMCODE,a.idSystemSource,a.idtype,a.idbill,a.idahreport" );
        strSQL.append( ",a.idahlist,a.idahProcess,d.idedit");
        strSQL.append( " from ah_menu a join AH_type b on a.idType=b.idtype and a.idSystem=b.idSystem" );
        strSQL.append( " join as_system c on b.idsystem=c.idsystem " );   
        // This is an inner join, so a menu with no ah_list row for its idahlist and idSystemSource
        // is not loaded at all.
        strSQL.append( " join ah_list d on a.idahlist=d.idlist and a.idSystemSource=d.idsystem" );
        strSQL.append( " where a.idahmenu!=0 " );
        strSQL.append(" order by c.SYSTEMCODE,b.typeCode,a.idbill,a.lngOrder ");

        // In view mode the fifth column is a.idSystem, while the full query puts a.idSystemSource
        // there, so the value passed on as idSystem depends on the mode.
        if(isView){
            strSQL=new StringBuffer("select distinct a.idahmenu,a.TITLE,b.typeCode as typeCode,c.SYSTEMCODE as SYSTEMCODE ");
            strSQL.append(",a.idSystem,a.idType,a.idbill as idBill,a.idahreport,a.idahlist,a.idahProcess,e.idedit ");
            strSQL.append(" from ah_menu a join AH_type b on a.idType=b.idtype and a.idSystem=b.idSystem");
            strSQL.append(" join as_system c on  b.idsystem=c.idsystem ");
            strSQL.append(" join ah_list e on a.idahlist=e.idlist and a.idSystemSource=e.idsystem");
            strSQL.append(" join ar_groupmenu d on d.AH_MENU_ID=a.idahmenu and d.IDSYSTEM=a.idsystem ");
            strSQL.append(" where a.idahmenu!=0");
            // The client ID wins over the user ID; the union all joins menus granted to the
            // company directly with menus granted to groups linked to that company, and since
            // distinct works only within each half, a menu granted both ways comes back twice.
            if(model.getClientID()>0){
	            strSQL.append(" and d.idcompany=").append(model.getClientID());
	            strSQL.append(" union all");
	            strSQL.append(" select distinct a.idahmenu,a.TITLE,b.typeCode,c.SYSTEMCODE ");
	            strSQL.append(",a.idSystem,a.idType,a.idbill,a.idahreport,a.idahlist,a.idahProcess,e.idedit " );
	            strSQL.append(" from ah_menu a join AH_type b on a.idType=b.idtype and a.idSystem=b.idSystem");
	            strSQL.append(" join as_system c on  b.idsystem=c.idsystem ");
	            strSQL.append(" join ah_list e on a.idahlist=e.idlist and a.idSystemSource=e.idsystem");
	            strSQL.append(" join ar_groupmenu d on d.AH_MENU_ID=a.idahmenu and d.IDSYSTEM=a.idsystem ");
	            strSQL.append(" where a.idahmenu!=0");
	            strSQL.append("  and exists(select k.ar_group_id from ar_lnkUserGroup k where k.ar_group_id=d.AR_GROUP_ID  and k.idcompany>0 and k.idcompany=")
	                .append( model.getClientID() ).append( ")");
        	}
        	else if(model.getUserID()>0) {
	            // Reached only when the client ID is 0 or less; grants made straight to the user
	            // are unioned with grants to groups the user belongs to through ar_lnkUserGroup.
	            strSQL.append(" and d.idUser=").append(model.getUserID());
	            strSQL.append(" union all");
	            strSQL.append(" select distinct a.idahmenu,a.TITLE,b.typeCode,c.SYSTEMCODE ");
	            strSQL.append(",a.idSystem,a.idType,a.idbill,a.idahreport,a.idahlist,a.idahProcess,e.idedit " );
	            strSQL.append(" from ah_menu a join AH_type b on a.idType=b.idtype and a.idSystem=b.idSystem");
	            strSQL.append(" join as_system c on  b.idsystem=c.idsystem ");
	            strSQL.append(" join ah_list e on a.idahlist=e.idlist and a.idSystemSource=e.idsystem");
	            strSQL.append(" join ar_groupmenu d on d.AH_MENU_ID=a.idahmenu and d.IDSYSTEM=a.idsystem ");
	            strSQL.append(" where a.idahmenu!=0");
	            strSQL.append("  and exists(select k.ar_group_id from ar_lnkUserGroup k where k.ar_group_id=d.AR_GROUP_ID  and k.ar_user_id>0 and k.ar_user_id=")
	                .append( model.getUserID() ).append( ")");
        	}
        	else{
	            // Used when neither the client ID nor the user ID is positive, for example both 0;
	            // only rows of this one group are read, with no membership lookup.
	            strSQL.append( " and d.AR_GROUP_ID=" ).append( model.getGroupID());
        	}
        	// The order by uses names from the first select and sorts the combined union, not just
        	// its last half.
        	strSQL.append(" order by SYSTEMCODE,typeCode,idbill");
        }

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;
        // The connection is taken before the try, so a failure inside getConn leaves nothing for
        // the finally block to close.
        conn = DBConnect.getConn();
        try {     
            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();
            while(rs.next()) {
                int idMenu=rs.getInt(1);
                String title=rs.getString(2);
                String typeCode=rs.getString(3);
                String systemCode=rs.getString(4);
                int idSystem=rs.getInt(5);
                int idType=rs.getInt(6);
                int idBill=rs.getInt(7);
                int idReport=rs.getInt(8);
                int idList=rs.getInt(9);
                int idProcess=rs.getInt(10);
                int idEdit=rs.getInt(11);
                                
                // Menus tied to a bill (idBill above 0) get a fixed prefix on their title before
                // reaching the model; an idBill of 0 or below leaves the title as read.
                if(idBill>0) {
                    title = "单据_" + title;
                }
                model.loadMenuItem(idMenu, title,typeCode, 
                        systemCode, idSystem, idType, idReport,idList,idBill
                        ,idProcess,idEdit);
            }    

        }
        catch (SQLException sqle) {        
            // The error is logged and not rethrown, so the model keeps whatever rows were loaded
            // before the failure and the caller gets no sign of it.
            Log.error("loadAllMenu", sqle);
        }
        finally {
            strSQL = null;
            DBUtil.closeRS(pstmt, rs,conn);
        }
        return;
    }

    
    /**
     * Without isView, lists active systems whose id is above 0 or exactly -2 and that own at least
     * one menu with a nonzero id; for example an active system with id -1 is left out even if it
     * has menus.
     */
    public static void loadAllSystem(AMenuModel model,boolean isView) {
        StringBuffer strSQL = new StringBuffer("select idSystem,strName,strTitle,systemCode from as_system ");
        strSQL.append(" where (IDSYSTEM>0 or idsystem=-2) and isActive='Y' and IDSYSTEM in ");
        strSQL.append("(select  a.idsystem from ah_menu a where a.IDahMENU!=0)");
        strSQL.append(" order by systemCode");
        
        // View mode drops both the id test and the menu test and keeps only systems that appear in
        // ar_groupmenu; it also has no order by, so rows come in whatever order the database
        // returns.
        if(isView){
        	strSQL=new StringBuffer("select distinct a.idSystem,a.strName,a.strTitle,a.systemCode ");
        	strSQL.append("from as_system a join ar_groupmenu d on a.idsystem=d.idsystem ");
        	strSQL.append(" where  isActive='Y'");
        	// As in the menu loader, a positive client ID takes precedence and unions direct
        	// company grants with grants through the company's groups.
        	if(model.getClientID()>0){
            	strSQL.append("  and d.idcompany=").append(model.getClientID());
            	strSQL.append(" union all ");
            	strSQL.append(" select distinct a.idSystem,a.strName,a.strTitle,a.systemCode");
            	strSQL.append(" from as_system a join ar_groupmenu d on a.idsystem=d.idsystem ");
            	strSQL.append(" where  isActive='Y'");
	            strSQL.append("  and exists(select k.ar_group_id from ar_lnkUserGroup k where k.ar_group_id=d.AR_GROUP_ID  and k.idcompany>0 and k.idcompany=")
	                .append( model.getClientID() ).append( ")");
        	}
        	else if(model.getUserID()>0){
            	// User grants are unioned with grants through the user's groups; reached only when
            	// the client ID is 0 or less.
            	strSQL.append(" and d.idUser=").append(model.getUserID()).append(" union all ");
            	strSQL.append(" select distinct a.idSystem,a.strName,a.strTitle,a.systemCode");
                strSQL.append(" from as_system a join ar_groupmenu d on a.idsystem=d.idsystem ");            
            	strSQL.append(" where  isActive='Y'");
	            strSQL.append(" and exists(select k.ar_group_id from ar_lnkUserGroup k where k.ar_group_id=d.AR_GROUP_ID  and k.ar_user_id>0 and k.ar_user_id=")
	                .append( model.getUserID() ).append( ")");
        	}
        	else{
            	// Fallback when neither client nor user ID is positive: only systems granted to
            	// the model's group.
            	strSQL.append("  and d.AR_GROUP_ID=").append(model.getGroupID());
        	}
        }
        
        
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;
        conn = DBConnect.getConn();
        try {
            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();
            while(rs.next()) {
                int idSystem=rs.getInt(1);
                String system=rs.getString(2);
                String title=rs.getString(3);
                String code=rs.getString(4);
                // Passes the id, name, title and code columns in the select's order.
                model.loadSystemItem(idSystem, system, title, code);
            }            
        }
        catch (SQLException sqle) {      
            Log.error("loadAllSystem", sqle);
        }
        finally {
            strSQL = null;
            DBUtil.closeRS(pstmt, rs,conn);
        }      
        return;
    }
    
    
    
   
    /**
     * Without isView, the first half of the union returns types used by at least one nonzero menu
     * in an active system, with a Y/N flag telling whether any type in the same system has a code
     * matching this type's code plus the suffix from MinDBUtil.getLikeTwo; the second half returns
     * active types with no menu at all, outside systems 0 and -1, flagged 'Y' without that check.
     */
    public static void loadAllType(AMenuModel model,boolean isView) {

        StringBuffer strSQL = new StringBuffer("select distinct b.idtype,b.typeCode,b.name,a.systemcode");
        strSQL.append(",a.idSystem");
        // The flag column is named dd and becomes the sixth column, read below as the
        // has-sub-types value.
        strSQL.append(",case when exists(select h.typecode from AH_type h ");
        strSQL.append(" where h.idsystem=a.idsystem and h.typecode like b.typeCode")
            .append( MinDBUtil.getLikeTwo(true,-1)).append( ") then 'Y' else 'N' end dd");
        strSQL.append( ",b.lngOrder");
        strSQL.append( " from AH_type b join as_system a on a.idsystem=b.idsystem");
        strSQL.append( " where b.idtype!=0 and a.isActive='Y'");
        
        // Restricts the first half to types that are the type of some nonzero menu in the same
        // system.
        strSQL.append(" and exists(select c.idsystem from ah_menu c where c.idahmenu!=0 and c.idsystem=a.idsystem and c.idtype=b.idtype)");
        strSQL.append(" union all ");
        strSQL.append("select distinct b.idtype,b.typeCode,b.name,a.systemcode");
        strSQL.append(",a.idSystem");
        // Types in the second half are flagged 'Y' as a constant, so none of them is checked for
        // matching sub-codes.
        strSQL.append(",'Y', b.lngOrder");
        strSQL.append( " from AH_type b join as_system a on a.idsystem=b.idsystem ");
        strSQL.append( " where not exists(select d.idsystem from ah_menu d where d.idtype=b.idtype and d.idsystem=b.idsystem)");
        // The first half filters on the system's isActive, this half on the type's own isActive,
        // so an inactive type can still be listed in the first half.
        strSQL.append( " and a.idsystem not in (0,-1) and b.idtype!=0 and b.isActive='Y' ");        
        
        // View mode first lists, flagged 'Y', every type that has another type in the same system
        // matching its code plus getLnk(-1) plus '__%'; in LIKE each '_' matches one character, so
        // the match needs at least two more characters after that prefix.
        if(isView){

            strSQL=new StringBuffer(" select distinct b.idType,b.typeCode,b.name,a.systemcode");
            strSQL.append(",a.idSystem,'Y',b.lngOrder");
            strSQL.append(" from AH_type b join as_system a on a.idsystem=b.idsystem ");
            strSQL.append(" where exists(select d.typeCode from AH_type d where d.typeCode like b.typeCode")
            .append( MinDBUtil.getLnk(-1)).append("'__%' and d.idsystem=b.idsystem)");
            strSQL.append( " union all ");
            
        	// The second half lists, flagged 'N', the types of menus granted through ar_groupmenu,
        	// so a type can appear once with 'Y' and again with 'N'.
        	strSQL.append(" select distinct a.idType,a.typeCode,a.name,b.systemcode");
        	strSQL.append(",a.idSystem,'N' as dd ");
        	strSQL.append(",a.lngOrder");
        	strSQL.append(" from AH_type a join as_system b on a.idsystem=b.idsystem");
        	strSQL.append(" 	join ah_menu c on c.idsystem=a.idsystem and c.idType=a.idType");
        	strSQL.append(" join ar_groupmenu d on d.idsystem=c.idsystem and c.IDAHMENU=d.AH_MENU_ID");
        	
        	// The filter is appended as the where clause of the second half; a positive client ID
        	// again adds a third half for grants through the company's groups.
        	if(model.getClientID()>0){
        		strSQL.append(" where d.idcompany=").append(model.getClientID());
                strSQL.append(" union all ");
                strSQL.append(" select distinct a.idType,a.typeCode,a.name,b.systemcode");
                strSQL.append(",a.idSystem,'N' as dd ");
                strSQL.append(",a.lngOrder");
                strSQL.append(" from AH_type a join as_system b on a.idsystem=b.idsystem");
            	strSQL.append(" 	join ah_menu c on c.idsystem=a.idsystem and c.idType=a.idType");
            	strSQL.append(" join ar_groupmenu d on d.idsystem=c.idsystem and c.IDAHMENU=d.AH_MENU_ID");
                strSQL.append("  where exists(select k.ar_group_id from ar_lnkUserGroup k where k.ar_group_id=d.AR_GROUP_ID  and k.idcompany>0 and k.idcompany=")
                    .append( model.getClientID() ).append( ")");
        	}
        	else if(model.getUserID()>0){
        		// With a user ID and no client ID, the third half covers grants through groups the
        		// user belongs to.
        		strSQL.append(" where d.idUser=").append(model.getUserID());
                strSQL.append(" union all ");
                strSQL.append(" select distinct a.idType,a.typeCode,a.name,b.systemcode");
                strSQL.append(",a.idSystem,'N' as dd ");
                strSQL.append(",a.lngOrder");
                strSQL.append(" from AH_type a join as_system b on a.idsystem=b.idsystem");
            	strSQL.append(" 	join ah_menu c on c.idsystem=a.idsystem and c.idType=a.idType");
            	strSQL.append(" join ar_groupmenu d on d.idsystem=c.idsystem and c.IDAHMENU=d.AH_MENU_ID");
                strSQL.append("  where exists(select k.ar_group_id from ar_lnkUserGroup k where k.ar_group_id=d.AR_GROUP_ID  and k.ar_user_id>0 and k.ar_user_id=")
                    .append( model.getUserID() ).append( ")");
        	}
        	else{
        		// With neither ID positive, only the second half is filtered, by the model's
        		// group, and no third half is added.
        		strSQL.append(" where d.AR_GROUP_ID=").append(model.getGroupID());
        	}
        	
        	
            
        }

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;
        conn = DBConnect.getConn();
        try {
            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();
            while(rs.next()) {
                int idkey=rs.getInt(1);
                String typeCode=rs.getString(2);
                String name=rs.getString(3);
                String systemCode=rs.getString(4);
                int idSystem=rs.getInt(5);
                String yn = rs.getString(6);
                // The sixth column holds 'Y' or 'N', which DBUtil.getBoolean turns into the flag
                // passed to the model.
                boolean isHaveSub = DBUtil.getBoolean(yn);
                model.loadATypeItem(idkey, typeCode, name, systemCode,idSystem,isHaveSub);
            }    

        }
        catch (SQLException sqle) {
            Log.error("loadAllType", sqle);
        }
        finally {
            strSQL = null;
            DBUtil.closeRS(pstmt, rs,conn);
        }
        return;
    }
    
    
    
    
    
    /**
     * Without a positive idCompany, loads every visible button of a controlled module operation on
     * every menu that has a toolbar; with one, only buttons granted in ar_groupMenuuser to that
     * company directly or to a group linked to it.
     */
    public static void loadMenuBut(AMenuButModel model,int idCompany) {
        
        
        // The outer select wraps the join so the result can be ordered by menu id and then button
        // lngOrder.
        String strSQL = "select * from (" +
                " select b.IDAHMENU,a.IDBUTTONMODEL,a.TITLE,a.TIP,c.IDMODULEOPERATION" +
                ",a.lngOrder,a.idSystem" +
                " from ah_toolbarmodel a,ah_menu b,as_moduleOperation c" +
                " where a.IDTOOLBAR=b.IDTOOLBAR and a.idSystem=b.idSystemSource " +
                " and a.IDMODULEOPERATION=c.IDMODULEOPERATION" +
                " and c.ISCONTROL='Y' and b.IDTOOLBAR>0 and a.isVisible='Y'" +
                " and b.IDAHMENU!=0" +
                " ) a order by IDAHMENU,lngOrder";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // The same variable is reused for the company query; distinct folds together the rows of
        // one button that more than one grant row matches, since the direct and group tests sit in
        // one where clause joined by or.
        if(idCompany>0){
        	strSQL=new StringBuffer(" select distinct b.IDAHMENU,a.IDBUTTONMODEL,a.TITLE,a.TIP")
        	.append(",c.IDMODULEOPERATION,a.lngOrder,a.idSystem")
        	.append(" from ar_groupMenuuser e")
        	.append(" join ah_menu b on e.idsystem=b.idsystemsource and b.idahmenu=e.idmenu")
        	.append(" join ah_toolbarmodel a on  a.IDTOOLBAR=b.IDTOOLBAR and a.idSystem=b.idSystemSource")
        	.append("     and a.IDBUTTONMODEL=e.IDBUTTONMODEL and a.idsystem=e.idsystem")
        	.append(" join as_moduleOperation c on  a.IDMODULEOPERATION=c.IDMODULEOPERATION ")
            .append(" where b.IDTOOLBAR>0 and a.isVisible='Y' and b.IDAHMENU!=0 and c.ISCONTROL='Y'")
            .append( " and (e.idCompany=").append( idCompany )
            .append( "     or exists(select * from ar_lnkUserGroup d where d.ar_Group_id=e.IDGROUP and d.idCompany=")
            .append( idCompany ).append("))") 
            .append(" order by IDAHMENU,a.lngOrder").toString();
        }
        
        Connection conn = null;
        try {     
            // Unlike the other loaders, the connection is taken inside the try, so an SQLException
            // from getConn is caught and logged here.
            conn = DBConnect.getConn();
            pstmt = conn.prepareStatement(strSQL);
            // Writes the final SQL text to the log at level 3 before running it.
            Log.outPrint(strSQL.toString(),3);
            rs = pstmt.executeQuery(); 
            while(rs.next()) {
                int idMenu=rs.getInt(1);
                int idBut=rs.getInt(2);
                String title=rs.getString(3);
                String tip=rs.getString(4);
                // The system id is read from the seventh column, the last one selected.
                int idSystem=rs.getInt(7);
                model.initMenuButModel(idMenu, idBut, title, tip, idSystem);
            }
        }
        catch (SQLException sqle) {
            Log.error("loadMenuBut",sqle);
        }
        finally {
            strSQL = null;
            DBUtil.closeRS(pstmt, rs,conn);
        }        
    }  
    
    
    
    
    /**
     * Loads ar_groupmenu rows matching the group, the user or the client; each test is guarded
     * (group not 0, user above 0, company above 0), so passing 0 turns that test off. For example
     * idGroup 5, idUser 0, clientID 0 returns only rows of group 5.
     */
    public static void loadRightMenu(ARightMenuModel model,int idUser
    		,int idGroup,int clientID,boolean isView) {
        
        StringBuffer strSQL = new StringBuffer("select d.idLnkGroupMenu,d.Ah_Menu_ID")
        	.append(",d.idSystem")
        	.append(" from Ar_GroupMenu d")
            .append(" where ((d.AR_GROUP_ID!=0 and d.AR_GROUP_ID=").append( idGroup )
            .append( ")").append( "  or (d.idUser>0 and d.idUser=" ).append(idUser).append( ")")
            .append( "  or (d.idcompany>0 and d.idcompany=" ).append(clientID).append( ")");
        // View mode also accepts rows granted to any group the user or the client is linked to
        // through ar_lnkUserGroup.
        if(isView){
        	strSQL.append( "  or exists(select k.ar_group_id from ar_lnkUserGroup k where k.ar_group_id=d.AR_GROUP_ID  and k.ar_user_id>0 and k.ar_user_id=" )
            .append( idUser ).append( ")");
        	strSQL.append( "  or exists(select k.ar_group_id from ar_lnkUserGroup k where k.ar_group_id=d.AR_GROUP_ID  and k.idcompany>0 and k.idcompany=" )
        	.append( clientID ).append( ")");
        }
    	// This parenthesis closes the or group opened after where, so all the alternatives form
    	// one condition.
    	strSQL.append(")").append( " order by d.idLnkGroupMenu");
        
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;
        conn = DBConnect.getConn();
        try {
            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();
            
            while(rs.next()) {
                int idKey=rs.getInt(1 );
                int idMenu=rs.getInt( 2);
                int idSystem=rs.getInt( 3);                
                // Each item gets the caller's idUser, idGroup and clientID, not the ones stored on
                // the row, so a row found through a group membership is still tagged with these
                // arguments.
                model.initUserModel(idKey, idSystem, idMenu, idUser, idGroup, clientID);
            }
        }
        catch (SQLException sqle) {    
            // Logged under the name loadUserMenu, not the method's own name.
            Log.error("loadUserMenu", sqle);
        }
        finally {
            strSQL = null;
            DBUtil.closeRS(pstmt, rs,conn);
        }      
        
        return;
    }
    
    
    
    /**
     * The user test comes before the company test here, unlike the other loaders where the client
     * is checked first; for example idUser 7, idCompany 3 and isView true take only the user
     * branch.
     */
    public static void loadUserMenuButs(ARightMenuButModel model
    		,int idUser,int idGroup,int idCompany,boolean isView) {
        String strSQL = null; 
        
        // Direct user grants are unioned with grants to groups the user belongs to; the join to
        // ah_menu keeps only grants whose menu and system still exist.
        if(idUser>0&&isView){
        	strSQL=new StringBuffer("select a.idLnkGroupMenuBut,a.idMenu,a.idSystem,a.idButtonModel")
            .append(" from Ar_GroupMenuUser a ")
            .append(" join ah_menu c on  a.IDMENU=c.IDAHMENU and a.idSystem=c.idSystemSource")
            .append(" where a.iduser=").append(idUser) 
            .append(" union all ")
            .append(" select a.idLnkGroupMenuBut,a.idMenu,a.idSystem,a.idButtonModel")
            .append(" from Ar_GroupMenuUser a ")
            .append(" join ah_menu c on  a.IDMENU=c.IDAHMENU and a.idSystem=c.idSystemSource")
            .append(" where exists(select * from ar_lnkUserGroup b where a.idGroup=b.AR_GROUP_ID and  b.AR_USER_ID=")
            .append(idUser).append(")").toString();
        }
        else if(idCompany>0&&isView){
        	// Company grants are unioned with grants to groups linked to that company; neither
        	// view branch has an order by.
        	strSQL=new StringBuffer("select c.idLnkGroupMenuBut,c.idMenu,c.idSystem,c.idButtonModel")
            .append(" from ar_groupMenuuser c ")
            .append(" join ah_menu d on c.idsystem=d.idsystemsource and d.idahmenu=c.idmenu ")
            .append(" where c.idCompany=").append(idCompany) 
            .append(" union all ")
            .append("select c.idLnkGroupMenuBut,c.idMenu,c.idSystem,c.idButtonModel")
            .append(" from ar_groupMenuuser c ")
            .append(" join ah_menu d on c.idsystem=d.idsystemsource and d.idahmenu=c.idmenu ")
            .append( " where exists(select * from ar_lnkUserGroup a where a.ar_Group_id=c.idGroup and a.idCompany=")
            .append( idCompany).append(")").toString();
        }
        else{
	        // Without isView, or with no positive user or company, rows are matched on group, user
	        // or company with the same guards as loadRightMenu and no ah_menu join, ordered by
	        // key.
	        strSQL = new StringBuffer("select a.idLnkGroupMenuBut,a.idMenu,a.idSystem")
	        	.append(",a.idButtonModel ")
	            .append(" from Ar_GroupMenuUser a where (a.idGroup!=0 and a.idGroup=").append( idGroup ).append( ")")
	            .append( " or (a.idUser>0 and a.idUser=" ).append(idUser).append( ")")
	            .append( " or (a.idCompany>0 and a.idCompany=" ).append(idCompany).append( ")")
	            .append( " order by a.idLnkGroupMenuBut").toString();
        }
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;
        conn = DBConnect.getConn();
        try {
            pstmt = conn.prepareStatement(strSQL);
            Log.outPrint(strSQL.toString(),3);
            rs = pstmt.executeQuery();
            while(rs.next()) {
                int idkey=rs.getInt(1);
                int idMenu=rs.getInt(2);
                int idSystem=rs.getInt(3);
                int idBut=rs.getInt(4);
                // Passes key, system, menu and button for each row.
                model.initUserModel(idkey, idSystem, idMenu,idBut);                
            }
        }
        catch (SQLException sqle) {
            Log.error("loadUserMenuButs", sqle);
        }
        finally {
            strSQL = null;
            DBUtil.closeRS(pstmt, rs,conn);
        }         
    
    }
    
    
    

    // state: 0 = new, 1 = update, 2 = delete
    public static void saveGroupMenu(ARightMenuItem model) throws SQLStatementException {
        // An empty string means no statement; state 0, 1 and 2 fill it, and any other state leaves
        // it empty so the execute block below is skipped.
        String strSQL = "";
        int keyid = 0;
        Connection conn = null;
        // Connection is only taken for states up to 2; for a state above 2 no connection is taken.
        if (model.getState() <= 2) {
            conn = DBConnect.getConn();
        }
        
        
        if( model.getState() == 0) {
            // The new key is drawn through the same connection before the insert is built; the
            // item keeps its old key until the insert succeeds.
            keyid = DataUtil.getKeyNextNo("Ar_groupMenu",conn,-1, -1);            
            strSQL = new StringBuffer(" insert into Ar_groupMenu(idLnkGroupMenu,Ar_Group_ID,Ah_Menu_ID")
            .append( ",idSystem,idUser,idCompany")            
            .append( ") values (")
            .append(keyid).append(",").append(model.getGroupID()).append(",").append(model.getMenuID())
            .append( ",").append(model.getSystemID()).append( ",").append(model.getUserID())
            .append( ",").append(model.getCompanyID()).append( ")").toString();
        } 
        else if(model.getState() == 1) {
            // The row is found by both its key and its system id; if the model's system id differs
            // from the stored one, no row is updated.
            strSQL = new StringBuffer(" update Ar_groupMenu set ")
            .append( " Ar_Group_ID=" ).append(model.getGroupID())
            .append( ",Ah_Menu_ID=").append(model.getMenuID()).append( ",idSystem=" ).append(model.getSystemID())
            .append( ",idUser=" ).append(model.getUserID()).append( ",idCompany=" ).append(model.getCompanyID())
            .append( " where idLnkGroupMenu=" ).append(model.getKeyID()).append( " and idSystem=" ).append(model.getSystemID()).toString();
        } 
        else if (model.getState() == 2) {
            // The idLnkGroupMenu>0 guard means a key of 0 or below deletes nothing; for example
            // keyID 0 with system 2 removes no rows.
            strSQL = new StringBuffer(" delete Ar_groupMenu where idLnkGroupMenu>0 ")
            .append("and idLnkGroupMenu=" ).append(model.getKeyID())
            .append(" and idSystem=").append(model.getSystemID()).toString();
        }
        
        if (strSQL.trim().length() > 0) {
            PreparedStatement pstmt = null;
            try {
                pstmt = conn.prepareStatement(strSQL);
                pstmt.executeUpdate();
                // The key is written back only after executeUpdate returns, so a failed insert
                // leaves the item's key unchanged.
                if( model.getState() == 0) {
                	model.setKeyID(keyid);
                }
            }
            catch (SQLException e) {
                // DataUtil.clearPK gets the exception and connection first; then an error with
                // code 0 is swallowed, and any other code is rethrown as SQLStatementException
                // carrying the message and code.
                DataUtil.clearPK(e,conn);
                if (e.getErrorCode() != 0) {
                    throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
                }
            }
            finally {
                strSQL = null;
                // Runs on success and on the rethrow path alike, closing the statement and the
                // connection.
                DBUtil.closeRS(pstmt, null,conn);
            }
        }
        
        return;
    }
    
    
    // state: 0 = new, 1 = update, 2 = delete
    public static void saveGroupMenuButs(ARightMenuButItem model) throws SQLStatementException {
        // Same state rules as saveGroupMenu: 0 builds an insert, 1 an update, 2 a delete, and any
        // other value leaves this empty.
        String strSQL = "";
        int keyid = 0;
        Connection conn = null;
        if (model.getState() <= 2) {
            conn = DBConnect.getConn();
        }
        
        
        if( model.getState() == 0) {
            // Keys for Ar_GroupMenuUser come from DataUtil on the shared connection, before the
            // insert text is assembled.
            keyid = DataUtil.getKeyNextNo("Ar_GroupMenuUser",conn,-1, -1);            
            strSQL = new StringBuffer(" insert into Ar_GroupMenuUser(idLnkGroupMenuBut,idGroup,idMenu")
            .append( ",idButtonModel,idSystem,iduser,idCompany")
            .append( ") values (")
            .append(keyid).append(",").append(model.getGroupID()).append(",")
            .append(model.getMenuID())
            .append( ",").append(model.getButID()).append( ",").append(model.getSystemID())
            .append( ",").append(model.getUserID()).append( ",").append(model.getCompanyID())
            .append( ")").toString();
        } 
        else if(model.getState() == 1) {
            // Rewrites all grant columns, including the button, for the row matching both key and
            // system id.
            strSQL = new StringBuffer(" update Ar_GroupMenuUser set ")
            .append( "idGroup=" ).append(model.getGroupID()).append( ",idMenu=")
            .append(model.getMenuID())
            .append( ",idSystem=").append(model.getSystemID()).append( ",idButtonModel=" )
            .append(model.getButID())
            .append( ",idUser=").append(model.getUserID()).append( ",idCompany=" )
            .append(model.getCompanyID())
            .append( " where idLnkGroupMenuBut=" ).append(model.getKeyID())
            .append( " and idSystem=" ).append(model.getSystemID()).toString();
        } 
        else if (model.getState() == 2) {
            // As with menu grants, a key of 0 or below matches no row.
            strSQL = new StringBuffer(" delete Ar_GroupMenuUser where idLnkGroupMenuBut>0")
            .append( " and idLnkGroupMenuBut=" ).append(model.getKeyID())
            .append(" and idSystem=" ).append(model.getSystemID()).toString();
        }
        
        if (strSQL.trim().length() > 0) {
            PreparedStatement pstmt = null;
            try {
                pstmt = conn.prepareStatement(strSQL);
                pstmt.executeUpdate();
                // Only after a successful insert does the item learn its new key.
                if( model.getState() == 0) {
                	model.setKeyID(keyid);
                }
            }
            catch (SQLException e) {
                // Besides the handling shared with saveGroupMenu, the stack trace is printed
                // before clearPK runs.
                e.printStackTrace();
                DataUtil.clearPK(e,conn);
                if (e.getErrorCode() != 0) {
                    throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
                }
            }
            finally {
                strSQL = null;
                // Closes the statement and the connection whether the statement succeeded or
                // threw.
                DBUtil.closeRS(pstmt, null,conn);
            }
        }
        
        return;
    }
}
