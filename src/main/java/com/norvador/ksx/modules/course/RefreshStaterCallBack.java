/*
 * Callback telling that loading finished, with the total list size.
 */
package com.norvador.ksx.modules.course;

public interface RefreshStaterCallBack {
	/**
	 * 数据加载完毕
	 */
	void onLoadingFinshed(int totalListSize);

}
