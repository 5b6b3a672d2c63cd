/*
 * A modal dialog that splits an existing link string into a link type, a system id, an object id,
 * a row-number flag, an edit mode and a condition, shows them in editable controls, and rebuilds
 * the string from the edited values. The constructor first runs explainExpress to fill the fields,
 * then initPanel and initCenter build the controls from them, and changeHref shows only the
 * controls that fit the chosen type. While the dialog is open, vetoableChange copies each edited
 * control's value back into the fields. isOK reports whether OK closed the dialog, and getHref
 * assembles the new string from the fields plus the current checkbox and edit-mode combo.
 */
package com.braleria.design.list;

import com.braleria.DB.extend.DataUtil;
import com.braleria.gui.Util.GuiTools;
import com.braleria.gui.element.editElement.CheckEdit;
import com.braleria.gui.element.editElement.ComBoxList;
import com.braleria.gui.element.editElement.CommButton;
import com.braleria.gui.element.editElement.MemoEdit;
import com.braleria.gui.element.editElement.SystemTextRef;
import com.braleria.gui.panel.ArchesDialog;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Misc;
import com.braleria.model.baseGui.ABorder;
import com.braleria.model.baseGui.FPanel;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.baseModel.ModelConstant;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 *
 * <p>Title: HrefEditDailog</p>
 *
 * <p>Description: 串连接的编辑</p>
 *
 */
