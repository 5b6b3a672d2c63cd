package com.braleria.model.panel;

import com.braleria.DB.baseDB.ReferenceDB;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.refAndFind.ReferenceModel;

/**
 * 取得参照的定义、字段和数据, 供参照选择窗口使用
 */
public class lookupDataManger {

	private static lookupDataManger s_my = new lookupDataManger();

	public static lookupDataManger getMyObject() {
		return s_my;
	}

	/**
	 * @param model 已装载定义的参照; null 时按 idReference, idSystem 装载定义和字段
	 * @param idReference 参照编号
	 * @param condition 条件(未用)
	 * @param value 输入值(未用)
	 * @param isTree 树形参照(未用)
	 * @param idSystem 参照所在系统
	 * @param row 当前行(未用)
	 * @param isLoadData 是否装载参照的数据
	 * @param idParent 上级(未用)
	 * @param visit 访问者, 桌面为 null
	 * @param isWeb 网页调用(未用)
	 */
	public ReferenceModel loadData(ReferenceModel model, int idReference, String condition,
			String value, boolean isTree, int idSystem, int row, boolean isLoadData, int idParent,
			IVisit visit, boolean isWeb) {
		if (null == model) {
			model = new ReferenceModel();
			model.setKeyID(idReference);
			model.setSystemID(idSystem);
			ReferenceDB.initRefenceModel(model);
			ReferenceDB.initRefenceField(model);
		}
		if (isLoadData)
			ReferenceDB.initRefenceData(model);
		return model;
	}
}
