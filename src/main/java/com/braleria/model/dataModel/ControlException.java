/*
 * Checked exception that carries only a message describing the conflict.
 */
package com.braleria.model.dataModel;

/**
 * 对象(过程, 报表, 记录)正被别的用户占用时抛出。
 */
public class ControlException extends Exception {
	public ControlException(String message) {
		super(message);
	}
}
