/*
 * Runs an editing session over one ProcessMode: it validates field edits, recomputes dependent
 * values, and executes the process command. The constructor takes ctx from the model and fills
 * default, limit and value-expression values. Edits arrive through vetoableChange or one of the
 * two fillEditValue methods. These store the value and validate it through checkEditFieldValue,
 * which checks uniqueness, group uniqueness and data rules and then reruns dependent value
 * expressions. The fillEditValue methods encode the resulting value and enable changes into a
 * string for the client. ctx, the model, the cached expression list and the panel are shared by
 * every method, and setEditPanel must come before vetoableChange, clearLnkFieldValue and the
 * lookup setDataValue overload, which call the panel without a null test.
 */
package com.braleria.model.editModel;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.editDB.ProcessOperationDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.AEditor;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.EditLogicManger;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.IEditPanel;
import com.braleria.model.Util.Misc;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.FieldModel;
import com.braleria.model.baseModel.ModelUtil;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.EditUtil;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataCheck.DataCheck;
import com.braleria.model.dataCheck.DataCheckModel;
import com.braleria.model.dataModel.AControlModels;
import com.braleria.model.dataModel.ControlException;
import com.braleria.model.dataModel.ToolBarModel;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.lInterface.ILookupModel;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.other.DataRowModel;
import com.braleria.model.process.ProcessMode;
import com.braleria.model.refAndFind.ReferenceModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;

/**
 * vetoableChange receives each field change as a PropertyChangeEvent whose property name is the
 * field name.
 */
public class ProcessOperation extends AEditModel implements VetoableChangeListener
{
	// 环境变量
	private Properties 		ctx 			= null;

	// 编辑数据模型
	private ProcessMode		m_ProcessModel = null;

	// 用于存放计算公式的字段
	private Vector 			m_colExpress;

	// 数据检查模型
	private DataCheckModel		m_dataCheckModel;

	// 关联编辑面板
	private IEditPanel		 m_formEdit 	= null;
	
	/**
	 * ctx is read from the model before setDefaultValue runs, because every default-value helper
	 * it calls is passed this ctx.
	 */
	public ProcessOperation(ProcessMode model, boolean isLoad){
		m_dataCheckModel = DataCheckModel.getDataCheckModel();
		m_colExpress 	= null;
		m_ProcessModel 	= model;
		ctx 		= model.getCtx();
		setDefaultValue();
	}
	
	/*
	 * 执行处理过程
	 */
	public String ExeProces() throws SQLStatementException
	{
    	// Types 1 and 2 only return getDosCommand to the caller; nothing is run for them here. Any
    	// other type value runs nothing and returns null.
    	String returnValue = null;
    	try
    	{
    		// A blank command returns a single space rather than null. A null command makes trim
    		// throw, which reaches the generic catch and becomes code 2000.
    		if(m_ProcessModel.getProcessCommand().trim().length()==0)
    		{
    			return " ";
    		}
    		// 0: SQL 过程
    		if(m_ProcessModel.getTypeProcess()==0)
    		{
    			if(m_ProcessModel.isLock())
    			{
    				// The lock is keyed by command and database type, and the finally block
    				// releases it even when the procedure throws.
    				AControlModels.lockProcess(m_ProcessModel.getProcessCommand(),m_ProcessModel.getTypeDataBase());
    				try
    				{
    					ProcessOperationDB.exeSQLProcedure(m_ProcessModel,null);
    				}finally
    				{
    					AControlModels.unlockProcess(m_ProcessModel.getProcessCommand(),m_ProcessModel.getTypeDataBase());
    				}
    			}else
    			{
    				ProcessOperationDB.exeSQLProcedure(m_ProcessModel,null);
    			}
    		}else if(m_ProcessModel.getTypeProcess()==1){
    			returnValue = m_ProcessModel.getDosCommand();
    		}else if(m_ProcessModel.getTypeProcess()==2){
    			returnValue = m_ProcessModel.getDosCommand();
    		}
    		// The panel is refilled from the model after any branch, so it shows the model's
    		// current values.
    		if(null != m_formEdit)
    		{
    			m_formEdit.fillEditValue(m_ProcessModel, false);
    		}
    		return returnValue;
    	}catch (SQLStatementException ex)
		{
			// SQLStatementException is rethrown as is to keep its own code; every other exception
			// is wrapped with code 2000.
			throw ex;
		}catch (Exception ex)
		{
			throw new SQLStatementException(ex.getLocalizedMessage(),2000);
		}
	}

	/**
	 * 数据检测
	 */
	public boolean checkEditFieldValue(EditField field) throws SQLStatementException
	{
		int idField = field.getKeyID();
		Object value = field.getValue();
		// Only an unchanged non-null value skips the checks. A null value is always rechecked,
		// even when the old value was also null.
		if(value!=null && value.equals(field.getOldValue()))
			return true;
		try
		{
			//check if unique
			checkUnique(field,value);
			// 检查关联组唯一性
			if(field.getlngRefGroup()>0)//同一关联组中，不能重复输入相同的字段值
				checkRefUnique(field.getName(),field.getlngRefGroup());
			//check other data rule
			Vector checkDatas = m_dataCheckModel.getProcessFieldCheck(idField,field.getSystemID());
			// Field-level rules run with mode 0, after uniqueness has passed, so a duplicate is
			// reported before any rule message.
			DataCheck.checkDataRule( checkDatas, m_ProcessModel, ctx, 0);
			//处理计算公式
			setValueExpress(field.getName());	
			//set the checked flag
			if(ModelUtil.comp(value, null) == 0)
			{
				field.setChecked(false);
			}else
			{
				field.setChecked(true);
			}
			return true;
		}catch(SQLStatementException ex)
		{
			throw ex;
		}
	}

