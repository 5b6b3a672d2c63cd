package com.braleria.model.lInterface;

import java.beans.VetoableChangeListener;

/**
 * 单记录编辑的操作模型(EditOperaion): 以字段名接收编辑面板上输入的值.
 */
public interface IEditOperation extends VetoableChangeListener {
}
