package com.braleria.model.designFIle;

/**
 * 全部有效的模板(DesignFileDB.initModel 填入); 本程序中没有读它们的地方。
 */
public class AhDesignFileModel {
	public void initModel(int keyID, String name, String title, boolean isReport, int idReport, int idList,
			int idBill, int idEdit, int idProcess, boolean isSystem, int idType, boolean isHaveBodyForm,
			boolean isDefault, boolean isActive, int idPageField, String pageFieldName, String billTitle,
			String listTitle, String reportTitle, boolean isUserReport, int idSystem, int idOrderField,
			String orderFieldName, int idCompany, boolean isNullExcel, String fileName, int fileType) {
	}
}