	/**
	 * 检查必录项，设置值后做数据检测
	 */
	public boolean checkEditFieldValue(EditField field,Object value) throws SQLStatementException
	{
		// The new value is stored first, so the mandatory check reads it.
		field.setValue(value);
		// The mandatory test runs before the uniqueness and rule checks, so a blank required field
		// fails with code 400 before any database lookup.
		checkNeedInputField(field);//检查字段是否是必须录入的
		checkEditFieldValue(field);
		return true;
	}

	/** 
	 * 对显示且未检查过的字段逐个做检测
	 * @throws SQLStatementException
	 */
	private String checkEditValue()throws SQLStatementException
	{
		// The returned message is always empty; failures surface only as exceptions, and the first
		// failing field stops the loop.
		String message = "";
		int size=m_ProcessModel.getFieldCount();
		try
		{
			for (int i = 0; i<size; i++)
			{
				EditField field = m_ProcessModel.getField2(i);
				if(field.isShow()&&!field.isChecked())
				{
					Object value = field.getValue();
					checkEditFieldValue(field,value);//检查各种检测
				}
			}
			return message;
		}catch(SQLStatementException ex)
		{
			throw ex;
		}
	}

	/**
	 * 判断必须录入的字段是否有值
	 * @throws SQLStatementException
	 */
	protected void checkNeedInputField(EditField field) throws SQLStatementException
	{
		boolean isTrue = true;
		// Only fields that are both required and shown are tested. Hidden required fields pass
		// whatever they hold.
		if((field.isForbid())&&(field.isShow()))//如果必须录入的字段
		{
			Object value = field.getValue();
			if (value == null)
			{//录入的值为空
				isTrue = false;
			}else if (value instanceof Number)
			{//数值类型
				// A number is treated as missing when it equals zero, so a required numeric field
				// holding 0 is rejected just like an empty one.
				Double temp = new Double(value.toString());
				if (ModelUtil.comp(new Double(0), temp) == 0)
				{
					isTrue = false;
				}
			}else if (value.toString().equalsIgnoreCase("null") || value.toString().trim().length() == 0)
			{//字符串类型
				isTrue = false;
			}
		}
		if (!isTrue)
		{
			// The message is the shared mandatory prefix followed by the field title localized
			// through BundleData.
			String temp = new StringBuffer(AEditor.strMandatory)
				.append(BundleData.getUserString(field.getTitle())).toString();
			throw new SQLStatementException(temp, 400);
		}
	}
	
	/**
	 * 检查各字段唯一性及是否必须录入
	 * @throws SQLStatementException
	 */
	private void checkNeedInputField()throws SQLStatementException
	{
		// Uniqueness is tested for every field, shown or not, before each field's mandatory test.
		int size = m_ProcessModel.getFieldCount();
		for (int i=0; i<size; i++)
		{
			EditField field = m_ProcessModel.getField2(i);
			checkUnique(field,field.getValue());
			checkNeedInputField(field);//检查字段是否是必须录入的
		}
	}

	/**
	 * 检查关联组中各字段的唯一性
	 * @throws SQLStatementException
	 */
	private void checkRefUnique(String fieldName,int lngRef) throws SQLStatementException
	{
		int size = m_ProcessModel.getFieldCount();
		for (int i=0; i<size; i++)
		{
			EditField field = m_ProcessModel.getField2(i);
			// Every field in the group is tested with its current value, including the field that
			// was just edited.
			if (field.getlngRefGroup()==lngRef)
			{
				checkUnique(field,field.getValue());
			}
		}
	}

	/**
	 * Editor check
	 * @exception SQLStatementException
	 */
	public void checkSaveValue(int intWindowID,int modelCheckData) throws SQLStatementException
	{
		//Get Check Rule List.
		Vector checkDatas = null;
		try
		{
			// Mode 0 runs the per-field mandatory and edit checks first. Process-level rules
			// always run, and the mode is passed on to them.
			if(modelCheckData ==0){
				//判断字段是否是必须录入的
				checkNeedInputField();
				checkEditValue();
			}
			checkDatas = m_dataCheckModel.getProcessCheck(m_ProcessModel.getKeyID(), m_ProcessModel.getSystemID());
			DataCheck.checkDataRule( checkDatas, m_ProcessModel, ctx, modelCheckData);
		}catch(SQLStatementException ex)
		{
			throw ex;
		}
	}

