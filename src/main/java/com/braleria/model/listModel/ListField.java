/*
 * Describes one column of a list view: the shared column settings passed to FieldModel, plus
 * list-specific links to edit, reference and filter fields, a total mode and a Gantt type. The
 * long constructor builds a field from stored values, decodes the packed content string through
 * explainContent, and ends with state 3. getContent packs the same two settings back into that
 * string. save hands the field to ListDB and then moves states 0 or 1 to 3, while the setState
 * override keeps state 0 from becoming 1. cloneField copies only a subset of settings, whereas
 * cloneMe and cloneMyObject copy the base model and then the list fields.
 */
package com.braleria.model.listModel;

import com.braleria.DB.baseDB.ListDB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.baseModel.FieldModel;
import com.braleria.model.extModel.AhColumnLayerRules;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.IVisit;

import java.util.Properties;

public class ListField extends FieldModel {
	private String m_editFieldName;
	private int m_idEditField;
	private boolean m_isKey;
	private String m_refFieldName;
	private int m_totalModel;
	private boolean m_islayer;
	private String m_FilterRefFieldName;
	private int m_idFilterRefField;
	private int m_idSystemTree;
	private int m_ganttType;
	private int m_idsystemEdit;
	/**
	 * Blank text fields start as a single space rather than an empty string, the same placeholder
	 * getRefFieldName returns for blank values.
	 */
	public ListField() {
		m_isKey = false;
		m_editFieldName = " ";
		m_idEditField = 0;
		m_refFieldName = " ";
		m_totalModel = 0;
		m_islayer = false;
		m_FilterRefFieldName = " ";
		m_idFilterRefField = 0;
		m_idSystemTree = 0;
		m_ganttType = 0;
		m_idsystemEdit = 0;
	}

	public ListField(int idKey, int idlist, String name, String title,
			boolean isshow, int lngshoworder, boolean isfix, int width,
			String forma, int ailgn, int idtypefield, int lngorder,
			boolean isdesc, String fieldname, int lngtotal, boolean iskey,
			String editfieldname, int idEditField, String refFieldName,
			String valeExpress, int lngOtherTotal, int lnkLngDisplay,
			String FilterRefFieldName, int idFilterRefField, int idSystem,
			int idSystemTree, boolean isFontColor, String colorCondition,
			boolean isWholeRow, String visibleLogic, int fieldLocal,
			boolean isCanAdvFind, int ganttType, int idsystemEdit,
			String table, String column, String content) {
		super(idtypefield, title, name, fieldname, width, ailgn, forma,
				lngshoworder, lngorder, isdesc, isshow, isfix, isFontColor,
				colorCondition, isWholeRow, isCanAdvFind, table, column);
		m_editFieldName = " ";
		m_idEditField = 0;
		m_refFieldName = " ";
		m_totalModel = 0;
		m_islayer = false;
		m_FilterRefFieldName = " ";
		m_idFilterRefField = 0;
		m_idSystemTree = 0;
		m_ganttType = 0;
		m_idsystemEdit = 0;
		// Content is parsed first, but it only writes the match mode and blank flag, so none of
		// the setters that follow overwrite what it decoded.
		this.explainContent(content);
		m_idsystemEdit=idsystemEdit;
		setGanttType( ganttType);
		setFieldLocal(fieldLocal) ;
		setVisibleLogic(visibleLogic);
		setSystemID(idSystem) ;
		setSystemIDTree(idSystemTree);
		setFilterFieldName(FilterRefFieldName);
		setFilterRefFieldID( idFilterRefField);
		setKeyID(idKey);
		setLnkLngDisplay(lnkLngDisplay);
		setParentID(idlist);
		setOtherTotal(lngOtherTotal);
		setTotalModel(lngtotal);
		setIsKey(iskey);
		setEditFieldName(editfieldname);
		setEditFieldID(idEditField);
		setRefFieldName(refFieldName);
		this.setValueExpress(valeExpress);
		// Calls super.setState, so the override below is bypassed; 3 is also the value save
		// assigns to fields in state 0 or 1.
		super.setState(3);
	}
	/**
	 * The copy gets only the listed base settings plus total mode, key flag, edit flag, title and
	 * system edit ID; edit, reference and filter names and IDs, tree system ID and Gantt type keep
	 * the no-argument constructor's defaults, while cloneMyObject also copies these.
	 */
	public IDataSourceField cloneField() {
		ListField newElement = new ListField();
		
		newElement.setAilgn(this.getAlign());
		newElement.setSystemID(this.getSystemID());
		newElement.setDesc(this.isDesc());
		newElement.setDisplayType(this.getDisplayType());
		newElement.setField(this.getField());
		newElement.setFix(this.isFix());
		newElement.setFormat(this.getFormat());
		newElement.setKeyID(this.getKeyID());
		newElement.setLngOrder(this.getLngOrder());
		newElement.setName(this.getName());
		newElement.setParentID(this.getParentID());
		newElement.setShow(this.isShow());
		newElement.setShowOrder(this.getShowOrder());
		newElement.setWidth(this.getWidth());
		
		newElement.setTotalModel(this.getTotalModel());
		newElement.setIsKey(this.isKey());
		newElement.setEdit(this.isEdit());
		newElement.setTitle(this.getTitle());
		newElement.setSystemEditID(this.getSystemEditID());
		
		return newElement;
	}
	/**
	 * Visit and properties are attached to the new field before cloneMyObject copies values into
	 * it.
	 */
	public ListField cloneMe(IVisit visit,Properties value) {
		ListField field=new ListField();
		field.setVisit(visit);
		field.setCtx(value);
		cloneMyObject(field);
		return field;
	}
	/**
	 * Base model state is copied through FieldModel.cloneMe first, then the list-specific fields;
	 * m_islayer is not copied, since isLayer derives it again.
	 */
	public void cloneMyObject(ListField newField) {
		super.cloneMe( newField);
		newField.setIsKey( this.isKey()); ;
		newField.setEditFieldName(this.getEditFieldName()); ;
		newField.setEditFieldID(this.getEditFieldID()); ;
		newField.setRefFieldName(this.getRefFieldName()) ; ;
		newField.setTotalModel(this.getTotalModel()); ;
		newField.setFilterFieldName(this.getFilterFieldName()); ;
		newField.setFilterRefFieldID(this.getFilterRefFieldID()); ;
		newField.setSystemIDTree(this.getSystemIDTree()); ;
		newField.setGanttType(this.getGanttType() );
		newField.setSystemEditID(this.getSystemEditID());
	}
	
