/*
 * Runs a command in its own thread, shares this process's console and waits for it to end;
 * interrupting the thread destroys the child.
 */
package com.braleria.gui.process;

import com.braleria.model.Util.Log;

/**
 * 在后台线程中运行一个操作系统命令(如数据库工具)，线程被中断时结束该命令。
 */
public class AOSCommand extends Thread {
	private String m_command;

	public AOSCommand(String command) {
		m_command = command;
	}

	public void run() {
		Process process = null;
		try {
			// The command is split on whitespace with no quoting, e.g. "osql -S h,p -U u -P w -d
			// d" gives nine arguments.
			process = new ProcessBuilder(m_command.trim().split("\\s+")).inheritIO().start();
			process.waitFor();
		} catch (InterruptedException ex) {
			process.destroy();
		} catch (Exception ex) {
			Log.error("AOSCommand", ex);
		}
	}
}