	/**
	  * Check field uniqueness
	  */
	private void checkUnique(EditField field,Object value) throws SQLStatementException
	{
		// Non-unique fields return at once, so no table, key or condition is read for them.
		if(!field.isUnique())	return;
		String keyName = m_ProcessModel.getKeyField().getEditColumName(); //主键字段名称
		String tableName=m_ProcessModel.getTableName();//表名称
		String fieldName=field.getEditColumName();
		int intKeyValue=0;
		Object keyValue=m_ProcessModel.getKeyField().getValue();
		// The key is parsed through Double so that a text key such as "12.0" becomes 12. A null or
		// non-numeric key leaves 0 because the exception is swallowed.
		try{
		  intKeyValue=new Double(keyValue.toString()).intValue();//用字符串变副点之后在变
		}catch(Exception ex){}
		String condition= field.getUniqueCondition();//该字段的唯一性的条件
		//Get the value and compare
		condition = DataCheck.getCheckRule(condition,m_ProcessModel, ctx);
		// A null value is never sent to the uniqueness query.
		if (value!=null)
			DataUtil.checkUnique(tableName,fieldName,value.toString(), keyName, intKeyValue,
				condition,field.getTitle(),m_ProcessModel.getConnName());
	}

	/**
	 * 清除同一个关联组下字段的值
	 */
	private void clearLnkFieldValue(String fieldName)
	{
		int size=m_ProcessModel.getFieldCount();
		int lngRefGroup=m_ProcessModel.getField(fieldName).getlngRefGroup();
		// Group 0 means no linked fields, so nothing is cleared.
		if (lngRefGroup==0)
		{
			return;
		}
		for (int i=0; i<size; i++)
		{
			EditField field = m_ProcessModel.getField2(i);
			if (field.getlngRefGroup()==lngRefGroup)
			{
				// Every field in the group is nulled, including the one that triggered the clear,
				// and each null is pushed to the panel right away.
				field.setValue(null);
				m_formEdit.setEditValue(field.getName(),field.getValue());
			}
		}
	}

	/*
	 * 释放编辑
	 */
	public void disposeBill() throws SQLStatementException{}

	/*
	 * 选择一个字段,返回需要得到的数据,添加:支持参照编辑控件的联动
	 */
	public StringBuffer fillEditValue(AhTableModel tableModel,EditField field, ToolBarModel toolbarModel, Vector toolbarVector, String strTitle)
	{
		StringBuffer buf = new StringBuffer();
		Map ValueExpress=new HashMap(2);
		//鼠标方式
		if (field.getDisplayType() == 80&&field.getRefType()!=1)
		{
			//Set String value 
			setDataValue(tableModel,ValueExpress,field,strTitle);
		}
		String errorMessage ="";
		try{
			//注意，对于两边都可能要调整的,必须先检查自己,再检查别人.
			checkEditFieldValue(field);
		}catch(Exception ex)
		{
			errorMessage = Misc.message(ex);
		}
		String refvalue="";
		// On failure the field reverts to its old value. The reply is "value@#$", the formatted
		// old value, "$#@#ERR_MESSAGE#=" and the message.
		if (errorMessage.length() > 0)
		{
			String tempValue = EditType.getNumberFormat(field.getDisplayType(), field.getOldValue(), field.getFormat());
			String valueItem = new StringBuffer("value").append("@#$").append(tempValue).toString();
			field.setValue(field.getOldValue());
			refvalue = new StringBuffer(valueItem).append("$#@").append("#ERR_MESSAGE#").append("=").append(errorMessage).toString();
		}else
		{
			// ctx is refreshed first so the logic calls below read the values just assigned.
			fillValueToCtx();
			//获取需要重新编辑的控件的逻辑组(包括自己和关联控件组合)
			Vector contexts = getContexts(field);
			//获取相关的值
			EditLogicManger.changeEditValue(contexts, getCtx(), m_ProcessModel, null,
				0, ValueExpress,
				0, null,new Vector(2));//当前记录
			// Approval logic is applied to both the value map and the enable map before the enable
			// conditions are evaluated.
			ValueExpress = setEditValueLogic(ValueExpress,
				field);
			Map DisableExpress = new HashMap(2);
			DisableExpress = EditLogicManger.changeEditEnable(field.getName(),
				ctx, null, m_ProcessModel, DisableExpress, strTitle,true);
			DisableExpress = setEditValueLogic(DisableExpress,
				field);
			EditLogicManger.changeEditCondition(field.getName(), ctx, m_ProcessModel,
				null,DisableExpress);
			// When neither map gained entries, the single-field overload still fills the value map
			// with the edited field.
			if(ValueExpress.size()==0&&DisableExpress.size()==0)
			{
				EditLogicManger.changeEditValue(field,ValueExpress);
			}
			// Both maps and the model's fields are merged into the one string the client receives.
			refvalue = Misc.getExpressDisable(ValueExpress, DisableExpress,m_ProcessModel.getFields());
			DisableExpress=null;
		}

		// 回收内存
		ValueExpress = null;

		return buf.append(refvalue);
	}

