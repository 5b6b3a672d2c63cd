/*
 * Manages the editing of one form record: it loads the record into a FormModel, passes value
 * changes from a panel or a page into the model and a shared Properties context, runs uniqueness,
 * mandatory, layer-code and data-check rules, and saves through AEditModelDB. setCtx has to be
 * called before addNew, updateData or any check, because they write "#IOPERATIONTYPE#" into the
 * context. m_state is 0 after addNew, 1 after updateData or a detected change, and 3 after
 * construction, cancel or a completed save. vetoableChange is the panel path. The two
 * fillEditValue overloads return encoded "value@#$…" strings, plus an "#ERR_MESSAGE#=" part when a
 * check fails.
 */
package com.braleria.model.editModel;

import com.braleria.DB.editDB.AEditModelDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.AEditor;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.EditLogicManger;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.IEditPanel;
import com.braleria.model.Util.Misc;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.FieldModel;
import com.braleria.model.baseModel.ModelUtil;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.EditUtil;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataCheck.ActionFactor;
import com.braleria.model.dataCheck.DataChckRule;
import com.braleria.model.dataCheck.DataCheck;
import com.braleria.model.dataCheck.DataCheckModel;
import com.braleria.model.dataCheck.EditActionModel;
import com.braleria.model.dataModel.ToolBarModel;
import com.braleria.model.extModel.AhColumnLayerRules;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.lInterface.IEditOperation;
import com.braleria.model.lInterface.ILookupModel;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.other.DataRowModel;
import com.braleria.model.refAndFind.ReferenceModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * 表单操作编辑模型类
 */
public class EditOperaion extends AEditModel implements IEditOperation {
    /**
     * 动作模型
     */
    private EditActionModel m_EditActionModel;

    /**
     * Holds ImageAndFileObject values queued by vetoableChange. saveBeforeObject saves them and
     * turns each one into a key value just before the record is written. The list is emptied by
     * addNew, cancelOperation and saveBeforeObject.
     */
    private Vector beforeSaveItems; // 保存前需处理的对象
    /**
     * 数据检查模型
     */
    private DataCheckModel m_dataCheckModel;
    /**
     * 数据检查规则
     */
    private Vector dataChecks;
    /**
     * 字段名称
     */
    private String m_fieldName = "";
    /**
     * 模型
     */
    private FormModel m_formModel;
    /**
     * 编辑的状态
     */
    private int m_state;
    /**
     * 编辑的环境
     */
    private Properties ctx;
    /**
     * 对象编辑的面板
     */
    private IEditPanel m_formEdit;
    /**
     * 事件支持类
     */
    protected PropertyChangeSupport m_propertyEnable;

    /**
     * 构造方法
     *
     * @param idsystem
     * @param idEdit
     * @param visit
     * @param idKey
     * @param condtion
     */
    public EditOperaion(int idsystem, int idEdit, IVisit visit, int idKey, String condtion) {
        super();
        // Both rule models are obtained through static getters rather than being created per form.
        m_dataCheckModel = DataCheckModel.getDataCheckModel();
        m_EditActionModel = EditActionModel.getEditActionModel();
        beforeSaveItems = new Vector(10);
        dataChecks = null;
        m_formModel = null;
        ctx = null;
        m_formEdit = null;
        // Listeners added through addUpdateDataListener receive the "#DATACHANGED#" events fired
        // on this support object.
        m_propertyEnable = new PropertyChangeSupport(this);
        // 获取模型
        m_formModel = new FormModel(idEdit, idsystem, visit);
        // Any exception while building the condition or loading data is swallowed, so the object
        // is still constructed when nothing was loaded.
        try {
            //调入数据
            String temp = condtion;
            // A positive idKey replaces condtion with a key condition. For example, if the key
            // field's name is ID and idKey is 42, the condition becomes "ID=42".
            if (idKey > 0) {
                temp = m_formModel.getKeyField().getName() + "=" + idKey;
            }
            // A blank condition leaves the model's own condition unchanged before LoadData runs.
            if (temp.trim().length() > 0) {
                m_formModel.setCondition(temp);
            }
            m_formModel.LoadData();
        } catch (Exception ex) {
        }
        // Construction ends in state 3, the same state that cancelOperation and saveEditInDataBase
        // return to.
        m_state = 3;
    }

