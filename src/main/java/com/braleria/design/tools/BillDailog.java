/*
 * Runs a seven-step wizard dialog that defines a bill form and the list view built on it: form
 * properties, data source and tables, field properties, form layout, bill printing, query and list
 * printing, and a final test. The left panel shows one image button per step. Each Next or
 * Previous press changes m_step and calls operationBut, which saves the models for the step being
 * entered and then has setRight rebuild the right panel for that step. Edits made on a page come
 * back through vetoableChange, and table selections through propertyChange; both branch on m_step
 * and write into the BillModel, the list's FindModel or the AhMenu that initModel loaded or
 * created. Steps 3 and 6 share the advRefName, advFieldName and comboxRefType editors, and
 * selectRow carries the row chosen in whichever table is showing.
 */
package com.braleria.design.tools;

import com.braleria.design.database.TableModelDailog;
import com.braleria.design.designGui.DesignMainFrame;
import com.braleria.design.designGui.Setting.TitleDataUtil;
import com.braleria.design.dsDesign.DataMainFrame;
import com.braleria.design.other.LnkIReport;
import com.braleria.gui.element.commElement.ComBoxCompareModel;
import com.braleria.gui.element.commElement.ComBoxEditType;
import com.braleria.gui.element.commElement.ComBoxLookupOperationModel;
import com.braleria.gui.element.commElement.ComBoxNumbericOperationModel;
import com.braleria.gui.element.commElement.ComboxAllFindType;
import com.braleria.gui.element.commElement.ComboxDataSourceType;
import com.braleria.gui.element.commElement.ComboxDateOperationModel;
import com.braleria.gui.element.commElement.ComboxStringOperationModel;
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
import com.braleria.model.billModel.BillModel;
import com.braleria.model.billModel.EditField;
import com.braleria.model.dataModel.AhMenu;
import com.braleria.model.dataModel.AhTable;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.mainModel.AConnItem;
import com.braleria.model.mainModel.AConnModel;
import com.braleria.model.panel.iconFactory;
import com.braleria.model.refAndFind.FindFieldModel;
import com.braleria.model.refAndFind.FindModel;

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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumnModel;

/**
 * A non-modal dialog that listens to its own editors for veto events. Every edit on a page reaches
 * vetoableChange, which acts only on the models that belong to the current step.
 */
public class BillDailog extends ArchesDialog implements VetoableChangeListener
{
	private JButton jButtonNext = null; 
	private JButton jButtonUpper = null; 

	/**
	 * Current wizard step, kept between 1 and 7 by the Previous and Next handlers. setButImage,
	 * operationBut, setRight and vetoableChange all branch on it, and exit asks for confirmation
	 * while it is below 7.
	 */
	private int m_step = 1; 
	
	/*界面创建向导的按钮*/
	ImageButton formLabel=null;
	/**
	 * Step buttons in wizard order. setButImage repaints all seven each time the step changes, so
	 * each must be built by getLeft before operationBut first runs.
	 */
	ImageButton dataSourceLabel=null;
	ImageButton fieldLabel=null;
	ImageButton editLabel=null;
	ImageButton testLabel=null;
	/**
	 * Holds the current step's page. setRight empties and refills it on every step change, and
	 * each page builder switches it to absolute positioning with fixed bounds.
	 */
	private JPanel RightPanel = new FPanel();
	
	private JPanel leftPanel = new FPanel(); ; 
		
	ImageButton billPrintLabel=null;
	private JLabel itemLabel=null;
	ImageButton printLabel=null;
	/**
	 * Main-table reference box for step 2. It is created on the first visit and reused afterwards,
	 * so its focus and veto listeners are attached only once.
	 */
	SystemTextRef tableCombox = null;
	/**
	 * Body-table reference box for step 2, built once like tableCombox. vetoableChange also
	 * toggles it when the bill type changes in step 1, but only after step 2 has created
	 * itemLabel.
	 */
	SystemTextRef bodyTableCombox = null;
	/**
	 * In step 3, the field row that holds the reference object for the current reference group.
	 * Later advField edits copy its group and system id into the edited field.
	 */
	EditField m_curReffield=null;
	/**
	 * Step 6 counterpart of m_curReffield, holding the find row whose reference object feeds the
	 * other rows of its group.
	 */
	FindFieldModel m_curFindItem=null;
	/**
	 * Shared cell editor for the reference object column of both the step 3 field table and the
	 * step 6 find table. It fires "advRefObject" veto events that vetoableChange handles per step.
	 */
	private SystemTextRef advRefName = new SystemTextRef("advRefObject",this,6,0,"","");
	/**
	 * Shared cell editor for the reference field column in steps 3 and 6. It fires "advField"
	 * events and has one focus listener per step, each of which returns early outside its own
	 * step.
	 */
	SystemTextRef advFieldName = new SystemTextRef("advField",this,10,0,"","");
	/**
	 * Editor for the step 3 field table's column 6. Its focus listener refills its choices from
	 * the bill's field model each time it gains focus.
	 */
	ComBoxList comEditFields = new ComBoxList();
	/**
	 * Reference type choices, cleared and refilled with the first four reference types whenever
	 * step 3 or step 6 is built.
	 */
	private ComBoxList comboxRefType = new ComBoxList();
	/**
	 * Operator editor for the find table's column 8. Its list model is swapped on focus to match
	 * the edit type of the selected row.
	 */
	ComBoxList operations = new ComBoxList();
	/**
	 * Choices for the find table's column 7: a leading null, so the cell can be cleared, then
	 * every find field of the current find model.
	 */
	private ComBoxList fieldAll = new ComBoxList();
	
