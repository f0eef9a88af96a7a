package com.obreno.wawapak.party3;

import android.content.Context;

/**
 * Hook for the telecom SMS billing SDK; sendCTSMS takes a tier index and click type.
 */
public interface CTSMSInterface {
	/**
	 * 初始化电信计费SDK
	 * */
	public void initApp(Context context);
	
	/**
	 * 发送电信SMS计费
	 * @param index 充值档次选择
	 * @param clickType 充值类型
	 * */
	public void sendCTSMS(int index, int clickType);
}