	/**
	 * Splits on "###" and passes each piece to explainField; for example "matchMode=2###isBlank=1"
	 * yields "matchMode=2" inside the loop and "isBlank=1" after it, because the last piece has no
	 * separator. Null or blank input leaves match mode and blank flag unchanged.
	 */
	protected void explainContent(String value) {
		if (null == value || value.trim().length() == 0)
			return;
		String content = value.trim();
		String split = "###";
		while (content.indexOf(split) > 0) {
			int index = content.indexOf(split);
			String piece = content.substring(0, index);
			content = content.substring(index + split.length());
			this.explainField(piece);
		}
		explainField(content);
	}
	/**
	 * Only the matchMode and isBlank prefixes are recognised and any other piece is ignored; a
	 * non-numeric matchMode value makes Integer.parseInt throw NumberFormatException.
	 */
	private void explainField(String piece) {
		if (piece.startsWith("matchMode=")) {
			this.setMathModel(Integer.parseInt(piece.substring( "matchMode=".length())));
		}else if (piece.startsWith("isBlank=")) {
			this.setBlank(DBUtil.getBoolean(piece.substring( "isBlank=".length())));
		}
	}
	/**
	 * Writes both settings in the key=value###key=value form that explainContent reads, so the
	 * string round-trips; both keys are always present, matchMode first.
	 */
	public String getContent() {
		StringBuffer content = new StringBuffer();
		String split = "###";
		content.append("matchMode=").append(this.getMathModel());
		content.append(split).append("isBlank=").append(DBUtil.getStringBoolean(isBlank()));
		return  content.toString();
	}
	public int getEditFieldID() {
		return m_idEditField;
	}

	public String getEditFieldName() {
		return m_editFieldName;
	}

	public String getFilterFieldName() {
		return m_FilterRefFieldName;
	}

	public int getFilterRefFieldID() {
		return m_idFilterRefField;
	}

	public int getGanttType() {
		return m_ganttType;
	}

	/**
	 * Null or blank names are returned as a single space, so callers never receive null here.
	 */
	public String getRefFieldName() {
		if (null == m_refFieldName || m_refFieldName.trim().length() == 0) {
			return " ";
		} else {
			return m_refFieldName;
		}
	}
	public int getSystemEditID() {
		return m_idsystemEdit;
	}
	public int getSystemIDTree() {
		return m_idSystemTree;
	}

	public int getTotalModel() {
		return m_totalModel;
	}

	public boolean isKey() {
		return m_isKey;
	}
	/**
	 * Asks AhColumnLayerRules for a tip for this edit field ID and system ID; a non-blank tip sets
	 * the flag, and nothing here clears it, so once true it stays true for this object.
	 */
	public boolean isLayer() {
		String tip=AhColumnLayerRules.getEditFieldTip(m_idEditField, this.getSystemID());
		if (tip.trim().length()>0){
			m_islayer=true;
		}

		return m_islayer;
	}
	/**
	 * States 0 and 1 become 3 only after ListDB.saveField returns; if it throws, the state is left
	 * as it was and the exception passes on to the caller.
	 */
	public void save() throws SQLStatementException {
		try {
			ListDB.saveField(this);
			if (this.getState() == 1 || this.getState() == 0) {
				super.setState(3);
			}
		} catch (SQLStatementException e) {
			throw e;

		}
	}

	public void setEditFieldID(int value) {
		m_idEditField = value;
	}

	public void setEditFieldName(String value) {
		m_editFieldName = value;
	}

	public void setFilterFieldName(String value) {
		m_FilterRefFieldName = value;

	}

	public void setFilterRefFieldID(int value) {
		m_idFilterRefField = value;
	}

	public void setGanttType(int value) {
		m_ganttType = value;
	}

	public void setIsKey(boolean value) {
		m_isKey = value;
	}

	public void setRefFieldName(String value) {
		m_refFieldName = value;
	}

	/**
	 * Only the pair current 0, requested 1 is held at 0; every other request passes through, so
	 * state 0 can still move to 3.
	 */
	@Override
	public void setState(int value) {
		if (super.getState() == 0
				&& value == 1) {// 如果原来就存在表里,则设置的时候设为增加,在此反射为更新;
			super.setState(0);
		} else {
			super.setState(value);
		}
	}
	public void setSystemEditID(int value) {
		m_idsystemEdit=value;
	}
	public void setSystemIDTree(int value) {
		m_idSystemTree = value;
	}

	public void setTotalModel(int value) {
		m_totalModel = value;
	}

	/**
	 * String conversion shows the field's title.
	 */
	public String toString() {
		return this.getTitle();
	}

}
