/*
 * Runs a four-step, non-modal wizard that creates or edits a process-backed screen and links it to
 * a menu entry: basic settings, field properties, edit layout, then a test run. m_step, from 1 to
 * 4, drives everything. The Next and Upper buttons change it, then operationBut repaints the step
 * labels on the left, rebuilds the right panel for that step and saves the ProcessMode. Components
 * on each page report edits through vetoableChange, which uses m_step to choose which model fields
 * to update. Table selection arrives through propertyChange and is kept in selectRow. initModel
 * must run before any page is built, because every page reads m_editModel.
 */
package com.braleria.design.tools;

import com.braleria.design.designGui.DesignMainFrame;
import com.braleria.design.dsDesign.ProcedureSelect;
import com.braleria.gui.element.commElement.ComBoxEditType;
import com.braleria.gui.element.editElement.ComBox;
import com.braleria.gui.element.editElement.ComBoxList;
import com.braleria.gui.element.editElement.CommButton;
import com.braleria.gui.element.editElement.EditElement;
import com.braleria.gui.element.editElement.ImageButton;
import com.braleria.gui.element.editElement.SystemTextRef;
import com.braleria.gui.element.table.TableEdit;
import com.braleria.gui.main.RunFunction;
import com.braleria.gui.panel.ArchesDialog;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.Util.WindowManager;
import com.braleria.model.baseGui.ABorder;
import com.braleria.model.baseGui.AJSplitPane;
import com.braleria.model.baseGui.FPanel;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.billModel.EditField;
import com.braleria.model.dataModel.AhMenu;
import com.braleria.model.dataModel.Procedure;
import com.braleria.model.mainModel.AConnItem;
import com.braleria.model.mainModel.AConnModel;
import com.braleria.model.panel.iconFactory;
import com.braleria.model.process.ProcessMode;
import com.braleria.model.refAndFind.FindFieldModel;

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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumnModel;

/** 设计可视化向导整体流程
 */
public class ProcessDailog extends ArchesDialog implements VetoableChangeListener{

	/** 步骤控制按钮
	 */
	private JButton jButtonNext=null;
	/**
	 * Steps back; Next and this button are the only code that changes m_step.
	 */
	private JButton jButtonUpper=null;
	/** 界面属性步骤页签
	 */
	ImageButton formLabel=null;
	/**
	 * The four step labels only show progress and hover state; they have no click handling, so
	 * clicking a label does not change the step.
	 */
	ImageButton fieldLabel=null;
	ImageButton editLabel=null;
	ImageButton testLabel=null;
	/**窗口属性界位板
	 */
	private JPanel RightPanel=new FPanel();
	/**左边位板
	 */
	private JPanel leftPanel=new FPanel();
	/** 过程名字选择元素
	 */
	private EditElement processElement=new EditElement("processAndCommand",false,false,200);
	/** 字段属性设置的参照元素和引用元素
	 */
	EditField m_curReffield=null;
	/**
	 * The search field chosen by the last advRefObject event on step 3; a later advField event on
	 * step 3 copies its group and system from it.
	 */
	private FindFieldModel m_curFindItem=null;
	/** 字段属性设置的参照属性设置界面的元素
	 */
	private SystemTextRef advRefName=new SystemTextRef("advRefObject",this,6,
		0,"","");
	/**
	 * Reused across rebuilds of step 2, so its listeners outlive each page; see m_fieldListened.
	 */
	SystemTextRef advFieldName=new SystemTextRef("advField",this,10,0,
		"","");
	/**
	 * Reused as the editor for the reference-type column, so it is emptied before being refilled
	 * on each step-2 rebuild.
	 */
	private ComBoxList comboxRefType=new ComBoxList();

