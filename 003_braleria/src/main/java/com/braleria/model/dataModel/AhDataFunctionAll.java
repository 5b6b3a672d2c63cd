package com.braleria.model.dataModel;

/**
 * 全部数据函数(TableDB.loadFunction 填入); 本程序中没有读它们的地方。
 */
public class AhDataFunctionAll {
	public void initFunciton(int idkey, int typeFunction, String function, String name, String title, String help) {
	}
}
