/*
 * Popup chat window with two tabs. One lists quick phrases, taken from ChatInfoStore or, on first
 * use, from a string-array resource that then seeds the store. The other shows this session's chat
 * history, newest first. Picking a phrase, or sending typed text when zoneWinType is 1, stores it
 * through changeChatInfos, sends it through GameManager.sendChatMsg and closes the window. The
 * phrase order loaded in initWindow stays fixed for this instance, so a reordering shows only in a
 * ChatWindow built later. closeWindow drops the popup, so each instance can be shown only until it
 * is closed.
 */
package com.obreno.wawapak.game.lord.chat;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.game.lord.window.WindowObserver;
import com.obreno.wawapak.scene.WaWaSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatWindow implements WindowObserver {
	private Context context;
	private PopupWindow popupWindow;
	private View chatView;
	private View historyView;
	View sendBg;
	View historyBg;
	private EditText contentText;
	private Button sendButton;
	private ListView listView_chatContent;
	private ListView listView_history;
	/**
	 * Static, so it is shared by every instance: each initWindow replaces it, and each ChatAdapter
	 * reads it through this field. Entries line up by position with commons.
	 */
	private static List<Map<String, String>> commons_list ;
	private String[] commons = null;
	private String[] comon_from = { "content" };
	private int[] comon_to = {R.id.content };
	private SimpleAdapter adapter = null;

	public ChatWindow(Context context) {
		super();
		this.context = context;
		// initWindow must run first, because the adapters set in createPopupWindow read
		// commons_list and commons.
		initWindow();
		createPopupWindow();
	}

	private void createPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.chat, null);
		((View) view.findViewById(R.id.chat_relativeLayout_bg))
				.setBackgroundDrawable(BitmapUtil.getDrawable(WaWaSystem
						.getActivity(), R.drawable.frame_prompt));
		popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the EditText can take keyboard input.
		popupWindow.setFocusable(true);

		// 点击弹窗区域之外时关闭窗口
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX();
				float y = event.getY();
				// Touch coordinates are relative to the view, so a value below 0 or beyond its
				// width or height means the touch fell outside the window.
				if (x < 0 || x > view.getWidth() || y < 0
						|| y > view.getHeight()) {
					if (popupWindow != null && popupWindow.isShowing()) {
						GameManager.getInstance().handleCloseWindow(
								ChatWindow.this);
					}
				}
				// Returning true consumes every touch on the view, inside or outside.
				return true;
			}
		});
		chatView = view.findViewById(R.id.chat_relativeLayout_content);
		historyView = view.findViewById(R.id.chat_relativeLayout_history);
		sendBg = (View) view.findViewById(R.id.chat_btn_state_send);
		((View) view.findViewById(R.id.back)).setBackgroundDrawable(BitmapUtil.getDrawable(context, R.drawable.btn_close,null));
		((View) view.findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeWindow();
			}
		});
		historyBg = (View) view.findViewById(R.id.chat_btn_state_history);
		// The window opens on the history tab.
		changeState(false);
		((View) view.findViewById(R.id.chat_btn_state_send))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						changeState(true);

					}
				});
		((View) view.findViewById(R.id.chat_btn_state_history))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeState(false);
					}

				});

		listView_chatContent = (ListView) view.findViewById(R.id.list_content);
		listView_history= (ListView) view.findViewById(R.id.chat_listView_history);
		listView_chatContent.setClickable(true);
		listView_history.setClickable(true);

		listView_chatContent.setAdapter(new ChatAdapter(context));
		listView_history.setAdapter(new ChatHistoryAdapter(context));
		contentText = (EditText) view.findViewById(R.id.content);
		sendButton = (Button) view.findViewById(R.id.send);
		// Free-text entry exists only when zoneWinType is 1. setListeners checks the same
		// condition, so the hidden controls get no listeners.
		if (MainActivity.zoneWinType == 1) {
			contentText.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);
			sendButton.setBackgroundResource(R.drawable.chat_send_button);
			ChangeImageButtonStyle.setButtonStateChangeListener(sendButton);
		} else {
			contentText.setVisibility(View.GONE);
			sendButton.setVisibility(View.GONE);
		}
		setListeners();
		
	}

	private void setListeners() {
		listView_chatContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				TextView contentTextView = (TextView) arg1
						.findViewById(R.id.content);
				// Rows with empty text are ignored. position indexes commons directly, which
				// matches the rows because commons_list was built from commons in the same order.
				if (!contentTextView.getText().toString().equals("")) {
					saveChatInfo(commons[position]);
					GameManager gameManager = GameManager.getInstance();
					gameManager.sendChatMsg(commons[position]);
					GameManager.getInstance().handleCloseWindow(ChatWindow.this);
				}
			}

		});

		if (MainActivity.zoneWinType == 1) {
			sendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String content = contentText.getText().toString();
					if (!content.equals("")) {
						saveChatInfo(content);
						GameManager gameManager = GameManager.getInstance();
						gameManager.sendChatMsg(content);
						closeWindow();
					}
				}

			});

			contentText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					contentText.selectAll();
				}
			});
		}
	}

	private void saveChatInfo(String content) {
		// storyList is read only for the log line; the stored order is changed by changeChatInfos,
		// which moves content to key "0".
		List<String> storyList = ChatInfoStore.getChatInfos(context);
		Log.d("pp", "saveChatInfo=======================>>>"
				+ storyList.size());
		Log.d("pp", "saveChatInfo==========22=============>>>"+content);
		ChatInfoStore.changeChatInfos(content, context);
	}

	@Override
	public void showWindow(View parent) {
		if (popupWindow != null) {
			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			// Showing again after closeWindow throws, because closeWindow sets popupWindow to
			// null.
			throw new RuntimeException("popupWindow is null!");
		}

	}

	@Override
	public void closeWindow() {
		if (GameManager.mainActivity != null) {
			LogWawa.i();
			// The dialog touch box is removed before the popup is dismissed; a second closeWindow
			// still does this but skips the dismiss.
			GameManager.mainActivity.removeDialogTouchBox();
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	@Override
	public void initWindow() {
		commons_list = new ArrayList<Map<String, String>>();
		String[] storyLists = ChatInfoStore.getChatInfosList(context);
		// context must be non-null here, since getChatInfosList returns null for a null context.
		Log.d("pp", "initWindow====>>>" + storyLists.length);
		
		// On first use the store is empty, so the resource phrases are loaded and written under
		// keys "0" upward.
		if (storyLists.length != 0) {
			commons = (String[]) storyLists;
		} else {
			commons = loadChatMessage();
			ChatInfoStore.initChatInfos(context, commons);
		}
		for (int i = 0; i < commons.length; i++) {
			Map<String, String> commons_map = new HashMap<String, String>();
			commons_map.put("content", commons[i]);
			commons_list.add(commons_map);
		}
	}

	private String[] loadChatMessage() {
		return context.getResources().getStringArray(R.array.array_chats);
	}

	private final class ViewHolder {
		public TextView contentView;
	}

	class ChatHistoryAdapter extends BaseAdapter {
		Context mContext;
		List<String> historys=new ArrayList<String>();
		private LayoutInflater mLayoutInflater;

		public ChatHistoryAdapter(Context context) {
			this.mContext = context;
			this.historys.clear();
			this.historys.addAll(ChatInfoStore.GetChatHistory());
			// The history is copied once at construction and reversed to show the newest first;
			// lines saved while the window is open do not appear.
			Collections.reverse(historys);
			mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// An empty history still reports one row, so getView can show the no-history text.
			return historys.size()==0?1:historys.size();
		}

		@Override
		public Object getItem(int position) {
			return historys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// Inflates a row only when there is none to reuse, and keeps its TextView in the tag
			// to skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.chat_listview,
						null);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(historys.size()==0){
				holder.contentView.setText(mContext
						.getString(R.string.no_chat_history));
			}else{
				holder.contentView.setText(GameHelp.getRichString(historys.get(position)));
			}
			
			return convertView;
		}

	}
	private class ChatAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		public ChatAdapter(Context context) {
			mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return commons_list.size();
		}

		@Override
		public Object getItem(int position) {
			return commons_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.chat_listview,
						null);
				holder.contentView = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.contentView.setText(GameHelp.getRichString(commons_list.get(position).get("content")));
			return convertView;
		}
	}
	/**
	 * true shows the phrase tab and false the history tab. INVISIBLE keeps both panels in the
	 * layout, so switching does not change the window's size.
	 */
	public void changeState(boolean isChat)
	{
		if(isChat)
		{
			chatView.setVisibility(View.VISIBLE);
			historyView.setVisibility(View.INVISIBLE);
			sendBg.setBackgroundResource(R.drawable.frame_tab_checked);
			historyBg.setBackgroundResource(R.drawable.frame_tab_unchecked);
		}else
		{
			chatView.setVisibility(View.INVISIBLE);
			historyView.setVisibility(View.VISIBLE);
			sendBg.setBackgroundResource(R.drawable.frame_tab_unchecked);
			historyBg.setBackgroundResource(R.drawable.frame_tab_checked);
		}
	}
}
