/*
 * Builds the bind-phone dialog around the server's prompt text and checks the two typed fields. On
 * confirm it sends the bind request and shows the wait indicator. The request is the message type,
 * the user ID from sysUser, then the phone and the code as length-prefixed UTF-8 strings.
 */
package com.obreno.wawapak.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.scene.WaWaSystem;

/**
 * 绑定手机：个人信息界面请求验证码（UserInfoReq 32），服务器回复（通用回复 0x010101 原因 32）后
 * 弹出本对话框，输入手机号和验证码后发送绑定请求（0x010126），结果由通用回复 0x010126 处理。
 */
public class BindPhone {
	/**
	 * 已请求验证码、回复未到时为 true，避免重复请求。
	 */
	public static boolean hasRequestCode;

	/**
	 * @param data 服务器回复的提示文字
	 */
	public static void showDialog(String data) {
		// Kept final so the click listener can show its error dialog and the wait indicator on the
		// same screen the dialog was built on.
		final Activity activity = WaWaSystem.getActivity();
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText etPhone = new EditText(activity);
		etPhone.setId(android.R.id.text1);
		etPhone.setHint("手机号码");
		etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		etPhone.setSingleLine(true);
		layout.addView(etPhone);
		final EditText etCode = new EditText(activity);
		etCode.setId(android.R.id.text2);
		etCode.setHint("验证码");
		etCode.setInputType(InputType.TYPE_CLASS_NUMBER);
		etCode.setSingleLine(true);
		layout.addView(etCode);

		new AlertDialog.Builder(activity).setTitle("绑定手机").setMessage(data).setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Trimming first means " 13800138000 " with spaces still counts as 11
						// characters.
						String phone = etPhone.getText().toString().trim();
						String code = etCode.getText().toString().trim();
						// 个人信息界面把 11 位以上的号码视为已绑定
						if (phone.length() < 11 || code.length() == 0) {
							// The positive button has already closed the dialog by now, so the
							// typed values are gone once this error is shown.
							GameHelp.basicDialog(activity, "请输入正确的手机号码和验证码");
							return;
						}
						sendBindPhone(phone, code);
						WaWaSystem.showWait(activity, null, null);
					}
				}).setNegativeButton("取消", null).show();
	}

	private static void sendBindPhone(String phone, String code) {
		BytesWriter out = new BytesWriter();
		// These three bytes are read back on the other side as the 3-byte type 0x010126. The user
		// ID follows as 4 big-endian bytes.
		out.write(new byte[]{0x01, 0x01, 0x26});
		out.writeInt(WaWaSystem.sysUser.getIntValue(0));
		out.writeUTF(phone);
		out.writeUTF(code);
		AllMessage.send(out.toByteArray());
	}
}
