/*
 * Tracks one picked image or file and its save state, and save writes it through
 * AEditModelDB.saveImageFile.
 */
package com.braleria.model.editModel;

import com.braleria.DB.editDB.AEditModelDB;
import com.braleria.DB.utilDB.SQLStatementException;

import java.io.File;

/**
 * 图文字段(显示类型 71)选中的图片或文件。表单保存前先存入 au_imageFile, 得到的编号再写入字段。
 * state: 0 新文件, 1 替换已有编号的文件, 3 未改变。
 */
public class ImageAndFileObject {
	private String m_editFieldName;
	private int m_keyID;
	private File m_file;
	private int m_state;

	public String getEditFieldName() {
		return m_editFieldName;
	}

	public int getKeyID() {
		return m_keyID;
	}

	public File getFile() {
		return m_file;
	}

	public int getState() {
		return m_state;
	}

	/** 存入文件(新文件取得编号); 之后状态为 3 */
	public void save() throws SQLStatementException {
		// Only new (0) or replacing (1) entries are written. The returned id replaces m_keyID and
		// the state becomes 3, so a second save does nothing, and if saving throws the state stays
		// as it was.
		if (m_state == 0 || m_state == 1) {
			m_keyID = AEditModelDB.saveImageFile(this);
			m_state = 3;
		}
	}
}