    /**
     * 添加新的对象
     */
    public void addNew() {
        m_state = 0;
        // ctx must already have been set by setCtx. Rules that read "#IOPERATIONTYPE#" then see 0
        // for the new record.
        ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
        // Defaults are applied to the model before the panel is filled, so the panel shows them.
        getEditModel().setDefaultValue(true, m_formEdit);
        if (null != m_formEdit) {
            m_formEdit.clearTextFieldRef();
            m_formEdit.fillEditValue(this.getEditModel(), true);
            m_formEdit.setEditState(true);
        }
        // PropertyChangeSupport only fires when the old and new values differ, so the distinct
        // values 1 and 2 make sure listeners are notified.
        m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);
        // Queued image and file objects belong to the previous record and must not be saved with
        // the new one.
        beforeSaveItems.removeAllElements();
    }

    public synchronized void addUpdateDataListener(PropertyChangeListener l) {
        m_propertyEnable.addPropertyChangeListener(l);
    }

    /**
     * 取消操作
     */
    public void cancelOperation() {
        // Cancelling reloads the panel from the model and leaves the form idle. Queued image and
        // file objects are dropped.
        m_state = 3;
        beforeSaveItems.removeAllElements();
        if (null != m_formEdit) {
            m_formEdit.fillEditValue(m_formModel, true);
        }
        // 缺省 未在编辑状态
        if (null != m_formEdit) {
            m_formEdit.setEditState(false);
        }
    }

    /**
     * 检查编辑框的值是否合法
     *
     * @param field
     * @return
     * @throws SQLStatementException
     */
    public boolean checkEditFieldValue(EditField field) throws SQLStatementException {
        // Runs in a fixed order: the field's own uniqueness check, then uniqueness for its ref
        // group, then the layer-code check, then the field's data rules at level 0, then the
        // field's edit actions. The method never returns false; any failure is thrown.
        Object value = field.getValue();
        int idField = field.getKeyID();
        Vector checkDatas = null;
        try {
            // 检查互斥定义
            checkUnique(field, value);
            // A positive ref group means every field that shares the group is rechecked for
            // uniqueness, not just this one.
            if (field.getlngRefGroup() > 0) {
                checkRefUnique(field.getName(), field.getlngRefGroup());
            }
            String code = "";
            // value was read from field.getValue() just above, so when it is null the code stays
            // empty. A value of 15 gives the code "15".
            if (null == value) {
                if (null != field.getValue()) {
                    code = field.getValue().toString();
                }
            } else {
                code = String.valueOf(value);
            }
            AhColumnLayerRules.checkCode(field.getKeyID(), code, field.getSystemID());
            // 获取该字段的数据检查信息
            checkDatas = m_dataCheckModel.getFieldCheck(idField, m_formModel.getSystemID());
            // 检查数据的有效性
            ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
            // The operation type is written into ctx before this call so that the rules can tell
            // adding from updating.
            DataCheck.checkDataRule(checkDatas, m_formModel, ctx, 0);
            // A null map is passed, so the results of the edit actions go only to the panel and
            // not into a response map.
            processAndCallOut(field.getKeyID(), null);
            // The field is marked checked only when its value compares unequal to null. A field
            // marked checked is skipped by checkFieldItem and getAllDataCheck at save time.
            if (ModelUtil.comp(value, null) == 0) {
                field.setChecked(false);
            } else {
                field.setChecked(true);
            }
            return true;
        } catch (SQLStatementException ex) {
            // The exception is rethrown unchanged so that callers can show its message and code.
            throw ex;
        }
    }

    /**
     * 检查编辑值的有效性
     *
     * @param field
     * @param value
     * @return
     * @throws SQLStatementException
     */
    public boolean checkEditFieldValue(EditField field, Object value) throws SQLStatementException {
        // The new value is stored before the checks run, so the mandatory check and every rule
        // read it.
        field.setValue(value);
        // 处理必输项
        checkNeedInputField(field);
        // The full field check runs only after the mandatory check has passed for the new value.
        this.checkEditFieldValue(field);
        return true;
    }

    /**
     * 检查字段项的状态
     *
     * @throws SQLStatementException
     */
    private void checkFieldItem() throws SQLStatementException {
        // Only fields that are shown and not yet marked checked have their per-field rules run
        // here, always at level 0.
        ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
        int size = m_formModel.getFields().size();
        try {
            for (int i = 0; i < size; i++) {
                EditField field = m_formModel.getField2(i);
                if ((field.isShow()) && (!field.isChecked())) {
                    int idField = field.getKeyID();
                    // 获取该字段的数据检查信息
                    Vector checkDatas = m_dataCheckModel.getFieldCheck(idField, m_formModel.getSystemID());
                    // 检查数据的有效性
                    DataCheck.checkDataRule(checkDatas, m_formModel, ctx, 0);
                }
            }
        } catch (SQLStatementException ex) {
            throw ex;
        }
    }

    /**
     * 判断对象有无发生变化
     */
    private void checkFieldValueChang() {
        // A change in the model notifies listeners. It moves an idle form (state 3) to update
        // (state 1) but leaves an add (state 0) as it is.
        boolean isChange = m_formModel.isChange();
        if (isChange) {
            m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);
            if (m_state == 3) {
                m_state = 1;
            }
        }
    }

    /**
     * 检查必输项
     *
     * @param field EditField
     * @throws SQLStatementException
     */
    protected void checkNeedInputField(EditField field) throws
            SQLStatementException {
        // Only fields that are both forbid-flagged and shown are tested. All other fields pass
        // whatever their value.
        boolean isTrue = true;
        if ((field.isForbid()) && (field.isShow())) {
            Object value = field.getValue();
            if (null == value) {
                isTrue = false;
            } else if (value instanceof Number) {
                // Numbers are compared as Double against 0, so Integer 0 gives "0", then 0.0, and
                // the comparison result 0 counts as missing.
                Double temp = new Double(value.toString());
                if (0 == ModelUtil.comp(new Double(0),
                        temp)) {
                    isTrue = false;
                }
            } else if ((value.toString().equalsIgnoreCase("null")) ||
                    (value.toString().trim().length() == 0)) {
                isTrue = false;
            }
        }
        if (!isTrue) {
            // The message is AEditor.strMandatory followed by the localized field title, thrown
            // with error code 400.
            String temp = AEditor.strMandatory +
                    BundleData.getUserString(field.getTitle());
            throw new SQLStatementException(temp, 400);
        }

    }

    /**
     * 检查有无填写必输项
     *
     * @throws SQLStatementException
     */
    private void checkNeedInputField() throws SQLStatementException {
        // Every field except those with display type 71 gets both its uniqueness check and its
        // mandatory check, in that order.
        int size = m_formModel.getFieldCount();
        for (int i = 0; i < size; i++) {
            EditField field = m_formModel.getField2(i);
            // 不包括图文的处理
            if (71 != field.getDisplayType()) {
                checkUnique(field, field.getValue()); // 检查互斥定义
                this.checkNeedInputField(field);
            }
        }
    }

    /**
     * 检查字段是否互斥
     *
     * @param fieldName
     * @param lngRef
     * @throws SQLStatementException
     */
    private void checkRefUnique(String fieldName, int lngRef) throws
            SQLStatementException {
        int size = m_formModel.getFieldCount();
        for (int i = 0; i < size; i++) {
            EditField field = m_formModel.getField2(i);
            // The match includes the edited field itself. For example, editing one field in group
            // 5 rechecks every group-5 field with its current value.
            if (field.getlngRefGroup() == lngRef) {
                checkUnique(field, field.getValue()); // 检查互斥定义
            }
        }
    }

    /**
     * 检查保存的值
     *
     * @param row     int
     * @param checkNo int
     * @throws SQLStatementException
     */
    public void checkSaveValue(int row, int checkNo) throws
            SQLStatementException {
        // Save-time checking runs in three stages: per-field rules for unchecked shown fields,
        // then mandatory and uniqueness checks, then the combined rule list at level checkNo.
        ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
        Vector dataTempCheck = null;
        try {
            // 动态取值
            this.checkFieldItem();
            // 检查必输项
            this.checkNeedInputField();
            // 处理数据检查
            if (null == dataChecks) {
                dataChecks = new Vector(10);
                dataTempCheck = getAllDataCheck();
                int size = dataTempCheck.size();
                // Rules with getLngErr() of 0 or more go first and negative ones after, each
                // keeping its original order. For example, errors [-1, 3, -2, 0] give the order
                // [3, 0, -1, -2].
                for (int i = 0; i < size; i++) {
                    DataChckRule dataRule = (DataChckRule)
                            dataTempCheck.get(i);
                    if (dataRule.getLngErr() > -1) {
                        dataChecks.add(dataRule);
                    }
                }
                for (int i = 0; i < size; i++) {
                    DataChckRule dataRule = (DataChckRule)
                            dataTempCheck.get(i);
                    if (dataRule.getLngErr() < 0) {
                        dataChecks.add(dataRule);
                    }
                }
            }
            // Only this call passes the caller's checkNo as the check level. Every other
            // DataCheck.checkDataRule call in this class uses 0.
            DataCheck.checkDataRule(dataChecks, m_formModel, ctx, checkNo);
        } catch (SQLStatementException ex) {
            throw ex;
        }
    }

    /**
     * 检查字段名称和字段值是否唯一
     *
     * @param field
     * @param value
     * @throws SQLStatementException
     */
    private void checkUnique(EditField field, Object value) throws
            SQLStatementException {
        // Fields not flagged unique return at once without touching the database.
        if (!field.isUnique()) {
            return;
        }
        String keyName = m_formModel.getKeyField().getEditColumName();
        String tableName = m_formModel.getTableName();
        String fieldName = field.getEditColumName();
        int intKeyValue = 0;
        Object keyValue = m_formModel.getKeyField().getValue();
        try {
            // The key value is converted through Double to int, so "12.0" becomes 12. A null or
            // non-numeric key leaves 0 because the exception is swallowed.
            intKeyValue = new Double(keyValue.toString()).intValue();
        } catch (Exception ex) {
        }
        String condition = field.getUniqueCondition();
        // The field's unique condition is expanded against the model and ctx before it is passed
        // to DataUtil.checkUnique.
        condition = DataCheck.getCheckRule(condition, m_formModel, ctx);
        // A null value skips the database uniqueness query.
        if (value != null) {
            DataUtil.checkUnique(tableName, fieldName, value.toString(), keyName,
                    intKeyValue, condition, field.getTitle(),
                    this.m_formModel.getConnName());
        }
    }

    /**
     * 清除关联字段的值
     *
     * @param fieldName
     */
    private void clearLnkFieldValue(String fieldName) {
        int size = m_formModel.getFieldCount();
        // Ref group 0 means the field has no linked fields, so nothing is cleared.
        int lngRefGroup = m_formModel.getField(fieldName).getlngRefGroup();
        if (0 == lngRefGroup) {
            return;
        }
        // Every field in the group, including the named one, is set to null and then pushed to the
        // panel if there is one.
        for (int i = 0; i < size; i++) {
            EditField field = m_formModel.getField2(i);
            if (field.getlngRefGroup() == lngRefGroup) {
                field.setValue(null);
                if (null != m_formEdit) {
                    m_formEdit.setEditValue(field.getName(), field.getValue());
                }
            }
        }

    }

    /**
     * 释放对象
     */
    public void disposeBill() {
    }

    /**
     * 行更新值
     *
     * @param tableModel
     * @param field
     * @param toolbar
     * @param toolbarVector
     * @param pageName
     * @return
     */
    public StringBuffer fillEditValue(AhTableModel tableModel,
                                      EditField field, ToolBarModel toolbar,
                                      Vector toolbarVector, String pageName) {
        // Builds the response for a page row update. The response is either formatted field values
        // with enable states, or the old value together with an error message.
        StringBuffer buf = new StringBuffer();
        Map ValueExpress = new HashMap(2);
        // 处理ref
        if ((80 == field.getDisplayType()) &&
                (1 != field.getRefType())) {
            setDataValue(tableModel,
                    ValueExpress, field, " ");
        }
        String errorMessage = "";
        try {
            // The field's current value is checked; this overload takes no new value from the
            // caller.
            this.checkEditFieldValue(field);
            // 处理关联
            Vector contexts = getContexts(field);
            // Linked values are recalculated for the names gathered by getContexts, which is empty
            // unless the field has display type 80.
            EditLogicManger.changeEditValue(contexts, this.getCtx(),
                                            m_formModel, null, 0, ValueExpress,
                                            0, null, new Vector(2));
            ValueExpress = processAndCallOut(field.getKeyID(), ValueExpress);
        } catch (Exception ex) {
            // Every exception, not only SQLStatementException, is turned into a message here
            // instead of propagating.
            errorMessage = Misc.message(ex);
        }
        String refvalue = "";
        // On failure the field is reset to its old value and the response is "value@#$<formatted
        // old value>$#@#ERR_MESSAGE#=<message>".
        if (errorMessage.length() > 0) {
            String tempValue = EditType.getNumberFormat(field.getDisplayType(),
                    field.getOldValue(),
                    field.getFormat());
            String valueItem = "value" + "@#$" + tempValue;
            field.setValue(field.getOldValue());
            refvalue = valueItem + "$#@" +
                    "#ERR_MESSAGE#" + "=" + errorMessage;
        } else {
            // ctx is refreshed from all fields first, so the value, enable and condition logic
            // that follows sees the newly accepted values.
            fillValueToCtx();
            ValueExpress = setEditValueLogic(ValueExpress, field);
            Map DisableExpress = new HashMap(2);
            DisableExpress = EditLogicManger.changeEditEnable(field.getName(),
                    ctx, null, m_formModel, DisableExpress, pageName, false);
            // A second enable pass runs with the last argument true, after the ordinary pass with
            // false.
            DisableExpress = getRefEditLogic(DisableExpress, field, " ");
            // 设置编辑条件设置
            EditLogicManger.changeEditCondition(field.getName(), ctx,
                                                m_formModel,
                                                null, DisableExpress);
            // changeEditValue(field, map) runs only as a fallback, when neither the value logic
            // nor the enable logic produced an entry.
            if ((ValueExpress.size() == 0) && (DisableExpress.size() == 0)) {
                EditLogicManger.changeEditValue(field, ValueExpress);
            }
            // The value map and the enable map are merged into the single string returned to the
            // page.
            refvalue = Misc.getExpressDisable(ValueExpress, DisableExpress,
                                              m_formModel.getFields());
            DisableExpress = null;
        }
        ValueExpress = null;
        return buf.append(refvalue);
    }

    /**
     * 填充编辑值
     *
     * @param nameitem
     * @param value
     * @param model
     * @param toolbar
     * @param toolbarVector
     * @param pageName
     * @param refName
     * @param refKeyValue
     * @return
     */
    public StringBuffer fillEditValue(String nameitem, String value, ReferenceModel model,
                                      ToolBarModel toolbar, Vector toolbarVector, String pageName, String refName,
                                      String refKeyValue) {
        StringBuffer buf = new StringBuffer();
        Map ValueExpress = new HashMap(2);
        // The page sends a field name and raw text, so the field is looked up by name before any
        // processing.
        EditField field = m_formModel.getField(nameitem);
        // 处理ref
        if ((80 == field.getDisplayType()) &&
                (1 != field.getRefType())) {
            // setAjaxRefValue returns how many reference rows matched. More than one returns
            // "#MUIT#" without checking anything, and zero returns an empty response.
            int size = this.setAjaxRefValue(value, model, ValueExpress,
                    field, refName, refKeyValue);
            if (size > 1) {
                return new StringBuffer("#MUIT#");
            }
            if (size == 0) {
                return buf;
            }
        }
        String errorMessage = "";
        try {
            // The typed value is stored before checking, and it overwrites any value
            // setAjaxRefValue put into this field.
            field.setValue(value);
            this.checkEditFieldValue(field);
            // 处理关联
            Vector contexts = getContexts(field);
            EditLogicManger.changeEditValue(contexts, this.getCtx(),
                                            m_formModel, null, 0, ValueExpress,
                                            0, null, new Vector(2));
            ValueExpress = processAndCallOut(field.getKeyID(), ValueExpress);
        } catch (Exception ex) {
            // The old value is restored here and again in the error branch below, so the model
            // never keeps a rejected value.
            field.setValue(field.getOldValue());
            errorMessage = Misc.message(ex);
        }
        String refvalue = "";
        if (errorMessage.length() > 0) {
            String tempValue = EditType.getNumberFormat(field.getDisplayType(),
                    field.getOldValue(),
                    field.getFormat());
            String valueItem = "value" + "@#$" + tempValue;
            field.setValue(field.getOldValue());
            refvalue = valueItem + "$#@" +
                    "#ERR_MESSAGE#" + "=" + errorMessage;
        } else {
            fillValueToCtx();
            ValueExpress = setEditValueLogic(ValueExpress, field);
            Map DisableExpress = new HashMap(2);
            DisableExpress = EditLogicManger.changeEditEnable(nameitem, ctx,
                    null, m_formModel, DisableExpress, pageName, false);
            DisableExpress = getRefEditLogic(DisableExpress, field, " ");
            // Unlike the table-model overload, this one uses the field-based changeEditCondition
            // and also recalculates the field's max and min.
            EditLogicManger.changeEditCondition(field, ctx, m_formModel,
                                                DisableExpress);
            EditLogicManger.changeEditMaxMinValue(nameitem, null, m_formModel,
                    ctx, false);
            if ((ValueExpress.size() == 0) && (DisableExpress.size() == 0)) {
                EditLogicManger.changeEditValue(field, ValueExpress);
            }
            refvalue = Misc.getExpressDisable(ValueExpress, DisableExpress,
                                              m_formModel.getFields());
            DisableExpress = null;
        }
        ValueExpress = null;
        return buf.append(refvalue);

    }

    /**
     * 将值放到上下文
     */
    protected void fillValueToCtx() {
        // Each field's value is written to ctx under the field's name, together with its display
        // type.
        int size = m_formModel.getFieldCount();
        for (int i = 0; i < size; i++) {
            EditField field = this.m_formModel.getField2(i);
            String name = field.getName();
            Object value = field.getValue();
            Env.putValue(ctx, name, value, field.getDisplayType());
        }
    }

    protected void finalize() throws Throwable {
        m_dataCheckModel = null;
        m_EditActionModel = null;
        m_propertyEnable = null;
        beforeSaveItems = null;
        dataChecks = null;
        m_formModel = null;
        ctx = null;
        m_formEdit = null;
        m_propertyEnable = null;
        super.finalize();
    }

    /**
     * 获取所有的数据检查
     *
     * @return
     * @throws SQLStatementException
     */
    private Vector getAllDataCheck() throws SQLStatementException {
        // For each unchecked field this runs the layer-code check and gathers that field's rules;
        // the rules for the whole edit are appended last.
        Vector dataCheckAlls = new Vector(10);
        int size = m_formModel.getFieldCount();
        for (int i = 0; i < size; i++) {
            EditField field = m_formModel.getField2(i);
            if (!field.isChecked()) {
                Object value = field.getValue();
                // 数据关联
                String code = "";
                // value is the field's current value, so the null branch leaves the code empty, as
                // in checkEditFieldValue.
                if (null == value) {
                    if (null != field.getValue()) {
                        code = field.getValue().toString();
                    }
                } else {
                    code = String.valueOf(value);
                }
                AhColumnLayerRules.checkCode(field.getKeyID(), code,
                                             field.getSystemID());
                // 取数据检查规则
                int idField = field.getKeyID();
                // 获取该字段的数据检查信息
                Vector checkDatas = m_dataCheckModel.getFieldCheck(idField,
                        m_formModel.getSystemID());
                // A field's own rules are added only when its value is not the one it was loaded
                // or saved with. The edit-level rules are always appended after all field rules.
                if (field.getOldValue() != value) {
                    int count = checkDatas.size();
                    for (int j = 0; j < count; j++) {
                        dataCheckAlls.add(checkDatas.get(j));
                    }
                }
            }
        }
        // 检查保存的数据信息
        Vector checkDatas = m_dataCheckModel.getEditCheck(m_formModel.getKeyID(),
                m_formModel.getSystemID());
        int count = checkDatas.size();
        for (int j = 0; j < count; j++) {
            dataCheckAlls.add(checkDatas.get(j));
        }
        return dataCheckAlls;
    }

    /**
     * 取上下文信息
     *
     * @param fieldItem
     * @return
     */
    protected Vector getContexts(EditField fieldItem) {
        Vector contexts = new Vector(2);
        // Only reference fields (display type 80) have contexts. Any other field gets an empty
        // vector.
        if (fieldItem.getDisplayType() != 80) {
            return contexts;
        }
        int size = m_formModel.getFieldCount();
        int lngRefGroup = fieldItem.getlngRefGroup();
        for (int i = 0; i < size; i++) {
            EditField field = m_formModel.getField2(i);
            // A positive group collects the names of all fields in that group. Group 0 collects
            // only the fields whose key id equals this field's.
            if (((lngRefGroup == field.getlngRefGroup()) && (lngRefGroup > 0)) ||
                    (field.getKeyID() == fieldItem.getKeyID())) {
                contexts.add(field.getName());
            }
        }
        return contexts;
    }

    /**
     * 取编辑环境
     *
     * @return
     */
    public Properties getCtx() {
        return ctx;
    }

    /**
     * 取编辑模型
     *
     * @return
     */
    public FormModel getEditModel() {
        return m_formModel;
    }

    /**
     * 取列表模式
     *
     * @return
     */
    public AListModel getListModel() {
        // This edit has no list model, and callers always get null.
        return null;
    }

    /**
     * 关联字段处理
     *
     * @param DisableExpress
     * @param field
     * @param pageName
     * @return
     */
    private Map getRefEditLogic(Map DisableExpress, EditField field,
                                String pageName) {
        // Runs the enable logic with the last argument true, adding its entries to the map it was
        // given.
        DisableExpress = EditLogicManger.changeEditEnable(field.getName(), ctx,
                null, m_formModel, DisableExpress, pageName, true);
        return DisableExpress;
    }

    /**
     * 取编辑状态
     *
     * @return
     */
    public int getState() {
        return m_state;
    }

    /**
     * 执行字段的编辑动作并回填值
     *
     * @param idField
     * @param tempMap
     */
    private Map processAndCallOut(int idField, Map tempMap) throws
            SQLStatementException {
        // Looks up the edited field by id and loads the edit actions attached to it for its
        // system.
        EditField field = m_formModel.getFieldFormID(idField);
        Vector items = m_EditActionModel.getFields(idField,
                field.getSystemID());
        try {
            if (items.size() > 0) {
                // processEditAction returns the fields whose values the actions changed.
                Vector temp = ActionFactor.processEditAction(items, m_formModel,
                        ctx, field, null,
                        m_formEdit, null);
                int size = temp.size();
                for (int i = 0; i < size; i++) {
                    field = (EditField) temp.get(i);
                    // Hidden fields are still pushed to the panel below, but only shown fields get
                    // a formatted "value@#$" entry.
                    if (field.isShow()) {
                        String retValue = EditType.getNumberFormat(field.
                                getDisplayType(), field.getValue(),
                                field.getFormat());
                        String returnValue = "value" + "@#$" + retValue;
                        // Callers that pass a null map (checkEditFieldValue) get only panel
                        // updates and receive null back.
                        if (null != tempMap) {
                            tempMap.put(field.getName(), returnValue);
                        }
                    }
                    // 填充值
                    if (null != m_formEdit) {
                        m_formEdit.setEditValue(field.getName(),
                                                field.getValue());
                    }
                }
                return tempMap;
            }
        } catch (SQLException ex) {
            // A JDBC failure is rethrown as SQLStatementException, keeping its localized message
            // and vendor error code.
            throw new SQLStatementException(ex.getLocalizedMessage(),
                                            ex.getErrorCode());
        }
        // With no actions for the field, the map is returned unchanged.
        return tempMap;
    }

    public synchronized void removeUpdateDataListener(PropertyChangeListener l) {
        m_propertyEnable.removePropertyChangeListener(l);
    }

    /**
     * Each queued object is saved first, and its new key id becomes the value of the field it
     * belongs to.
     */
    private void saveBeforeObject() throws SQLStatementException {
        int size = this.beforeSaveItems.size();
        for (int i = 0; i < size; i++) {
            ImageAndFileObject item = (ImageAndFileObject)
                    beforeSaveItems.get(i);
            item.save();
            Integer value = new Integer(item.getKeyID());
            EditField field = m_formModel.getField(item.getEditFieldName());
            // Clearing the old value and the checked flag makes the save-time checks treat the
            // field as changed.
            field.setOldValue(null);
            field.setValue(value);
            field.setChecked(false);
        }
        beforeSaveItems.removeAllElements();
    }

    /**
     * 保存
     *
     * @return
     */
    public boolean saveEditData() throws SQLStatementException {
        boolean isSave = false;
        Vector items = null;
        try {
            // The actions for the whole edit are loaded by the form's key id and system id and
            // passed to the database save.
            items = m_EditActionModel.getEditActions(m_formModel.getKeyID(),
                    m_formModel.getSystemID());
            // 保存内容
            isSave = saveEditInDataBase(items);
            // The panel leaves edit state only when the save returns without throwing; on an
            // exception it stays editable.
            if (null != m_formEdit) {
                m_formEdit.setEditState(false);
            }
        } catch (SQLStatementException ex) {
            throw ex;
        }
        return isSave;
    }

    /**
     * 将值保存到数据库中
     *
     * @param items
     * @return
     * @throws SQLStatementException
     */
    private boolean saveEditInDataBase(Vector items) throws
            SQLStatementException {
        boolean isSave = false;
        try {
            // 处理保存对象信息
            this.saveBeforeObject();
            EditField keyField = m_formModel.getKeyField();
            if (keyField != null) {
                Object keyValue = m_formModel.getKeyField().getValue();
                // The state is derived again from the key. A null key forces add (0).
                if (null == keyValue) { // 添加
                    m_state = 0;
                } else if (keyValue instanceof Number) { // 数值型判断
                    // A numeric key that fails to parse is treated as 0.
                    Double douKeyValue = new Double(0);
                    try {
                        douKeyValue = new Double(keyValue.toString());
                    } catch (Exception ex) {
                    }
                    // 对新增无效的处理
                    if ((douKeyValue.intValue() == 0) &&
                            (m_formModel.getMenuID() == 0)) {
                        m_state = 0;
                    }
                    // 对新增有效的处理
                    if ((douKeyValue.intValue() > 0) &&
                            (m_state == 0)) {
                        m_state = 1;
                    }
                }
            }
            ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
            // The state computed above is passed both to the save and to ctx, so rules and actions
            // see the same operation type.
            isSave = AEditModelDB.saveEditValue(m_formModel, m_state, items,
                    ctx, m_formEdit, null);
            if (isSave) {
                if (null != m_formEdit) {
                    m_formEdit.fillEditValue(this.m_formModel, true);
                }
            }
            // The state returns to 3 whether or not isSave is true. An exception skips this line
            // and leaves the computed state.
            m_state = 3;
        } catch (SQLStatementException ex) {
            throw ex;
        }
        return isSave;
    }

    /**
     * 处理关联的异步处理
     *
     * @param value
     * @param model
     * @param ValueExpress
     * @param field
     * @param refName
     * @param refKeyValue
     * @return
     */
    private int setAjaxRefValue(String value, ReferenceModel model, Map ValueExpress,
                                EditField field,
                                String refName, String refKeyValue) {
        // The return value is the number of rows matched, and fillEditValue reacts to 0, 1 or
        // more.
        boolean isTrue = true;
        // 判断其条件
        if (((null == value) || (value.trim().length() == 0))
            && ((null == refName) || (refName.trim().length() == 0))) {
            this.setDataNullValue(field, ValueExpress);
            return 1;
        }
        // Without a reference model nothing can match, so the method returns 0.
        if (null != model) {
            isTrue = model.isTree();
            AhTableModel selectModel = model.getAjaxRefModel(value,
                    field.getWholeCondtion(), field.isRefEdit(),
                    field.getRefFieldName(), refName, refKeyValue);
            // Exactly one row, or any tree model, takes row 0 and counts as one match.
            if ((selectModel.getRowCount() == 1) || (isTrue)) {// 获取唯一的记录
                this.setDataValue(selectModel, 0, value, ValueExpress, field);
                return 1;
            }
            // For an editable reference, several rows return their count. No rows keeps the typed
            // text as the value and counts as one.
            if (field.isRefEdit()) {
                if (selectModel.getRowCount() >= 1) {
                    return selectModel.getRowCount();
                }
                field.setValue(value);
                this.setDataNullValue(field, ValueExpress);
                return 1;
            }
            // For a reference that is not editable, the raw row count is returned, so 0 gives an
            // empty response and 3 gives "#MUIT#".
            return selectModel.getRowCount();
        }
        return 0;
    }

    /**
     * 设置上下文
     *
     * @param value
     */
    public void setCtx(Properties value) {
        // Must be called before addNew, updateData or any check. The same context object is also
        // passed to the form model.
        this.ctx = value;
        m_formModel.setCtx(this.ctx);
    }

    /**
     * 设置表格数据值，并返回Map
     *
     * @param fieldItem
     * @param ValueExpress
     * @return
     */
    private Map setDataNullValue(EditField fieldItem, Map ValueExpress) {
        // 设置空值值
        EditUtil.setNullDefaultValue(fieldItem, this.getEditModel(), ctx);
        int size = m_formModel.getFieldCount();
        int lngRefGroup = fieldItem.getlngRefGroup();
        Misc.setEditConditonLogic(fieldItem.getName(), this.ctx, m_formModel,
                                  false,
                                  " ", ValueExpress);
        // Group fields that are shown are reported with their raw toString value, or "" for null,
        // without number formatting.
        for (int i = 0; i < size; i++) {
            EditField field = m_formModel.getField2(i);
            if (((lngRefGroup == field.getlngRefGroup()) && (lngRefGroup > 0)) ||
                    (field.getKeyID() == fieldItem.getKeyID())) {
                if (field.isShow()) {
                    String retValue = "";
                    Object obj = field.getValue();
                    if (null != obj) {
                        retValue = obj.toString();
                    }
                    String returnValue = "value" + "@#$" + retValue;
                    ValueExpress.put(field.getName(), returnValue);
                }
            }
        }
        return ValueExpress;
    }

    /**
     * 设置控件的值
     *
     * @param tableModel
     * @param fieldItem
     * @param pageName
     * @return
     */
    private Map setDataValue(AhTableModel tableModel, Map temp, EditField fieldItem, String pageName) {
        // Without a table model there is nothing to copy, so the method returns null instead of
        // the map.
        if (null == tableModel) {
            return null;
        }
        int size = m_formModel.getFieldCount();
        int lngRefGroup = fieldItem.getlngRefGroup();
        for (int i = 0; i < size; i++) {
            EditField field = m_formModel.getField2(i);
            if (((lngRefGroup == field.getlngRefGroup()) && (lngRefGroup > 0)) ||
                    (field.getKeyID() == fieldItem.getKeyID())) {
                String refFieldName = field.getRefFieldName().trim();
                // Group fields with no ref column keep their current value and still get condition
                // logic.
                if (null != refFieldName && refFieldName.length() > 0) {
                    Object value = tableModel.getValue(field.getRefFieldName());
                    field.setValue(value);
                }
                //设置条件
                Misc.setEditConditonLogic(field.getName(), this.ctx, m_formModel,
                                          false,
                                          pageName, temp);
            }
        }
        // The formatting pass runs only after every group field has been assigned, so each entry
        // reflects the final values.
        for (int i = 0; i < size; i++) {
            EditField field = m_formModel.getField2(i);
            if (((lngRefGroup == field.getlngRefGroup()) && (lngRefGroup > 0)) ||
                    (field.getKeyID() == fieldItem.getKeyID())) {
                if (field.isShow()) {
                    if (null != temp) {
                        String retValue = EditType.getNumberFormat(field.
                                getDisplayType(), field.getValue(),
                                field.getFormat());
                        String returnValue = "value" + "@#$" + retValue;
                        temp.put(field.getName(), returnValue);
                    }
                }
            }
        }
        return temp;
    }

    /**
     * 从行表格中取数据
     *
     * @param tableModel
     * @param keyValue
     * @param strValue
     * @param temp
     * @param fieldItem
     * @return
     */
    private Map setDataValue(AhTableModel tableModel, int keyValue,
                             String strValue, Map temp, EditField fieldItem) {
        int size = m_formModel.getFieldCount();
        int lngRefGroup = fieldItem.getlngRefGroup();
        for (int i = 0; i < size; i++) {
            EditField field = m_formModel.getField2(i);
            if (((lngRefGroup == field.getlngRefGroup()) && (lngRefGroup > 0)) ||
                    (field.getKeyID() == fieldItem.getKeyID())) {
                // A group field with a ref column takes that column. Otherwise a numeric field
                // gets keyValue, for example Integer 42, and any other field gets strValue.
                String refFieldName = field.getRefFieldName().trim();
                if (null != refFieldName && refFieldName.length() > 0) {
                    Object value = tableModel.getValue(field.getRefFieldName());
                    field.setValue(value);
                } else {
                    if (EditType.isNumericType(field.getDisplayType())) {
                        field.setValue(new Integer(keyValue));
                    } else {
                        field.setValue(strValue);
                    }
                }
                // 填充值
                if (null != m_formEdit) {
                    m_formEdit.setEditValue(field.getName(), field.getValue());
                }

                // 可显示放入值
                if (field.isShow()) {
                    // Formatted entries are added only for shown fields and only when a map is
                    // given. vetoableChange passes null.
                    if (null != temp) {
                        String retValue = EditType.getNumberFormat(field.
                                getDisplayType(), field.getValue(),
                                field.getFormat());
                        String returnValue = "value" + "@#$" + retValue;
                        temp.put(field.getName(), returnValue);
                    }
                }
            }
            // 填充到环境中
            Env.putValue(ctx, field.getName(), field.getValue(),
                         field.getDisplayType());

        }
        // Every field, not only those in the group, has been written to ctx in the loop above.
        // Date and numeric columns of the table then set the panel's bounds.
        setMaxMinValue(tableModel);
        return temp;
    }

    /**
     * 设置字段名称
     *
     * @param value
     */
    public void setEditFieldName(String value) {
        this.m_fieldName = value;
    }

    /**
     * 放入面板
     *
     * @param formEdit
     */
    public void setEditPanel(IEditPanel formEdit) {
        // The panel is filled from the model as soon as it is attached.
        this.m_formEdit = formEdit;
        if (null != m_formEdit) {
            m_formEdit.fillEditValue(this.m_formModel, true);
        }
    }

    /**
     * 动态设置编辑值
     *
     * @param ValueExpress
     * @param field
     * @return
     */
    private Map setEditValueLogic(Map ValueExpress, EditField field) {
        // Value logic runs for this field's name, adding its entries to the map it was given.
        EditLogicManger.changeEditValue(field.getName(), this.getCtx(),
                                        m_formModel,
                                        null, 0, ValueExpress, 0, field, false);
        return ValueExpress;
    }

    /**
     * 设置为可编辑状态
     */
    private void setEditable() {
        // ctx is refreshed first so that the enable logic, run here for all fields with an empty
        // name and no map, sees current values.
        fillValueToCtx();
        EditLogicManger.changeEditEnable("", ctx, null, m_formModel,
                                         null, " ",
                                         false);
    }

    /**
     * 设置最大最小值
     *
     * @param tableModel
     */
    private void setMaxMinValue(AhTableModel tableModel) {
        // Bounds are only sent to a panel, so without one the method does nothing.
        if (m_formEdit == null) {
            return;
        }
        int size = tableModel.getFields().size();
        for (int i = 0; i < size; i++) {
            FieldModel field = tableModel.getFieldModel(i);
            // Only date and numeric columns carry bounds; all other columns are skipped.
            if (!(EditType.isDateType(field.getDisplayType()) ||
                    EditType.isNumericType(field.getDisplayType()))) {
                continue;
            }
            String name = field.getName();
            Object value = tableModel.getValue(name);
            if (null != m_formEdit) {
                m_formEdit.setMaxMinValue(name, value);
            }
        }

    }

    /**
     * 取多选的结果
     *
     * @param tableModel
     * @param keyValue
     * @param strValue
     * @param temp
     * @param fieldItem
     * @param pageName
     * @return
     */
    public String setMuitSelect(AhTableModel tableModel, int keyValue, String strValue,
                              Map temp, EditField fieldItem, String pageName) {
        int size = m_formModel.getFieldCount();
        int lngRefGroup = fieldItem.getlngRefGroup();
        // Rows form the outer loop. Group fields with a ref column join each row's value with
        // commas, so three rows give "A,B,C". Other group fields take keyValue or strValue.
        int count = tableModel.getRowCount();
        for (int j = 0; j < count; j++){
            for (int i = 0; i < size; i++) {
                EditField field = m_formModel.getField2(i);
                if (((lngRefGroup == field.getlngRefGroup()) && (lngRefGroup > 0)) ||
                        (field.getKeyID() == fieldItem.getKeyID())) {
                    String refFieldName = field.getRefFieldName().trim();
                    if (null != refFieldName && refFieldName.length() > 0) {
                        Object value = tableModel.getValue(j, field.getRefFieldName());
                        if (j == 0) {
                            field.setValue(value);
                        } else {
                            String tempStr = String.valueOf(field.getValue()) + "," +
                                    String.valueOf(value);
                            field.setValue(tempStr);
                        }
                    } else {
                        if (EditType.isNumericType(field.getDisplayType())) {
                            field.setValue(new Integer(keyValue));
                        } else {
                            field.setValue(strValue);
                        }
                    }
                    // 填充值
                    if (j == count - 1) {
                        Misc.setEditConditonLogic(field.getName(), this.ctx,
                                                  m_formModel,
                                                  false, pageName, temp);
                        // 可显示放入值
                        if (field.getFieldLocal() != 0) {
                            if (null != m_formEdit) {
                                m_formEdit.setEditValue(field.getName(),
                                        field.getValue());
                            }
                        }
                    }
                }
            }
        }
        // Returns the anchor field's final value as text, or "" when it is null. With no rows,
        // nothing is changed.
        String tempValue = "";
        if (null != fieldItem.getValue()) {
            tempValue = String.valueOf(fieldItem.getValue());
        }
        return tempValue;
    }

    /**
     * 设置状态
     *
     * @param value
     */
    public void setState(int value) {

    }

    /**
     * 更新数据
     */
    public void updateData() {
        // Switches to update mode (1), publishes it in ctx and refreshes the enable logic before
        // making the panel editable.
        m_state = 1;
        ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
        setEditable();
        if (null != m_formEdit) {
            m_formEdit.setEditState(true);
        }
    }

    /**
     * 值发生了变化
     *
     * @param e
     * @throws PropertyVetoException
     */
    public void vetoableChange(PropertyChangeEvent e) throws
            PropertyVetoException {
        // The property name of the event becomes the current field name used for the lookup below.
        if (!m_fieldName.equalsIgnoreCase(e.getPropertyName())) {
            m_fieldName = e.getPropertyName();
        }
        Object value = e.getNewValue();
        EditField field = m_formModel.getField(m_fieldName);
        // String values are trimmed before they are stored or tested for emptiness.
        if (value instanceof String) {
            value = String.valueOf(value).trim();
        }
        // A lookup value supplies a display string and a key: DataRowModel directly, and
        // AhTableModel through its row 0. Both are copied through setDataValue with no map.
        if (null != value && value instanceof ILookupModel) {
            AhTableModel tempModel = null;
            String strValue = "";
            int idkey = 0;
            if (value instanceof DataRowModel) {
                strValue = ((DataRowModel) value).toString();
                idkey = ((DataRowModel) value).getKeyID();
            }
            if (value instanceof AhTableModel) {
                DataRowModel dataRow = ((AhTableModel) value).
                        changeDataRowModel(0);
                strValue = dataRow.toString();
                idkey = dataRow.getKeyID();
            }
            tempModel = ((ILookupModel) value).getTableModel();
            this.setDataValue(tempModel, idkey, strValue, null, field);
        } else if (value instanceof ImageAndFileObject) {
            ImageAndFileObject item = (ImageAndFileObject) value;
            // Each file object is queued at most once. A change event fires only when its
            // getState() is not 3.
            if (!beforeSaveItems.contains(value)) {
                this.beforeSaveItems.add(value);
            }
            if (item.getState() != 3) {
                m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);
            }

        } else {
            // A plain value goes into the model, the context and the panel.
            field.setValue(value);
            Env.putValue(ctx, field.getName(), field.getValue(),
                         field.getDisplayType());
            if (null != m_formEdit) {
                m_formEdit.setEditValue(field.getName(), field.getValue());
            }
        }
        // A null or blank value on a reference field clears every field in its ref group.
        if (value == null || value.toString().trim().length() == 0) {
            if (80 == field.getDisplayType()) {
                this.clearLnkFieldValue(m_fieldName);
            }
        }
        // The field is marked unchecked so that the save-time checks include it. Change detection
        // may then move an idle form into update.
        field.setChecked(false);
        checkFieldValueChang();
    }

}