	/*
	 * 选择一个字段,返回需要得到的数据,添加:支持参照编辑控件的联动||||AjaxRef 联动支持选择如下控件：1、编辑控件；2、下拉框；3、参照编辑控件
	 */
	public StringBuffer fillEditValue(String nameitem, String value,
			ReferenceModel model, ToolBarModel toolbarModel,
			Vector toolbarVector, String strTitle, String ctxID,
			String refKeyValue)
	{
		StringBuffer buf = new StringBuffer();
		Map ValueExpress = new HashMap(2);
		// 从集合中取出FieldItem
		EditField fieldItem = getProcessModel().getField(nameitem);
		if (fieldItem.getDisplayType() == 80
				&& fieldItem.getRefType() != 1)// 排除AJAX控件
		{
			// A count above 1 makes the client offer a choice through "#MUIT#". A count of 0
			// returns an empty reply with no checks run.
			int size = setAjaxRefValue(value, model, fieldItem, ValueExpress,
					ctxID, refKeyValue);
			if (size > 1)
			{
				return new StringBuffer("#MUIT#");
			}else if (size == 0)
			{
				return buf;
			}
		}
		String errorMessage = "";
		try
		{
			// The typed value is stored before checking. If the value is null after the checks,
			// toString throws here and is handled like a failed check.
			fieldItem.setValue(value);
			checkEditFieldValue(fieldItem);
			value = fieldItem.getValue().toString();
		}catch (Exception ex)
		{
			fieldItem.setValue(fieldItem.getOldValue());
			errorMessage = Misc.message(ex);
		}
		String refvalue = "";

		if (errorMessage.length() > 0)
		{
			String tempValue = EditType.getNumberFormat(fieldItem.getDisplayType(), fieldItem.getOldValue(), fieldItem.getFormat());
			String valueItem = new StringBuffer("value").append("@#$").append(tempValue).toString();
			fieldItem.setValue(fieldItem.getOldValue());
			refvalue = new StringBuffer(valueItem).append("$#@").append("#ERR_MESSAGE#").append("=").append(errorMessage).toString();
		} else
		{
			// The enable logic is evaluated after the value map has been corrected, because
			// nameitem's value may already have changed.
			Properties localCtx = new Properties();
			fillValueToCtx();// 将已经有的值先填入ctx
			Vector contexts = getContexts(fieldItem);
			EditLogicManger.changeEditValue(contexts, getCtx(), m_ProcessModel,
					null, 0,
					ValueExpress, 0, null,
					new Vector(2));
			ValueExpress = setEditValueLogic(ValueExpress, fieldItem);
			Env.putValue(localCtx, nameitem, fieldItem.getValue(), fieldItem.getDisplayType());
			Map DisableExpress = new HashMap(2);
			// nameitem已经改变所以在修正值表达式的值之后调用
			DisableExpress = EditLogicManger.changeEditEnable(nameitem, ctx,
					null, getProcessModel(), DisableExpress, strTitle, true);
			EditLogicManger.changeEditCondition(fieldItem, ctx, getProcessModel(), DisableExpress);
			// Unlike the table-model overload, this path also updates max and min limits for the
			// edited field.
			EditLogicManger.changeEditMaxMinValue(nameitem, null, getProcessModel(), ctx, true);
			if (ValueExpress.size() == 0 && DisableExpress.size() == 0)
			{
				EditLogicManger.changeEditValue(fieldItem, ValueExpress);
			}
			refvalue = Misc.getExpressDisable(ValueExpress, DisableExpress,m_ProcessModel.getFields());
			DisableExpress = null;
		}

		// 回收内存
		ValueExpress = null;

		return buf.append(refvalue);
	}

	/**
	 * 解决逻辑审批问题，完成传入Map的修改
	 */
	/*
	 * 在相关的值发生修改之后检查审批处理
	 */
	private Map setEditValueLogic(Map ValueExpress, EditField field)
	{
		// The map is filled in place, and the same map is returned.
		EditLogicManger.changeEditValue(field.getName(), getCtx(), m_ProcessModel,
				null, field.getKeyID(), ValueExpress,
				0, field, true);
		return ValueExpress;
	}

	/*
	 * 将单个字段的逻辑组合
	 */
	protected Vector getContexts(EditField fieldItem)
	{
		Vector contexts = new Vector(2);
		// Non-reference fields get an empty vector, so the value logic runs with no context
		// fields, not even the field itself.
		if (fieldItem.getDisplayType() != 80)
		{
			return contexts;// 只有REF才需要取得关联控件
		}
		int size = m_ProcessModel.getFieldCount();
		int lngRefGroup = fieldItem.getlngRefGroup();
		for (int i = 0; i < size; i++)
		{
			EditField field = m_ProcessModel.getField2(i);
			// For a group of 3, every field in group 3 is collected. For group 0, only fields
			// sharing the item's key id are collected, which includes the item itself.
			if ((lngRefGroup == field.getlngRefGroup() && lngRefGroup > 0)
					|| (field.getKeyID() == fieldItem.getKeyID()))// 同一关联组中的控件
			{
				contexts.add(field.getName());
			}
		}
		return contexts;
	}

	/*
	 * 数据属性值
	 */
	public Properties getCtx()
	{
		return ctx;
	}

	/*
	 * 当前单据模型
	 */
	public FormModel getEditModel()
	{
		// The ProcessMode is returned as the form model, so the edit-model callers and
		// getProcessModel see the same object.
		return m_ProcessModel;
	}

	/*
	 * 当前列表模型
	 */
	public AListModel getListModel()
	{
		return null;
	}

	/*
	 * 当前编辑处理模型
	 */
	public ProcessMode getProcessModel()
	{
		return m_ProcessModel;
	}

