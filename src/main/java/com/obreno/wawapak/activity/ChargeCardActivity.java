/*
 * Form screen built without XML: buildView adds the title, an optional rich-text description and
 * three single-line inputs, prefilling the amount from the menu. confirm reads the trimmed inputs
 * and hands them on as unparsed strings in a Bundle under the keys menu, cardNumber, cardPasswd
 * and cardMoney.
 */
package com.obreno.wawapak.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.WaWaSystem;

/**
 * 充值卡充值：输入卡号、密码和面额，确认后回到充值中心弹出充值确认框（CommonDialog 20），
 * 由 ChargeManager.cardCharge 发出请求。菜单项由 extra "chargeMenu" 传入。
 * 界面在代码里生成，控件用框架的 id（title、message、text1、text2、edit、button1）。
 */
public class ChargeCardActivity extends GameActivity {

	private ChargeMenu menu;

	private EditText etCardNumber;

	private EditText etCardPasswd;

	private EditText etCardMoney;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When WaWaSystem.sysUser is null, no view is built and the screen stays empty.
		if (WaWaSystem.sysUser == null)
			return;
		// buildView and confirm read index 0 of this menu's name, desc, money and tips arrays.
		menu = (ChargeMenu) getIntent().getSerializableExtra("chargeMenu");
		setContentView(buildView());
	}

	private View buildView() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 10, 20, 10);

		TextView title = new TextView(this);
		title.setId(android.R.id.title);
		title.setText(menu.name[0]);
		title.setTextSize(22);
		layout.addView(title);

		if (menu.desc[0] != null) {
			TextView tips = new TextView(this);
			tips.setId(android.R.id.message);
			tips.setText(GameHelp.getRichString(menu.desc[0]));
			layout.addView(tips);
		}

		etCardNumber = addEdit(layout, android.R.id.text1, "充值卡号", InputType.TYPE_CLASS_NUMBER);
		// The numeric password type masks the digits as they are typed.
		etCardPasswd = addEdit(layout, android.R.id.text2, "充值卡密码",
				InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		etCardMoney = addEdit(layout, android.R.id.edit, "充值卡面额（元）", InputType.TYPE_CLASS_NUMBER);
		// The stored amount is divided by 100 so it shows in yuan.
		etCardMoney.setText(String.valueOf(menu.money[0] / 100));

		Button ok = new Button(this);
		ok.setId(android.R.id.button1);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirm();
			}
		});
		layout.addView(ok);
		return layout;
	}

	private EditText addEdit(LinearLayout layout, int id, String hint, int inputType) {
		EditText edit = new EditText(this);
		edit.setId(id);
		edit.setHint(hint);
		edit.setInputType(inputType);
		edit.setSingleLine(true);
		layout.addView(edit);
		return edit;
	}

	private void confirm() {
		String number = etCardNumber.getText().toString().trim();
		String passwd = etCardPasswd.getText().toString().trim();
		String money = etCardMoney.getText().toString().trim();
		// Trimming first means whitespace-only input counts as empty; a dialog then asks for all
		// three fields and nothing is passed on.
		if (number.length() == 0 || passwd.length() == 0 || money.length() == 0) {
			GameHelp.basicDialog(this, "请输入充值卡号、密码和面额");
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("menu", menu);
		bundle.putString("cardNumber", number);
		bundle.putString("cardPasswd", passwd);
		bundle.putString("cardMoney", money);
		// 确认框 300 毫秒后出现在当前界面上，这时已回到充值中心，充值结果也由充值中心显示
		finish();
		GameHelp.matchDialog(this, 20, menu.tips[0], bundle);
	}
}
