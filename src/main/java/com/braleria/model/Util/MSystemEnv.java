/*
 * Expands ##...## variables in an expression for one visit. getExpress replaces fixed keys one
 * after another, ignoring case: first user and company values from AhSystemInit and the input key,
 * then any date and time keys that are present. Finally, when there is a user item, each remaining
 * ##word## is looked up by name and either replaced or left as it is. Expressions without "##",
 * and null, come back unchanged.
 */
package com.braleria.model.Util;

import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.organ.AUserItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一个用户的系统环境: 把表达式中的 ##变量##(SystemEnv 中的常量, 不分大小写)换成当前的值.
 * 用户, 公司, 语言等取自系统参数; 日期时间取数据库服务器的时间; 其它 ##名称## 取用户参数或
 * 公司信息中同名列的值; 没有值的变量保留原样.
 */
public class MSystemEnv {
	private static final String[] DATE_KEYS = { SystemEnv.YYYYMMDDHHMMSS, SystemEnv.YYYYMMDD, SystemEnv.YYYYMM,
			SystemEnv.YYYY, SystemEnv.MM, SystemEnv.DD, SystemEnv.HHMMSS, SystemEnv.HHMM, SystemEnv.HH };
	/**
	 * Matches one or more word characters between double hashes; group 1 is the name.
	 */
	private static final Pattern NAME = Pattern.compile("##(\\w+)##");

	private IVisit m_visit;
	private String m_inputKey = "";

	public MSystemEnv(IVisit visit) {
		m_visit = visit;
	}

	/**
	 * 进入时的输入参数(##INPUTKEY##)
	 */
	public void setInputKey(String value) {
		m_inputKey = value;
	}

	public String getExpress(String express) {
		if (null == express || express.indexOf("##") < 0) {
			return express;
		}
		AhSystemInit init = AhSystemInit.getMy(m_visit);
		String temp = express;
		// Each replace builds a case-insensitive literal pattern; a null value becomes empty text.
		temp = replace(temp, SystemEnv.USERID, String.valueOf(init.getUserID()));
		temp = replace(temp, SystemEnv.USERNAME, init.getUserName());
		temp = replace(temp, SystemEnv.IDCOMPANY, String.valueOf(init.getCompanyID()));
		temp = replace(temp, SystemEnv.IDBUSINESS, String.valueOf(init.getBusinessID()));
		temp = replace(temp, SystemEnv.COMPANYCODE, init.getCompanyCode());
		temp = replace(temp, SystemEnv.COMPANY_NAME, init.getCompanyName());
		temp = replace(temp, SystemEnv.EMPLOYEEID, String.valueOf(init.getEmployeeID()));
		temp = replace(temp, SystemEnv.LNGGROUP, String.valueOf(init.getLngGroup()));
		temp = replace(temp, SystemEnv.LNGLEVEL, String.valueOf(init.getLngLevel()));
		temp = replace(temp, SystemEnv.LANGUAGE, init.getLanguage());
		temp = replace(temp, SystemEnv.TYPEGROUP, String.valueOf(init.getTypeGroup()));
		temp = replace(temp, SystemEnv.INPUTKEY, m_inputKey);
		for (int i = 0; i < DATE_KEYS.length; i++) {
			// The test on the upper-cased text avoids calling getSystemDateValue for keys that are
			// not in the expression.
			if (temp.toUpperCase().indexOf(DATE_KEYS[i]) >= 0) {
				temp = replace(temp, DATE_KEYS[i], SystemEnv.getSystemDateValue(DATE_KEYS[i]));
			}
		}
		AUserItem userItem = init.getUserItem();
		if (null != userItem) {
			Matcher matcher = NAME.matcher(temp);
			StringBuffer buff = new StringBuffer();
			// appendReplacement copies the text up to each match and then the value;
			// quoteReplacement keeps any $ and \ in a value literal. A name with no value is
			// written back as the whole match, so ##X## stays ##X## when getValue("X") is null.
			while (matcher.find()) {
				String value = userItem.getValue(matcher.group(1));
				matcher.appendReplacement(buff, Matcher.quoteReplacement(null == value ? matcher.group() : value));
			}
			matcher.appendTail(buff);
			temp = buff.toString();
		}
		return temp;
	}

	private static String replace(String text, String key, String value) {
		// Pattern.quote makes the key match literally.
		return Pattern.compile(Pattern.quote(key), Pattern.CASE_INSENSITIVE).matcher(text)
				.replaceAll(Matcher.quoteReplacement(null == value ? "" : value));
	}
}
