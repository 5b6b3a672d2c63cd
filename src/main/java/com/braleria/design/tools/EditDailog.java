/*
 * Runs a six-step wizard that sets up a form model and, for forms that are not single-record, a
 * list model, a query model and a reference model. The models are saved each time the step
 * changes. m_step is the single source of truth: operationBut performs that step's saves and then
 * setRight rebuilds the right panel for it, while setButImage only mirrors the number in the left
 * column. initModel loads or creates the models from the menu once, during construction, and every
 * later step reads and changes those same shared models. Editor changes arrive through
 * vetoableChange and table row selections through propertyChange, and both are dispatched by the
 * current step.
 */
package com.braleria.design.tools;

import com.braleria.design.database.TableModelDailog;
import com.braleria.design.designGui.DesignMainFrame;
import com.braleria.design.designGui.Setting.TitleDataUtil;
import com.braleria.design.dsDesign.DataMainFrame;
import com.braleria.design.mainEdit.MenuEditFrame;
import com.braleria.design.other.LnkIReport;
import com.braleria.gui.element.commElement.ComBoxCompareModel;
import com.braleria.gui.element.commElement.ComBoxEditType;
import com.braleria.gui.element.commElement.ComBoxLookupOperationModel;
import com.braleria.gui.element.commElement.ComBoxNumbericOperationModel;
import com.braleria.gui.element.commElement.ComboxAllFindType;
import com.braleria.gui.element.commElement.ComboxDataSourceType;
import com.braleria.gui.element.commElement.ComboxDateOperationModel;
import com.braleria.gui.element.commElement.ComboxStringOperationModel;
import com.braleria.gui.element.editElement.CheckEdit;
import com.braleria.gui.element.editElement.ComBox;
import com.braleria.gui.element.editElement.ComBoxList;
import com.braleria.gui.element.editElement.CommButton;
import com.braleria.gui.element.editElement.EditElement;
import com.braleria.gui.element.editElement.ImageButton;
import com.braleria.gui.element.editElement.SystemTextRef;
import com.braleria.gui.element.table.TableEdit;
import com.braleria.gui.main.RunFunction;
import com.braleria.gui.panel.ArchesDialog;
import com.braleria.gui.process.AOSCommand;
import com.braleria.model.Util.ArchesFileEdit;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.Util.WindowManager;
import com.braleria.model.baseGui.ABorder;
import com.braleria.model.baseGui.AJSplitPane;
import com.braleria.model.baseGui.FPanel;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataModel.AhMenu;
import com.braleria.model.dataModel.AhTable;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.mainModel.AConnItem;
import com.braleria.model.mainModel.AConnModel;
import com.braleria.model.panel.iconFactory;
import com.braleria.model.refAndFind.FindFieldModel;
import com.braleria.model.refAndFind.FindModel;
import com.braleria.model.refAndFind.ReferenceModel;

import it.businesslogic.ireport.gui.MainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.table.TableColumnModel;

/**
 * Step-by-step wizard dialog for setting up an edit form, its data source,
 * fields, query/print formats and a final test run.
 */
public class EditDailog extends ArchesDialog implements VetoableChangeListener {
	
	/**
	 * Created in initButtonPanel; their listeners change m_step and then call operationBut, the
	 * only way the wizard moves between steps.
	 */
	private JButton jButtonNext = null;
	private JButton jButtonUpper = null;	
	
	/**
	 * Left-column step buttons, one per step; setButImage paints the one for m_step with
	 * btn_step_down and the rest with btn_step_out, and the hover listeners in getLeft only
	 * preview btn_step_on until the mouse leaves.
	 */
	ImageButton formLabel = null;
	ImageButton dataSourceLabel = null;
	ImageButton fieldLabel = null;
	ImageButton editLabel = null;
	ImageButton testLabel = null;
	
	/**
	 * Holds the current step's panel; setRight empties and refills it on every step change, and
	 * each step panel uses a null layout with fixed bounds.
	 */
	private JPanel RightPanel = new FPanel();
	private JPanel leftPanel = new FPanel();
	/**
	 * Arrow under the query/print button; kept as a field, unlike the other arrows, so
	 * setPrintState can hide it together with printLabel for single-record forms.
	 */
	private JLabel imageLabel5 = new JLabel();
	ImageButton printLabel = null;
	/**
	 * Condition row of step 1, added to the panel only for single-record forms; its editor reports
	 * as condition and is stored with setCondition.
	 */
	private JLabel conditionLabel = null;
	private EditElement condtionElement = null;
	/**
	 * Table picker of step 2, built on the first visit and kept for later visits so its listeners
	 * are added only once.
	 */
	SystemTextRef tableCombox = null;
	/**
	 * Step 3 field that holds the reference object of its reference group; set when a reference
	 * object is chosen, and advField edits in other rows copy its group and system IDs.
	 */
	EditField m_curReffield = null;
	/**
	 * Same role as m_curReffield, for the rows of the step 5 query model.
	 */
	FindFieldModel m_curFindItem = null;
	/**
	 * Cell editors shared by the field table of step 3 (columns 15 and 17) and the query table of
	 * step 5 (columns 17 and 19); vetoableChange tells them apart by the names advRefObject and
	 * advField and by m_step.
	 */
	private SystemTextRef advRefName = new SystemTextRef("advRefObject",this,6,0,"","");
	SystemTextRef advFieldName = new SystemTextRef("advField",this,10,0,"","");
	/**
	 * Edit-field column editor of step 3, refilled from the field model each time it gains focus.
	 */
	ComBoxList comEditFields = new ComBoxList();
	/**
	 * Reference-type editor shared by steps 3 and 5; each step clears it and refills it with the
	 * first four entries of ModelConstant.getRefType.
	 */
	private ComBoxList comboxRefType = new ComBoxList();
	/**
	 * Operator editor of step 5, whose model is replaced on focus to match the edit type of the
	 * selected row.
	 */
	ComBoxList operations = new ComBoxList();
	/**
	 * Field editor of step 5, refilled on each visit with a leading null entry followed by all
	 * find fields of the query model.
	 */
	private ComBoxList fieldAll = new ComBoxList();		

	/**
	 * Query table of step 5, replaced on each visit; propertyChange compares the event source with
	 * it to tell query-row selections from field-row selections.
	 */
	TableEdit findTableEdit = null;
	/**
	 * This is shared by the field tables and the query table, so it holds the last row selected in
	 * the table of the current step. It is -1 until a row has been selected there.
	 */
	int selectRow = -1;	 
	/**
	 * Steps 3 and 5 put their focus listeners on the shared editors, which keep them for later
	 * visits, so each step adds them on its first visit only.
	 */
	private boolean m_fieldListened = false;
	private boolean m_findListened = false;
	/**
	 * Menu and system IDs passed to the constructor; initModel builds the AhMenu from them and
	 * uses the system for new models.
	 */
	private int m_idsystem = 0;
	private int m_idmenu = 0;
	private String m_title = "";
	/**
	 * Passed to new models as their type or parent, and reused as the parent of the reference
	 * model made in step 6.
	 */
	private int m_idType = 0;
	/**
	 * Current step, 1 to 6; the Previous and Next listeners keep it in that range and step over 5
	 * for single-record forms.
	 */
	private int m_step = 1;
	/**
	 * Created or loaded by initModel and never null afterwards, until disposePanel clears it;
	 * every step reads or saves it.
	 */
	FormModel m_editModel = null;
	/**
	 * Null for a new single-record form and when the menu points only to an edit model; steps 5
	 * and 6, the print button and the Excel buttons use it.
	 */
	private AListModel m_listModel = null;
	private AhMenu m_menu = null;
	/**
	 * Query conditions of the list; loaded by initModel or operationBut, or lazily by
	 * setPrintPanel when still null.
	 */
	FindModel m_findModel = null;
	/**
	 * Decides whether step 6 creates a reference model; set by initModel and by the ref checkbox
	 * of step 1, and it also locks the single-record box while true.
	 */
	private boolean m_isRef = true;
	private JFrame m_frame = null;
	private CheckEdit refElement = null;
	private CheckEdit signElement = null;
	/**
	 * Compared only with MenuEditFrame.TYPE_SINGLE, which hides the query/print step, links the
	 * menu straight to the edit model and skips list creation.
	 */
	private int m_typeOperation = 0;
	/**
	 * True when the menu already had a list model, so exit at step 6 tells the user that the list
	 * model is edited elsewhere.
	 */
	private boolean m_isUpdate = false;

