/*
 * Locks and unlocks a stored procedure by name through AControlDB, taking the name from the call
 * text with getProduceName. lockProcess throws ControlException when the lock call reports a
 * non-blank user.
 */
package com.braleria.model.dataModel;

import com.braleria.DB.utilDB.AControlDB;

/**
 * 过程执行的占用控制(au_control)。
 */
public class AControlModels {

	/**
	 * 由调用文本取过程名: "{call dbo.P(?,?)}", "CALL P(?,?)" 和 "P(?,?)" 都得到 "P"。
	 */
	public static String getProduceName(String command) {
		String name = command.trim();
		if (name.startsWith("{")) {
			name = name.substring(1);
		}
		if (name.endsWith("}")) {
			name = name.substring(0, name.length() - 1);
		}
		name = name.trim();
		// Prefix checks ignore case. For example, "{ call dbo.P(?) }" trims to "call dbo.P(?)",
		// then drops "call " and "dbo.", then the argument list, leaving "P".
		if (name.toUpperCase().startsWith("CALL ")) {
			name = name.substring(5).trim();
		}
		if (name.toUpperCase().startsWith("DBO.")) {
			name = name.substring(4);
		}
		int index = name.indexOf('(');
		if (index >= 0) {
			name = name.substring(0, index);
		}
		return name.trim();
	}

	/**
	 * 占用过程; 别的用户正在执行它时抛出 ControlException, 消息带占用的工作站和用户。
	 */
	public static void lockProcess(String command, int typeDataBase) throws ControlException {
		String user = AControlDB.lockProcess(getProduceName(command));
		// A blank result means the lock was taken; any other text names the holder and goes into
		// the exception message.
		if (user.trim().length() > 0) {
			throw new ControlException(getProduceName(command) + " 正被占用: " + user);
		}
	}

	public static void unlockProcess(String command, int typeDataBase) {
		AControlDB.unlockProcess(getProduceName(command));
	}
}