public class HrefEditDailog
    extends ArchesDialog implements VetoableChangeListener {

  /**
   * Whether the link carries the current-row marker "#CURROW#" instead of -1. explainExpress sets
   * it, and getHref re-reads it from the checkbox.
   */
  private boolean m_isHaveRow = false;
  /**
   * Edit mode as a numeric string. The constructor passes it to Integer.parseInt to select a combo
   * item, so it must hold an integer by then.
   */
  private String m_editState = "0";

  /**
   * Service prefixes, one per built-in link type. explainExpress tests them in the order PROCESS,
   * EDIT, BILL, LIST, REPORT, and the first one found wins.
   */
  private static String PROCESS = "?service=external/MyWeb:Process";
  private static String EDIT = "?service=external/MyWeb:EditPage";
  private static String BILL = "?service=external/MyWeb:BillPage";
  private static String LIST = "?service=external/MyWeb:ListTable";
  private static String REPORT = "?service=external/MyWeb:ReportTable";
  /**
   * Separator placed before every parameter. For example
   * "?service=external/MyWeb:ListTable&sp=S2&sp=S15&sp=S-1" means system 2, object 15, no row
   * number.
   */
  private static String ONE = "&sp=S";
  private JPanel centerPanel = null;
  private MemoEdit memoElement = new MemoEdit("Memo", false, false, 500);
  private HrefTypeCombox combox = new HrefTypeCombox();
  /**
   * Created in initCenter. changeHref dereferences it and objectLabel, so it may only run after
   * initCenter.
   */
  private SystemTextRef HrefObjectRef = null;
    /**
     * 面板
     */
    private JPanel curPanel = null;
 private JLabel objectLabel = null;
    private JLabel editLabel =new JLabel("操作类型");
  /**
   * Filled in the constructor with the names from ModelConstant.getEditMode(). It is shown only
   * for edit and bill links.
   */
  private ComBoxList comboxEditMatch = new ComBoxList();
    /**
     * 需要行号
     */
   private CheckEdit haveRow = new CheckEdit();

  /**
   * Set to true only by SaveOK. Closing through Exit leaves it false.
   */
  private boolean m_isOK = false;
  private String m_oldHref = "";

  private String m_href = "";
  private int m_idObject = 0;
  private int m_idSystemSelect = 0;
  /**
   * 0 means no type. Values above 0 and below HREF_outHref are built-in service links, and any
   * other value makes getHref return the raw condition text.
   */
  private int m_typeHref = 0; // 类型
  private String m_condition = "";

  private String m_hrefTitle = "";
  /**
   * explainExpress must run before initPanel, because initCenter reads m_typeHref, m_hrefTitle,
   * m_condition and m_isHaveRow to set up the controls.
   */
  public HrefEditDailog(JFrame parent, String href) {

    super(parent, true);
    m_oldHref = href;
    explainExpress();
    haveRow.setText("需要行号");
    String[] editModes = ModelConstant.getEditMode();
    int size = editModes.length;
    for (int i = 0; i < size; i++) {
      comboxEditMatch.addItem(editModes[i]);
    }
    comboxEditMatch.setSelectedIndex(Integer.parseInt(m_editState));
    initPanel();
  }

  /**
   * 保存
   */
  private void SaveOK() {
    try {
      // dispose comes first and the flag is set after it. If an exception is raised, the flag is
      // reset to false and the message is shown in a dialog.
      dispose();
      m_isOK = true;

    }
    catch (Exception ex) {
      m_isOK = false;
      JOptionPane.showMessageDialog(this,
                                    Misc.message(ex),
                                    BundleData.getString(
          "错误"), JOptionPane.QUESTION_MESSAGE);
    }
  }

  /**
   * 显示
   * @param hrefType
   */
  private void changeHref(int hrefType) {
    // Starts from a base state: object picker and row checkbox visible, edit-mode row hidden. Each
    // branch then sets the label text and the picker's type number. Edit and bill show the
    // edit-mode row again, and any other type, such as 0 or an outer link, hides the picker. The
    // row checkbox stays visible in every case.
    objectLabel.setVisible(true);
      HrefObjectRef.setVisible(true);
      editLabel.setVisible(false);
      comboxEditMatch.setVisible(false);
      haveRow.setVisible(true);
    if (hrefType == DataSourceConstant.HREF_EDIT) {
      objectLabel.setText(BundleData.getString("选择编辑"));
      HrefObjectRef.setTypeID(7);
        editLabel.setVisible(true);
        comboxEditMatch.setVisible(true);
    }
    else if (hrefType == DataSourceConstant.HREF_BILL) {
      objectLabel.setText(BundleData.getString("选择单据"));
      HrefObjectRef.setTypeID(8);
        editLabel.setVisible(true);
        comboxEditMatch.setVisible(true);
    }
    else if (hrefType == DataSourceConstant.HREF_List) {
      objectLabel.setText(BundleData.getString("选择列表界面"));
      HrefObjectRef.setTypeID(4);
    }
    else if (hrefType == DataSourceConstant.HREF_REPORT) {
      objectLabel.setText(BundleData.getString("选择报表界面"));
      HrefObjectRef.setTypeID(3);
    }
    else if (hrefType == DataSourceConstant.HREF_PROCESS) {
      objectLabel.setText(BundleData.getString("选择处理"));
      HrefObjectRef.setTypeID(5);
    }
    else {
          objectLabel.setVisible(false);
          HrefObjectRef.setVisible(false);
    }
  }

  /**
   * dispose 以释放资源
   */
  public void disposePanel() {

    // Empties the content pane and drops both panel references. Nothing in this class calls it.
    if (null != curPanel) {
      curPanel.removeAll();
    }
    curPanel = null;

    if (null != centerPanel) {
      centerPanel = null;
    }


  }

  /**
   * 把串转成各个属性
   */
  private void explainExpress() {

    // params receives everything after the matched prefix. isSelf marks that a known prefix was
    // found. Otherwise the whole string becomes the condition.
    String params = "";
    boolean isSelf = false;
    // indexOf finds the prefix anywhere in the string, so text before it, such as a host part, is
    // skipped.
    if (m_oldHref.indexOf(PROCESS) > -1) {
      int index = m_oldHref.indexOf(PROCESS);
      params = m_oldHref.substring(index + PROCESS.length());
      isSelf = true;
      m_typeHref = DataSourceConstant.HREF_PROCESS;
    }
    else if (m_oldHref.indexOf(EDIT) > -1) {
      int index = m_oldHref.indexOf(EDIT);
      params = m_oldHref.substring(index + EDIT.length());
      isSelf = true;
      m_typeHref = DataSourceConstant.HREF_EDIT;
    }
    else if (m_oldHref.indexOf(BILL) > -1) {
      int index = m_oldHref.indexOf(BILL);
      params = m_oldHref.substring(index + BILL.length());
      isSelf = true;
      m_typeHref = DataSourceConstant.HREF_BILL;
    }
    else if (m_oldHref.indexOf(LIST) > -1) {
      int index = m_oldHref.indexOf(LIST);
      params = m_oldHref.substring(index + LIST.length());
      isSelf = true;
      m_typeHref = DataSourceConstant.HREF_List;
    }
    else if (m_oldHref.indexOf(REPORT) > -1) {
      int index = m_oldHref.indexOf(REPORT);
      params = m_oldHref.substring(index + REPORT.length());
      isSelf = true;
      m_typeHref = DataSourceConstant.HREF_REPORT;
    }
    else {
      m_condition = m_oldHref;
    }
    if (isSelf) {
      // Needs at least three separators after the prefix. The system id lies between the first and
      // second, the object id between the second and third, and rest is everything after the
      // third.
      int index2 = params.indexOf(ONE);
      int index3 = params.indexOf(ONE, index2 + ONE.length());
      String systemID = params.substring(index2 + ONE.length(), index3);
      int index4 = params.indexOf(ONE, index3 + ONE.length());
      String keyID = params.substring(index3 + ONE.length(), index4);
      String rest = params.substring(index4 + ONE.length());
      // Ids that are not numbers are ignored, and the fields keep their earlier values, 0 on first
      // load.
      try {
        m_idSystemSelect = Integer.parseInt(systemID);
        m_idObject = Integer.parseInt(keyID);
      }
      catch (Exception ex1) { ;
      }
      // rest is the row part, optionally followed by a separator and the condition. For example
      // "#CURROW#&sp=S1&sp=Sa=b" gives row "#CURROW#" and condtion "1&sp=Sa=b". For an edit link
      // the step below then takes edit mode "1" and leaves condition "a=b".
      int index5 = rest.indexOf(ONE);
      String condtion = "";
      String row = rest;
      if (index5 > -1) {
        condtion = rest.substring(index5 + ONE.length());
        row = rest.substring(0, index5);
      }
      // "-1" means no row number. "#CURROW#" fails to parse and turns the flag on. Any other
      // integer leaves it false.
      try {
        int intValue = Integer.parseInt(row);
        if(intValue==-1)
            m_isHaveRow=false;
      }
      catch (Exception ex) {
          m_isHaveRow=true;
      }
      //操作匹配
      if (m_typeHref == DataSourceConstant.HREF_EDIT ||
          m_typeHref == DataSourceConstant.HREF_BILL) {
        // For edit and bill links, the first segment of the condition holds the edit mode. Without
        // a further separator the whole remainder is the mode and the condition is empty.
        int index5_1 = condtion.indexOf(ONE);
        if (index5_1 > -1) {
          m_editState = condtion.substring(0, index5_1);
          condtion = condtion.substring(index5_1 + ONE.length());
        }
        else {
          m_editState = condtion;
          condtion = "";
        }

      }

      // Decoded with flags true,false here. getHref encodes with false,false on the way back.
      m_condition = Misc.getStringFromHtml(condtion, true, false);

      // Display title for the object picker, looked up from the type and both ids.
      m_hrefTitle = DataUtil.getHrefTitle(m_typeHref, m_idSystemSelect, m_idObject);
    }
  }

  /**
   * 取得连接层达式
   * @return String
   */
  public String getHref() {

    // Only types between 0 and HREF_outHref are built from parts. The layout is prefix, then
    // system, object and row marker each after a separator, then the edit mode for edit and bill,
    // then the condition if it is not blank.
    String newHref="";
    if (m_typeHref < DataSourceConstant.HREF_outHref &&
        m_typeHref > 0) {

      if (m_typeHref == DataSourceConstant.HREF_PROCESS) {
        newHref = PROCESS;
      }
      else if (m_typeHref == DataSourceConstant.HREF_EDIT) {
        newHref = EDIT;
      }
      else if (m_typeHref == DataSourceConstant.HREF_BILL) {
        newHref = BILL;
      }
      else if (m_typeHref == DataSourceConstant.HREF_List) {
        newHref = LIST;
      }
      else if (m_typeHref == DataSourceConstant.HREF_REPORT) {
        newHref = REPORT;
      }
        // Reads the checkbox directly, because vetoableChange does not track it.
        m_isHaveRow=( (Boolean)haveRow.getValue()).booleanValue();
        String curRowStr="-1";
        if(m_isHaveRow)
            curRowStr ="#CURROW#";
        m_href = newHref + ONE + m_idSystemSelect + ONE + m_idObject + ONE
             + curRowStr;
      if (m_typeHref == DataSourceConstant.HREF_EDIT||
          m_typeHref == DataSourceConstant.HREF_BILL) {
         m_isHaveRow = ((Boolean) haveRow.getValue()).booleanValue();
          // Converts the selected mode name back to its number through
          // ModelConstant.getEditMode(String).
          m_editState=String.valueOf(ModelConstant.getEditMode(comboxEditMatch.getValue().toString()));
          if (m_editState.trim().length() >0) {

              m_href+=(ONE + m_editState);

        }
          else {
          m_href += (ONE + "3");
        }
      }
      String condition = Misc.getStringFromHtml(m_condition, false, false);
      if (condition.trim().length() > 0)
        m_href += (ONE + condition);
    }
    else {
      // Outer links and strings without a known prefix are returned exactly as the condition text.
      m_href = m_condition;
    }


    return m_href;
  }

  /**
   * OK runs SaveOK, while Exit only disposes. Tab indexes continue from maxTabIndex, giving 3 and
   * 4.
   */
  private JPanel initButtonPanel() {

    CommButton jButtonCancel = null;
    CommButton jButtonOK = GuiTools.getButton(BundleData.getString("确定"),
                                              BundleData.getString(
        "确定"),
                                              "Ok", 1);
    JPanel panel = new FPanel();
    panel.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 0));

    int maxTabIndex = 2;

    jButtonOK.setMnemonic('K');
    jButtonOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        SaveOK();
      }
    });
    jButtonOK.setIWindow(this);
    jButtonOK.setTabIndex(maxTabIndex + 1);
    panel.add(jButtonOK);

    jButtonCancel = GuiTools.getButton(BundleData.getString("退出"),
                                       BundleData.getString("退出"), "Exit", 0);
    jButtonCancel.setMnemonic('X');

    jButtonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        dispose();
      }
    });
    jButtonCancel.setIWindow(this);
    jButtonCancel.setTabIndex(maxTabIndex + 2);
    panel.add(jButtonCancel);

    panel.setBorder(ABorder.getABorder());
    return panel;

  }

  /**
   * Each label/control pair goes in one grid row. The extra y++ after each pair leaves empty rows
   * between them, and GridBagLayout gives empty rows zero height. The memo is the only control
   * with horizontal weight, so it takes the spare width.
   */
  private void initCenter() {
    centerPanel = new FPanel();
    GridBagLayout centerLayout = new GridBagLayout();
    centerPanel.setLayout(centerLayout);

    JLabel hrefTypeLabel = new JLabel("HREF类型");

    combox.setTabIndex(1);
    // The combo index is taken to equal the type constant, so the order of HrefTypeCombox items
    // must match those values.
    combox.setSelectedIndex(m_typeHref);
    combox.setColumnName("TypeHref");
    combox.setIWindow(this);
    // The column name "TypeHref" and the picker name "BillCopyRef" are the property names
    // vetoableChange checks for.
    combox.addVetoableChangeListener(this);

    HrefObjectRef = new SystemTextRef("BillCopyRef", this, 4, 0, m_hrefTitle, "");

    objectLabel = new JLabel("选择列表");

    HrefObjectRef.setTabIndex(2);
    HrefObjectRef.setIWindow(this);
    HrefObjectRef.addVetoableChangeListener(this);
    if (m_typeHref == 0 || m_typeHref==DataSourceConstant.HREF_outHref) {
        objectLabel.setVisible(false);
        HrefObjectRef.setVisible(false);

    }
    JLabel conditionLabel = new JLabel("条件");

    // This memo has no matching name, so its changes reach the final else branch of vetoableChange
    // and become the condition.
    memoElement.addVetoableChangeListener(this);
    memoElement.setTabIndex(3);
    memoElement.setIWindow(this);
    memoElement.setText(m_condition);


      int y = 0;
      centerPanel.add(hrefTypeLabel,
                      new GridBagConstraints(0, y, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.EAST,
                                             GridBagConstraints.NONE, new Insets(0, 12, 5, 5),
                                             0, 0));
      centerPanel.add(combox,
                      new GridBagConstraints(1, y++, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.WEST,
                                             GridBagConstraints.BOTH, new Insets(0, 0, 5, 30),
                                             0, 30));
      y++;

      centerPanel.add(objectLabel,
                      new GridBagConstraints(0, y, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.EAST,
                                             GridBagConstraints.NONE, new Insets(0, 12, 5, 5),
                                             0, 0));
      centerPanel.add(HrefObjectRef,
                      new GridBagConstraints(1, y++, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.WEST,
                                             GridBagConstraints.BOTH, new Insets(0, 0, 5, 30),
                                             0, 30));
      //行号
      y++;

      centerPanel.add(haveRow,
                      new GridBagConstraints(1, y++, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.WEST,
                                             GridBagConstraints.BOTH, new Insets(0, 0, 5, 30),
                                             0, 30));
        y++;

        /**
         * 匹配处理
         */

          centerPanel.add(editLabel,
                          new GridBagConstraints(0, y, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.EAST,
                                                 GridBagConstraints.NONE, new Insets(0, 12, 5, 5),
                                                 0, 0));
          centerPanel.add(comboxEditMatch,
                          new GridBagConstraints(1, y++, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.WEST,
                                                 GridBagConstraints.BOTH, new Insets(0, 0, 5, 30),
                                                 0, 30));



      y++;
      centerPanel.add(conditionLabel,
                      new GridBagConstraints(0, y, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.EAST,
                                             GridBagConstraints.NONE, new Insets(0, 12, 5, 5),
                                             0, 0));
      centerPanel.add(memoElement,
                      new GridBagConstraints(1, y++, 1, 2, 1.0, 0.0
                                             , GridBagConstraints.WEST,
                                             GridBagConstraints.BOTH, new Insets(0, 0, 5, 30),
                                             0, 30));

    // Set after every control is placed. changeHref runs last so that visibility fits the loaded
    // type.
    haveRow.setValue(new Boolean(m_isHaveRow));
    changeHref(m_typeHref);

  }


  private void initPanel() {

      // initCenter must run before centerPanel is added, because it creates that panel.
      curPanel = (JPanel) getContentPane();
      curPanel.setPreferredSize(new Dimension(400, 320));
      curPanel.setLayout(new BorderLayout());
      initCenter();

      this.curPanel.add(initButtonPanel(), BorderLayout.SOUTH);
      curPanel.add(centerPanel, BorderLayout.CENTER);
      setOpenState();

  }

  public boolean isOK() {
    return m_isOK;

  }

  /**
   * Never vetoes. It dispatches on the property name, ignoring case, and expects an Integer value
   * for the type and the picker.
   */
  public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException {

    String name = e.getPropertyName();
    Object value = e.getNewValue();
    if (name.equalsIgnoreCase("TypeHref")) {
      m_typeHref = ( (Integer) value).intValue();
      changeHref(m_typeHref);
    }
    else if (name.equalsIgnoreCase("BillCopyRef")) {
      // The system id comes from the picker control itself, because the event carries only the
      // object id.
      m_idSystemSelect = HrefObjectRef.getSystemID();
      m_idObject = ( (Integer) value).intValue();
    }
    else {
      // String.valueOf turns a null value into the text "null".
      m_condition = String.valueOf(value);
    }

  }
}