	/*
	 * 获取修改状态
	 */
	public int getState()
	{
		return 0;
	}

	private Vector getValueCol()
	{
		// The list is built on the first call and then reused for the life of this object.
		if (null == m_colExpress)
		{
			m_colExpress = new Vector(10);
			//暂时只处理值计算公式
			int size=m_ProcessModel.getFields().size();
			for (int i=0;i<size;i++)
			{
				IDataSourceField field=m_ProcessModel.getFieldModel(i);
				String valueExpress="";
				if (null!=field.getValueExpress())
				{
					valueExpress=field.getValueExpress().trim();
				}
				// The text "null" in any case counts as no expression.
				if (valueExpress.equalsIgnoreCase("null"))
				{
					valueExpress="";
				}
				if (valueExpress.trim().length()>0)
				{
					boolean isInt=false;
					// Display type 21 marks the result for integer evaluation in
					// exeArithmeticExpress.
					if (field.getDisplayType()==21)
					{
						isInt=true;
					}
					valueExpressObject item=new valueExpressObject(i,valueExpress,isInt,field);
					m_colExpress.add(item);
				}
			}
		}
		return m_colExpress;
	}
	
	/**
	 * 关联
	 */
	private Vector getValueCol(String value)
	{
		// Returns the expressions that mention the given name. The test needs an index above 0,
		// which a name inside an @NAME@ token always has, since it starts after the "@".
		Vector tempValue=getValueCol();
		//检查一下，各个字段是否要运行值表达式
		Vector returnValue=new Vector(10);
		int size=tempValue.size();
		for (int i=0;i<size;i++)
		{
			valueExpressObject item=(valueExpressObject)tempValue.get(i);
			if (null!=item.getValueExpress()&&(item.getValueExpress().indexOf(value)>0))
			{
				returnValue.add(item);
			}
		}
		return returnValue;
	}

	/**
	 * 根据AjaxRef的值来设置其它字段的值
	 */
	private int setAjaxRefValue(String value, ReferenceModel model,
			EditField fieldItem, Map ValueExpress, String ctxID,
			String refKeyValue)
	{
		// Return codes: 1 means the group was set or cleared, 0 means no lookup model, and above 1
		// means several rows matched. Empty value and ctxID together clear the group.
		if ((null != value && value.trim().length() != 0)
				|| (null != ctxID && ctxID.trim().length() != 0))
		{
			if (null != model)
			{
				boolean isTrue = model.isTree();
				AhTableModel selectModel = model.getAjaxRefModel(value,
						fieldItem.getWholeCondtion(), fieldItem.isRefEdit(),
						fieldItem.getRefFieldName(), ctxID, refKeyValue);
				// A tree model always takes the single-row branch, whatever the row count.
				if (selectModel.getRowCount() != 1 && !isTrue)
				{// 可编辑的AJAXREF，则比较容易饶恕一定的错误，因为它是可以编辑的。、即:基本上不允许乱输入
					if (fieldItem.isRefEdit())
					{ // 1:如果查询出来多个选择上去
						// Reaching this with rowCount other than 1 and at least 1 means two or
						// more rows, which returns that count for "#MUIT#".
						if (selectModel.getRowCount() >= 1) { return selectModel
								.getRowCount(); }
						// 2:如果查询不出来，只将编辑名称设定值，其它值清空
						fieldItem.setValue(value);
						// An editable reference with no match keeps the typed text and clears the
						// rest of the group.
						setDataNullValue(fieldItem, ValueExpress, " ");
						//成功一行
						return 1;
					}
					//不可编辑的情况下则要返回，让其处理。
					return selectModel.getRowCount();
				}else{
					//一行
					setDataValue(selectModel, fieldItem, ValueExpress, " ");
					return 1;
					// 如果是非编辑型则集合中现在只有一行， 即选择的值
				}
			}else
			{
				// 如果是非编辑型则没有模型只能清除关联数据.
				return 0;
			}
		}else
		{
			// 只有放在设置空值之后才不会导致又再次设置
			setDataNullValue(fieldItem, ValueExpress, " ");
			return 1;
		}
	}

	/*
	 * 数据属性值,先要将原有的值放进去
	 */
	public void setCtx(Properties value)
	{
		// ctx is set both here and on the model so the two never read different property sets.
		ctx = value;
		m_ProcessModel.setCtx(value);
	}

	/**
	 * 对AjaxRef类型的字段进行数据设置
	 */
	private Map setDataNullValue(EditField fieldItem, Map ValueExpress,
			String strTitle)
	{

		// Defaults are reset for the field before the group values are reported, so the client
		// sees the reset values.
		EditUtil.setNullDefaultValue(fieldItem, getProcessModel(), ctx);
		int size = getEditModel().getFieldCount();
		int lngRefGroup = fieldItem.getlngRefGroup();
		//判断各个字段是否应该可以编辑。如果需要则设定编辑或者不编辑
		Misc.setEditConditonLogic(fieldItem.getName(), ctx, m_ProcessModel, false, strTitle, ValueExpress);
		for (int i = 0; i < size; i++)
		{
			EditField field = getEditModel().getField2(i);
			if (((lngRefGroup == field.getlngRefGroup() && lngRefGroup > 0) ||
					(field.getKeyID() == fieldItem.getKeyID()))
					&& field.isShow())
			{
				String retValue = "";
				Object obj = field.getValue();
				if (null != obj)
				{
					// A null value is reported as an empty string. Unlike setDataValue, no number
					// format is applied.
					retValue = obj.toString();
				}
				String returnValue = new StringBuffer("value").append("@#$").append(retValue).toString();
				ValueExpress.put(field.getName(), returnValue);
			}
		}
		return ValueExpress;
	}
	