	/**
	 * Creates the wizard dialog and builds its panels.
	 */
	public EditDailog(JFrame parent, int idsystem, int idmenu, String title, int idtype, int typeOperation) {
		// The fields must be set before initPanel, because initPanel calls initModel, which reads
		// the IDs, the title and the operation type.
		super(parent,false);
		m_typeOperation = typeOperation;
		m_frame = parent;
		m_idsystem = idsystem;
		m_idmenu = idmenu;
		m_title = title;
		m_idType = idtype;
		setTitle(m_title + BundleData.getString("_设置向导"));
		initPanel();
	}
	
	/**
	 * 设置用户界面
	 *
	 */
	private void FormSetting(){
		// Opens the layout designer on the edit model, or shows and raises the window already
		// registered under the key FormSetting instead of creating a second one.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String formkey = "FormSetting";
		if (!WindowManager.isExist(formkey)) {
			DesignMainFrame	frame = new DesignMainFrame(m_editModel,BundleData.getSetString("界面设置"),false);
			frame.setHelpCtxID(formkey);
			frame.setFormID(formkey,true);
		}else {
			WindowManager.getWindow(formkey).setVisible(true);
			WindowManager.getWindow(formkey).toFront();
		}
		setCursor(Cursor.getDefaultCursor());
	}
	
	private void addFindItem(){
		m_findModel.add();
	}
	
	private void delFindItem(){
		// This deletes the row in selectRow, which is -1 when no query row has been selected.
		m_findModel.delete(selectRow);
	}
	
	/**
	 * Drops the references to components and models but does not close the dialog; no panel or
	 * save method can run afterwards because they all use these fields.
	 */
	public void disposePanel() {
		jButtonNext = null;
		jButtonUpper = null;	
		
		formLabel = null;
		dataSourceLabel = null;
		fieldLabel = null;
		editLabel = null;
		printLabel = null;
		testLabel = null;
		
		RightPanel = null;
		leftPanel = null;
		conditionLabel = null;
		condtionElement = null;
		tableCombox = null;
		advRefName = null;
		advFieldName = null;
		comEditFields = null;
		comboxRefType = null;
		operations = null;
		fieldAll = null;
		findTableEdit = null;
		m_editModel = null;
		m_listModel = null;
		m_menu = null;
		m_findModel = null;
		m_frame = null;		
	}
	
	final void exit() {
		// Steps before 6 ask first. Cancel or closing the prompt keeps the wizard open.
		if (m_step < 6) {
			int returnOk = JOptionPane.showConfirmDialog(this, BundleData.getString("未设置完成，退出则可能丢失设置，是否继续?"), BundleData.getString("提示信息"), JOptionPane.OK_CANCEL_OPTION);
			if (returnOk == JOptionPane.OK_OPTION) {
				dispose();
			}			
		} else {
			// Reached only at step 6; an existing list model is not rebuilt by this wizard, so the
			// user is pointed elsewhere before the dialog closes.
			if(m_isUpdate){
				JOptionPane.showMessageDialog(this, "编辑模型已修改，列表模型请在开发中心的列表中心修改！", BundleData.getString("提示信息"), JOptionPane.INFORMATION_MESSAGE);
			}
			dispose();
		}
	}

	/**
	 * operationBut runs after getLeft because setButImage needs the step buttons; at step 1 it
	 * performs no save and only builds the first right panel.
	 */
	private JComponent getCenter(){
        JSplitPane splitPane = new AJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setDividerLocation(150);
		splitPane.setLeftComponent(getLeft());
		operationBut();
		splitPane.setRightComponent(RightPanel);
		return splitPane;
    }
	
	/**
	 * The 13-row grid holds a blank row, then six step buttons each followed by an arrow label,
	 * with a blank label after the last one: 1 + 6 × 2 = 13.
	 */
	private JPanel getLeft(){
		leftPanel.setBackground(Color.lightGray);
		leftPanel.setPreferredSize(new Dimension(150,new Double(leftPanel.getHeight()).intValue()-100));
		GridLayout gridLayout3 = new GridLayout(13,1,1,1);
		leftPanel.setLayout(gridLayout3);

		JLabel image0Label = new JLabel();
		leftPanel.add(image0Label);

		formLabel = new ImageButton(BundleData.getString("设置Form属性"),"btn_step_out");
		formLabel.setPreferredSize(new Dimension(140, 44));
		formLabel.setOpaque(true);
		// Hovering shows btn_step_on, and leaving calls setButImage, which restores every button
		// from m_step rather than only this one.
		formLabel.addMouseListener(new MouseAdapter(){   
			public void mouseEntered(MouseEvent e) {
				formLabel.setImageName("btn_step_on");
				formLabel.updateUI();
			}    
			public void mouseExited(MouseEvent e) {   
				setButImage();
			}     
		});	
		JLabel imageLabel = new JLabel();
		formLabel.setHorizontalAlignment(JLabel.CENTER);
		imageLabel.setHorizontalAlignment(JLabel.CENTER);
		ImageIcon icon = iconFactory.getUser16ImageIcon("down");
		imageLabel.setIcon(icon);		
		leftPanel.add(formLabel);
		leftPanel.add(imageLabel);

		dataSourceLabel = new ImageButton(BundleData.getString("定义数据源"),"btn_step_out");
		dataSourceLabel.setPreferredSize(new Dimension(140, 44));
		dataSourceLabel.setOpaque(true);
		dataSourceLabel.addMouseListener(new MouseAdapter(){   
			public void mouseEntered(MouseEvent e) {
				dataSourceLabel.setImageName("btn_step_on");
				dataSourceLabel.updateUI();
			}    
			public void mouseExited(MouseEvent e) {   
				setButImage();
			}     
		});	
		JLabel imageLabel2 = new JLabel();
		dataSourceLabel.setHorizontalAlignment(JLabel.CENTER);
		imageLabel2.setHorizontalAlignment(JLabel.CENTER);
		icon = iconFactory.getUser16ImageIcon("down");
		imageLabel2.setIcon(icon);
		leftPanel.add(dataSourceLabel);
		leftPanel.add(imageLabel2);

		fieldLabel = new ImageButton(BundleData.getString("设置字段属性"),"btn_step_out");
		fieldLabel.setPreferredSize(new Dimension(140, 44));
		fieldLabel.setOpaque(true);
		fieldLabel.addMouseListener(new MouseAdapter(){   
			public void mouseEntered(MouseEvent e) {
				fieldLabel.setImageName("btn_step_on");
				fieldLabel.updateUI();
			}    
			public void mouseExited(MouseEvent e) {   
				setButImage();
			}     
		});	
		JLabel imageLabel3 = new JLabel();
		fieldLabel.setHorizontalAlignment(JLabel.CENTER);
		imageLabel3.setHorizontalAlignment(JLabel.CENTER);
		icon = iconFactory.getUser16ImageIcon("down");
		imageLabel3.setIcon(icon);
		leftPanel.add(fieldLabel);
		leftPanel.add(imageLabel3);

		editLabel = new ImageButton(BundleData.getString("设置编辑界面"),"btn_step_out");
		editLabel.setPreferredSize(new Dimension(140, 44));
		editLabel.setOpaque(true);
		editLabel.addMouseListener(new MouseAdapter(){   
			public void mouseEntered(MouseEvent e) {
				editLabel.setImageName("btn_step_on");
				editLabel.updateUI();
			}    
			public void mouseExited(MouseEvent e) {   
				setButImage();
			}     
		});	
		JLabel imageLabel4 = new JLabel();
		editLabel.setHorizontalAlignment(JLabel.CENTER);
		imageLabel4.setHorizontalAlignment(JLabel.CENTER);
		icon = iconFactory.getUser16ImageIcon("down");
		imageLabel4.setIcon(icon);
		leftPanel.add(editLabel);
		leftPanel.add(imageLabel4);

		// Hidden along with imageLabel5 by setPrintState when step 1 finds a single-record form.
		printLabel = new ImageButton(BundleData.getString("设置查询和打印格式"),"btn_step_out");
		printLabel.setOpaque(true);
		printLabel.addMouseListener(new MouseAdapter(){   
			public void mouseEntered(MouseEvent e) {
				printLabel.setImageName("btn_step_on");
				printLabel.updateUI();
			}    
			public void mouseExited(MouseEvent e) {   
				setButImage();
			}     
		});	
		printLabel.setHorizontalAlignment(JLabel.CENTER);
		imageLabel5.setHorizontalAlignment(JLabel.CENTER);
		icon = iconFactory.getUser16ImageIcon("down");
		imageLabel5.setIcon(icon);
		leftPanel.add(printLabel);
		leftPanel.add(imageLabel5);

		// The last step has no arrow; an empty label fills its grid row instead.
		testLabel = new ImageButton(BundleData.getString("完成测试"),"btn_step_out");
		testLabel.setOpaque(true);
		testLabel.setPreferredSize(new Dimension(140, 44));
		testLabel.addMouseListener(new MouseAdapter(){   
			public void mouseEntered(MouseEvent e) {
				testLabel.setImageName("btn_step_on");
				testLabel.updateUI();
			}    
			public void mouseExited(MouseEvent e) {   
				setButImage();
			}     
		});	
		testLabel.setHorizontalAlignment(JLabel.CENTER);
		leftPanel.add(testLabel);
		leftPanel.add(new JLabel());

		return leftPanel;
	}
	
