package com.braleria.model.dataModel;

/**
 * 运行界面的工具栏模型; 编辑与处理模型的 fillEditValue 只把它作为参数带过, 不读它。
 */
public class ToolBarModel {
}