	/**
	 * Step 6 table. propertyChange compares event sources against it to send selections to the
	 * find model instead of the bill's field model.
	 */
	TableEdit findTableEdit=null;
	/**
	 * Row last selected in the table of the current step. It is -1, meaning no row has been
	 * selected yet, whenever a step's page is built.
	 */
	int selectRow = -1;
	/**
	 * Steps 3 and 6 put their focus listeners on the shared editors, which keep them for later
	 * visits, so each step adds them on its first visit only.
	 */
	private boolean m_fieldListened = false;
	private boolean m_findListened = false;
	/**
	 * Constructor arguments kept for initModel and for the titles of new bill and list models.
	 */
	private int m_idsystem =0;
	private int m_idmenu =0;
	private String m_title="";
	private int m_idType=0;
	/**
	 * Bill being designed. It is loaded when the menu already has a list whose bill id is above 0;
	 * otherwise it is new with state 0.
	 */
	BillModel m_billModel=null;
	/**
	 * List view model for the bill. It is created new for a new menu, and in step 6 it gets its
	 * bill id, name and menu link the first time.
	 */
	private AListModel m_listModel=null;
	private AhMenu m_menu=null;
	/**
	 * Query conditions of the list. It is re-read from the list in step 6 and saved in step 7 or
	 * before the list print designer opens.
	 */
	FindModel m_findModel=null;
	private JFrame m_frame=null;
	/**
	 * Operation type written into the menu when step 6 first links the new list to it.
	 */
	private   int          m_typeOperation=0;
	/**
	 * True when the menu already had a list at start. On the last step, exit then tells the user
	 * that the list model must be changed elsewhere.
	 */
	private  boolean       m_isUpdate=false;
	/**
	 * The fields must be assigned before initPanel, because initModel reads the menu id, system
	 * id, title and type to load or create the models.
	 */
	public BillDailog(JFrame parent, int idsystem , int idmenu ,String title,int idtype,int typeOperation)
	{
		super(parent,false);
		this.m_typeOperation = typeOperation;
		m_frame = parent;
		m_idsystem = idsystem;
		m_idmenu =idmenu;
		m_title = title;
		m_idType = idtype;
		setTitle(m_title +BundleData.getString("_设置向导"));
		initPanel();	
	}
	/**
	 * 打开单据界面布局设计窗口
	 */
	private void FormSetting (boolean isBody)
	{
		// Bill type 0 has no body. For any other type, the layout designer is refused when the
		// bill has no body fields to display.
		if (m_billModel.getBillType()!=0)
		{
			int count = m_billModel.getCountBodyFields();
			if (count==0)
			{
				JOptionPane.showMessageDialog(this,"表体无显示字段",
					BundleData.getSetString("提示信息"),JOptionPane.ERROR_MESSAGE);
				return ;
			}
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Designer windows are looked up by this key, so only one form designer exists at a time.
		// A later call shows and raises the existing window and does not rebuild it with the new
		// isBody value.
		String formkey ="FormSetting";
		//查找窗口是否已经存在?
		if (!WindowManager.isExist(formkey))
		{
			DesignMainFrame frame = new DesignMainFrame(m_billModel, BundleData.getSetString("单据设置") ,isBody);
			frame.setHelpCtxID(formkey);    ///*设置帮助ID*/
			frame.setFormID(formkey,true);   ///*放入堆栈中*/
		}
		else
		{
			/*窗口已经存在，则显示*/
			WindowManager.getWindow(formkey).setVisible(true);
			WindowManager.getWindow(formkey).toFront();
		}
		setCursor(Cursor.getDefaultCursor());
	}
	
	/**
	 * Appends a blank condition to the find model. The step 6 table uses this model directly, so
	 * the new row shows without rebuilding the page.
	 */
	private void addFindItem()
	{
		m_findModel.add();
	}
	private void delFindItem()
	{
		// Deletes the row held in selectRow, which is -1 if nothing has been selected in step 6.
		m_findModel.delete(selectRow);
	}
	/**
	 * Sets the dialog's components and models to null so they can be collected once the dialog is
	 * gone; it does not close the window itself.
	 */
	public void disposePanel()
	{
		jButtonNext=null; 
		jButtonUpper=null; 
		formLabel=null;
		dataSourceLabel=null;
		fieldLabel=null;
		editLabel=null;
		printLabel=null;
		testLabel=null;
		RightPanel = null;
		leftPanel =null;
		tableCombox = null;
		advRefName = null;
		advFieldName = null;
		comEditFields = null;
		comboxRefType = null;
		operations =null;
		fieldAll= null;
		findTableEdit=null;
		m_billModel = null;
		m_listModel = null;
		m_menu=null;
		m_findModel = null;
		m_frame=null;
	}
	
	/**
	 * Saves run only when a step is entered through operationBut, so leaving before step 7 can
	 * lose settings and needs an OK from the user. On step 7 the dialog closes directly, after a
	 * notice in edit mode.
	 */
	final void exit()
	{
		if (m_step < 7)
		{
			int returnOk = JOptionPane.showConfirmDialog(this,
				BundleData.getString("未设置完成，退出则可能丢失设置，是否继续?"),
				BundleData.getString("提示信息"),
				JOptionPane.OK_CANCEL_OPTION ) ;
			if (returnOk==JOptionPane.OK_OPTION)
			{
				dispose();
			}
		}
		else
		{
			if(m_isUpdate)
			{
				JOptionPane.showMessageDialog(this,"单据模型已修改，列表模型请在开发中心的列表中心修改！", 
						BundleData.getString("提示信息"),JOptionPane.INFORMATION_MESSAGE);
			
			}
		  dispose();
		}
	}
	/***
	 * 主区域管理插件
	 * @return JComponent
	 */
	private JComponent getCenter() 
	{
		// operationBut runs only after getLeft has built the step buttons, since setButImage
		// repaints them. For step 1 there is no save branch, so this call just marks the first
		// button and builds the step 1 page.
		JSplitPane splitPane = new AJSplitPane(JSplitPane.HORIZONTAL_SPLIT);	
		splitPane.setDividerLocation(150);
		splitPane.setLeftComponent(getLeft());		//加入左边组建
		operationBut();
		splitPane.setRightComponent(RightPanel);	//加入右边组建 
		return splitPane;
	}

	/**
	 * 左侧向导步骤按钮区域
	 * @return JPanel
	 */
	private JPanel getLeft() 
	{
		leftPanel.setBackground(Color.lightGray);
		leftPanel.setPreferredSize(new Dimension(150,new Double(leftPanel.getHeight()).intValue() - 100));
		// Fifteen rows are needed: one blank top row, then seven step buttons each followed by an
		// arrow or blank label, giving 1 + 7 × 2 = 15.
		GridLayout gridLayout = new GridLayout(15,1,1,1);
		leftPanel.setLayout(gridLayout);
		JLabel image0Label = new JLabel();
		leftPanel.add(image0Label);
		/*******************************************************************************
		格式及布局设置
		*******************************************************************************/
		formLabel = new  ImageButton(BundleData.getString("设置单据属性"),"btn_step_out");
		formLabel.setOpaque(true);
		// Hovering shows the "on" image. Leaving does not simply restore "out": it calls
		// setButImage, which puts "down" back on the current step's button.
		formLabel.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e) 
			{			
				formLabel.setImageName("btn_step_on");
				formLabel.updateUI();
			}
			public void mouseExited(MouseEvent e) 
			{
				setButImage();
			}
		});

		JLabel imageLabel = new JLabel();
		formLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		ImageIcon icon=iconFactory.getUser16ImageIcon("down");
		imageLabel.setIcon(icon);
		leftPanel.add(formLabel);
		leftPanel.add(imageLabel);
		/*******************************************************************************
		数据源设置
		*******************************************************************************/
		dataSourceLabel=new ImageButton(BundleData.getString("定义数据源"),"btn_step_out");
		dataSourceLabel.setOpaque(true);
		dataSourceLabel.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e) 
			{			
				dataSourceLabel.setImageName("btn_step_on");
				dataSourceLabel.updateUI();
			}
			public void mouseExited(MouseEvent e) 
			{
				setButImage();
			}
		});
		JLabel imageLabel2 = new JLabel();
		dataSourceLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		icon=iconFactory.getUser16ImageIcon("down");
		imageLabel2.setIcon(icon);
		leftPanel.add(dataSourceLabel);
		leftPanel.add(imageLabel2);
		
		/*******************************************************************************
		字段属性设置
		*******************************************************************************/
		fieldLabel=new ImageButton(BundleData.getString("设置字段属性"),"btn_step_out");
		fieldLabel.setOpaque(true);
		fieldLabel.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e) 
			{			
				fieldLabel.setImageName("btn_step_on");
				fieldLabel.updateUI();
			}
			public void mouseExited(MouseEvent e) 
			{
				setButImage();
			}
		});
		JLabel imageLabel3 = new JLabel();
		fieldLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel3.setHorizontalAlignment(SwingConstants.CENTER);
		icon=iconFactory.getUser16ImageIcon("down");
		imageLabel3.setIcon(icon);
		leftPanel.add(fieldLabel);
		leftPanel.add(imageLabel3);
		/*******************************************************************************
		单据界面设置
		*******************************************************************************/
		editLabel=new ImageButton(BundleData.getString("设置单据界面"),"btn_step_out");
		editLabel.setOpaque(true);
		editLabel.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e) 
			{			
				editLabel.setImageName("btn_step_on");
				editLabel.updateUI();
			}
			public void mouseExited(MouseEvent e) 
			{
				setButImage();
			}
		});
		JLabel imageLabel4 = new JLabel();
		editLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel4.setHorizontalAlignment(SwingConstants.CENTER);
		icon=iconFactory.getUser16ImageIcon("down");
		imageLabel4.setIcon(icon);
		leftPanel.add(editLabel);
		leftPanel.add(imageLabel4);
		/*******************************************************************************
		单据打印格式设置
		*******************************************************************************/
		billPrintLabel=new ImageButton(BundleData.getString("设置单据打印格式"),"btn_step_out");
		billPrintLabel.setOpaque(true);
		billPrintLabel.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e) 
			{			
				billPrintLabel.setImageName("btn_step_on");
				billPrintLabel.updateUI();
			}
			public void mouseExited(MouseEvent e) 
			{
				setButImage();
			}
		});
		billPrintLabel.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel imageLabel5 = new JLabel();
		imageLabel5.setHorizontalAlignment(SwingConstants.CENTER);
		icon=iconFactory.getUser16ImageIcon("down");
		imageLabel5.setIcon(icon);
		leftPanel.add(billPrintLabel);
		leftPanel.add(imageLabel5);
		/*******************************************************************************
		查询和打印设置
		*******************************************************************************/
		printLabel=new ImageButton(BundleData.getString("设置查询和打印格式"),"btn_step_out");
		printLabel.setOpaque(true);
		printLabel.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e) 
			{			
				printLabel.setImageName("btn_step_on");
				printLabel.updateUI();
			}
			public void mouseExited(MouseEvent e) 
			{
				setButImage();
			}
		});
		printLabel.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel imageLabel6 = new JLabel();
		imageLabel6.setHorizontalAlignment(SwingConstants.CENTER);
		icon=iconFactory.getUser16ImageIcon("down");
		imageLabel6.setIcon(icon);
		leftPanel.add(printLabel);
		leftPanel.add(imageLabel6);
		/*******************************************************************************
		测试
		*******************************************************************************/
		testLabel=new ImageButton(BundleData.getString("完成测试"),"btn_step_out");
		testLabel.setOpaque(true);
		testLabel.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e) 
			{			
				testLabel.setImageName("btn_step_on");
				testLabel.updateUI();
			}
			public void mouseExited(MouseEvent e) 
			{
				setButImage();
			}
		});
		testLabel.setHorizontalAlignment(SwingConstants.CENTER);
		leftPanel.add(testLabel);
		leftPanel.add(new JLabel());
		return leftPanel;
	}
	private JPanel initButtonPanel()
	{
		
		JPanel panel = new FPanel();
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 0));
	
			// Going back also passes through operationBut, so the save for the step being entered
			// runs again. For example, moving from 5 to 4 saves the field items, saves the bill
			// and re-initialises its fields.
			jButtonUpper = new CommButton(BundleData.getString("<上一步(U)"));
		jButtonUpper.setMnemonic('U');
		jButtonUpper.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				if(m_step >1)
				{
					m_step = m_step -1;
					operationBut();
				}
			}
		});
		panel.add(jButtonUpper);
		
		jButtonNext = new CommButton(BundleData.getString("下一步(D)>"));
		jButtonNext.setMnemonic('D');
		jButtonNext.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				// Next stops at 7. The move from 6 to 7 saves the find model, the list toolbar,
				// the form XML and the list.
				if(m_step <7)
				{
					m_step = m_step +1;
					operationBut();
				}
			}
		});
		panel.add(jButtonNext);
		
		JButton jButtonCancel = null;
		{
			jButtonCancel = new CommButton(BundleData.getString("退出(X)"));
			jButtonCancel.setMnemonic('X');
			jButtonCancel.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent evt) 
				{
				   //点击关闭
					exit();
				} 
			});
			panel.add(jButtonCancel);
		}
		panel.setBorder(ABorder.getABorder());
		return panel;
	}
	/**
	 * A menu whose list id is above 0 opens in edit mode: the list and its find condition are
	 * loaded, and so is the bill when the list names one. Otherwise a new bill and list are
	 * created. Note that a new bill in edit mode gets the type id through setTypeEdit, while a new
	 * bill for a new menu gets it through setParentID.
	 */
	private void initModel()
	{
		m_menu = new AhMenu(m_idmenu ,m_idsystem);
		
		if(m_menu.getListID()>0)
		{
			m_isUpdate = true;
			m_listModel = new AListModel(m_menu.getListID(),m_menu.getSourceSystemID(),null);
			m_listModel.setAutoLoad(true);
			m_listModel.setState(1);			
			m_findModel = m_listModel.getFindCondition(true);
			if ((m_listModel.getBillID() > 0))
			{
				m_billModel= new BillModel(m_listModel.getBillID(),m_menu.getSourceSystemID(),true);
				
				m_billModel.setState(1);

			}
			else
			{
				m_billModel= new BillModel();
				m_billModel.setSystemID(m_idsystem);
				m_billModel.setTypeEdit(m_idType);
				m_billModel.setTitle(m_title);
				m_billModel.setState(0);
			}
		}
		else
		{
			m_billModel= new BillModel();
			m_billModel.setState(0);
			m_billModel.setSystemID(m_idsystem);
			m_billModel.setParentID(m_idType);
			m_billModel.setTitle(m_title);
			
			m_listModel = new AListModel();
			m_listModel.setAutoLoad(true);
			m_listModel.setState(0);
			m_listModel.setTitle(m_title+"列表");
			m_listModel.setSystemID(m_idsystem);
			m_listModel.setParentID(m_idType);
		}
		
		// Applied to both loaded and new bills before any page is built.
		m_billModel.setDesign();	
	}
	private void initPanel()
	{
		// initModel must precede getCenter, because building the first page through operationBut
		// and setRight reads m_billModel.
		JPanel curPanel = (JPanel)getContentPane();
		curPanel.setPreferredSize(new Dimension(900, 600));
		curPanel.setLayout(new BorderLayout());
		initModel();
		curPanel.add(initButtonPanel(),"South"); 
		curPanel.add(getCenter(),"Center");
		// Closing the window goes through exit, so it asks for the same confirmation as the Exit
		// button.
		addWindowListener(new java.awt.event.WindowAdapter() 
		{
			public void windowClosing(java.awt.event.WindowEvent e)
			{
				exit();
			}
		});
		setOpenState();
	}
	
	/**
	 * Saves for the step just entered, not the one being left, then rebuilds the page. Steps 2 and
	 * 3 save the bill; steps 4 and 5 first save the field items, and step 4 then re-initialises
	 * the fields. Step 6 also saves the toolbar and creates the list once, and step 7 saves the
	 * find model and the list. An exception is reported in a dialog, yet setRight still runs, so
	 * the wizard moves to the new step anyway.
	 */
	private void operationBut()
	{
		setButImage();
		 
		try
		{
			if(2 == m_step)
			{	 
				m_billModel.save();
				m_billModel.setState(1);	
			}
			else if(3 == m_step)
			{
				m_billModel.save();
				m_billModel.setState(1);		
			}
			else if(4 == m_step)
			{
				m_billModel .getSimleFieldModel().saveItem(); 
				m_billModel.save();
				m_billModel.initField(true); 
				m_billModel.setState(1);
				
			}
			else if(5 == m_step)
			{       
				m_billModel .getSimleFieldModel().saveItem(); 
				m_billModel.save();
				m_billModel.setState(1);
			}
			else if(6 == m_step)
			{
				m_billModel .saveNewToolbar();  
				m_billModel .getSimleFieldModel().saveItem(); 
				m_billModel.setState(1);
				m_billModel.save();
				//生成查询的对象模型
				if((null != m_listModel)&&(m_listModel.getBillID() ==0))
				{
					m_listModel.setBillID(m_billModel.getKeyID());
					m_listModel .setSystemEditID(m_billModel .getSystemID());
					m_listModel .setTypeDataSource(m_billModel .getTypeDataSource()) ;
					m_listModel.createMyObject();
					String baseName = m_billModel .getName();
					// Every "Bill" in the bill name is removed before the prefix is added. For
					// example, "SaleBillItem" becomes "SaleItem", and the list is named
					// "list_SaleItem".
					baseName = baseName.replaceAll("Bill","");
					m_listModel.setName("list_"+baseName);
					m_listModel.setListType(3);
					m_listModel.save();
					m_listModel.saveItem();
					// The menu now records the new list's key and system, together with the
					// operation type passed to the constructor, and is saved.
					m_menu.setListID(m_listModel.getKeyID()); 
					m_menu.setSourceSystemID(m_listModel.getSystemID());
					m_menu.setTypeOperation(m_typeOperation);
					m_menu.save();
					m_listModel.saveFormWhereSelectSQL(); 
				}
				// Re-reading the find condition makes the step 6 page show the conditions of the
				// list just created or loaded.
				if(null != m_listModel)
				m_findModel = m_listModel.getFindCondition(true);
			}
			else if(7 == m_step)
			{
				// The find model is saved first so that its key id is set before it is stored as
				// the list's find id further down.
				if(null!= m_findModel)
				{
				  m_findModel.save();
				  m_findModel.saveItem();
				}
				m_listModel.saveNewToolbar();  
				TitleDataUtil.initFormXml(m_listModel);
				m_listModel.setFindID(m_findModel.getKeyID());
				m_listModel.setState(1);
				m_listModel.save();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this,
				Misc.message(ex),
				BundleData.getString("提示信息"),
				JOptionPane.ERROR_MESSAGE);
		}
		setRight();
	}
	
	/**
	 * 表格选中行变化事件
	 */ 
	public  void  propertyChange(PropertyChangeEvent e)
	{
		try
		{
			super.propertyChange(e);
			String prop= e.getPropertyName();
			if ((prop.equalsIgnoreCase("#TABLESELECT#"))||(prop.equalsIgnoreCase("#TABLEMOVE#")))
			{
				selectRow = ((Integer)e.getNewValue()).intValue();
				if (e.getSource() ==findTableEdit)
				{
					m_findModel.setCurRow(selectRow);
				}
				else
				{
					m_billModel .getSimleFieldModel().setCurRow(selectRow);
					//选择某一行调整按钮状态
					Env.setContext(ctx, "#CURROW#", selectRow);
					changeToolbarEnable2("#CURROW#");
				}
			}
		}
		catch(Exception ex)
		{
			Log.error("propertyChange",ex);
			JOptionPane.showMessageDialog(
				this,
				Misc.message(ex),
				BundleData.getString("提示信息"),
				JOptionPane.ERROR_MESSAGE);
			
		}
	}
	/**
	 * 保存单据的Excel模版文件
	 */
	private void saveBillExcelFile() 
	{
		// Writes the bill's Excel template to its own file and confirms with a message. Opening
		// the file for editing is a separate button.
		m_billModel.saveExcle(m_billModel.getExcleFile2());
		JOptionPane.showMessageDialog(this,BundleData.getSetString("Excel模版文件已经保存")+"!",
			BundleData.getSetString("提示信息"),JOptionPane.INFORMATION_MESSAGE);
	}
	private void saveExcelFile()
	{
		m_listModel.saveExcle(m_listModel.getExcleFile2());
		JOptionPane.showMessageDialog(this,BundleData.getSetString("Excel模版文件已经保存")+"!",
				BundleData.getSetString("提示信息"),JOptionPane.INFORMATION_MESSAGE);
	}
	 
	private void setBillExcelFile() 
	{
		// Opens the bill's Excel template file in an external editor through ArchesFileEdit.
		String fileName = m_billModel.getExcleFile2().getAbsolutePath();
		ArchesFileEdit.runFile(fileName);
	}
	/**
	 * Opens the report designer on the bill's XML report file, and only when that file exists as a
	 * regular file; otherwise nothing opens and only the cursor is reset. The designer key is
	 * shared with setPrint, so a designer already open for the list is raised instead of a new one
	 * for the bill.
	 */
	private void setBillPrint()
	{
		LnkIReport.setBillModel(m_billModel);
		String formkey ="ReportDesign";
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Map map = null;
		 
		File tempFile = null; 
		if (!WindowManager.isExist(formkey))
		{
			map = MainFrame.getMap();  
			String fileName = m_billModel.getXmlFile().getAbsolutePath();
			tempFile = new File(fileName);
			if((tempFile.exists())&&(tempFile.isFile()))
			{
				LnkIReport.setDataSouce(m_billModel);
				MainFrame.setReportFile(fileName);   
			
				MainFrame  frame = new MainFrame(map); 
				frame.setEmbeddedIreport(true);
				frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
				frame.setHelpCtxID(formkey);    /*设置帮助ID*/
				frame.setFormID(formkey);   /*放入堆栈中*/
				WindowManager.put(formkey ,frame);
				frame.show();
				frame = null;
			}
		}
		else
		{
			WindowManager.getWindow(formkey).setVisible(true); 
			WindowManager.getWindow(formkey).toFront();
		}
		setCursor(Cursor.getDefaultCursor());
	}
	
	/**
	 * Step 5 page: three buttons at fixed positions for the print designer, the Excel template
	 * editor and the Excel template save.
	 */
	private void setBillPrintPanel()
	{
		RightPanel.setLayout(null);
		int y = 0;
		JButton jButtonPrint=new CommButton(BundleData.getString("打印格式设置"));
		jButtonPrint.setBounds(90,240,150,30);
		jButtonPrint.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				setBillPrint();	
         	}
        });
		
		RightPanel.add(jButtonPrint);
		
		JButton jButtonExcle=new CommButton(BundleData.getString("Excle格式输出设置"));
		jButtonExcle.setBounds(10,280,150,30);
		jButtonExcle.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				setBillExcelFile();	
			}
		});
		RightPanel.add(jButtonExcle);
		
		JButton jButtonSave=new CommButton(BundleData.getString("Excle格式保存"));
		jButtonSave.setBounds(200,280,150,30);
		jButtonSave.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				saveBillExcelFile();
			}
		});
		RightPanel.add(jButtonSave);
	}
	
	
	/**
	 * All seven buttons go back to "out" and only the current step's button is set to "down".
	 * updateUI then makes each one repaint with its new image name.
	 */
	final void setButImage()
	{
		formLabel.setImageName("btn_step_out");
		dataSourceLabel.setImageName("btn_step_out");
		fieldLabel.setImageName("btn_step_out");
		editLabel.setImageName("btn_step_out");
		billPrintLabel.setImageName("btn_step_out");
		printLabel.setImageName("btn_step_out");
		testLabel.setImageName("btn_step_out");
		if(1==m_step)
		{
			formLabel.setImageName("btn_step_down");
		}
		else if(2==m_step)
		{
			dataSourceLabel.setImageName("btn_step_down");
		}
		else if(3==m_step)
		{
			fieldLabel.setImageName("btn_step_down");
		}
		else if(4==m_step)
		{
			editLabel.setImageName("btn_step_down");
		}
		else if(5==m_step)
		{
			billPrintLabel.setImageName("btn_step_down");
		}
		else if(6==m_step)
		{
			printLabel.setImageName("btn_step_down");
		}
		else if(7==m_step)
		{
			testLabel.setImageName("btn_step_down");
		}
		leftPanel.repaint();
		formLabel.updateUI();
		dataSourceLabel.updateUI();
		fieldLabel.updateUI();
		editLabel.updateUI();
		billPrintLabel.updateUI();
		printLabel.updateUI();
		testLabel.updateUI();
	}
	/**
	 * 启动配置的数据库工具
	 */
	private void setDataBaseTools()
	{
		 // Runs the configured database tool command on a new AOSCommand thread. A null or empty
		 // command does nothing, and each click starts the command again.
		 String command= CommPro.getDataBaseRunTools();
		AOSCommand task =null;
		if((command !=null) && (!command.equals("")))
		 {
			if ((task!= null) && (task.isAlive()))
			 {
				task.interrupt();
			 }
			task = new AOSCommand(command);
			task.start();
		}
	}
	/**
	 * 启动数据源编辑窗口
	 */
	private void setDataSource()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String formkey ="DataSourceDesign";
		//查找窗口是否已经存在?
		if (!WindowManager.isExist(formkey))
		{
			DataMainFrame frame = new DataMainFrame(3,m_billModel.getDataSourceDesignModel());
			frame.setHelpCtxID(formkey);    ///*设置帮助ID*/
			frame.setFormID(formkey,true);   ///*放入堆栈中*/
		}
		else
		{
			/*窗口已经存在，则显示*/
			WindowManager.getWindow(formkey).setVisible(true);
			WindowManager.getWindow(formkey).toFront();
		}
		setCursor(Cursor.getDefaultCursor());
	}
	
	/**
	 * 数据源页签
	 */
	private void setDataSourcePanel()
	{
		// Step 2 page. Tab indexes here start at 1, because y is incremented before each use.
		RightPanel.setLayout(null);
		int y = 0;
		JLabel connLabel = new JLabel(BundleData.getSetString("连接类型")+":");
		ComBox connCombox=new ComBox("idConn",false,false);
		Vector conns =AConnModel.getConns();int size = conns.size();
		for (int i=0;i<size;i++)
		{
			connCombox.addItem(conns.get(i));
		}
		// Shows the bill's current connection. A new choice comes back as an "idConn" veto event,
		// and vetoableChange stores its key id in the bill.
		connCombox.setValue(m_billModel .getConnName());
		connCombox.setIWindow(this);
		connCombox.addVetoableChangeListener(this);
		connLabel.setBounds(15,20,70,30);
		connCombox.setBounds(90,20,300,30);
		RightPanel.add(connLabel);
		RightPanel.add(connCombox);
		/*******************************数据源*************************/
		JLabel databaseLabel = new JLabel(BundleData.getString("数据源类型")+":");
		databaseLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		databaseLabel.setBounds(15,60,70,30);
		ComboxDataSourceType typeDataSource =new ComboxDataSourceType("typeDataSource",false,false,false);
		typeDataSource.setBounds(90,60,300,30);
		typeDataSource.addVetoableChangeListener(this);
		typeDataSource.setValue(new Integer(m_billModel .getTypeDataSource())) ;
		y++;
		typeDataSource.setTabIndex(y);
		typeDataSource.setIWindow(this);
		RightPanel.add(databaseLabel);
		RightPanel.add(typeDataSource);
		JButton jButtonDataSource=new CommButton(BundleData.getString("定义数据源"));
		jButtonDataSource.setBounds(90,100,120,30);
		jButtonDataSource.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
			    //定义数据源edit
			   setDataSource();
			}
		});
				
		RightPanel.add(jButtonDataSource);
		
		
		/**********************************主表信息*****************/
		JLabel tableLabel = new JLabel(BundleData.getString("单据主表")+":");
		tableLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		tableLabel.setBounds(15,140,70,30);
		// The reference list is loaded again on each focus from the bill's tables under the
		// current connection, so a connection chosen above takes effect the next time the box is
		// entered.
		if(null == tableCombox)
		{
			tableCombox = new SystemTextRef("idTable",this,2,m_billModel .getSystemID(),m_billModel.getTableName(),"");
			tableCombox.setConnName(m_billModel .getConnName());
		 
			tableCombox.addFocusListener(new FocusAdapter()
			{
				public void focusGained(FocusEvent e) 
				{
					tableCombox.setConnName(m_billModel .getConnName());
					tableCombox.setRefItems(m_billModel.getTables());
				} 
				public void focusLost(FocusEvent e) 
				{
				   if(tableCombox.isHaveRef())
				   {
						Object obj = tableCombox.getSelectObject();
						if(null != obj)
						{
							 AhTable   table=(AhTable)obj;
							 m_billModel.setAhTable(table);
						     tableCombox.setValue(table.getTitle()) ;   
						}
				   }
				}
			 });
			tableCombox.addVetoableChangeListener(this); 
		}
		
		tableCombox.setBounds(90,140,300,30);
		y++;
		tableCombox.setTabIndex(y);
		tableCombox.setIWindow(this);
		RightPanel.add(tableLabel);
		RightPanel.add(tableCombox);
		/**********************************表体信息*****************/
		itemLabel = new JLabel(BundleData.getString("单据从表")+":");
		itemLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		itemLabel.setBounds(15,180,70,30);
		// Unlike tableCombox, its bounds, tab index and window are set only at creation and kept
		// on later visits.
		if(null == bodyTableCombox)
		{
			bodyTableCombox = new SystemTextRef("idTableBody",this,2,m_billModel .getSystemID(),m_billModel.getBodyTableName(),"");
			bodyTableCombox.setConnName(m_billModel .getConnName());
		 
			bodyTableCombox.addVetoableChangeListener(this); 
			bodyTableCombox.setBounds(90,180,300,30);
				y++;
			bodyTableCombox.setTabIndex(y);
			bodyTableCombox.setIWindow(this);
			bodyTableCombox.addFocusListener(new FocusAdapter()
			{
				public void focusGained(FocusEvent e) 
				{
					bodyTableCombox.setRefItems(m_billModel.getTables());
					bodyTableCombox.setConnName(m_billModel .getConnName());
				}
				public void focusLost(FocusEvent e) 
				{
				   if(bodyTableCombox.isHaveRef())
				   { 
						Object obj = bodyTableCombox.getSelectObject();
						if(null != obj)
						{
							AhTable   table=(AhTable)obj;
							m_billModel.setBodyAhTable(table);
							bodyTableCombox.setValue(table.getTitle()) ;   
						}
				   }
				}
			 });
		}
		
		RightPanel.add(itemLabel);
		RightPanel.add(bodyTableCombox);
		// Only bill types above 0 have a body table. vetoableChange applies the same rule when the
		// type changes in step 1.
		if(m_billModel.getBillType()>0)
		{
			itemLabel.setEnabled(true);
			bodyTableCombox.setEnabled(true);
		}
		else
		{
			 itemLabel.setEnabled(false);
			 bodyTableCombox.setEnabled(false);
		}
		JButton jButtonTable=new CommButton(BundleData.getString("数据库表维护"));
		jButtonTable.setBounds(90,220,120,30);
		jButtonTable.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
			  //描述：数据库表维护
			  setTable();
			}
		});
		RightPanel.add(jButtonTable);
		 
		
		JButton jButtonTools=new CommButton(BundleData.getString("数据库工具"));
		jButtonTools.setBounds(250,220,100,30);
		jButtonTools.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				setDataBaseTools();
			}
		});
		RightPanel.add(jButtonTools);
	}
		/**
	 * 单据编辑属性
	 */
	private void setEditPanel()
	{
		RightPanel.setLayout(null);
		JButton jButtonForm=new CommButton(BundleData.getString("CS界面布局设置"));
		jButtonForm.setBounds(15,20,150,30);
		jButtonForm.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				FormSetting(false); 
			}
		});
		RightPanel.add(jButtonForm);
		
		JButton jButtonBody=new CommButton(BundleData.getString("单据体CS界面布局"));
		jButtonBody.setBounds(180,20,150,30);
		jButtonBody.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				FormSetting(true); 
			}
		});
		// The body layout button is shown only for bill types with a body, which matches the
		// body-field check in FormSetting.
		if(m_billModel.getBillType()>0)
		  RightPanel.add(jButtonBody);
		
		JButton jButtonSetBs=new CommButton(BundleData.getString("设置BS"));
		jButtonSetBs.setBounds(350,20,70,30);
		jButtonSetBs.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				m_billModel.getSimleFieldModel().setBs() ;   
			}
		});
		RightPanel.add(jButtonSetBs);
		JButton jButtonClearBs=new CommButton(BundleData.getString("清除BS"));
		jButtonClearBs.setBounds(450,20,70,30);
		jButtonClearBs.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				m_billModel.getSimleFieldModel().clearBs() ;   
			}
		});
		RightPanel.add(jButtonClearBs); 
		
		JLabel findLabel = new JLabel(BundleData.getString("BS界面设置")+":");
		findLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		findLabel.setBounds(15,60,100,30);
		TableEdit editbsTable = new TableEdit() ;
		editbsTable.setModel(m_billModel.getSimleFieldModel());
		editbsTable.addTablePropertyListener(this);
		editbsTable.setIsData(false); 
		editbsTable.setLockedColumns(1);
		TableColumnModel colModel=editbsTable.getTable().getColumnModel();
		// A width of 0 hides the column. Columns 2 and 4 to 18 are hidden, so the table shows
		// columns 0, 1 and 19 to 22, plus column 3 when the bill has a body.
		colModel.getColumn(2).setPreferredWidth(0);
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
		if (m_billModel.getBillType() == 0)
		{
			colModel.getColumn(3).setPreferredWidth(0);
		}
		else
		{
			colModel.getColumn(3).setPreferredWidth(60);
		}
		editbsTable.setBounds(5,90,720,450);
		RightPanel.add(findLabel);
		RightPanel.add(editbsTable);		
	}
	/**
	 * 打开列表的Excel模版文件
	 */
	private void setExcelFile() 
	{
		String fileName = m_listModel.getExcleFile2().getAbsolutePath();
		ArchesFileEdit.runFile(fileName);
	}
	 
	
	/**
	 * 编辑字段属性
	 */
	private void setFieldPanel()
	{
		RightPanel.setLayout(null);
		
		JLabel findLabel = new JLabel(BundleData.getString("字段属性设置")+":");
		findLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		findLabel.setBounds(15,20,100,30);
		
		TableEdit fieldTable = new TableEdit() ;
		fieldTable.addTablePropertyListener(this);
		fieldTable.setIWindow(this);
		fieldTable.setIsData(false);
		fieldTable .setModel(m_billModel.getSimleFieldModel() );
		fieldTable.setBounds(5,50,720,500);
		 //锁定前3列
		fieldTable.setLockedColumns(3);
		//合计方式和字段位置的下拉框
		JComboBox comboxTotalModel = new JComboBox();
		JComboBox comboxFieldLocal = new JComboBox();
		
		String[] totalModel = ModelConstant.getReportTotal();
		int size = totalModel.length;
		for (int i=0;i<size;i++)
		{
			comboxTotalModel.addItem(totalModel[i]);
		}
		String[] FieldLocal = ModelConstant.getReportFieldLocal();
		size = FieldLocal.length;
		for (int i=0;i<size;i++)
		{
			comboxFieldLocal.addItem(FieldLocal[i]);
		}
		// Column 3 takes a field location and column 12 a total mode. Both, with column 5, are
		// hidden when the bill type is 0 and has no body.
		fieldTable.setColumnType(3,26,comboxFieldLocal);
        fieldTable.setColumnType(12,26,comboxTotalModel);
		
		TableColumnModel colModel=fieldTable.getTable().getColumnModel();
		if (m_billModel.getBillType() == 0)
		{
			colModel.getColumn(3).setPreferredWidth(0);
			colModel.getColumn(5).setPreferredWidth(0);
			colModel.getColumn(12).setPreferredWidth(0);
		}	
		else
		{
			colModel.getColumn(3).setPreferredWidth(60);
			colModel.getColumn(5).setPreferredWidth(60);
			colModel.getColumn(12).setPreferredWidth(60);
		}
		ComBoxEditType comEditType = new ComBoxEditType();
		
		comboxRefType.removeAllItems();
		String[]reftype = ModelConstant.getRefType();
		// Only the first four reference types are offered, so getRefType must return at least four
		// entries.
		for(int i=0;i<4;i++)
		{
			comboxRefType.addItem(reftype[i]);
		}
		if(!m_fieldListened)
		comEditFields.addFocusListener(new FocusAdapter()
		{
			// Refills the choices each time the editor gains focus. With a body, it offers only
			// edit fields at the same location as the field in selectRow; otherwise it offers all
			// edit fields. The leading null lets the cell be cleared.
			public void focusGained(FocusEvent e) 
			{
				int fieldLocal = m_billModel.getSimleFieldModel().getField2(selectRow).getFieldLocal();
				Vector editFields=null;
				if (m_billModel.getSimleFieldModel().isHaveBody())
				{
					editFields = m_billModel.getSimleFieldModel().getEditFields(fieldLocal);
				}
				else
				{
					editFields = m_billModel.getSimleFieldModel().getEditFields();
				}
				if (null ==editFields) return ;
				int size = editFields.size();
			    comEditFields.removeAllItems();
			    comEditFields.addItem(null);
			    for(int i=0;i<size;i++)
			    {
					comEditFields.addItem(editFields.get(i));
			    }
				editFields = null;
			} 
		 });
		// Column editors: 2 edit type, 6 edit field, 14 reference type, 15 reference object, 17
		// reference field.
		fieldTable.setColumnType(2,26,comEditType);
		fieldTable.setColumnType(6,26,comEditFields);
		fieldTable.setColumnType(14,26,comboxRefType);
		fieldTable.setColumnType(15,26,advRefName);
		fieldTable.setColumnType(17,26,advFieldName);
		// Removing the listener before adding it keeps a single registration, even though every
		// visit to step 3 or step 6 registers it again.
		advRefName.removeVetoableChangeListener(this);
		advRefName.addVetoableChangeListener(this);
		advFieldName.removeVetoableChangeListener(this);
		advFieldName.addVetoableChangeListener(this);
		if(!m_fieldListened)
		advFieldName.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e) 
			{
				// Step 6 shares this editor and has its own listener.
				if(3 != m_step) return;
				/*获取当前选择行的对象*/
				EditField field = m_billModel.getSimleFieldModel().getCurRow();
				  
				String condition ="";
				// A field in a reference group takes the reference of the group's source field,
				// which becomes m_curReffield. For example, refID 12 and idSystem 3 give the
				// condition " idReference=12 and idSystem=3". A refID of 0 or less leaves the
				// condition empty.
				if(field.getlngRefGroup() >0)
				{
					 //如果是非第一个值,则自动将第一个字段对象赋值给自己
					 m_curReffield =m_billModel.getSimleFieldModel().getFieldFromRefGroup(field.getlngRefGroup());
					 if(null!= m_curReffield)
					 {
					   int refID =m_curReffield.getRefID(); 
					   int  idSystem = m_curReffield.getSystemIDRef();
					   if(refID>0)
					    condition=" idReference="+refID+ " and idSystem="+idSystem; 
					   advFieldName.setCondition(condition);
					 }
				 
				}
				else if(field == m_curReffield)
				{
					int refID = m_curReffield.getRefID(); 
					int  idSystem = m_curReffield.getSystemIDRef();
					if(refID>0)
					condition=" idReference="+refID+ " and idSystem="+idSystem; 
					advFieldName.setCondition(condition);
				}
			}
		 });
		m_fieldListened = true;
		
		
		RightPanel.add(findLabel);
		RightPanel.add(fieldTable);;
	}
	
	/***
	 * 主界面元素设置
	 */
	private void setFromPanel()
	{
		RightPanel.setLayout(null);
		int y = 0;
		JLabel nameLabel = new JLabel(BundleData.getString("界面名称")+":");
		nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		nameLabel.setBounds(15,20,70,30);
		EditElement nameElement =new EditElement("name",false,false,50);
		nameElement.setBounds(90,20,300,30);
		nameElement.addVetoableChangeListener(this);
		nameElement.setTabIndex(y);
		nameElement.setIWindow(this);
		nameElement.setValue(m_billModel .getName()) ;
		RightPanel.add(nameLabel);
		RightPanel.add(nameElement);
		
		JLabel titleLabel = new JLabel(BundleData.getString("界面标题")+":");
		titleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		titleLabel.setBounds(15,60,70,30);
		EditElement titleElement =new EditElement("title",false,false,50);
		titleElement.setBounds(90,60,300,30);
		titleElement.addVetoableChangeListener(this);
		y++;
		titleElement.setTabIndex(y);
		titleElement.setIWindow(this);
		titleElement.setValue(m_billModel .getTitle()) ;
		RightPanel.add(titleLabel);
		RightPanel.add(titleElement);
		
		JLabel typeLabel = new JLabel(BundleData.getString("单据类型")+":");
		typeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		typeLabel.setBounds(15,100,70,30);
		ComBoxList TypeCombox =new ComBoxList("BillType",false,false);
		TypeCombox.addVetoableChangeListener(this);
		String[] listTypes = ModelConstant.getTypeBill();
		int size= listTypes.length;
		for (int i=0;i<size;i++)
		{
			TypeCombox.addItem(listTypes[i]);
		}
		// Selects the bill's current type. A change is handled as a "BillType" event, whose value
		// is cast to Integer.
		TypeCombox.setValue(new Integer( m_billModel .getBillType())) ;
		y++;
		TypeCombox.setTabIndex(y);
		TypeCombox.setIWindow(this);
		TypeCombox.setBounds(90,100,300,30);
		RightPanel.add(typeLabel);
		RightPanel.add(TypeCombox); 
	}
	/**
	 * 保存查询条件后打开列表的打印格式设计窗口
	 */
	private void setPrint()
	{
		LnkIReport.setListModel(m_listModel);
		String formkey ="ReportDesign";
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Map map = null;
		File tempFile = null; 
		// Saving the find model before the list ensures that its key id is valid when it is stored
		// as the list's find id.
		try
		{
			// A failed save is reported, and the designer does not open.
			if(null != m_findModel)
			{
				m_findModel.save();
				m_findModel.saveItem();
				if(null != m_listModel)
				{
					m_listModel.setFindID(m_findModel.getKeyID());
					m_listModel.setState(1);
					m_listModel.save();
				}
			}
		}
		catch(Exception ex)
		{
			setCursor(Cursor.getDefaultCursor());
			JOptionPane.showMessageDialog(this,Misc.message(ex),BundleData.getString("提示信息"),JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!WindowManager.isExist(formkey))
		{
			map = MainFrame.getMap();  
			String fileName = m_listModel.getXmlFile().getAbsolutePath();
			tempFile = new File(fileName);
			// As in setBillPrint, the designer opens only when the list's XML report file exists.
			if((tempFile.exists())&&(tempFile.isFile()))
			{
				LnkIReport.setDataSouce(m_listModel);
				MainFrame.setReportFile(fileName);   
				MainFrame  frame = new MainFrame(map); 
				frame.setEmbeddedIreport(true);
				frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
				frame.setHelpCtxID(formkey);    /*设置帮助ID*/
				frame.setFormID(formkey);   /*放入堆栈中*/
				WindowManager.put(formkey ,frame);
				frame.show();
				frame = null;
			}
		}
		else
		{
			WindowManager.getWindow(formkey).setVisible(true); 
			WindowManager.getWindow(formkey).toFront();
		}
		setCursor(Cursor.getDefaultCursor());
	}
	/**
	 * Step 6 page: the query condition table with add, delete and BS buttons, plus buttons for the
	 * list print designer and its Excel template.
	 */
	private void setPrintPanel()
	{
		RightPanel.setLayout(null);
		int y = 0;
		JLabel findLabel = new JLabel(BundleData.getString("查询定义")+":");
		findLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		findLabel.setBounds(15,20,70,30);
		JButton jButtonAdd=new CommButton(BundleData.getString("增加"));
		jButtonAdd.setBounds(100,20,70,30);
		jButtonAdd.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				addFindItem();
         	}
        });
		RightPanel.add(jButtonAdd);
		
		
		JButton jButtonDel=new CommButton(BundleData.getString("删除"));
		jButtonDel.setBounds(200,20,70,30);
		jButtonDel.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
			  	delFindItem();
         	}
        });
		RightPanel.add(jButtonDel);
		
		JButton jButtonSetBs=new CommButton(BundleData.getString("设置BS"));
		jButtonSetBs.setBounds(300,20,70,30);
		jButtonSetBs.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				m_findModel.setBs() ;   
			}
		});
		RightPanel.add(jButtonSetBs);
		JButton jButtonClearBs=new CommButton(BundleData.getString("清除BS"));
		jButtonClearBs.setBounds(400,20,70,30);
		jButtonClearBs.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				m_findModel.clearBs() ;   
			}
		});
		RightPanel.add(jButtonClearBs); 
		
		findTableEdit = new TableEdit();
		findTableEdit.setIsData(false); 
		// The condition model is loaded here if step 6 is reached before any find model has been
		// read.
		if(null==m_findModel)
		{
			m_findModel = m_listModel.getFindCondition(true);
		}
	 	findTableEdit .setModel(m_findModel);
		findTableEdit.addTablePropertyListener(this); 
		findTableEdit.setLockedColumns(1);
		TableColumnModel colModel=findTableEdit.getTable().getColumnModel();
		ComboxAllFindType comEditType = new ComboxAllFindType();
		
		Vector allField = m_findModel.getAllFindField();
		int size = allField.size();
		fieldAll.removeAllItems();
	    fieldAll.addItem(null);
	    for(int i=0;i<size;i++)
	    {
			fieldAll.addItem(allField.get(i));
	    }
		String[]reftype = ModelConstant.getRefType();
		comboxRefType.removeAllItems();
		size = reftype.length;
		for(int i=0;i<4;i++)
		{
			comboxRefType.addItem(reftype[i]);
		}
		if(!m_findListened)
		operations.addFocusListener(new FocusAdapter()
		{
			// Chooses the operator list from the edit type name in column 2 of the selected row:
			// date, numeric and lookup types each get their own list, and any other type gets the
			// string operators.
			public void focusGained(FocusEvent e) 
			{
				String typeName = String.valueOf(findTableEdit.getValueAt(selectRow ,2)) ;
				int type =	EditType.getEditType(typeName);
				if(EditType.isDateType(type))
				{
					operations.setModel(new ComboxDateOperationModel());
				}
				else if(EditType.isNumericType(type))
				{
					operations.setModel(new ComBoxNumbericOperationModel());
				}
				else if(EditType.isLookUp(type))
				{
					operations.setModel(new ComBoxLookupOperationModel());	
				}
				else
				{
					operations.setModel(new ComboxStringOperationModel());
				}
			} 
		 });
		
		
		// Column editors: 2 find type, 7 field, 8 operator, 13 comparison, 16 reference type, 17
		// reference object, 19 reference field.
		findTableEdit.setColumnType(2,26,comEditType);
		findTableEdit.setColumnType(7,26,fieldAll);
		findTableEdit.setColumnType(8,26,operations);
		ComBoxCompareModel model =new ComBoxCompareModel();
		findTableEdit.setColumnType(13 , 26,model);
		findTableEdit.setColumnType(16,26,comboxRefType);
		findTableEdit.setColumnType(17,26,advRefName);
		advRefName.removeVetoableChangeListener(this);
		advRefName.addVetoableChangeListener(this);
		findTableEdit.setColumnType(19,26,advFieldName);
		advFieldName.removeVetoableChangeListener(this);
		advFieldName.addVetoableChangeListener(this);
		if(!m_findListened)
		advFieldName.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e) 
			{
				// Step 3 shares this editor and has its own listener.
				if(6 != m_step) return;
				/*获取当前选择行的对象*/
 			   FindFieldModel field = m_findModel.getCurField();
				
				
				String condition ="";
				// Same group rule as in step 3, applied to find fields through m_curFindItem and
				// the find model.
				if(field.getlngRefGroup() >0)
				{
					 //如果是非第一个值,则自动将第一个字段对象赋值给自己
					 m_curFindItem =m_findModel.getFieldFromRefGroup(field.getlngRefGroup());
					 if(null!= m_curFindItem)
					 {
					   int refID =m_curFindItem.getRefID(); 
					   int  idSystem = m_curFindItem.getSystemIDRef();
					   if(refID>0)
					    condition=" idReference="+refID+ " and idSystem="+idSystem; 
					   advFieldName.setCondition(condition);
					 }
				}
				else if(field ==m_curFindItem)
				{
					int refID = m_curFindItem.getRefID(); 
					int  idSystem = m_curFindItem.getSystemIDRef();
					if(refID>0)
					condition=" idReference="+refID+ " and idSystem="+idSystem; 
					advFieldName.setCondition(condition);
				}
			}
		 });
		m_findListened = true;
		
		//隐藏ID
		colModel.getColumn(3).setPreferredWidth(0);
		colModel.getColumn(4).setPreferredWidth(0);
		colModel.getColumn(5).setPreferredWidth(0);
		colModel.getColumn(6).setPreferredWidth(0);
		//隐藏搜索区域设置
		colModel.getColumn(9).setPreferredWidth(0);
		colModel.getColumn(10).setPreferredWidth(0);
		colModel.getColumn(11).setPreferredWidth(0);
		colModel.getColumn(12).setPreferredWidth(0);
		//Id
		colModel.getColumn(14).setPreferredWidth(0);
		colModel.getColumn(15).setPreferredWidth(0); 
		//拆分表
		colModel.getColumn(21).setPreferredWidth(0); 
		colModel.getColumn(22).setPreferredWidth(0); 
		colModel.getColumn(23).setPreferredWidth(0); 
		colModel.getColumn(24).setPreferredWidth(0); 
		//显示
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
		RightPanel.add(findTableEdit);;
		JButton jButtonPrint=new CommButton(BundleData.getString("打印格式设置"));
		jButtonPrint.setBounds(90,440,150,30);
		jButtonPrint.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				setPrint();	
         	}
        });
		
		RightPanel.add(jButtonPrint);
		
		JButton jButtonExcle=new CommButton(BundleData.getString("Excle格式输出设置"));
		jButtonExcle.setBounds(10,480,150,30);
		jButtonExcle.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				setExcelFile();	
			}
		});
		RightPanel.add(jButtonExcle);
		
		JButton jButtonSave=new CommButton(BundleData.getString("Excle格式保存"));
		jButtonSave.setBounds(200,480,150,30);
		jButtonSave.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				saveExcelFile();
			}
		});
		RightPanel.add(jButtonSave);
	}
	/**
	 * 按当前步骤重建右侧面板
	 */
	private void setRight()
	{
		// Every visit builds new components, so nothing from the previous step remains on the
		// panel, nor its selected row.
		RightPanel.removeAll();
		selectRow = -1;
		if(1==m_step)
		{
			setFromPanel();
		}
		else if(2==m_step)
		{
			setDataSourcePanel();
		}
		else if(3==m_step)
		{
			setFieldPanel();
		}
		else if(4==m_step)
		{
			setEditPanel();
		}
		else if(5==m_step)
		{
			setBillPrintPanel();
	
		}
		else if(6==m_step)
		{
			setPrintPanel();
		}
		else if(7==m_step)
		{
			setTestPanel();
		}
		// updateUI makes the panel lay out and paint the components that replaced the previous
		// step's page.
		RightPanel.updateUI();
	}
	
	/**
	 * Opens the modal table maintenance dialog with its help id and form key.
	 */
	private void setTable()
	{
		TableModelDailog dailog = new TableModelDailog (this,true);
		String formkey ="tableTools";
		dailog.setHelpCtxID(formkey);    ///*设置帮助ID*/
		dailog.setFormID(formkey,true);   ///*放入堆栈中*/
		
	}
	/**
	 * Step 7 page: a single button that runs the configured menu.
	 */
	private  void setTestPanel()
	{
		RightPanel.setLayout(null);
		
		JButton jButtonForm=new CommButton(BundleData.getString("运行测试"));
		jButtonForm.setBounds(150,140,150,30);
		jButtonForm.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				testForm();
			}
		});
		RightPanel.add(jButtonForm);
	}
	/**
	 * Runs the menu this wizard configured by its key and system ids, with the main frame as
	 * parent.
	 */
	private void testForm()
	{
		RunFunction.runMenu(m_menu.getKeyID(),false,m_menu.getSystemID(),m_frame);
	}
	/**
	 * 属性改变事件,这里要处理会自动改变相应数组中的内容,尤其是检索部分中嵌套的字段
	 */
	public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException
	{
	   String name = e.getPropertyName();
	   Object value =e.getNewValue();
	   if(1 == m_step)
	   {
			if(name.equalsIgnoreCase("name"))
		   {
				m_billModel .setName(String.valueOf(value));
		   }
			else if(name.equalsIgnoreCase("title"))
			{
				m_billModel .setTitle(String.valueOf(value));
			}
			else if(name.equalsIgnoreCase("BillType"))
			{
				// When step 2 has already been built, its body-table controls follow the new type:
				// enabled above 0, disabled otherwise.
				m_billModel .setBillType(((Integer)value).intValue());
				if(null != itemLabel)
				{
					if(m_billModel.getBillType()>0)
					{
						itemLabel.setEnabled(true);
						bodyTableCombox.setEnabled(true);
					}
					else
					{
						 itemLabel.setEnabled(false);
						 bodyTableCombox.setEnabled(false);
					}
				}
			}
		}
		else if(2 == m_step)
		{
			if(name.equalsIgnoreCase("idTable"))
			{
				if(null == m_billModel)
				{
					return ;
				}
				// The box text becomes the table name, the chosen table is attached, and the
				// fields are rebuilt from it. An empty table list from the bill leads to a notice
				// to check the database fields by hand.
				m_billModel.setTableName(tableCombox.getText());
				 AhTable table = (AhTable)value;
				 m_billModel.setAhTable(table);
				 m_billModel.initField(true);
				 if(m_billModel.getTables().size() == 0)
				 {
					   JOptionPane.showMessageDialog(this,"是视图或复杂数据源请仔细核对【字段属性】的数据库字段！",
							   BundleData.getSetString("提示信息"),JOptionPane.INFORMATION_MESSAGE);
				 }
			}
			else if(name.equalsIgnoreCase("idTableBody"))
			{
				if(null == m_billModel)
				{
					return ;
				}
				m_billModel.setBodyTableName(bodyTableCombox.getText());
				AhTable table = (AhTable)value;
				m_billModel.setBodyAhTable(table);
				m_billModel.initField(true);
				if(m_billModel.getTables().size() == 0)
				 {
					    JOptionPane.showMessageDialog(this,"是视图或复杂数据源请仔细核对【字段属性】的数据库字段！",
							   BundleData.getSetString("提示信息"),JOptionPane.INFORMATION_MESSAGE);
				}
			}
			else if(name.equalsIgnoreCase("typeDataSource"))
			{
			   m_billModel.setTypeDataSource(((Integer)value).intValue());
			}
			else if(name.equalsIgnoreCase("idConn"))
			{
				 AConnItem item = (AConnItem)value;
			   m_billModel .setConnID(item.getKeyID());
			}
		}
		else if(3 == m_step)
		{
			if(name.equalsIgnoreCase("advRefObject"))
			{
				// The selected row receives the reference object and becomes m_curReffield, the
				// source that later advField edits in its group copy from.
				m_curReffield=m_billModel.getSimleFieldModel().getCurRow();
				 
				m_curReffield.setState(1);
				/*直接在选择窗口中更新,不传递窗口*/
				m_curReffield.setRefID(((Integer)value).intValue());
				m_curReffield.setRefObject(advRefName.getText());
				m_curReffield.setSystemIDRef(advRefName.getSystemID());
			}
			else if(name.equalsIgnoreCase("advField"))
			{
				EditField field=m_billModel.getSimleFieldModel().getCurRow();
				// A field with display type 80, or the first field edited when no source exists,
				// becomes its own source. Otherwise it takes the source's group and system. For
				// example, a source with group 2 and system 5 gives the edited field group 2 and
				// system 5.
				if((null ==  m_curReffield)|| (field.getDisplayType() == 80))
				{
					m_curReffield = field;
				}
				field.setState(1);
				/*直接在选择窗口中更新,不传递窗口*/
				field.setRefFieldName(advFieldName.getText());
				field.setRefFeildID(advFieldName.getKeyID());
				
			    field.setLngRefGroup(m_curReffield.getlngRefGroup());
				field.setSystemIDRef(m_curReffield.getSystemIDRef());
			}
		}
		else if(6 == m_step)
		{
			if(name.equalsIgnoreCase("advRefObject"))
			{
				// Unlike step 3, the find row is taken from selectRow, the last row selected in
				// findTableEdit.
				m_curFindItem= m_findModel.getField(selectRow);
		
				m_curFindItem.setState(1);
				/*直接在选择窗口中更新,不传递窗口*/
				m_curFindItem.setRefID(((Integer)value).intValue());
				m_curFindItem.setRefObject(advRefName.getText());
				m_curFindItem.setSystemIDRef(advRefName.getSystemID());
				
			}
			else if(name.equalsIgnoreCase("advField"))
			{
				FindFieldModel field= m_findModel.getField(selectRow);
				// Same source rule as step 3: display type 80 or no current source makes this find
				// row the source, and its group and system are copied to the edited row.
				if((null == m_curFindItem)||(field.getDisplayType() == 80))
				{
					m_curFindItem = field;
				}
				field.setState(1);
				/*直接在选择窗口中更新,不传递窗口*/
				field.setRefFieldName(advFieldName.getText());
				field.setReferencefieldID(advFieldName.getKeyID());
			    field.setLngRefGroup(m_curFindItem.getlngRefGroup());
				field.setSystemIDRef(m_curFindItem.getSystemIDRef());
			}
		}
	}
}
