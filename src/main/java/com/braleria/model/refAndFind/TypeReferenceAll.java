/*
 * Loads every reference and its fields in one pass and indexes them by system and reference id.
 * The constructor has ReferenceDB call initRefenceAll once per reference, and only then
 * initFieldModel once per field. Each field row is attached to its reference under the same key.
 * The order is required, because a field whose reference is not yet in the map is dropped.
 */
package com.braleria.model.refAndFind;

import com.braleria.DB.baseDB.ReferenceDB;

import java.util.HashMap;
import java.util.Map;

/**
 * 全部有效参照及其字段，一次装入；类型编码为 系统编码+类型编码。
 */
public class TypeReferenceAll {
	/** "idSystem_idReference" → ReferenceModel */
	private Map m_refs = new HashMap(50);

	public TypeReferenceAll() {
		// References must be loaded before their fields, or every field lookup would miss and the
		// field would be skipped.
		ReferenceDB.loadAllReference(this);
		ReferenceDB.initAllRefenceField(this);
	}

	public ReferenceModel getReference(int idReference, int idSystem) {
		// For example, system 2 and reference 15 give the key "2_15"; an unknown pair returns
		// null.
		return (ReferenceModel) m_refs.get(idSystem + "_" + idReference);
	}

	public void initRefenceAll(int idkey, String fromWhere, int machingModel, String memo, String name,
			int idTreeID, String userCondition, boolean isLocal, String wholeSQL, int parentID, String typeCode,
			String title, int idToolbar, boolean isFilterTree, int typeDataSource, String treeModelName,
			int idfind, int idList, String listName, boolean isLeafSelect, int idSystem, int idSystemTree,
			int idSystemList, boolean isZeroFillNull, boolean isNeedLoad, int idConn, String content) {
		ReferenceModel model = new ReferenceModel();
		model.initModel(idkey, fromWhere, machingModel, memo, name, idTreeID, userCondition, isLocal, wholeSQL,
				parentID, typeCode, title, idToolbar, isFilterTree, typeDataSource, treeModelName, idfind, idList,
				listName, isLeafSelect, idSystem, idSystemTree, idSystemList, isZeroFillNull, isNeedLoad, idConn,
				content);
		// A second reference with the same system and key replaces the first in the map.
		m_refs.put(idSystem + "_" + idkey, model);
	}

	/** 字段归入其参照（idParent 为参照号，同一系统） */
	public void initFieldModel(int idtypefield, String format, String name, String title, int width,
			String field, int lnkLngDisplay, int lngOrder, boolean isDesc, boolean isFix, boolean isShow,
			int align, int keyID, int showOrder, boolean isFilterLocal, int idParent, boolean isKey,
			int layerEditID, String layerFieldName, int idFilterField, String filterFieldName, int idSystem,
			int idSystemRef, int idSystemEdit, int idEditField, boolean isFontColor, String colorCondition,
			boolean isWholeRow, boolean isCanAdvFind, String content) {
		// The parent is looked up under the field's own idSystem with idParent, not under
		// idSystemRef.
		ReferenceModel model = getReference(idParent, idSystem);
		// Fields whose reference was not loaded are ignored without any error.
		if (null == model)
			return;
		model.initFieldModel(idtypefield, format, name, title, width, field, lnkLngDisplay, lngOrder, isDesc,
				isFix, isShow, align, keyID, showOrder, isFilterLocal, idParent, isKey, layerEditID,
				layerFieldName, idFilterField, filterFieldName, idSystem, idSystemRef, idSystemEdit, idEditField,
				isFontColor, colorCondition, isWholeRow, isCanAdvFind, content);
	}
}
