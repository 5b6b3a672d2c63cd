/*
 * Turns each loaded template row into an AhDesignFile by calling initModel and then initOther. The
 * items are kept in the order the rows are passed in, and getAllObject returns the live Vector.
 */
package com.braleria.model.designFIle;

import java.util.Vector;

/**
 * 全部有效的模板(DesignFileDB.initModel 填入), 按公司, 系统和所属对象排序, 每行一个 AhDesignFile;
 * 所属对象的标题和 isNullExcel 不保存(AhDesignFile 没有它们)。
 */
public class AhDesignFileModel {
	private Vector m_items = new Vector(20);

	public Vector getAllObject() {
		return m_items;
	}

	public void initModel(int keyID, String name, String title, boolean isReport, int idReport, int idList,
			int idBill, int idEdit, int idProcess, boolean isSystem, int idType, boolean isHaveBodyForm,
			boolean isDefault, boolean isActive, int idPageField, String pageFieldName, String billTitle,
			String listTitle, String reportTitle, boolean isUserReport, int idSystem, int idOrderField,
			String orderFieldName, int idCompany, boolean isNullExcel, String fileName, int fileType) {
		// The row's system id goes to the constructor because initModel takes no system argument;
		// initModel sets the same keyID again.
		AhDesignFile item = new AhDesignFile(keyID, idSystem);
		item.initModel(keyID, name, title, isReport, idReport, idList, idBill, idEdit, idProcess, isSystem,
				idType, isHaveBodyForm, isDefault, isActive, idPageField, pageFieldName, billTitle, listTitle,
				reportTitle, isUserReport, idOrderField, orderFieldName);
		item.initOther(idCompany, fileName, fileType);
		m_items.add(item);
	}
}