	/**
	 * 相关带出数据项
	 * 基于XML保存下的TableModel
	 */
	/*
	 * 相关带出数据项
	 */
	protected Map setDataValue(AhTableModel tableModel,Map temp,EditField fieldItem,String strTitle)
	{
		// With no table model nothing is assigned; the caller ignores the returned null.
		if (null == tableModel)	return null;
		//Set data value.
		int size=m_ProcessModel.getFieldCount();
		int lngRefGroup=fieldItem.getlngRefGroup();
		//先赋值，该字段关联字段都赋值上
		for (int i=0;i<size;i++)
		{
			EditField field=m_ProcessModel.getField2(i);
			// All assignments finish before any value is formatted, so later condition changes
			// cannot overwrite text already reported.
			if((lngRefGroup==field.getlngRefGroup()&&lngRefGroup>0)||(field.getKeyID()==fieldItem.getKeyID()))
			{
				String refFieldName=field.getRefFieldName().trim();
				if (null!=refFieldName&&refFieldName.length()>0)
				{
					Object value=tableModel.getValue(field.getRefFieldName());
					field.setValue(value);
					//判断各个字段是否应该可以编辑。如果需要则设定编辑或者不编辑
					Misc.setEditConditonLogic(field.getName(), ctx, m_ProcessModel, false, strTitle, temp);
				}
			}
		}
		//再设定控件显示的数据，防止其它字段的条件改变引起前面的赋值越权
		for (int i=0;i<size;i++)
		{
			EditField field=m_ProcessModel.getField2(i);
			if((lngRefGroup==field.getlngRefGroup()&&lngRefGroup>0)||(field.getKeyID()==fieldItem.getKeyID()))
			{
				// With a null map the values are still assigned to the fields, but nothing is
				// reported.
				if(field.isShow()&&null!=temp)
				{
					String retValue =EditType.getNumberFormat(field.getDisplayType(),field.getValue(),field.getFormat());
					String returnValue = new StringBuffer("value").append("@#$").append(retValue).toString();
					temp.put(field.getName(), returnValue);
				}
			}
		}
		return temp;
	}

	/*联动
	 * 相关带出数据项
	 */
	private Map setDataValue(AhTableModel tableModel,EditField fieldItem,Map ValueExpress,String strTitle)
	{
		//Set data value.
		int size = getProcessModel().getFieldCount();
		EditField field = null;
		int lngRefGroup=fieldItem.getlngRefGroup();
		//先赋值，该字段关联字段都赋值上
		for (int i=0;i<size;i++)
		{
			field=getProcessModel().getField2(i);
			// Unlike the protected overload, every group field is assigned, even one whose ref
			// field name is blank.
			if((lngRefGroup==field.getlngRefGroup()&&lngRefGroup>0)||(field.getKeyID()==fieldItem.getKeyID()))
			{
				Object value=tableModel.getValue(field.getRefFieldName());
				field.setValue(value);
				//判断各个字段是否应该可以编辑。如果需要则设定编辑或者不编辑
				Misc.setEditConditonLogic(field.getName(), ctx, m_ProcessModel, false, strTitle, ValueExpress);
			}
		}
		//再设定控件显示的数据，防止其它字段的条件改变引起前面的赋值越权
		for (int i=0;i<size;i++)
		{
			field=getProcessModel().getField2(i);
			if((lngRefGroup==field.getlngRefGroup()&&lngRefGroup>0)||(field.getKeyID()==fieldItem.getKeyID()))
			{
				if(field.isShow())
				{
					String retValue =EditType.getNumberFormat(field.getDisplayType(),field.getValue(),field.getFormat());
					String returnValue = new StringBuffer("value").append("@#$").append(retValue).toString();
					ValueExpress.put(field.getName(), returnValue);
				}
			}
		}
		return ValueExpress;
	}

	/*
	 * 注意这里会改变到返回对象所以他的this必须为第一个条件
	 */
	private void setDataValue(AhTableModel tableModel,int keyValue,String strValue,EditField fieldItem){
		tableModel.getKeyID();
		int size=m_ProcessModel.getFieldCount();
		for(int i=0;i<size;i++){
			EditField field=m_ProcessModel.getField2(i);
			// The lookup's own field is matched, and the fields of the table model's group when
			// that group is above 0.
			if((field.getlngRefGroup()==tableModel.getLngRefGroup()&&tableModel.getLngRefGroup()>0)||field==fieldItem){//某系统某段的参照菜。则可以直接取得值
				String refFieldName=field.getRefFieldName().trim();
				if(null!=refFieldName&&refFieldName.length()>0){
					//目前单选, 并且对应的是一行
					Object value=tableModel.getValue(field.getRefFieldName());
					field.setValue(value);
				}else{
					//对于数值要设ID值否则设名称
					if(EditType.isNumericType(field.getDisplayType())){
						field.setValue(new Integer(keyValue));
					}else{
						field.setValue(strValue);
					}
				}
				m_formEdit.setEditValue(field.getName(),field.getValue());
			}
			// Every field, not only the matched ones, is written to ctx, so later expressions see
			// the whole form.
			Env.putValue(ctx, field.getName(), field.getValue(), field.getDisplayType());
		}
		//Set maxminvalue
		setMaxMinValue(tableModel);
	}