	private JPanel initButtonPanel() {
		JPanel panel = new FPanel();	
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 0));
		jButtonUpper = new CommButton(BundleData.getString("<上一步(U)"));
		jButtonUpper.setMnemonic('U');
		jButtonUpper.addActionListener(
			new ActionListener()
            {
            	public void actionPerformed(ActionEvent evt)
            	{
            		// From step 6 of a single-record form the step goes 6 → 5 → 4, past the hidden
            		// query step; at step 1 it stays 1 and operationBut still rebuilds the panel.
            		if (m_step > 1){
            			m_step--;
            		}
            		// single-record forms skip the query/print step
            		if (m_typeOperation == MenuEditFrame.TYPE_SINGLE && m_step == 5){
            			m_step--;
            		}
            		operationBut();
            	}
            } );
		panel.add(jButtonUpper);

		jButtonNext = new CommButton(BundleData.getString("下一步(D)>"));
		jButtonNext.setMnemonic('D');
		jButtonNext.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					// For a single-record form at step 4 the step goes 4 → 5 → 6; at step 6 it
					// stays 6, so pressing Next again repeats the step-6 saves of a non-single
					// form.
					if (m_step < 6) { 
						m_step++;
					}
					if (m_typeOperation == MenuEditFrame.TYPE_SINGLE && m_step == 5){
						m_step++;
					}
					// Saves belong to the step being entered, not the one being left, so going
					// back from 4 to 3 also runs the step 3 save.
					operationBut();
				}
			} );
		panel.add(jButtonNext);

		JButton jButtonCancel=null;
		jButtonCancel = new CommButton(BundleData.getString("退出(X)"));
		jButtonCancel.setMnemonic('X');
		jButtonCancel.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					exit();
				}
			} );
		panel.add(jButtonCancel);
		
		panel.setBorder(ABorder.getABorder());
		return panel;
	}
		
	/**
	 * Picks one of three cases from the menu: an existing list (with its query and edit models),
	 * an existing edit model only, or nothing yet, in which case new models are created.
	 */
	private void initModel(){
		m_menu = new AhMenu(m_idmenu,m_idsystem);
		// New models start at state 0 and operationBut sets 1 after the first save; loaded models
		// are set to 1 at once.
		if (m_menu.getListID() > 0){
			m_isUpdate = true;
			m_listModel = new AListModel(m_menu.getListID(),m_menu.getSourceSystemID(),null);
			m_listModel.setAutoLoad(true);
			m_listModel.setState(1);
			m_findModel = m_listModel.getFindCondition(true);
			if (m_listModel.getEditID() > 0){
				m_editModel = new FormModel(m_listModel.getEditID(),m_idsystem,null);
				m_editModel.setState(1);
			}else {
				// The list has no edit model yet, so a new one is prepared here and step 5 later
				// stores its key in the list.
				m_editModel = new FormModel();
				m_editModel.setSystemID(m_idsystem);
				m_editModel.setTypeEdit(m_idType);
				m_editModel.setTitle(m_title);
				m_editModel.setState(0);
			}
			if (null != m_listModel){
				// An existing list counts as referenced only if it already has a reference model,
				// so step 6 will not make a second one.
				m_isRef = (m_listModel.getRefID() > 0);
			}
		}else if(m_menu.getEditID() > 0){
			// Loaded from the menu's source system; with no list model, steps 5 and 6 have nothing
			// to build from this case.
			m_editModel = new FormModel(m_menu.getEditID(),m_menu.getSourceSystemID(),null);			
			m_isRef = false;
		}else {
			m_editModel = new FormModel();
			m_editModel.setState(0);
			m_editModel.setSystemID(m_idsystem);
			m_editModel.setParentID(m_idType);				
			m_editModel.setTitle(m_title);
			m_isRef = false;
			// Only forms that are not single-record get a list; m_isRef starts true for them, so
			// step 1 shows the ref box checked.
			if(m_typeOperation != MenuEditFrame.TYPE_SINGLE){
				m_listModel = new AListModel();
				m_listModel.setAutoLoad(true);
				m_listModel.setState(0);
				m_listModel.setTitle(m_title + "列表");
				m_listModel.setSystemID(m_idsystem);
				m_listModel.setParentID(m_idType);
				m_isRef = true;
			}
		}
	}

	private void initPanel(){
		JPanel curPanel = (JPanel) this.getContentPane();
		curPanel.setPreferredSize(new Dimension(900, 600));
		curPanel.setLayout(new BorderLayout());
		// Must precede the panel building, because getCenter reaches setFromPanel, which reads
		// m_editModel and m_isRef.
		initModel();
		/** Structure */
		curPanel.add(initButtonPanel(), BorderLayout.SOUTH);
		curPanel.add(getCenter(), BorderLayout.CENTER);
		// Closing the window goes through exit, so the same confirmation applies as for the exit
		// button.
		this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exit();
            }});
		setOpenState();
	}
	
	private void operationBut(){
		setButImage();
		try{
			// First save of the edit model, made on entering step 2 in either direction; a
			// single-record menu is linked to the edit model's key here because no list model will
			// exist.
			if (2 == m_step){
				/** 编辑模型对象的建立 */
				m_editModel.save();
				m_editModel.setState(1);
				if(m_typeOperation == MenuEditFrame.TYPE_SINGLE){
					m_menu.setEditID(m_editModel.getKeyID());
					m_menu.setSourceSystemID(m_editModel.getSystemID());
					m_menu.setTypeOperation(m_typeOperation);
					m_menu.save();
				}
			}else if (3 == m_step) {
				/** 数据对象的建立及字段属性的保存 */
				m_editModel.save();
				m_editModel.setState(1);
			}else if (4 == m_step) {
				/** 编辑界面对象的建立及字段属性的保存 */
				m_editModel.getSimleFieldModel().saveItem();
				m_editModel.save();
				m_editModel.setState(1);
			}else if (5 == m_step) {
				/** 编辑界面对象的建立及字段属性的保存 */
				m_editModel.getSimleFieldModel().saveItem();
				m_editModel.save();
				m_editModel.setState(1);
				/** 列表模型对象的建立 */
				if(m_typeOperation != MenuEditFrame.TYPE_SINGLE && null != m_listModel && m_listModel.getEditID() == 0){
					m_listModel.setEditID(m_editModel.getKeyID());
					m_listModel.setSystemEditID(m_editModel.getSystemID());
					m_listModel.setTypeDataSource(m_editModel.getTypeDataSource());
					m_listModel.createMyObject();
					// An edit model named Edit_Order gives the list the name list_Order;
					// replaceAll removes every occurrence of Edit_, not only a leading one.
					String baseName = m_editModel.getName();
					baseName = baseName.replaceAll("Edit_","");
					m_listModel.setName("list_" + baseName);
					m_listModel.save();
					m_listModel.saveItem();
					/** 功能菜单对象的建立 */
					m_menu.setListID(m_listModel.getKeyID());
					m_menu.setSourceSystemID(m_listModel.getSystemID());
					m_menu.setTypeOperation(m_typeOperation);
					m_menu.save();
					m_listModel.saveFormWhereSelectSQL();
				}
				// Reloads the query conditions from the list so the step 5 table shows the list
				// just built or loaded.
				if (null != m_listModel){
					m_findModel = m_listModel.getFindCondition(true);
				}
			}else if (6 == m_step && m_typeOperation != MenuEditFrame.TYPE_SINGLE) {
				/** 查询条件和打印格式的定义 */
				if (null != m_findModel){
					m_findModel.save();
					m_findModel.saveItem();
				}
				m_listModel.saveNewToolbar();
				TitleDataUtil.initFormXml(m_listModel);
				// The list is saved with the key of the query model saved just above.
				m_listModel.setFindID(m_findModel.getKeyID());
				m_listModel.setState(1);
				m_listModel.save();
				/** 生成参照对象 */
				if (m_listModel.getRefID() == 0 && m_isRef){
					ReferenceModel model = new ReferenceModel();
					model.setListID(m_listModel.getKeyID());
					model.setTypeDataSource(m_listModel.getTypeDataSource());
					// For an edit model named Edit_Order the reference model is named Ref_Order
					// and takes the list's title.
					String baseName = m_editModel.getName();
					baseName = baseName.replaceAll("Edit_","");
					model.setName("Ref_" + baseName);
					model.setTitle(m_listModel.getTitle());
					model.setSystemID(m_idsystem);
					model.setParentID(m_idType);
					model.setSystemIDList(m_listModel.getSystemID());
					model.setState(0);
					model.save();
					// createMyObject runs between two saves, and the type, name, title, system and
					// parent are set again before the second save.
					model.createMyObject();
					model.setTypeDataSource(m_listModel.getTypeDataSource());
					model.setName("Ref_" + baseName);
					model.setTitle(m_listModel.getTitle());
					model.setSystemID(m_idsystem);
					model.setParentID(m_idType);
					model.save();
					model.saveItem();
					m_listModel.setRefID(model.getKeyID());
					m_listModel.setState(1);
					m_listModel.save();
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		   	JOptionPane.showMessageDialog(this, Misc.message(ex), BundleData.getString("提示信息"), JOptionPane.ERROR_MESSAGE);
		}
		setRight();
	}

	/**
	 * Tracks the selected row of the field and query tables.
	 *
	 * @param e the property change event
	 */
	public void propertyChange(PropertyChangeEvent e) {
		try {
			// The superclass handles the event first; only the two table events below are added
			// here.
			super.propertyChange(e);
			String prop = e.getPropertyName();
			// Both events carry the new row index as an Integer, kept in selectRow for the editors
			// and listeners of steps 3 to 5.
			if (prop.equalsIgnoreCase("#TABLESELECT#") || prop.equalsIgnoreCase("#TABLEMOVE#")) {
				selectRow = ((Integer) e.getNewValue()).intValue();
				// Query rows go to the query model; rows of the step 3 and step 4 tables both go
				// to the shared field model.
				if (e.getSource() == findTableEdit) {
					m_findModel.setCurRow(selectRow);
				}else {
					m_editModel.getSimleFieldModel().setCurRow(selectRow);
			    	// The row is published in the context under #CURROW# before the toolbar state
			    	// for that key is refreshed.
			    	Env.setContext(ctx,"#CURROW#",selectRow);
					changeToolbarEnable2("#CURROW#");
				}
			}
		} catch (Exception ex) {
			Log.error("propertyChange", ex);			
			JOptionPane.showMessageDialog(this, Misc.message(ex), BundleData.getString("提示信息"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private void	saveExcelFile(){
		// Writes to the file from getExcleFile2, the same file that setExcelFile opens, so the two
		// Excel buttons of step 5 work on one template.
		m_listModel.saveExcle(m_listModel.getExcleFile2());
		JOptionPane.showMessageDialog(this, BundleData.getSetString("Excel模版文件已经保存") + "!",BundleData.getSetString("提示信息"), JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Resets all six buttons and then marks only the one for m_step, so a hover image never stays
	 * after the mouse leaves.
	 */
	final void setButImage() {
		formLabel.setImageName("btn_step_out");
		dataSourceLabel.setImageName("btn_step_out");
		fieldLabel.setImageName("btn_step_out");
		editLabel.setImageName("btn_step_out");
		printLabel.setImageName("btn_step_out");
		testLabel.setImageName("btn_step_out");
		if (1 == m_step){
			formLabel.setImageName("btn_step_down");
		}else if (2 == m_step){
			dataSourceLabel.setImageName("btn_step_down");
		}else if (3 == m_step){
			fieldLabel.setImageName("btn_step_down");
		}else if (4 == m_step){
			editLabel.setImageName("btn_step_down");
		}else if (5 == m_step){
			printLabel.setImageName("btn_step_down");
		}else if (6 == m_step){
			testLabel.setImageName("btn_step_down");
		}
		formLabel.updateUI();
		dataSourceLabel.updateUI();
		fieldLabel.updateUI();
		editLabel.updateUI();
		printLabel.updateUI();
		testLabel.updateUI();
		leftPanel.repaint();
	}
	
	/**
	 * Starts the external command from CommPro.getDataBaseRunTools on an AOSCommand thread; a null
	 * or empty command does nothing.
	 */
	private	void setDataBaseTools(){
		String	command = CommPro.getDataBaseRunTools();
		AOSCommand task = null;
		if (command == null || command.equals("")){
			return;
		}
        if (task != null && task.isAlive())
        {
            task.interrupt();
        }
        task = new AOSCommand(command);
        task.start();
	}
	
	
	/**
	 * Opens the data source designer on the edit model's design model, or shows the one already
	 * registered under DataSourceDesign.
	 */
	private void setDataSource(){
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String formkey = "DataSourceDesign";
		if (!WindowManager.isExist(formkey)) { 
			DataMainFrame frame = new DataMainFrame(3,m_editModel.getDataSourceDesignModel());
			frame.setHelpCtxID(formkey);
			frame.setFormID(formkey,true);
		}else {
			WindowManager.getWindow(formkey).setVisible(true);
			WindowManager.getWindow(formkey).toFront();
		}
		setCursor(Cursor.getDefaultCursor());
	}
	
	private void setDataSourcePanel(){
		// A null layout lets each component be placed by setBounds, so the coordinates below are
		// absolute pixels.
		RightPanel.setLayout(null);
		int y = 0;
		JLabel connLabel = new JLabel(BundleData.getSetString("连接类型") + ":");
		ComBox connCombox = new ComBox("idConn",false,false);
		// Every known connection is offered, and the edit model's current connection name is
		// preselected.
		Vector conns = AConnModel.getConns();
		int size = conns.size();
		for (int i = 0; i < size; i++) {
			connCombox.addItem(conns.get(i));
		}
		connCombox.setValue(m_editModel.getConnName());
		connCombox.setIWindow(this);
		// Changes arrive in vetoableChange as idConn, which sets the edit model's connection ID.
		connCombox.addVetoableChangeListener(this);
		connLabel.setBounds(15,20,70,30);
		connCombox.setBounds(90,20,300,30);
		RightPanel.add(connLabel);
		RightPanel.add(connCombox);

		/** 数据源类型**/
		JLabel databaseLabel = new JLabel(BundleData.getString("数据源类型") + ":");
		databaseLabel.setHorizontalAlignment(JLabel.RIGHT);
		databaseLabel.setBounds(15,60,70,30);
		ComboxDataSourceType typeDataSource = new ComboxDataSourceType("typeDataSource",false,false,false);
		typeDataSource.setBounds(90,60,300,30);
		typeDataSource.addVetoableChangeListener(this);
		// Reports as typeDataSource; vetoableChange stores the Integer value on the edit model.
		typeDataSource.setValue(new Integer(m_editModel.getTypeDataSource()));
		typeDataSource.setTabIndex(++y);
		typeDataSource.setIWindow(this);
		RightPanel.add(databaseLabel);
		RightPanel.add(typeDataSource);
		
		JButton jButtonDataSource = new CommButton(BundleData.getString("定义数据源"));
		jButtonDataSource.setBounds(90,100,120,30);
		jButtonDataSource.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent evt) {
				setDataSource();
			}
		});
		RightPanel.add(jButtonDataSource);		
		/** 数据库表 **/
		JLabel tableLabel = new JLabel(BundleData.getString("数据存取表") + ":");
		tableLabel.setHorizontalAlignment(JLabel.RIGHT);
		tableLabel.setBounds(15,140,70,30);
		RightPanel.add(tableLabel);		
		// removeAll drops this picker from the panel but not from the field, so later visits
		// re-add the same instance with its listeners, and its connection is refreshed on focus.
		if(tableCombox == null){
			tableCombox = new SystemTextRef("idTable",this,2,m_editModel.getSystemID(),m_editModel.getTableName(),"");
			tableCombox.setConnName(m_editModel.getConnName());
			tableCombox.addVetoableChangeListener(this);
			tableCombox.setBounds(90,140,300,30);
			tableCombox.setTabIndex(++y);
			tableCombox.setIWindow(this);
			// Focus gained reloads the table list for the current connection, so a connection
			// changed earlier in this step applies; focus lost stores a chosen AhTable on the edit
			// model and shows its title.
			tableCombox.addFocusListener(	new FocusAdapter(){
				public void focusGained(FocusEvent e){
					tableCombox.setConnName(m_editModel.getConnName());
					tableCombox.setRefItems(m_editModel.getTables());
				}
				public void focusLost(FocusEvent e){
					if(tableCombox.isHaveRef()){
						Object obj = tableCombox.getSelectObject();
						if (null != obj){
							AhTable table = (AhTable)obj;
							m_editModel.setAhTable(table);
							tableCombox.setValue(table.getTitle());
						}
					}
				}
			} );
		}
		RightPanel.add(tableCombox);
		JButton jButtonTable = new CommButton(BundleData.getString("数据库表维护"));
		jButtonTable.setBounds(90,180,120,30);
		jButtonTable.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent evt) {
				setTable();
			}
		});
		RightPanel.add(jButtonTable);
		JButton jButtonTools = new CommButton(BundleData.getString("数据库工具"));
		jButtonTools.setBounds(250,180,100,30);
		jButtonTools.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent evt) {
				setDataBaseTools();
			}
		});
		RightPanel.add(jButtonTools);
	}
	
	private void setEditPanel(){
		// Step 4 shows the field model again, this time with the BS columns.
		RightPanel.setLayout(null);
		JButton jButtonForm = new CommButton(BundleData.getString("CS界面布局设置"));
		jButtonForm.setBounds(15,20,150,30);
		jButtonForm.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent evt) {
				FormSetting();
			}
		});
		RightPanel.add(jButtonForm);		

		JButton jButtonSetBs = new CommButton(BundleData.getString("设置BS"));
		jButtonSetBs.setBounds(200,20,70,30);
		jButtonSetBs.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent evt) {
				// Both BS buttons act on the whole field model, not only the selected row.
				m_editModel.getSimleFieldModel().setBs();
			}
		});
		RightPanel.add(jButtonSetBs);		
		
		JButton jButtonClearBs = new CommButton(BundleData.getString("清除BS"));
		jButtonClearBs.setBounds(300,20,70,30);
		jButtonClearBs.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent evt) {
				m_editModel.getSimleFieldModel().clearBs();
			}
		});
		RightPanel.add(jButtonClearBs);		

		JLabel findLabel = new JLabel(BundleData.getString("BS界面设置") + ":");
		findLabel.setHorizontalAlignment(JLabel.RIGHT);
		findLabel.setBounds(15,60,100,30);

		// Shares the field model with the step 3 table, so both edit the same rows, and its row
		// selections reach propertyChange.
		TableEdit bsfieldTable = new TableEdit();
		bsfieldTable.setIsData(false);
		bsfieldTable.setModel(m_editModel.getSimleFieldModel());
		bsfieldTable.addTablePropertyListener(this);
		bsfieldTable.setLockedColumns(1);
		
		// Columns 2 through 18 are narrowed to preferred width 0 and 19 through 22 set to 60,
		// leaving the first two and the last four as the working columns.
		TableColumnModel colModel = bsfieldTable.getTable().getColumnModel();
		colModel.getColumn(2).setPreferredWidth(0);
		colModel.getColumn(3).setPreferredWidth(0);
		colModel.getColumn(4).setPreferredWidth(0);
		colModel.getColumn(5).setPreferredWidth(0);
		colModel.getColumn(6).setPreferredWidth(0);
		colModel.getColumn(7).setPreferredWidth(0);
		colModel.getColumn(8).setPreferredWidth(0);
		colModel.getColumn(9).setPreferredWidth(0);
		colModel.getColumn(10).setPreferredWidth(0);
		colModel.getColumn(11).setPreferredWidth(0);
		colModel.getColumn(12).setPreferredWidth(0);
		colModel.getColumn(13).setPreferredWidth(0);
		colModel.getColumn(14).setPreferredWidth(0);
		colModel.getColumn(15).setPreferredWidth(0);
		colModel.getColumn(16).setPreferredWidth(0);
		colModel.getColumn(17).setPreferredWidth(0);
		colModel.getColumn(18).setPreferredWidth(0);
		colModel.getColumn(19).setPreferredWidth(60);
		colModel.getColumn(20).setPreferredWidth(60);
		colModel.getColumn(21).setPreferredWidth(60);
		colModel.getColumn(22).setPreferredWidth(60);		
		bsfieldTable.setBounds(5,90,720,450);
		RightPanel.add(findLabel);
		RightPanel.add(bsfieldTable);
	}
	
	private	void	setExcelFile(){
		// Opens the template file from getExcleFile2 with ArchesFileEdit.runFile; saveExcelFile
		// writes to the same file.
		String	fileName = m_listModel.getExcleFile2().getAbsolutePath();
		ArchesFileEdit.runFile(fileName);
	}
	
	private void setFieldPanel(){
		RightPanel.setLayout(null);

		JLabel findLabel = new JLabel(BundleData.getString("字段属性设置") + ":");
		findLabel.setHorizontalAlignment(JLabel.RIGHT);
		findLabel.setBounds(15,20,100,30);

		// A new table is built on each visit over the same field model, so edits from earlier
		// visits remain.
		TableEdit fieldTable = new TableEdit();
		fieldTable.setIsData(false);
		fieldTable.addTablePropertyListener(this);
		fieldTable.setIWindow(this);
		fieldTable.setModel(m_editModel.getSimleFieldModel());
		fieldTable.setLockedColumns(3);
		fieldTable.setBounds(5,50,720,450);
		
		ComBoxEditType comEditType = new ComBoxEditType();
		// The shared combo is cleared first because step 5 fills the same instance; only the first
		// four entries are offered, so getRefType must return at least four.
		comboxRefType.removeAllItems();
		String[] reftype = ModelConstant.getRefType();
		for (int i = 0; i < 4; i++) {
			comboxRefType.addItem(reftype[i]);
		}
		
		// Refilled on every focus from the field model, with a null entry first so the cell can be
		// emptied; if getEditFields returns null the old items stay.
		if (!m_fieldListened)
		comEditFields.addFocusListener(	new FocusAdapter(){
			public void focusGained(FocusEvent e){
				Vector editFields = null;
				editFields = m_editModel.getSimleFieldModel().getEditFields();
				if (null == editFields) return;
				int size = editFields.size();
				comEditFields.removeAllItems();
				comEditFields.addItem(null);
				for (int i = 0; i < size; i++){
					comEditFields.addItem(editFields.get(i));
				}
				editFields = null;
			}
		} );

		// Editors by column: 2 edit type, 6 edit field, 14 reference type, 15 reference object, 17
		// reference field.
		fieldTable.setColumnType(2,26,comEditType);
		fieldTable.setColumnType(6,26,comEditFields);
		fieldTable.setColumnType(14,26,comboxRefType);
		fieldTable.setColumnType(15, 26, advRefName);
		fieldTable.setColumnType(17, 26, advFieldName);
		
		// Columns 3, 5 and 12 are narrowed to preferred width 0.
		TableColumnModel colModel = fieldTable.getTable().getColumnModel();
		colModel.getColumn(3).setPreferredWidth(0);
		colModel.getColumn(5).setPreferredWidth(0);
		colModel.getColumn(12).setPreferredWidth(0);
		
		// Removing before adding keeps this dialog registered once, however often steps 3 and 5
		// are visited.
		advRefName.removeVetoableChangeListener(this);
		advRefName.addVetoableChangeListener(this);
		advFieldName.removeVetoableChangeListener(this);
		advFieldName.addVetoableChangeListener(this);
		if (!m_fieldListened)
		advFieldName.addFocusListener(	new FocusAdapter(){
			public void focusGained(FocusEvent e){
				// Step 5 shares this editor and has its own listener.
				if (3 != m_step) return;
				// For a row in a reference group, the group's reference field supplies refID and
				// system; refID 12 in system 3 limits the lookup with " idReference=12 and
				// idSystem=3", and refID 0 clears the condition.
				EditField field = m_editModel.getSimleFieldModel().getCurRow();
				String condition = "";
				if (field.getlngRefGroup() > 0){
					m_curReffield = m_editModel.getSimleFieldModel().getFieldFromRefGroup(field.getlngRefGroup());
					if (null != m_curReffield){
						int refID = m_curReffield.getRefID();
						int idSystem = m_curReffield.getSystemIDRef();
						if (refID > 0){
							condition = " idReference="+ refID + " and idSystem=" + idSystem;
						}
						advFieldName.setCondition(condition);
					}
				}else if (field == m_curReffield){
					int refID = m_curReffield.getRefID();
					int idSystem = m_curReffield.getSystemIDRef();
					if (refID > 0){
						condition = " idReference="+ refID + " and idSystem=" + idSystem;
					}
					advFieldName.setCondition(condition);
				}
			}
		} );
		// Set after both step 3 listeners are added; setPrintPanel keeps its own flag for its
		// listeners.
		m_fieldListened = true;
		
		RightPanel.add(findLabel);
		RightPanel.add(fieldTable);
	}
	
	private void setFromPanel(){
		RightPanel.setLayout(null);
		int y = 0;
		
		JLabel nameLabel = new JLabel(BundleData.getString("界面名称") + ":");
		nameLabel.setHorizontalAlignment(JLabel.RIGHT);
		nameLabel.setBounds(15,20,70,30);
		EditElement nameElement = new EditElement("name",false,false,50);
		nameElement.setBounds(90,20,300,30);
		nameElement.addVetoableChangeListener(this);
		// The tab index starts at 0 and goes up by one for each later element.
		nameElement.setTabIndex(y);
		nameElement.setIWindow(this);
		nameElement.setValue(m_editModel.getName());
		RightPanel.add(nameLabel);
		RightPanel.add(nameElement);

		JLabel titleLabel = new JLabel(BundleData.getString("界面标题") + ":");
		titleLabel.setHorizontalAlignment(JLabel.RIGHT);
		titleLabel.setBounds(15,60,70,30);
		EditElement titleElement = new EditElement("title",false,false,50);
		titleElement.setBounds(90,60,300,30);
		titleElement.addVetoableChangeListener(this);
		titleElement.setTabIndex(++y);
		titleElement.setIWindow(this);
		titleElement.setValue(m_editModel.getTitle());
		RightPanel.add(titleLabel);
		RightPanel.add(titleElement);
		
		// refElement and signElement share the same bounds, but only one of them is added, chosen
		// by the form type below.
		refElement = new CheckEdit("ref",false,false,"可作为其他界面的参考选项");
		refElement.setBounds(90,100,300,30);
		refElement.setText("可作为其他界面的参考选项");
		refElement.setHorizontalAlignment(JLabel.LEFT);
		refElement.addVetoableChangeListener(this);
		refElement.setTabIndex(++y);
		refElement.setIWindow(this);
		refElement.setValue(new Boolean(m_isRef));

		signElement = new CheckEdit("signel",false,false,"单条记录编辑");
		signElement.setText("单条记录编辑");
		signElement.setBounds(90,100,300,30);
		signElement.addVetoableChangeListener(this);
		signElement.setHorizontalAlignment(JLabel.LEFT);
		signElement.setTabIndex(++y);
		signElement.setIWindow(this);
		signElement.setValue(new Boolean(m_typeOperation == MenuEditFrame.TYPE_SINGLE ));
		// The single-record box can change only while the ref box is off; vetoableChange updates
		// this when ref changes.
		signElement.setEditable(!m_isRef);
		
		conditionLabel = new JLabel(BundleData.getString("单记录条件") + ":");
		conditionLabel.setHorizontalAlignment(JLabel.RIGHT);
		conditionLabel.setBounds(15,130,70,30);
		condtionElement = new EditElement("condition",false,false,50);
		condtionElement.setBounds(90,130,300,30);
		condtionElement.addVetoableChangeListener(this);
		condtionElement.setTabIndex(++y);
		condtionElement.setIWindow(this);
		condtionElement.setValue(m_editModel.getCondition());			
		// Single-record forms show the single-record box and the condition row and hide the
		// query/print step; all other forms show the ref box only.
		if (m_typeOperation == MenuEditFrame.TYPE_SINGLE){
			RightPanel.add(signElement);
			RightPanel.add(conditionLabel);
			RightPanel.add(condtionElement);
			setPrintState(false);
		}else {
			RightPanel.add(refElement);
			setPrintState(true);
		}
	}
	
	private void setPrint(){
		// The report bridge receives the list before anything else here.
		LnkIReport.setListModel(m_listModel);
		String formkey = "ReportDesign";
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Map map = null;
		File tempFile = null;
		// Saves the query model and links the list to it first, so the report designer sees the
		// current find ID; an exception here is not reported and the designer still opens.
		try{
        	if (null != m_findModel){
        		m_findModel.save();
        		m_findModel.saveItem();
				if (null != m_listModel){
					m_listModel.setFindID(m_findModel.getKeyID());
					m_listModel.setState(1);
					m_listModel.save();
				}
        	}
		}catch (Exception ex){
		}
		// A new designer opens only when the list's XML report file exists; otherwise nothing
		// opens and only the cursor is reset.
		if (!WindowManager.isExist(formkey)) {
			map = MainFrame.getMap();
			String fileName = m_listModel.getXmlFile().getAbsolutePath();
			tempFile = new File(fileName);
			if (tempFile.exists() && tempFile.isFile()){
				LnkIReport.setDataSouce(m_listModel);	
				MainFrame.setReportFile(fileName);				
				MainFrame frame = new MainFrame(map);
				frame.setEmbeddedIreport(true);
				frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
				frame.setHelpCtxID(formkey);
				frame.setFormID(formkey);
				// Registered under ReportDesign so the next call shows this window instead of
				// creating another.
				WindowManager.put(formkey,frame);
				frame.show();
				frame = null;
			}
		}else {
			WindowManager.getWindow(formkey).setVisible(true);
			WindowManager.getWindow(formkey).toFront();
		}
		setCursor(Cursor.getDefaultCursor());
	}
	
	private void setPrintPanel(){
		RightPanel.setLayout(null);
		int y = 0;
		JLabel findLabel = new JLabel(BundleData.getString("查询定义") + ":");
		findLabel.setHorizontalAlignment(JLabel.RIGHT);
		findLabel.setBounds(15,20,70,30);
		JButton jButtonAdd = new CommButton(BundleData.getString("增加"));
		jButtonAdd.setBounds(100,20,70,30);
		jButtonAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addFindItem();
			}});
		RightPanel.add(jButtonAdd);
		JButton jButtonDel = new CommButton(BundleData.getString("删除"));
		jButtonDel.setBounds(200,20,70,30);
		jButtonDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				delFindItem();
			}});
		RightPanel.add(jButtonDel);		
		
		JButton jButtonSetBs = new CommButton(BundleData.getString("设置BS"));
		jButtonSetBs.setBounds(300,20,70,30);
		jButtonSetBs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				m_findModel.setBs();
			}});
		RightPanel.add(jButtonSetBs);		
		
		JButton jButtonClearBs = new CommButton(BundleData.getString("清除BS"));
		jButtonClearBs.setBounds(400,20,70,30);
		jButtonClearBs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				m_findModel.clearBs();
			}});
		RightPanel.add(jButtonClearBs);		
		
		// A new table is built on each visit; propertyChange tells its events apart by comparing
		// with this field.
		findTableEdit = new TableEdit();
		findTableEdit.setIsData(false);
		// Falls back to the list's find conditions when operationBut has not set the query model.
		if (null == m_findModel){
			m_findModel = m_listModel.getFindCondition(true);
		}
		findTableEdit.setModel(m_findModel);
		findTableEdit.addTablePropertyListener(this);
		
		TableColumnModel colModel = findTableEdit.getTable().getColumnModel();
		findTableEdit.setLockedColumns(1);
		
		ComboxAllFindType comEditType = new ComboxAllFindType();
		// The field column offers a leading null entry followed by every find field of the query
		// model.
		Vector allField = m_findModel.getAllFindField();
		int size = allField.size();
		fieldAll.removeAllItems();
		fieldAll.addItem(null);
		for (int i = 0; i < size; i++){
			fieldAll.addItem(allField.get(i));
		}
		String[] reftype = ModelConstant.getRefType();
		// Cleared because step 3 fills the same instance; again only the first four reference
		// types are offered.
		comboxRefType.removeAllItems();
		size = reftype.length;
		for (int i = 0; i < 4; i++) {
			comboxRefType.addItem(reftype[i]);
		}
		
		// Picks the operators from the edit type name in column 2 of the selected row: date,
		// numeric or lookup operators, and string operators for anything else.
		if (!m_findListened)
		operations.addFocusListener(	new FocusAdapter(){
			public void focusGained(FocusEvent e){
				String typeName = String.valueOf(findTableEdit.getValueAt(selectRow,2));
				int type = EditType.getEditType(typeName); 
				if(EditType.isDateType(type)){
					operations.setModel(new ComboxDateOperationModel());
				}else if(EditType.isNumericType(type)){
					operations.setModel(new ComBoxNumbericOperationModel());
				}else if(EditType.isLookUp(type)){
					operations.setModel(new ComBoxLookupOperationModel());
				}else {
					operations.setModel(new ComboxStringOperationModel());
				}
			}
		} );
		
		// Editors by column: 2 find type, 7 field, 8 operator, 13 comparison, 16 reference type,
		// 17 reference object, 19 reference field.
		findTableEdit.setColumnType(2,26, comEditType);
		findTableEdit.setColumnType(7,26, fieldAll);
		findTableEdit.setColumnType(8,26, operations);
		ComBoxCompareModel model = new ComBoxCompareModel();
		findTableEdit.setColumnType(13,26, model);
		findTableEdit.setColumnType(16,26, comboxRefType);
		findTableEdit.setColumnType(17,26, advRefName);
		advRefName.removeVetoableChangeListener(this);
		advRefName.addVetoableChangeListener(this);
		findTableEdit.setColumnType(19,26, advFieldName);
		advFieldName.removeVetoableChangeListener(this);
		advFieldName.addVetoableChangeListener(this);
		if (!m_findListened)
		advFieldName.addFocusListener(	new FocusAdapter(){
			public void focusGained(FocusEvent e){
				// Step 3 shares this editor and has its own listener.
				if (5 != m_step) return;
				// Same lookup rule as in step 3, applied to query fields: a grouped row uses its
				// group's reference field, and an ungrouped row that is itself the last reference
				// item uses its own.
				FindFieldModel field = m_findModel.getCurField();
				String condition = "";
				if (field.getlngRefGroup() > 0){
					m_curFindItem = m_findModel.getFieldFromRefGroup(field.getlngRefGroup());
					if (null != m_curFindItem){
						int refID = m_curFindItem.getRefID();
						int idSystem = m_curFindItem.getSystemIDRef();
						if (refID > 0){
							condition = " idReference="+ refID + " and idSystem=" + idSystem;
						}
						advFieldName.setCondition(condition);
					}
				}else if (field == m_curFindItem){
					int refID = m_curFindItem.getRefID();
					int idSystem = m_curFindItem.getSystemIDRef();
					if (refID > 0){
						condition = " idReference="+ refID + " and idSystem=" + idSystem;
					}	
					advFieldName.setCondition(condition);
				}
			}
		} );
		m_findListened = true;
		
		// Columns 3 to 6, 9 to 12, 14, 15 and 21 to 24 are narrowed to preferred width 0; the
		// widths below size the working columns.
		colModel.getColumn(3).setPreferredWidth(0);
		colModel.getColumn(4).setPreferredWidth(0);
		colModel.getColumn(5).setPreferredWidth(0);
		colModel.getColumn(6).setPreferredWidth(0);
		colModel.getColumn(9).setPreferredWidth(0);
		colModel.getColumn(10).setPreferredWidth(0);
		colModel.getColumn(11).setPreferredWidth(0);
		colModel.getColumn(12).setPreferredWidth(0);
		colModel.getColumn(14).setPreferredWidth(0);
		colModel.getColumn(15).setPreferredWidth(0);
		colModel.getColumn(21).setPreferredWidth(0);
		colModel.getColumn(22).setPreferredWidth(0);
		colModel.getColumn(23).setPreferredWidth(0);
		colModel.getColumn(24).setPreferredWidth(0);

		colModel.getColumn(0).setPreferredWidth(80);
		colModel.getColumn(2).setPreferredWidth(80);
		colModel.getColumn(7).setPreferredWidth(70);
		colModel.getColumn(8).setPreferredWidth(80);
		colModel.getColumn(13).setPreferredWidth(100);
		colModel.getColumn(16).setPreferredWidth(60);
		colModel.getColumn(17).setPreferredWidth(80);
		colModel.getColumn(18).setPreferredWidth(150);
		colModel.getColumn(19).setPreferredWidth(80);
		colModel.getColumn(20).setPreferredWidth(60);
		colModel.getColumn(25).setPreferredWidth(60);
		colModel.getColumn(26).setPreferredWidth(60);
		colModel.getColumn(27).setPreferredWidth(60);
		colModel.getColumn(28).setPreferredWidth(60);
		
		findTableEdit.setBounds(5,50,620,350);
		RightPanel.add(findLabel);
		RightPanel.add(findTableEdit);
		// The print button saves the query model and opens the report designer on the list's XML
		// file.
		JButton jButtonPrint = new CommButton(BundleData.getString("打印格式设置"));
		jButtonPrint.setBounds(90,440,150,30);
		jButtonPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setPrint();
			}});
		RightPanel.add(jButtonPrint);

		JButton jButtonExcle = new CommButton(BundleData.getString("Excle格式输出设置"));
		jButtonExcle.setBounds(10,480,150,30);
		jButtonExcle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setExcelFile();
			}});
		RightPanel.add(jButtonExcle);
		
		JButton jButtonSave = new CommButton(BundleData.getString("Excle格式保存"));
		jButtonSave.setBounds(200,480,150,30);
		jButtonSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saveExcelFile();
			}});
		RightPanel.add(jButtonSave);
	}
	
	/**
	 * Shows or hides the query/print button and its arrow together, so the left column has no
	 * stray arrow.
	 */
	private void setPrintState(boolean isNeed){
		printLabel.setVisible(isNeed);
		imageLabel5.setVisible(isNeed);
		leftPanel.repaint();
	}
	
	private void setRight(){
		// Each step builds its panel from scratch, so no component from the previous step remains,
		// nor its selected row.
		RightPanel.removeAll();
		selectRow = -1;
		if (1 == m_step){
			setFromPanel();
		}else if (2 == m_step){
			setDataSourcePanel();
		}else if (3 == m_step){
			setFieldPanel();
		}else if (4 == m_step){
			setEditPanel();
		}else if (5 == m_step){
			setPrintPanel();
		}else if (6 == m_step){
			setTestPanel();
		}	
		// Refreshes the panel after rebuilding it, so the new step's components appear.
		RightPanel.updateUI();
	}
	
	private void setTable(){
		// Opens the table maintenance dialog with this wizard as its owner.
		TableModelDailog dailog = new TableModelDailog(this,true);
		String formkey = "tableTools";
		dailog.setHelpCtxID(formkey);
		dailog.setFormID(formkey,true);		
	}

	private void setTestPanel(){
		RightPanel.setLayout(null);
		// Step 6 has only the test button, which runs the menu saved during the earlier steps.
		JButton jButtonForm = new CommButton(BundleData.getString("运行测试"));
		jButtonForm.setBounds(150,140,150,30);
		jButtonForm.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent evt) {
				testForm();
			}
		});
		RightPanel.add(jButtonForm);		
	}	
	
	@Override
	public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException {
		String name = e.getPropertyName();
		Object value = e.getNewValue();
		if (1 == m_step){
			if (name.equalsIgnoreCase("ref")){
				// Turning ref on locks the single-record box, and turning it off unlocks it.
				m_isRef = ((Boolean) value).booleanValue();
				signElement.setEditable(!m_isRef);
			}else if (name.equalsIgnoreCase("name")){
				m_editModel.setName(String.valueOf(value));
			}else if (name.equalsIgnoreCase("title")){
				m_editModel.setTitle(String.valueOf(value));
			}else if (name.equalsIgnoreCase("condition")){
				m_editModel.setCondition(String.valueOf(value));
			}
		}else if (2 == m_step){
			if (name.equalsIgnoreCase("idTable")){
				// Picking a table stores its name and AhTable and rebuilds the fields with
				// initField(true), which replaces the field rows that steps 3 and 4 work on; an
				// empty getTables list then shows a notice.
				if (null == m_editModel) return;				
				m_editModel.setTableName(tableCombox.getText());
				AhTable table = (AhTable)value;
				m_editModel.setAhTable(table);
				m_editModel.initField(true);
				if(m_editModel.getTables().size()==0){
					JOptionPane.showMessageDialog(this, "是视图或复杂数据源请仔细核对【字段属性】的数据库字段！", BundleData.getSetString("提示信息"), JOptionPane.INFORMATION_MESSAGE);					
				}			
			}else if (name.equalsIgnoreCase("typeDataSource")){
				m_editModel.setTypeDataSource(((Integer)value).intValue());
			}else if (name.equalsIgnoreCase("idConn")){
				// The combo value is an AConnItem, whose key becomes the edit model's connection
				// ID.
				AConnItem item = (AConnItem)value;
				m_editModel.setConnID(item.getKeyID());
			}			
		}else if (3 == m_step){
				if (name.equalsIgnoreCase("advRefObject")){
					// Choosing a reference object makes the current row the group's reference
					// field and stores its reference ID, name and system.
					m_curReffield = m_editModel.getSimleFieldModel().getCurRow();
					m_curReffield.setState(1);
					m_curReffield.setRefID(((Integer)value).intValue());
					m_curReffield.setRefObject(advRefName.getText());
					m_curReffield.setSystemIDRef(advRefName.getSystemID());
				}else if (name.equalsIgnoreCase("advField")){
					EditField field = m_editModel.getSimleFieldModel().getCurRow();
					// The current row becomes the reference field when none has been chosen yet or
					// its display type is 80; every row then takes that field's group and system
					// ID.
					if (null == m_curReffield || field.getDisplayType() == 80){
						m_curReffield = field;
					}
					field.setState(1);
					field.setRefFieldName(advFieldName.getText());
					field.setRefFeildID(advFieldName.getKeyID());
					field.setLngRefGroup(m_curReffield.getlngRefGroup());
					field.setSystemIDRef(m_curReffield.getSystemIDRef());
				}
		}else if (5 == m_step){
			if (name.equalsIgnoreCase("advRefObject")){
				// Step 5 reads its row by selectRow, the same index propertyChange passes to the
				// query model's setCurRow.
				m_curFindItem = m_findModel.getField(selectRow);
				m_curFindItem.setState(1);
				m_curFindItem.setRefID(((Integer)value).intValue());
				m_curFindItem.setRefObject(advRefName.getText());
				m_curFindItem.setSystemIDRef(advRefName.getSystemID());
			}else if (name.equalsIgnoreCase("advField")){
				FindFieldModel field = m_findModel.getField(selectRow);
				// Same rule as step 3: with no reference item yet, or a display type of 80, the
				// row becomes the reference item whose group and system are copied.
				if (null == m_curFindItem || field.getDisplayType() == 80){
					m_curFindItem = field;
				}
				field.setState(1);
				field.setRefFieldName(advFieldName.getText());
				field.setReferencefieldID(advFieldName.getKeyID());
				field.setLngRefGroup(m_curFindItem.getlngRefGroup());
				field.setSystemIDRef(m_curFindItem.getSystemIDRef());
			}
		}
	}

	private void testForm(){
		// Runs the menu saved by the wizard, by its key and system ID, with the parent frame as
		// owner.
		RunFunction.runMenu(m_menu.getKeyID(), false, m_menu.getSystemID(), m_frame);
	}

}