	/** 当前Table选择的行
	 */
	private int selectRow=-1;
	/** The step-2 focus listener is on advFieldName, which keeps it for later visits.
	 */
	private boolean m_fieldListened=false;
	/** 参数对象
	 */
	private int m_idsystem=0;
	/**
	 * m_step starts at 1; the button handlers keep it between 1 and 4.
	 */
	private int m_idmenu=0,m_step=1;
	private String m_title="";
	/**
	 * Only used as the parent ID of a newly created ProcessMode.
	 */
	private int m_idType=0;
	/**
	 * The screen definition being built, shared by every page, the designer frame and the save
	 * logic in operationBut.
	 */
	ProcessMode m_editModel=null;
	private AhMenu m_menu=null;
	private JFrame m_frame=null;
	/**
	 * Copied onto the menu when step 2 is entered.
	 */
	private int m_typeOperation=0;
	/** 构造函数
	 *@param parent 主窗口指针
	 * @param idsystem 设计系统编号
	 *@param idmenu 要设计的目录
	 *@param title 新增的标题
	 *@param idtype 目录节点上级编号
	 */
	public ProcessDailog(JFrame parent,int idsystem,int idmenu,String title, int idtype,int typeOperation)
	{
		// false makes the dialog non-modal, so the designer frame and test run can be used while
		// it stays open.
		super(parent,false);
		m_frame=parent;
		m_typeOperation=typeOperation;
		this.m_idsystem = idsystem;
		this.m_idmenu =idmenu;
		this.m_title = title;
		this.m_idType = idtype;
		this.setTitle(this.m_title+BundleData.getString("_设置向导"));
		this.initPanel();
	}
	/**
	 * 显示界面,转入可以操作界面设计器
	 *
	 */
	private void FormSetting()
	{
		// The wait cursor is reset only on the normal path at the end of this method.
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String formkey="FormSetting";
		// WindowManager keeps at most one window under the key "FormSetting". If none is
		// registered, a new DesignMainFrame is built on the same m_editModel; otherwise the
		// existing window is shown and raised.
		if(!WindowManager.isExist(formkey))
		{
			DesignMainFrame frame=new DesignMainFrame(this.m_editModel,
				BundleData.getSetString("界面设置"),false);
			frame.setHelpCtxID(formkey);
			frame.setFormID(formkey,true);
		}else{
			WindowManager.getWindow(formkey).setVisible(true);
			WindowManager.getWindow(formkey).toFront();
		}
		this.setCursor(Cursor.getDefaultCursor());
	}
	/** 释放显示界位使用的JAVA对象
	 */
	public void disposePanel()
	{
		// Drops references to components and models; the dialog's page and navigation methods
		// dereference these fields, so they must not run after this call.
		this.jButtonNext=null;
		this.jButtonUpper=null;
		this.formLabel=null;
		this.fieldLabel=null;
		this.editLabel=null;
		this.testLabel=null;
		this.RightPanel=null;
		this.leftPanel=null;
		this.advRefName=null;
		this.advFieldName=null;
		this.comboxRefType=null;
		this.m_editModel=null;
		this.m_menu=null;
		this.m_frame=null;

	}
	/**
	 *
	 * 退出操作
	 */
	final void exit()
	{
		// Below step 4 the user is asked to confirm, and Cancel keeps the dialog open. At step 4
		// the dialog closes at once.
		if(this.m_step<4)
		{
			int returnOk=JOptionPane.showConfirmDialog(ProcessDailog.this,
				BundleData.getString("未设置完成，退出则可能丢失设置，是否继续?"),BundleData.getString("提示信息"),JOptionPane.OK_CANCEL_OPTION);
			if(returnOk==JOptionPane.OK_OPTION)
			{
				this.dispose();
			}
		}else
			this.dispose();
	}
	/** 取得中间位板
	 */
	private JComponent getCenter()
	{
		JSplitPane splitPane=new AJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setDividerLocation(150);
		// getLeft must run before operationBut, because setButImage dereferences the four step
		// labels that getLeft creates.
		splitPane.setLeftComponent(this.getLeft());

		// With m_step still 1, this builds the step-1 page into RightPanel and highlights the
		// first label; no save branch applies to step 1.
		operationBut();
		splitPane.setRightComponent(this.RightPanel);
		return splitPane;
	}
	/** 左边的导航按钮设置
	 */
	private JPanel getLeft()
	{
		leftPanel.setBackground(Color.lightGray);
		leftPanel.setPreferredSize(new Dimension(150,new Double(leftPanel.getHeight()).intValue()-100));
		// Ten rows hold a blank label, four step labels with down-arrow icons between them, and a
		// trailing blank, which is nine components in all.
		GridLayout gridLayout=new GridLayout(10,1,1,1);
		leftPanel.setLayout(gridLayout);
		JLabel image0Label=new JLabel();
		leftPanel.add(image0Label);
		this.formLabel=new ImageButton(BundleData.getString("设置界面属性"),"btn_step_out");
		this.formLabel.setOpaque(true);
		this.formLabel.addMouseListener(new MouseAdapter(){
			// Hovering shows the "on" image; mouseExited calls setButImage, which restores every
			// label from m_step, so the hover state never sticks.
			public void mouseEntered(MouseEvent e){
				formLabel.setImageName("btn_step_on");
				formLabel.updateUI();
			}
			public void mouseExited(MouseEvent e)
			{
				setButImage();
			}
		});
		JLabel imageLabel=new JLabel();
		this.formLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		ImageIcon icon=iconFactory.getUser16ImageIcon("down");
		imageLabel.setIcon(icon);
		leftPanel.add(this.formLabel);
		leftPanel.add(imageLabel);
		this.fieldLabel=new ImageButton(BundleData.getString("设置字段属性"),"btn_step_out");
		this.fieldLabel.setOpaque(true);
		this.fieldLabel.addMouseListener(new MouseAdapter(){
			public void mouseEntered(MouseEvent e){
				fieldLabel.setImageName("btn_step_on");
				fieldLabel.updateUI();
			}
			public void mouseExited(MouseEvent e)
			{
				setButImage();
			}
		});

		JLabel imageLabel3=new JLabel();
		this.fieldLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel3.setHorizontalAlignment(SwingConstants.CENTER);
		icon=iconFactory.getUser16ImageIcon("down");
		imageLabel3.setIcon(icon);
		leftPanel.add(this.fieldLabel);
		leftPanel.add(imageLabel3);
		this.editLabel=new ImageButton(BundleData.getString("设置编辑界面"),"btn_step_out");
		this.editLabel.setOpaque(true);
		this.editLabel.addMouseListener(new MouseAdapter(){
			public void mouseEntered(MouseEvent e){
				editLabel.setImageName("btn_step_on");
				editLabel.updateUI();
			}
			public void mouseExited(MouseEvent e)
			{
				setButImage();
			}
		});
		JLabel imageLabel4=new JLabel();
		this.editLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel4.setHorizontalAlignment(SwingConstants.CENTER);
		icon=iconFactory.getUser16ImageIcon("down");
		imageLabel4.setIcon(icon);
		leftPanel.add(this.editLabel);
		leftPanel.add(imageLabel4);
		this.testLabel=new ImageButton(BundleData.getString("完成测试"),"btn_step_out");
		this.testLabel.setOpaque(true);
		this.testLabel.addMouseListener(new MouseAdapter(){
			public void mouseEntered(MouseEvent e){
				testLabel.setImageName("btn_step_on");
				testLabel.updateUI();
			}
			public void mouseExited(MouseEvent e)
			{
				setButImage();
			}
		});
		this.testLabel.setHorizontalAlignment(SwingConstants.CENTER);
		leftPanel.add(this.testLabel);
		JLabel bottomLabel=new JLabel();

		leftPanel.add(bottomLabel);
		return leftPanel;
	}
	/** 取得最后的按钮组件
	 */
	private JPanel initButtonPanel()
	{
		JPanel panel=new FPanel();
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT,10,0));
		jButtonUpper=new CommButton(BundleData.getString("<上一步(U)"));
		jButtonUpper.setMnemonic('U');
		jButtonUpper.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// At step 1 the button does nothing. Going back from 4 to 3 or from 3 to 2 still
				// runs the save for the target step in operationBut.
				if(m_step>1)
				{
					m_step--;
					operationBut();
				}
			}
		});
		panel.add(jButtonUpper);
		jButtonNext=new CommButton(BundleData.getString("下一步(D)>"));
		jButtonNext.setMnemonic('D');
		jButtonNext.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// For example, at step 3 Next moves to 4, and operationBut saves the simple field
				// items and then the model. At step 4 Next does nothing.
				if(m_step<4)
				{
					m_step++;
					operationBut();
				}
			}
		});
		panel.add(jButtonNext);
		JButton jButtonCancel=null;
		jButtonCancel=new CommButton(BundleData.getString("退出(X)"));
		jButtonCancel.setMnemonic('X');
		jButtonCancel.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				exit();
			}
		});
		panel.add(jButtonCancel);
		panel.setBorder(ABorder.getABorder());
		return panel;
	}
	/** 装入界面数据
	 */
	private void initModel()
	{
		// Loads the menu being designed. A positive process ID means it already has a screen.
		this.m_menu=new AhMenu(m_idmenu,this.m_idsystem);
		if(m_menu.getProcessID()>0)
		{
			// Existing screen: loaded by its process ID and source system, then marked with state
			// 1.
			m_editModel=new ProcessMode(m_menu.getProcessID(),m_menu.getSourceSystemID(),null);
			m_editModel.setState(1);
		}
		else
		{
			// New screen: state 0, seeded with the design system, the parent node passed as
			// idtype, and the title passed to the constructor.
			m_editModel=new ProcessMode();
			m_editModel.setState(0);
			m_editModel.setSystemID(this.m_idsystem);
			m_editModel.setParentID(this.m_idType);
			m_editModel.setTitle(m_title);
			m_editModel.setShow(true);
		}

	}
	/** 初始化主界面
	 */
	private void initPanel()
	{
		final JPanel curPanel=(JPanel)this.getContentPane();
		curPanel.setPreferredSize(new Dimension(800,600));
		curPanel.setLayout(new java.awt.BorderLayout());
		// Must precede getCenter, because building the step-1 page reads the name, title,
		// connection and command from m_editModel.
		this.initModel();
		curPanel.add(this.initButtonPanel(), BorderLayout.SOUTH);
		curPanel.add(this.getCenter(), BorderLayout.CENTER);
		// Closing the window goes through the same confirmation as the exit button.
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e)
			{
				exit();
			}

		});
		setOpenState();
	}
	/** 当跳步时刷新数据
	 */
	private void operationBut()
	{
		// The page is rebuilt before saving. If a save throws, the error is shown in a message
		// box, and m_step and the new page stay as they are.
		this.setButImage();
		setRight();
		try
		{
			if(2==this.m_step)
			{
				// Entering step 2 saves the model, then stores its key and system on the menu and
				// saves the menu. The menu's link is therefore read from the model only after the
				// model's save.
				m_editModel.save();
				m_editModel.setState(1);
				m_menu.setProcessID(m_editModel.getKeyID());
				m_menu.setSourceSystemID(m_editModel.getSystemID());
				m_menu.setTypeOperation(this.m_typeOperation);
				m_menu.save();
			}else if(3==this.m_step)
			{
				m_editModel.save();
				m_editModel.setState(1);
			}else if(4==this.m_step)
			{
				// Entering step 4 saves the field items of the simple field model before saving
				// the model itself.
				m_editModel.getSimleFieldModel().saveItem();
				m_editModel.save();
				m_editModel.setState(1);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			JOptionPane.showMessageDialog(ProcessDailog.this,
				Misc.message(ex),BundleData.getString("提示信息"),JOptionPane.ERROR_MESSAGE);
		}
	}
	/**  接收事件
	 */
	public void propertyChange(PropertyChangeEvent e){
		try
		{
			// Every event is passed to the superclass first; only table selection and row-move
			// events are handled here.
			super.propertyChange(e);
			String prop = e.getPropertyName();
			if (prop.equalsIgnoreCase("#TABLESELECT#")||prop.equalsIgnoreCase(
				"#TABLEMOVE#"))
			{
				// These events carry the new row index as an Integer. It becomes the current row
				// of the simple field model and is stored in the context under "#CURROW#", which
				// is then used to refresh the toolbar enablement.
				selectRow = ((Integer)e.getNewValue()).intValue();
				this.m_editModel.getSimleFieldModel().setCurRow(selectRow);
				Env.setContext(ProcessDailog.this.ctx, "#CURROW#",selectRow);//记住当前选中行的标识
				changeToolbarEnable2("#CURROW#");
			}
		}catch(Exception ex)
		{
			Log.error("propertyChange", ex);
			JOptionPane.showMessageDialog(ProcessDailog.this,Misc.message(ex),
				BundleData.getString("提示信息"),JOptionPane.ERROR_MESSAGE);
		}
	}
	/** 刷新导航按钮
	 */
	final void setButImage()
	{
		// All four labels are reset to the "out" image, then only the label for m_step gets the
		// "down" image. For example, m_step 3 marks editLabel.
		this.formLabel.setImageName("btn_step_out");
		this.fieldLabel.setImageName("btn_step_out");
		this.editLabel.setImageName("btn_step_out");
		this.testLabel.setImageName("btn_step_out");
		if(1==this.m_step)
			this.formLabel.setImageName("btn_step_down");
		else if(2==this.m_step)
			this.fieldLabel.setImageName("btn_step_down");
		else if(3==this.m_step)
			this.editLabel.setImageName("btn_step_down");
		else if(4==this.m_step)
			this.testLabel.setImageName("btn_step_down");
		this.leftPanel.repaint();
		this.formLabel.updateUI();
		this.fieldLabel.updateUI();
		this.editLabel.updateUI();
		this.testLabel.updateUI();
	}

	private void setEditPanel()
	{
		// A null layout: every component on this page is placed with setBounds.
		this.RightPanel.setLayout(null);
		JButton jButtonForm=new CommButton(BundleData.getString("CS界面布局设置"));
		jButtonForm.setBounds(15,20,150,30);
		jButtonForm.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				FormSetting();
			}
		});
		this.RightPanel.add(jButtonForm);
		JButton jButtonSetBs=new CommButton(BundleData.getString("设置BS"));
		jButtonSetBs.setBounds(200,20,70,30);
		jButtonSetBs.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				m_editModel.getSimleFieldModel().setBs();
			}
		});
		this.RightPanel.add(jButtonSetBs);
		JButton jButtonClearBs=new CommButton(BundleData.getString("清除BS"));
		jButtonClearBs.setBounds(300,20,70,30);
		jButtonClearBs.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				m_editModel.getSimleFieldModel().clearBs();
			}
		});
		this.RightPanel.add(jButtonClearBs);
		JLabel findLabel=new JLabel(BundleData.getString("BS界面设置")+":");
		findLabel.setHorizontalAlignment(JLabel.RIGHT);
		findLabel.setBounds(15,60,100,30);
		TableEdit findTable=new TableEdit();
		findTable.setIsData(false);
		// The same simple field model backs this table and the step-2 table, so both pages edit
		// one set of rows.
		findTable.setModel(this.m_editModel.getSimleFieldModel());
		findTable.addTablePropertyListener(this);
		findTable.setLockedColumns(1);
		TableColumnModel colModel=findTable.getTable().getColumnModel();
		//设置隐藏的列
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
		findTable.setBounds(5,90,620,450);
		this.RightPanel.add(findLabel);
		this.RightPanel.add(findTable);

	}
	/** 设置字段属性
	 */
	private void setFieldPanel()
	{
		this.RightPanel.setLayout(null);
		JLabel findLabel=new JLabel(BundleData.getString("字段属性设置")+":");
		findLabel.setHorizontalAlignment(JLabel.RIGHT);
		findLabel.setBounds(15,20,100,30);
		TableEdit findTable=new TableEdit();
		findTable.setIsData(false);
		findTable.addTablePropertyListener(this);
		findTable.setIWindow(this);
		findTable.setModel(this.m_editModel.getSimleFieldModel());
		findTable.setBounds(5,50,620,450);
		// The first three columns stay fixed while the rest scroll.
		findTable.setLockedColumns(3);
		ComBoxEditType comEditType=new ComBoxEditType();
		this.comboxRefType.removeAllItems();
		String[] reftype=ModelConstant.getRefType();
		// Takes the first four entries of ModelConstant.getRefType(), so that array must have at
		// least four elements.
		for(int i=0;i<4;i++)
		{
			this.comboxRefType.addItem(reftype[i]);
		}
		// Columns 2, 12, 13 and 15 get custom editors: edit type, reference type, the
		// reference-object picker and the reference-field picker.
		findTable.setColumnType(2,26,comEditType);
		findTable.setColumnType(12,26,comboxRefType);
		findTable.setColumnType(13,26,this.advRefName);
		findTable.setColumnType(15,26,this.advFieldName);

		//隐藏属性
		TableColumnModel colModel=findTable.getTable().getColumnModel();
		// Columns 3 to 6 and 10 are shrunk to width 0.
		colModel.getColumn(3).setPreferredWidth(0);
		colModel.getColumn(4).setPreferredWidth(0);
		colModel.getColumn(5).setPreferredWidth(0);
		colModel.getColumn(6).setPreferredWidth(0);
		colModel.getColumn(10).setPreferredWidth(0);

		//设置视图监听器
		this.advRefName.removeVetoableChangeListener(this);
		this.advRefName.addVetoableChangeListener(this);
		this.advFieldName.removeVetoableChangeListener(this);
		this.advFieldName.addVetoableChangeListener(this);
		//获焦事件, 只加一次
		if(!m_fieldListened)
		this.advFieldName.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e)
			{
				EditField field=m_editModel.getSimleFieldModel().getCurRow();
				String condition="";
				if(field.getlngRefGroup()>0)
				{
					m_curReffield=m_editModel.getSimleFieldModel().getFieldFromRefGroup(field.getlngRefGroup());
					if(null!=m_curReffield)
					{
						int refID=m_curReffield.getRefID();
						int idSystem=m_curReffield.getSystemIDRef();
						if(refID>0){
							condition=" idReference="+refID+" and idSystem="+idSystem;
						}
						advFieldName.setCondition(condition);
					}

				}else if(field==m_curReffield)
				{
					int refID=m_curReffield.getRefID();
					int idSystem=m_curReffield.getSystemIDRef();
					if(refID>0){
						condition=" idReference="+refID+" and idSystem="+idSystem;
					}
					advFieldName.setCondition(condition);
				}
			}
		});
		m_fieldListened=true;

		this.RightPanel.add(findLabel);
		this.RightPanel.add(findTable);

	}
	/** 设置基本信息
	 */
	private void setFromPanel()
	{
		this.RightPanel.setLayout(null);
		// Tab order: name 0, title 1, process command 2; the connection combo gets no tab index.
		int y=0;//tab顺序
		JLabel connLabel=new JLabel(BundleData.getSetString(
			"连接类型")+":" );
		ComBox connCombox=new ComBox("idConn",false,false);
		// Lists every connection from AConnModel and preselects the one whose name the model
		// holds; a change arrives in vetoableChange as "idConn".
		Vector conns = AConnModel.getConns();
		int size=conns.size();
		for(int i=0;i<size;i++)
		{
			connCombox.addItem(conns.get(i));
		}
		connCombox.setValue(this.m_editModel.getConnName());
		connCombox.setIWindow(this);
		connCombox.addVetoableChangeListener(this);
		connLabel.setBounds(15,20,70,30);
		connCombox.setBounds(90,20,300,30);
		this.RightPanel.add(connLabel);
		this.RightPanel.add(connCombox);
		JLabel nameLabel=new JLabel(BundleData.getString("界面名称")+":" );
		nameLabel.setHorizontalAlignment(JLabel.RIGHT);
		nameLabel.setBounds(15,60,70,30);
		// The component names "name", "title" and "processAndCommand" become the property names
		// that vetoableChange matches on step 1.
		EditElement nameElement=new EditElement("name",false,false,50);
		nameElement.setBounds(90,60,300,30);
		nameElement.addVetoableChangeListener(this);
		nameElement.setTabIndex(y);
		nameElement.setIWindow(this);
		nameElement.setValue(this.m_editModel.getName());
		this.RightPanel.add(nameLabel);
		this.RightPanel.add(nameElement);
		JLabel titleLabel=new JLabel(BundleData.getString("界面标题")+":" );
		titleLabel.setHorizontalAlignment(JLabel.RIGHT);
		titleLabel.setBounds(15,100,70,30);
		EditElement titleElement=new EditElement("title",false,false,50);
		titleElement.setBounds(90,100,300,30);
		titleElement.addVetoableChangeListener(this);
		titleElement.setTabIndex(++y);
		titleElement.setIWindow(this);
		titleElement.setValue(this.m_editModel.getTitle());
		this.RightPanel.add(titleLabel);
		this.RightPanel.add(titleElement);
		JLabel proLabel=new JLabel(BundleData.getString("过程名称")+":" );
		proLabel.setHorizontalAlignment(JLabel.RIGHT);
		proLabel.setBounds(15,140,70,30);
		// processElement is a field kept across page rebuilds, so the same component is reused each
		// time step 1 is shown, and its listener is taken off before it is added again.
		this.processElement.setBounds(90,140,210,30);
		this.processElement.removeVetoableChangeListener(this);
		this.processElement.addVetoableChangeListener(this);
		this.processElement.setTabIndex(++y);
		this.processElement.setIWindow(this);
		this.processElement.setValue(this.m_editModel.getProcessCommand());
		//过程选择按钮
		JButton buttonSelectSP=new CommButton(BundleData.getString("选择过程"));
		buttonSelectSP.setBounds(300,140,90,30);
		buttonSelectSP.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				setSPSelected();
			}
		});
		this.RightPanel.add(proLabel);
		this.RightPanel.add(this.processElement);
		this.RightPanel.add(buttonSelectSP);

	}
	/** 接收转入的信息，设置界面编辑
	 */
	private void setRight(){
		// Each step starts from an empty right panel, so its page is rebuilt from the model every
		// time.
		this.RightPanel.removeAll();

		if(1==this.m_step)
			setFromPanel();
		else if(2==this.m_step)
			setFieldPanel();
		else if(3==this.m_step)
			setEditPanel();
		else if(4==this.m_step)
			setTestPanel();
		// updateUI refreshes the panel after the components are replaced.
		this.RightPanel.updateUI();
	}

	/** 选择过程
	 */
	private void setSPSelected(){
		// Opens the procedure picker on the model's connection; the true argument is passed as the
		// modal flag.
		ProcedureSelect proselect=new ProcedureSelect(this,true,this.m_editModel.getConnName());
		Procedure procedure=proselect.getSelectProcedure();
		// With no procedure chosen, the model and text field stay unchanged.
		if(procedure!=null)
		{
			// The full SQL of the procedure is written both to the visible element and to the
			// model, because setText on the element is not routed through vetoableChange here.
			String wholeSQL=procedure.getWholeSQL();
			this.processElement.setText(wholeSQL);
			m_editModel.setProcessCommnad(wholeSQL);
			m_editModel.setState(1);
			// The old fields give way to the chosen procedure's parameters, and this dialog listens
			// for data updates on the process field model.
			m_editModel.clearAllField();
			procedure.setPara(m_editModel);
			m_editModel.getProcessFieldModel().addUpdateDataListener(this);
		}
		proselect=null;procedure=null;
	}
    /**
     * 测试界面设置结果
     */
    private void setTestPanel(){
        this.RightPanel.setLayout(null);
        JButton jButtonForm=new CommButton(BundleData.getString("运行测试"));
        jButtonForm.setBounds(150,140,150,30);
        jButtonForm.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                testForm();
            }
        });
        this.RightPanel.add(jButtonForm);
    }
    private void testForm()
    {
    	// Runs the designed menu by its key and system, with the main frame as parent, so the
    	// saved screen can be tried as a user would see it.
    	RunFunction.runMenu(this.m_menu.getKeyID(),false,this.m_menu.getSystemID(),this.m_frame);

    }
    public void vetoableChange(PropertyChangeEvent e)throws PropertyVetoException
	{
		String name=e.getPropertyName();
		Object value=e.getNewValue();
		// The same property names can come from different pages, so m_step decides which model an
		// event updates.
		if(1==m_step)//设置基本信息操作
		{
			if(name.equalsIgnoreCase("name"))
			{
				m_editModel.setName(String.valueOf(value));
			}else if(name.equalsIgnoreCase("title"))
			{
				m_editModel.setTitle(String.valueOf(value));
			}else if(name.equalsIgnoreCase("idConn"))
			{
				// The combo's new value is an AConnItem; only its key ID is stored.
				AConnItem item=(AConnItem)value;
				m_editModel.setConnID(item.getKeyID());
			}else if(name.equalsIgnoreCase("processAndCommand"))
			{
				m_editModel.setProcessCommnad(String.valueOf(value));
			}
		}else if(2==m_step)//设置字段属性操作
		{
			if(name.equalsIgnoreCase("advRefObject"))
			{
				// Picking a reference object makes the current row the reference field for later
				// advField events. The event value is the new reference ID as an Integer; the name
				// and system are read from the picker.
				EditField field=this.m_editModel.getSimleFieldModel().getCurRow();
				m_curReffield=field;
				field.setState(1);
				field.setRefID(((Integer)value).intValue());
				field.setRefObject(advRefName.getText());
				field.setSystemIDRef(this.advRefName.getSystemID());
			}else if(name.equalsIgnoreCase("advField"))
			{
				EditField field=this.m_editModel.getSimleFieldModel().getCurRow();
				// With no reference field chosen yet, or a display type of 80, the current row is
				// its own reference, so its own group and system are copied back onto it.
				if(null==this.m_curReffield||field.getDisplayType()==80)
					this.m_curReffield=field;//未选择引用字段或显示类型为80时，以当前字段替换
				field.setState(1);
				field.setRefFieldName(this.advFieldName.getText());
				field.setRefFeildID(advFieldName.getKeyID());
				// Group and reference system come from m_curReffield, which ties this row to the
				// field that holds the reference object.
				field.setLngRefGroup(this.m_curReffield.getlngRefGroup());
				field.setSystemIDRef(this.m_curReffield.getSystemIDRef());
			}
		}else if(3==m_step)//设置编辑界面操作
		{
			if(name.equalsIgnoreCase("advRefObject"))
			{
				// On step 3 the row comes from selectRow, set by propertyChange, and the field is
				// read from m_editModel.getField.
				FindFieldModel field=(FindFieldModel)this.m_editModel.getField(this.selectRow);
				this.m_curFindItem=field;
				field.setState(1);
				field.setRefID(((Integer)value).intValue());
				field.setRefObject(this.advRefName.getText());
				field.setSystemIDRef(this.advRefName.getSystemID());
			}else if(name.equalsIgnoreCase("advField"))
			{
				EditField field=(EditField)this.m_editModel.getField(this.selectRow);
				field.setState(1);
				field.setRefFieldName(this.advFieldName.getText());
				// Relies on an earlier advRefObject event on step 3 having set m_curFindItem.
				field.setLngRefGroup(this.m_curFindItem.getlngRefGroup());
				field.setSystemIDRef(this.m_curFindItem.getSystemIDRef());
			}
		}
	}
}