	/**
	 * 设置缺省值
	 */
	private void setDefaultValue(){
		//set all default values.
		Vector fields=m_ProcessModel.getFields();
		// Initial defaults come first, then new-record defaults, then limits, and value
		// expressions last, so expressions can use the defaults.
		EditUtil.setInitDefaultValue(fields, ctx, m_ProcessModel.getConnName());
		EditUtil.setNewDefaultValue(fields, ctx, m_ProcessModel.getConnName());
		EditUtil.setMaxMinValue(fields,ctx,m_ProcessModel.getConnName());
		setNewValueExpress();
	}

	/*
	 * 相关的编辑界面
	 */
	public void setEditPanel(IEditPanel formEdit){
		// The panel is filled from the model at once with the true flag; a null argument is not
		// handled.
		m_formEdit=formEdit;
		//Set Value
		m_formEdit.fillEditValue(m_ProcessModel,true);
	}

	private void setMaxMinValue(AhTableModel tableModel){
		if(m_formEdit==null)	return;
		int size=tableModel.getFields().size();
		for(int i=0;i<size;i++){
			FieldModel field=tableModel.getFieldModel(i);
			// Only date and numeric columns of the lookup row are sent as limits, each under its
			// column name.
			if(EditType.isDateType(field.getDisplayType())||EditType.isNumericType(field.getDisplayType())){
				String name=field.getName();
				Object value=tableModel.getValue(name);
				m_formEdit.setMaxMinValue(name,value);
			}
		}
	}

	/**
	 * 设置多选值
	 */
	public String setMuitSelect(AhTableModel tableModel, int keyValue,
			String strValue, Map temp, EditField fieldItem, String strTitle)
	{

		int size = m_ProcessModel.getFieldCount();
		int lngRefGroup = fieldItem.getlngRefGroup();
		int count = tableModel.getRowCount();
		// 先赋值，该字段关联字段都赋值上
		for (int j = 0; j < count; j++)
		{
			for (int i = 0; i < size; i++)
			{
				EditField field = m_ProcessModel.getField2(i);
				if ((lngRefGroup == field.getlngRefGroup() && lngRefGroup > 0)
						|| (field.getKeyID() == fieldItem.getKeyID()))
				{
					String refFieldName = field.getRefFieldName().trim();
					if (null != refFieldName && refFieldName.length() > 0)
					{
						Object value = tableModel.getValue(j, field
								.getRefFieldName());
						// The first row sets the value and later rows append a comma and their
						// value. For example, rows A, B and C give "A,B,C".
						if (j == 0)
						{
							field.setValue(value);
						}else
						{
							String tempStr = new StringBuffer().append(
									String.valueOf(field.getValue())).append(
									",").append(String.valueOf(value))
									.toString();
							field.setValue(tempStr);
						}
					}else
					{
						// 对于数值要设ID值否则设名称
						if (EditType.isNumericType(field.getDisplayType()))
						{
							field.setValue(new Integer(keyValue));
						}else
						{
							field.setValue(strValue);
						}
					}
				}
			}
		}
		String tempValue = "";
		// Returns the source field's joined value, or an empty string when it is null.
		if (null != fieldItem.getValue())
		{
			tempValue = String.valueOf(fieldItem.getValue());
		}
		return tempValue;
	}

	/**
	 * 设置值表达式
	 */
	public void setNewValueExpress(){
		Vector allfields=m_ProcessModel.getFields();
		EditUtil.setValueExpress(allfields,ctx, m_ProcessModel.getConnName());
	}

	/*
	 * 设置修改状态
	 */
	public void setState(int value){}

	/**
	 * 更加颠倒后的值表达式来计算
	 */
	private void setValueExpress(Vector colExpress)
	{

		int count = colExpress.size();//只要处理有值表达式的控件
		Vector allfields=m_ProcessModel.getFields();//所有字段
		int size=allfields.size();

		for (int k=0;k<count;k++)
		{//每个有值表达式的控件
			valueExpressObject item=(valueExpressObject)colExpress.elementAt(k);
			item.getCol();
			String express=item.getValueExpress();//表达式
			// The expression is upper-cased, then each @NAME@ token found in it is replaced by
			// that field's value written as literal text.
			express=express.trim().toUpperCase();

			//取出各个字段
			for (int i=0;i<size;i++)
			{//各个字段
				EditField field=(EditField)allfields.get(i);//key和value为列号和列的值
				String fieldName = new StringBuffer("@").append(field.getName()).append("@").toString();//key字段名称(带@的)
				Object value=field.getValue();//值
				String tempValue="";
				if(value instanceof Date){
					SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// Dates are substituted as "yyyy-MM-dd HH:mm:ss".
					tempValue = dataFormat.format((Date)value);
					dataFormat=null;
				}else if (EditType.isBoolean(field.getDisplayType()))
				{
					if(value instanceof String){
						tempValue = escapeLiteral(String.valueOf(value));
					}else{
						tempValue = DBUtil.getStringBoolean((Boolean)value);
					}
				}else if (value instanceof String && EditType.isNumericType(field.getDisplayType())
						&& ((String)value).trim().length()>0)
				{
					try{
						// A numeric field holding text is normalized, so " 1.50E2 " becomes 150.
						// Text that cannot be parsed becomes null.
						tempValue = new BigDecimal(((String)value).trim()).toPlainString();
					}catch(NumberFormatException ex){
						tempValue = "null";
					}
				}else	tempValue = escapeLiteral(String.valueOf(value).trim());
				//Replace Value
				if(express.indexOf(fieldName)>-1)	express = express.replaceAll(fieldName, Matcher.quoteReplacement(tempValue));
			}
			
			// System variables are expanded after field substitution and before evaluation on the
			// model's connection.
			express = SystemEnv.getMySystemEnv(m_ProcessModel.getVisit()).getExpress(express);
			//根据是否为算术表达式来处理
			Object value=MinDBUtil.exeArithmeticExpress(express, item.isInt(),m_ProcessModel.getConnName());
			if (null!=item.getField())
			{
				EditField itemfield=(EditField)item.getField();
				if(EditType.isBoolean(itemfield.getDisplayType()))
				{
					// A boolean target converts the result through its string form.
					value=new Boolean(DBUtil.getBoolean(value.toString()));
				}
				itemfield.setValue(value);
				// Without a panel, only the model is updated.
				if(m_formEdit!=null)
					m_formEdit.setEditValue(itemfield.getName(),itemfield.getValue());
			}
		}
	}

	/**
	 * 将字段值中的单引号转义为SQL字面量形式
	 */
	private static String escapeLiteral(String value)
	{
		// Doubles every single quote, so it's becomes it''s.
		return value.replace("'", "''");
	}

	/**
	 * 更加颠倒后的值表达式来计算
	 * 由于主动触动方与被动触动方要分开来，因此改为两个函数而非一个函数加参数
	 * @param name 表字段名称
	 */
	private void setValueExpress(String name)
	{
		/* 先找关联字段，对关联值表达式作计算，自己本身字段优先 */
		int size = m_ProcessModel.getFields().size();
		EditField field = m_ProcessModel.getField(name);
		int lngRefGroup = field.getlngRefGroup();
		// For a grouped field, the expressions that mention each group member run in model field
		// order. This includes the named field, and no separate pass follows.
		if (lngRefGroup!=0)//有关联字段的情况下，先关联后自己
		{
			for (int i=0;i<size;i++)
			{//先计算关联的
				field = m_ProcessModel.getField2(i);
				if (field.getlngRefGroup()==lngRefGroup)
				{
					Vector colExpress = getValueCol(field.getName());
					int count = colExpress.size();
					if (count==0)	continue;
					setValueExpress(colExpress);
				}
			}
			return;
		}
		// An ungrouped field runs only the expressions that mention its own name.
		Vector colExpress = getValueCol(name);
		int count = colExpress.size();
		if (count==0)	return;
		setValueExpress(colExpress);
	}
	
	/*
	 * 保存数据
	 */
	public void updateData() throws ControlException{}

	/**
	 * 字段转址改变
	 */
	public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException
	{
		String fieldName = e.getPropertyName();
		EditField field = m_ProcessModel.getField(fieldName);
		Object value = e.getNewValue();
		// String values are trimmed before any use, so a blank entry reaches the clear test below
		// as empty text.
		if(value instanceof String)	value = String.valueOf(value).trim();
		if (null!=value&&value instanceof ILookupModel)
		{
			//参照返回模型  
			AhTableModel tempModel = null;
			String strValue="";
			int idkey = 0;
			// A DataRowModel supplies the display text and key. An AhTableModel uses its first
			// row. Either way the lookup's table model fills the fields.
			if(value instanceof DataRowModel){
				strValue = ((DataRowModel)value).toString();
				idkey = ((DataRowModel)value).getKeyID();
			}
			if(value instanceof AhTableModel){
				DataRowModel dataRow = ((AhTableModel)value).changeDataRowModel(0);
				strValue=dataRow.toString();
				idkey=dataRow.getKeyID();
			}
			tempModel = ((ILookupModel)value).getTableModel();
			setDataValue(tempModel,idkey,strValue,field);
		}else
		{
			// A plain value is stored, put into ctx and pushed to the panel at once.
			field.setValue(value);
			Env.putValue(ctx, fieldName, field.getValue(), field.getDisplayType());
			//马上给模型赋值，防止设置下拉后，如果是输入数据，不能马上反应的情况
			m_formEdit.setEditValue(field.getName(),field.getValue());
		}
		//清除控件的值
		if ((value==null||value.toString().trim().length()==0)&&field.getDisplayType()==80)
		{
			clearLnkFieldValue(fieldName);
		}
		//Set check is again.
		field.setChecked(false);
	}
}
