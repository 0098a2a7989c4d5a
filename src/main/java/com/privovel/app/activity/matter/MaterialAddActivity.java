/*
 * Edits a post made of an ordered list of blocks (images, images with links, text blocks and
 * links), each inflated into layContent and tagged with an id whose third underscore-separated
 * segment names its kind. Blocks come from the intent, where a new post gets one empty text block,
 * from a server fetch by artid, from saved instance state, or from an autosave snapshot that a
 * timer writes to local storage every five seconds. save(false) turns the blocks into a JSON
 * snapshot, which cacheChange wraps with the launch parameters for autosave and
 * onSaveInstanceState. save(true) validates the blocks, also renders them to HTML, posts both in a
 * signed request and hands the response back through setResult. Picture picks go out to a chooser
 * and come back in onActivityResult, which uses nowSelect and nowType to find the block to fill.
 */
package com.privovel.app.activity.matter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.R;
import com.privovel.app.activity.BasicFinalActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.handler.DashboardClickActionHandler;
import com.privovel.app.help.CustomButtonStyle;
import com.privovel.app.help.CustomMoreDialogItemData;
import com.privovel.app.interfaces.IBaseActivity;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.model.SystemMenu;
import com.privovel.app.model.UploadResult;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.ButtonIcoUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.DensityUtil;
import com.privovel.app.util.FinalHttpTool;
import com.privovel.app.util.HtmlUtil;
import com.privovel.app.util.ImageDisplayUtil;
import com.privovel.app.util.JSBridgeUtil;
import com.privovel.app.util.KeyBoardUtil;
import com.privovel.app.util.MD5Util;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.util.UuidUtil;
import com.privovel.app.view.CustomMoreDialog;
import com.privovel.app.view.WebView_CustomView;
import com.privovel.app.view.dialog.DialogView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 图文编辑页面
 */
public class MaterialAddActivity extends BasicFinalActivity implements IBaseActivity {

	/**
	 * Kind names that appear as the third underscore-separated segment of each block id; for
	 * example "newEl_inputArea_imgAlink_<uuid>" splits to "imgAlink". initArtEl and save dispatch
	 * on that segment, so a kind name must not contain an underscore.
	 */
	private final static String TYPE_IMG = "img";
	private final static String TYPE_ALINK = "alink";
	private final static String TYPE_TEXTAREA = "textarea";
	private final static String TYPE_IMG_ALINK = "imgAlink";

	@ViewInject(id = R.id.activityRoot)
	LinearLayout activityRoot;

	@ViewInject(id = R.id.scrollView)
	ScrollView scrollView;

	@ViewInject(id = R.id.layContent)
	LinearLayout layContent;

	@ViewInject(id = R.id.title_area)
	LinearLayout title_area;
	@ViewInject(id = R.id.sectitle_area)
	LinearLayout sectitle_area;

	@ViewInject(id = R.id.etTitle)
	EditText etTitle;

	@ViewInject(id = R.id.etSecTitle)
	EditText etSecTitle;

	@ViewInject(id = R.id.webview_bottomBar)
	LinearLayout webview_bottomBar;

	/**
	 * Count of blocks added by addView and not yet closed. New blocks are inserted at this index,
	 * and the down and bottom move buttons treat nowIndex - 1 as the last position, so it has to
	 * match layContent's child count.
	 */
	int nowIndex;// 从0开始

	// 接收参数
	String type;
	String title;
	/**
	 * artid becomes "" when absent. A value longer than 10 characters makes initViews load the
	 * stored post, and artid is also part of the signed save request.
	 */
	String artid;
	/**
	 * Not read by the editor itself; it is carried through snapshots and returned unchanged in the
	 * result intent after a successful save.
	 */
	String initData;

	// 当前选择图片的素材在layContent中的位置
	int nowSelect;
	// 当前选择的图片素材类型(TYPE_IMG或TYPE_IMG_ALINK)
	String nowType;

	/**
	 * Menu entries of the bottom bar in button order; each button's tag starts with its index into
	 * this list.
	 */
	List<SystemMenu> list;

	int buttonsCount = 0;

	/**
	 * Local-storage key of the autosave snapshot. The timer task writes it, onCreate offers it for
	 * restore, and it is removed when the user discards, restores or saves successfully.
	 */
	final String cacheKey = "cacheTempArt_fgdg345";

	/**
	 * True while a save request is in flight; save(true) refuses to post again until a callback or
	 * a validation failure resets it.
	 */
	boolean saveing = false;

	/**
	 * Creates an empty image block. With no src the ImageView has no tag, which save(true) reports
	 * as a missing picture.
	 */
	public void addImg() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", "newEl_inputArea_img_" + UuidUtil.getUUID());
		addImg(jsonObject);
	}

	public void addImg(JSONObject jsonObject) {
		final View itemView = LayoutInflater.from(this).inflate(R.layout.layout_material_img, null);
		final ImageView img_el = (ImageView) itemView.findViewById(R.id.imgView);
		// Caps the image at the screen width less 10dp; width is set in onCreate before any block
		// is built.
		img_el.setMaxWidth(width - DensityUtil.dip2px(this.getResources(), 10));
		if (jsonObject.containsKey("src")) {
			final String src = jsonObject.getString("src");
			img_el.setTag(src);

			String path = jsonObject.containsKey("path") ? jsonObject.getString("path") : "";

			String uri = (!path.equals("")) ? path : src;

			ImageDisplayUtil.getAvatar(getApplicationContext(), img_el, uri);

		}
		img_el.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is looked up at click time because blocks can be moved after
				// creation; onActivityResult uses nowSelect to find this block again.
				int index = getPosition(itemView);
				nowSelect = index;
				nowType = TYPE_IMG;
				// This request differs from the linked-image one only in imagesLimit, [0,9] here
				// against [0,1]. Extra picks beyond the first become new image blocks in
				// onActivityResult.
				JSBridgeUtil.startMulImageChooseActivity("UPLOAD_MULT_IMAGES{'callback':'','width':'500','imagesLimit':[0,9],'maxsize':'800','resultCode':'','title':'选择图片'}", MaterialAddActivity.this);
			}
		});

		// The block id is kept as the view tag; getPosition and save read it back.
		itemView.setTag(jsonObject.getString("id"));

		addView(itemView);
	}

	/**
	 * 添加图片(上传成功之后)
	 * @param src
	 * @param path 
	 */
	public void addImg(String src, String path) {
		// Used for the second and later images of one pick: the uploaded URL and the local path
		// both go into a new block at the end.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", "newEl_inputArea_img_" + UuidUtil.getUUID());
		jsonObject.put("src", src);
		jsonObject.put("path", path);
		addImg(jsonObject);
	}

	/**
	 * Creates an empty link block; with no title or href keys, both fields start blank.
	 */
	public void addLink() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", "newEl_inputArea_alink_" + UuidUtil.getUUID());
		addLink(jsonObject);
	}

	/**
	 * 添加链接
	 */
	public void addLink(JSONObject jsonObject) {
		// The explanation field holds the link title and editText holds the href; save(true)
		// requires both.
		final View itemView = LayoutInflater.from(this).inflate(R.layout.layout_material_link, null);
		final EditText etExplain = (EditText) itemView.findViewById(R.id.etExplain);
		etExplain.setText(jsonObject.getString("title"));
		final EditText editText = (EditText) itemView.findViewById(R.id.editText);
		editText.setText(jsonObject.getString("href"));

		itemView.setTag(jsonObject.getString("id"));
		addView(itemView);
	}

	public void addLinkImg() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", "newEl_inputArea_imgAlink_" + UuidUtil.getUUID());
		addLinkImg(jsonObject);
	}

	/**
	 * 添加带链接的图片
	 */
	public void addLinkImg(JSONObject jsonObject) {
		// Unlike addImg, this block shows src directly with no path fallback, and the href field
		// is filled only when the data carries one.
		final View itemView = LayoutInflater.from(this).inflate(R.layout.layout_material_img_link, null);
		final ImageView img_el = (ImageView) itemView.findViewById(R.id.imgView);
		img_el.setMaxWidth(width - DensityUtil.dip2px(this.getResources(), 10));

		if (jsonObject.containsKey("src")) {
			final String src = jsonObject.getString("src");
			ImageDisplayUtil.getAvatar(this.getApplicationContext(), img_el, src);
			img_el.setTag(src);
		}

		if (jsonObject.containsKey("href")) {

			EditText etHref = (EditText) itemView.findViewById(R.id.etHref);
			etHref.setText(jsonObject.getString("href"));
		}
		img_el.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int index = getPosition(itemView);
				nowSelect = index;
				nowType = TYPE_IMG_ALINK;
				JSBridgeUtil.startMulImageChooseActivity("UPLOAD_MULT_IMAGES{'callback':'','width':'500','imagesLimit':[0,1],'maxsize':'800','resultCode':'','title':'选择图片'}", MaterialAddActivity.this);
			}
		});

		itemView.setTag(jsonObject.getString("id"));
		addView(itemView);
	}

	/**
	 * Starts a text block with no txt key.
	 */
	public void addTxtArea() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", "newEl_inputArea_textarea_" + UuidUtil.getUUID());
		addTxtArea(jsonObject);
	}

	/**
	 * 添加文本块
	 */
	public void addTxtArea(JSONObject jsonObject) {
		final View itemView = LayoutInflater.from(this).inflate(R.layout.layout_material_text_area, null);

		final String txt = jsonObject.getString("txt");
		// Only blocks built with a txt value get their text set and the tag-stripping watcher
		// attached; a block from addTxtArea() gets neither.
		if (txt != null) {
			final EditText editText = (EditText) itemView.findViewById(R.id.editText);
			// Stored text can carry "<br>" from getSafeTxt, so it is shown as line breaks here.
			editText.setText(txt.replaceAll("<br>", "\n"));
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {

					String txt = s.toString();
					String newStr = HtmlUtil.delHTMLTag(txt);
					// The equality check ends the recursion: setText calls this watcher again, and
					// it stops once stripping leaves the text unchanged.
					if (!txt.equals(newStr)) {
						editText.setText(newStr);
					}
				}
			});
		}

		itemView.setTag(jsonObject.getString("id"));
		addView(itemView);
	}

	/**
	 * Wires the move and close buttons that every block layout provides, then inserts the block at
	 * nowIndex. The move handlers remove and re-insert the view; for example, with blocks A,B,C
	 * and B at index 1, btnUp removes B and re-adds it at 0, giving B,A,C.
	 */
	public void addView(final View view) {

		ImageButton btnTop = (ImageButton) view.findViewById(R.id.btnTop);
		ImageButton btnUp = (ImageButton) view.findViewById(R.id.btnUp);
		ImageButton btnDown = (ImageButton) view.findViewById(R.id.btnDown);
		ImageButton btnBottom = (ImageButton) view.findViewById(R.id.btnButtom);
		ImageView imgClose = (ImageView) view.findViewById(R.id.imgClose);
		btnTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = getPosition(view);
				// The block is already first, so there is nothing to move.
				if (index == 0) return;
				layContent.removeView(view);

				layContent.addView(view, 0);
			}
		});
		btnUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = getPosition(view);
				if (index == 0) return;
				layContent.removeView(view);

				layContent.addView(view, index - 1);
			}
		});
		btnDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = getPosition(view);
				// nowIndex - 1 is the last block's index. With A,B,C, pressing down on B removes
				// it (A,C) and re-adds it at 2, giving A,C,B.
				if (index == nowIndex - 1) return;
				layContent.removeView(view);

				layContent.addView(view, index + 1);
			}
		});
		btnBottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = getPosition(view);
				if (index == nowIndex - 1) return;
				layContent.removeView(view);

				// Re-inserting at nowIndex - 1 puts the block last, because the list is one
				// shorter after removal; moving A from A,B,C gives B,C,A.
				layContent.addView(view, nowIndex - 1);
			}
		});

		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layContent.removeView(view);
				// Keeps nowIndex equal to the child count that insertion and the move bounds rely
				// on.
				nowIndex--;
			}
		});

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		lp.topMargin = DensityUtil.dip2px(this.getResources(), 8);
		// Items repeat the same view ids, so the system's saved view state would give each of them the
		// last item's text. A recreated editor rebuilds them from its own "vals" snapshot instead.
		view.setSaveFromParentEnabled(false);
		layContent.addView(view, nowIndex, lp);
		nowIndex++;

		// Posted so that the scroll runs after the new block has been laid out.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * Snapshot for autosave and onSaveInstanceState. val is save(false), which skips validation
	 * and HTML, and it is stored with the launch parameters and the pending picture selection;
	 * coverJsonToBundle reads the same keys back.
	 */
	private JSONObject cacheChange() {
		JSONObject json = new JSONObject();
		json.put("val", save(false));
		json.put("artid", this.artid);
		json.put("initData", this.initData);
		json.put("type", this.type);
		json.put("title", title);
		json.put("nowType", nowType);
		json.put("nowSelect", nowSelect);
		return json;
	}

	/**
	 * Turns a snapshot string back into the bundle shape that inidParam reads, with defaults for
	 * keys a snapshot may lack.
	 */
	private Bundle coverJsonToBundle(String vals) {
		JSONObject itemData = JSONObject.parseObject(vals);
		Bundle bundle = new Bundle();

		bundle.putString("val", itemData.getString("val"));
		bundle.putString("artid", itemData.getString("artid"));
		bundle.putString("type", itemData.getString("type"));
		bundle.putString("initData", itemData.getString("initData"));
		bundle.putString("title", itemData.getString("title"));
		try {
			// A missing key makes getBoolean return null, whose unboxing throws, so the catch
			// stores true.
			bundle.putBoolean("secTitle", itemData.getBoolean("secTitle"));
		}
		catch (Exception e) {
			bundle.putBoolean("secTitle", true);
		}

		bundle.putBoolean("hideTitle", itemData.containsKey("hideTitle") ? itemData.getBoolean("hideTitle") : false);

		// An absent nowType falls back to the text-block kind, and getIntValue gives 0 for an
		// absent nowSelect.
		bundle.putString("nowType", itemData.containsKey("nowType") ? itemData.getString("nowType") : TYPE_TEXTAREA);
		bundle.putInt("nowSelect", itemData.getIntValue("nowSelect"));
		return bundle;
	}

	/***
	 * 先画出底部的菜单栏
	 * @param btns
	 */
	void createBottomBar(String btns) {
		// Parses a button list into SystemMenu entries and equal-weight buttons. A button with
		// subBtns opens a pop-up of those entries; every other button passes its index to the
		// handler.
		final CustomButtonStyle customButtonStyle = CustomButtonStyle.getDark();

		this.webview_bottomBar.removeAllViews();
		this.webview_bottomBar.setBackgroundColor(customButtonStyle.getBar_bgCorlor());

		LinearLayout.LayoutParams btnparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 16);

		btnparams.weight = 1;
		btnparams.leftMargin = 1;

		buttonsCount = 0;

		// Only a leading marker is dropped; input without it, as onCreate passes, is parsed
		// unchanged.
		btns = btns.replaceFirst("CUSTOMBAR", "");
		JSONObject buttons = JSONObject.parseObject(btns);
		if (buttons.containsKey("buttons")) {
			final JSONArray arr = buttons.getJSONArray("buttons");// 按钮数组
			// The list object is reused and filled in place; btnlistHandler is built around this
			// same list.
			if (list == null)
				list = new ArrayList<SystemMenu>();
			else list.clear();

			buttonsCount = arr.size();
			final DashboardClickActionHandler btnlistHandler = new DashboardClickActionHandler(this, list);
			// 按钮的点击事件
			View.OnClickListener menuClick = new View.OnClickListener() {
				public void onClick(View view) {
					// Tags have the form "<index>_<hover>". For example, "2_true" re-enables the
					// other buttons and disables button 2 to mark it as current, while "2_false"
					// changes no button state; either way index 2 goes to the handler.
					String index_enable = (String) view.getTag();
					if (index_enable.indexOf("true") > -1) {
						for (int i = 0; i < webview_bottomBar.getChildCount(); i++) {
							webview_bottomBar.getChildAt(i).setEnabled(true);
						}

						view.setEnabled(false);
					}

					Message msg = new Message();
					msg.obj = Integer.parseInt(index_enable.split("_")[0]);
					btnlistHandler.sendMessage(msg);

				}
			};

			// 通过数组生成按钮
			for (int i = 0; i < buttonsCount; i++) {
				JSONObject button = arr.getJSONObject(i);
				SystemMenu itemMenu = new SystemMenu();
				if (button.containsKey("action")) {
					itemMenu.setAction(button.getString("action"));
				}
				if (button.containsKey("param")) {
					itemMenu.setParam(button.getString("param"));
				}
				if (button.containsKey("img")) {
					itemMenu.setImg(button.getString("img"));

				}
				if (button.containsKey("title")) {
					itemMenu.setTitle(button.getString("title"));
				}

				if (button.containsKey("subBtns")) {
					itemMenu.setSubBtns(button.getJSONArray("subBtns"));
					// Buttons with sub-entries get this fixed action, which the loop below checks
					// to attach the pop-up listener.
					itemMenu.setAction("buttomBarOpenSubBtns");
				}

				list.add(itemMenu);

				final Button btn = new Button(this);
				btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				btn.setBackgroundDrawable(customButtonStyle.getStateDrawable());
				btn.setTextColor(customButtonStyle.getText_color());
				// An "active" button starts disabled, the same state the hover logic gives the
				// current button.
				if (button.containsKey("active") ? button.getBoolean("active") : false) btn.setEnabled(false);

				btn.setText(itemMenu.getTitle());

				// Without a hover key, the button behaves as hover true.
				if (button.containsKey("hover")) btn.setTag(i + "_" + button.getBoolean("hover"));
				else btn.setTag(i + "_" + "true");

				btn.setLayoutParams(btnparams);

				if (itemMenu.getAction().equals("buttomBarOpenSubBtns")) {

					btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							String index_enable = (String) view.getTag();
							int index = Integer.parseInt(index_enable.split("_")[0]);
							// The sub-entries are found by the tag's index, so list order must
							// match button order.
							JSONArray arr = list.get(index).getSubBtns();
							List<CustomMoreDialogItemData> btnList = new ArrayList<CustomMoreDialogItemData>();

							for (JSONObject button : arr.toArray(new JSONObject[] {})) {

								SystemMenu item = new SystemMenu();
								item.setAction(button.getString("action"));
								item.setParam(button.getString("param"));

								btnList.add(new CustomMoreDialogItemData(button.getString("title"), null, item));
							}

							new CustomMoreDialog(MaterialAddActivity.this, webview_bottomBar, view, 3, customButtonStyle, btnList, new CustomMoreDialog.MoreDialogItemOnClick() {

								@Override
								public void onClick(CustomMoreDialog dialog, View item, int position, CustomMoreDialogItemData data) {
									// If the activity finished while the pop-up was open, the
									// action is skipped.
									if (isFinishing()) return;
									btnlistHandler.doByAction(MaterialAddActivity.this, data.getSystemMenu());
									dialog.cancel();
								}
							}).show();

						}
					});
				}
				else {
					btn.setOnClickListener(menuClick);
				}

				String icoCls = itemMenu.getImg();
				// An icon is drawn only for a non-empty img value.
				if (icoCls != null && icoCls.length() > 0) ButtonIcoUtil.displayImg(0, btn, icoCls, this);

				webview_bottomBar.addView(btn);
			}
		}

	}

	/**
	 * Linear search for the child whose tag is the same string object as this view's tag. It
	 * returns 0 when nothing matches, so a view that is not in layContent reads as the first
	 * block.
	 */
	public int getPosition(View view) {
		String tag = (String) view.getTag();
		int index = 0;
		for (int i = 0; i < layContent.getChildCount(); i++) {

			if (layContent.getChildAt(i).getTag() == tag) {
				index = i;
				break;
			}

		}
		return index;
	}

	// 先对文字进行安全处理
	public String getSafeTxt(String txt) {
		// Escapes text for HTML content and turns line breaks into "<br>". "\r\n" is replaced
		// before "\n" so a CRLF gives one break. For example, "a<b\nc" becomes "a&lt;b<br>c".
		return txt.replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("'", "&#39;").replaceAll("\"", "&quot;").replaceAll("\r\n", "<br>").replaceAll("\n", "<br>");
	}

	private String encodeAttr(String value) {
		if (value == null) return null;
		// "&" is escaped first so the entities added by later replacements are not escaped again.
		// For example, "a&b'" becomes "a&amp;b&#39;". Null is returned as null.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}

	/**
	 * Copies launch parameters into fields; a missing artid becomes "" so that initViews can call
	 * length() on it.
	 */
	private void inidParam(Bundle bundle) {
		this.artid = bundle.getString("artid");
		if (artid == null) artid = "";

		this.initData = bundle.getString("initData");
		this.type = bundle.getString("type");
		this.title = bundle.getString("title");
		this.nowType = bundle.getString("nowType");
		this.nowSelect = bundle.getInt("nowSelect");
	}

	/**
	 * Fills the title, the subtitle and the blocks in stored order. Each context entry is
	 * dispatched on the third segment of its id, and entries of any other kind are skipped.
	 */
	private void initArtEl(JSONObject val) {

		if (val.containsKey("title")) {

			etTitle.setText(val.getString("title"));
		}

		if (val.containsKey("secTitle")) etSecTitle.setText(val.getString("secTitle"));

		if (val.containsKey("context")) {
			for (JSONObject obj : val.getJSONArray("context").toArray(new JSONObject[] {})) {

				// For example "newEl_inputArea_textarea_x" gives "textarea".
				String type = obj.getString("id").split("_")[2];
				if (TYPE_IMG.equals(type)) {
					addImg(obj);
				}
				else if (TYPE_IMG_ALINK.equals(type)) {
					addLinkImg(obj);
				}
				else if (TYPE_TEXTAREA.equals(type)) {

					String txt = obj.getString("txt");
					txt.replaceAll("//<br>//", "\n");
					obj.put("txt", txt);
					addTxtArea(obj);
				}
				else if (TYPE_ALINK.equals(type)) {
					addLink(obj);
				}

			}
		}
	}

	/**
	 * With a saved state, everything comes from its "vals" snapshot. Otherwise the intent is used:
	 * an artid longer than 10 characters loads the stored post, and anything shorter starts a new
	 * one with the given title and one empty text block.
	 */
	private void initViews(Bundle savedInstanceState) {

		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null) this.finish();

		if (savedInstanceState != null) {
			Bundle tempBundle = coverJsonToBundle(savedInstanceState.getString("vals"));
			inidParam(tempBundle);
			JSONObject jsonObject = JSONObject.parseObject(tempBundle.getString("val"));
			initArtEl(jsonObject);
		}
		else {
			inidParam(bundle);
			if (artid.length() > 10) {
				loadArt();
			}
			else {

				if (title != null && title.trim().length() > 0) etTitle.setText(this.title.trim());
				addTxtArea();
			}
		}
	}

	/**
	 * 加载已有的图文(修改图文)
	 */
	private void loadArt() {
		// Fetches the post by artid with a signed GET, retried up to 3 times by the HTTP tool. On
		// failure the user can retry, which calls loadArt again, or leave, which finishes the
		// activity.
		DialogView.loadingShow(this);
		FinalHttpTool tool = new FinalHttpTool();
		tool.configRequestExecutionRetryCount(3);

		List<String> list = new ArrayList<String>();
		list.add("artId=" + this.artid);
		String signTxt = SignKeyHelp.createSign(list, AccountUtil.getUser(this.getActivity()).getSignKeyGD(), AccountUtil.getUser(this.getActivity()).getNumber());
		String url = Constant.server_gd + "api/art/getArtById.json?" + signTxt;

		tool.get(url, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				DialogView.loadingHide();

				try {
					DialogView.confirm(MaterialAddActivity.this, "网络连接失败", "请检查网络连接,并尝试重新加载", "重试", "取消", new OnDialogClickListener() {

						@Override
						public void onCancelClick(Dialog dialog, View v, String msg) {
							dialog.dismiss();
							MaterialAddActivity.this.finish();
						}

						@Override
						public void onClickOutSide(Dialog dialog) {
							dialog.dismiss();
							MaterialAddActivity.this.finish();
						}

						@Override
						public void onConfirmClick(Dialog dialog, View v, String msg) {
							loadArt();
							dialog.dismiss();
						}
					}).show();

				}
				catch (Exception e) {
				}
			}

			@Override
			public void onSuccess(String data) {
				DialogView.loadingHide();
				JSONObject jsonObject = JSONObject.parseObject(data);

				// A response without "art" leaves the editor empty.
				if (jsonObject.containsKey("art")) initArtEl(jsonObject.getJSONObject("art"));

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The chooser's result is read from local storage, not from the intent. For an image
		// block, the first upload replaces the picture at nowSelect and the rest become new blocks
		// at the end, so three picks give one replaced and two added; a linked-image block takes
		// only the first.
		if (requestCode == 1125) {
			String jsonStr = LocalStorageDBHelp.getInstance().getMultImagesVal();
			if (jsonStr != null) {
				JSONObject returnjson = JSONObject.parseObject(jsonStr);
				List<UploadResult> uploadResults = JSON.parseArray(returnjson.getString("urls"), UploadResult.class);

				// An empty pick changes nothing.
				if (uploadResults.size() == 0) return;
				View view = this.layContent.getChildAt(nowSelect);
				ImageView imageView = (ImageView) view.findViewById(R.id.imgView);
				imageView.setMaxWidth(width - DensityUtil.dip2px(this.getResources(), 10));
				if (nowType.equals(TYPE_IMG_ALINK)) {

					// The tag gets the uploaded URL, which save sends, while the view shows the
					// local path.
					imageView.setTag(uploadResults.get(0).getUrl());

					ImageDisplayUtil.getAvatar(getApplicationContext(), imageView, uploadResults.get(0).getPath());

				}
				else {
					for (int i = 0; i < uploadResults.size(); i++) {
						if (i == 0) {
							imageView.setTag(uploadResults.get(0).getUrl());

							ImageDisplayUtil.getAvatar(getApplicationContext(), imageView, uploadResults.get(0).getPath());

						}
						else {
							addImg(uploadResults.get(i).getUrl(), uploadResults.get(i).getPath());
						}

					}

				}
			}
		}
	}

	/**
	 * Screen width in pixels, set in onCreate and used to cap image widths.
	 */
	int width = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_material_edit);
		// Autosave starts 5 s after creation and repeats every 5 s until the timer is cancelled on
		// leaving, on a successful save or in onDestroy.
		timer.schedule(task, 5000, 5000);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		width = dm.widthPixels;
		// A state saved by the system is restored directly; otherwise any autosave snapshot is
		// offered first.
		if (savedInstanceState != null && savedInstanceState.getBoolean("fromOnSaveInstanceState", false)) {
			initViews(savedInstanceState);
		}
		else {
			// Whatever the user answers, the snapshot is removed first. Only "restore" passes it
			// to initViews, wrapped as a "vals" bundle so that it takes the same path as a
			// system-saved state.
			final String cacheTempArt = LocalStorageDBHelp.getInstance().getItem(cacheKey);
			if (cacheTempArt != null) {
				try {
					DialogView.confirm(this, "提醒", "您之前有尚未保存的内容,请问是否恢复?", "恢复", "不恢复", new OnDialogClickListener() {
						@Override
						public void onCancelClick(Dialog dialog, View view, String text) {
							LocalStorageDBHelp.getInstance().removeItem(cacheKey);
							super.onCancelClick(dialog, view, text);
							initViews(savedInstanceState);
						}

						@Override
						public void onClickOutSide(Dialog dialog) {
							LocalStorageDBHelp.getInstance().removeItem(cacheKey);
							super.onClickOutSide(dialog);
							initViews(savedInstanceState);
						}

						@Override
						public void onConfirmClick(Dialog dialog, View view, String text) {
							LocalStorageDBHelp.getInstance().removeItem(cacheKey);

							super.onConfirmClick(dialog, view, text);
							Bundle savedInstanceState = new Bundle();
							Log.d("cacheTempArt", cacheTempArt);
							savedInstanceState.putString("vals", cacheTempArt);
							initViews(savedInstanceState);
						}
					}).show();
				}
				catch (Exception e) {
				}
			}
			else {
				initViews(savedInstanceState);
			}

		}

		// The top bar's params (onReturn, save) and the bottom bar's params (addImg, addLinkImg,
		// addTxtArea, addLink) match public methods of this class.
		CustomMenuUtil.initCustomMenuBar(this, null, "CUSTOMTOPBAR{buttons:[{img:'glyphicons_224_chevron_left',title:'返回',action:'openFun',param:'onReturn',type:'normal',algin:'left',enable:true},{img:'',title:'保存',action:'openFun',param:'save',type:'normal',algin:'right',enable:true}]}");
		// All four bottom buttons have hover false, so a click never disables one.
		createBottomBar("{buttons:[{img:'',title:'图片',action:'openFun',param:'addImg',active:false,hover:false},{img:'',title:'带链接图片',action:'openFun','param':'addLinkImg','active':false,hover:false},{img:'',title:'文本块',action:'openFun',param:'addTxtArea',active:false,hover:false},{img:'',title:'链接',action:'openFun',param:'addLink',active:false,hover:false}]}");
		setSoftListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the confirmation in onReturn instead of finishing at once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.onReturn();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 点击返回
	 */
	public void onReturn() {
		// Confirming also cancels autosave and deletes the snapshot, so the discarded draft is not
		// offered again.
		try {
			DialogView.CreateDialog(this, "提示", "确认返回？返回将丢失当前操作数据", "确定", "取消", false, "", true, new OnDialogClickListener() {
				@Override
				public void onCancelClick(Dialog dialog, View view, String text) {
					super.onCancelClick(dialog, view, text);
				}

				@Override
				public void onConfirmClick(final Dialog dialog, View view, String text) {
					timer.cancel();
					LocalStorageDBHelp.getInstance().removeItem(cacheKey);
					MaterialAddActivity.this.finish();
					super.onConfirmClick(dialog, view, text);
				}
			}).show();
		}
		catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the autosave thread, which a java.util.Timer otherwise keeps running after the
		// activity ends.
		timer.cancel();
		super.onDestroy();
	}

	// 监听onsavepinstancestate
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		String val = cacheChange().toJSONString();
		outState.putString("vals", val);

		// This flag lets onCreate tell a system restore from a normal start.
		outState.putBoolean("fromOnSaveInstanceState", true);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 保存图文至服务器
	 */
	public String save() {

		return save(true);
	}

	public String save(boolean saveToServer) {

		
		// With false, returns the JSON of title, subtitle and blocks without any checks. With
		// true, it checks each block, builds the HTML alongside, posts both and returns null on
		// every path, with the outcome arriving in the callbacks.
		String title = etTitle.getText().toString().trim();
		
		// An empty title blocks only a server save; a snapshot keeps it.
		if (title.length() == 0&&saveToServer) {
			try {
				DialogView.alert(MaterialAddActivity.this, "保存失败", "标题栏不能为空", "确定", new OnDialogClickListener()).show();
			}
			catch (Exception e) {
			}
			saveing = false;
			return null;

		}


		String secTitle = etSecTitle.getText().toString().trim();

		String txt;
		JSONArray context = new JSONArray();
		JSONArray imagesArr = new JSONArray();
		// The HTML uses getSafeTxt for text content and encodeAttr for attribute values.
		StringBuffer html = new StringBuffer();
		html.append("<div class='page-header' style='margin-top:10px;'><h1>");
		html.append(getSafeTxt(title));
		html.append("<br/><small>");
		html.append(getSafeTxt(secTitle));
		html.append("</small></h1></div>");
		String type;
		View view;
		JSONObject item;
		String icoImgSrc = null;
		int count = layContent.getChildCount();
		for (int i = 0; i < count; i++) {
			view = layContent.getChildAt(i);
			String id = view.getTag().toString();

			// Every child of layContent must carry a block id, because its kind is taken from the
			// third segment.
			type = id.split("_")[2];

			if (type.equals(TYPE_IMG)) {
				item = new JSONObject();
				item.put("id", id);
				Object imgAttr = view.findViewById(R.id.imgView).getTag();
				String src = null;
				// A block with no picture is kept in snapshots without src, but it stops a server
				// save.
				if (imgAttr == null) {
					if (saveToServer) {
						try {
							DialogView.alert(MaterialAddActivity.this, "保存失败", "您有一张图片素材没有选择图片,请上传或移除该素材", "确定", new OnDialogClickListener()).show();
						}
						catch (Exception e) {
						}
						saveing = false;
						return null;

					}

				}
				else {
					src = imgAttr.toString();
					item.put("src", src);
					// The first picture found in block order becomes the thumbnail candidate.
					if (icoImgSrc == null) {
						icoImgSrc = src;
					}
					imagesArr.add(src);
				}

				context.add(item);
				if (saveToServer) {
					html.append("<div style='text-align:center; padding:5px 0; margin:5px 0;'><img src='");
					html.append(encodeAttr(src));
					html.append("' style='margin:0 auto; max-width:100%; border-radius:4px;'></div>");
				}

			}
			else if (type.equals(TYPE_IMG_ALINK)) {
				item = new JSONObject();
				item.put("id", id);
				Object imgAttr = view.findViewById(R.id.imgView).getTag();
				String src = null;

				if (imgAttr == null) {
					if (saveToServer) {
						try {
							DialogView.alert(MaterialAddActivity.this, "保存失败", "您有一张图片素材没有选择图片,请上传或移除该素材", "确定", new OnDialogClickListener()).show();
						}
						catch (Exception e) {
						}
						saveing = false;
						return null;
					}
				}
				else {
					src = imgAttr.toString();
					item.put("src", src);
					if (icoImgSrc == null) {
						icoImgSrc = src;
					}
					imagesArr.add(src);
				}

				final EditText imghref_el = ((EditText) view.findViewById(R.id.etHref));

				String href = imghref_el.getText().toString().trim();

				if ((!saveToServer) || (href.length() != 0 && href.toLowerCase().startsWith("http"))) {
					item.put("href", href);
					context.add(item);
					if (saveToServer) {
						html.append("<div style='text-align:center; margin:5px 0; position:relative;'><a href='");
						html.append(encodeAttr(href));
						html.append("' target='_blank'><img src='");
						html.append(encodeAttr(src));
						html.append("' style='margin:0 auto; max-width:100%;border-radius:4px;'><i class='glyphicon glyphicon-new-window' style='position:absolute; right:2px; top:2px; font-size:1.5em; background-color:#fff; padding:2px; border-radius:3px;'></i></a></div>");
					}

				}
				else {
					try {
						// After the alert, the offending field gets focus and the keyboard opens;
						// the other field checks below do the same.
						DialogView.alert(MaterialAddActivity.this, "保存失败", "您有一张带链接的图片没有填写链接地址,请补充或移除该素材", "确定", new OnDialogClickListener() {
							@Override
							public void onConfirmClick(Dialog dialog, View view, String text) {

								super.onConfirmClick(dialog, view, text);
								imghref_el.requestFocus();
								KeyBoardUtil.openKeyBoard(MaterialAddActivity.this);
							}
						}).show();
					}
					catch (Exception e) {
					}
					saveing = false;
					return null;

				}

			}
			else if (type.equals(TYPE_ALINK)) {
				item = new JSONObject();
				item.put("id", id);

				final EditText linkTitle_el = ((EditText) view.findViewById(R.id.etExplain));

				String linkTitle = linkTitle_el.getText().toString().trim();
				if (linkTitle.length() == 0&&saveToServer) {
					try {
						DialogView.alert(MaterialAddActivity.this, "保存失败", "您有一个链接素材标题为空,请补充或移除该素材", "确定", new OnDialogClickListener() {

							@Override
							public void onConfirmClick(Dialog dialog, View view, String text) {

								super.onConfirmClick(dialog, view, text);
								linkTitle_el.requestFocus();
								KeyBoardUtil.openKeyBoard(MaterialAddActivity.this);
							}
						}).show();
					}
					catch (Exception e) {
					}
					saveing = false;
					return null;

				}

				String safeLinkTitle = getSafeTxt(linkTitle);
				item.put("title", linkTitle);

				final EditText href_el = ((EditText) view.findViewById(R.id.editText));

				String href = href_el.getText().toString().trim();

				if ((!saveToServer) || (href.length() != 0 && href.toLowerCase().startsWith("http"))) {
					item.put("href", href);
					context.add(item);
					if (saveToServer) {
						html.append("<a class='btn btn-info btn-block' style='margin:5px 0;' href='");
						html.append(encodeAttr(href));
						html.append("' target='_blank'><span class='glyphicon glyphicon-new-window pull-left' style='margin-right:5px; margin-top:3px;'></span>");
						html.append(safeLinkTitle);
						html.append("</a>");
					}
				}
				else {
					try {
						DialogView.alert(MaterialAddActivity.this, "保存失败", "您有一个链接素材地址为空,请补充或移除该素材", "确定", new OnDialogClickListener() {

							@Override
							public void onConfirmClick(Dialog dialog, View view, String text) {

								super.onConfirmClick(dialog, view, text);
								href_el.requestFocus();
								KeyBoardUtil.openKeyBoard(MaterialAddActivity.this);
							}
						}).show();
					}
					catch (Exception e) {
					}
					saveing = false;
					return null;
				}

			}

			else

			if (type.equals(TYPE_TEXTAREA)) {
				item = new JSONObject();
				item.put("id", id);
				final EditText txt_el = ((EditText) view.findViewById(R.id.editText));

				txt = txt_el.getText().toString().trim();

				if (txt.length() == 0&&saveToServer) {
					try {
						DialogView.alert(MaterialAddActivity.this, "保存失败", "您有一个文本块素材内容为空,请补充或移除该素材", "确定", new OnDialogClickListener() {

							@Override
							public void onConfirmClick(Dialog dialog, View view, String text) {

								super.onConfirmClick(dialog, view, text);
								txt_el.requestFocus();
								KeyBoardUtil.openKeyBoard(MaterialAddActivity.this);
							}
						}).show();
					}
					catch (Exception e) {
					}
					saveing = false;
					return null;
				}

				String safeTxt = getSafeTxt(txt);

				// The JSON keeps the raw text; only the HTML gets the escaped form.
				item.put("txt", txt);

				context.add(item);
				if (saveToServer) {
					html.append("<pre style='white-space: normal; word-wrap: break-word;margin:5px 0;'>");
					html.append(safeTxt);
					html.append("</pre>");
				}
			}
		}
		item = new JSONObject();
		item.put("title", title.toString());
		item.put("secTitle", secTitle.toString());
		item.put("context", context);

		// Only an http URL becomes a 100x100 thumbnail under "photo"; any other src gives none.
		if (icoImgSrc != null) {
			if (icoImgSrc.indexOf("http") == 0) {
				icoImgSrc = ImageDisplayUtil.getSquareSize(icoImgSrc, 100, 100, "c");
				item.put("photo", icoImgSrc);
			}
		}

		String val = item.toJSONString();
		// Snapshot callers stop here, before any request or saveing check.
		if (saveToServer == false) return val;

		FinalHttpTool tool = new FinalHttpTool();
		tool.configRequestExecutionRetryCount(3);

		AjaxParams params = new AjaxParams();
		params.put("val", val);
		StringBuffer sb = new StringBuffer();
		sb.append("<div class='innerHTMLX'>");
		sb.append(html.toString());
		sb.append("<div>");
		final String htmlStr = sb.toString();

		params.put("html", htmlStr);
		String imagesArrStr;
		sb = new StringBuffer();
		// At most the first 9 image URLs are sent, joined by "|"; for example a, b, c gives
		// "a|b|c".
		int length = imagesArr.size() > 9 ? 9 : imagesArr.size();
		for (int idx = 0; idx < length; idx++) {
			if (idx != 0) sb.append("|");
			sb.append(imagesArr.get(idx));
		}

		params.put("imagesArr", imagesArrStr = sb.toString());

		// The signature covers MD5s of the three payloads plus artid and type, so each must be the
		// exact string that is posted.
		List<String> list = new ArrayList<String>();
		list.add("artMD5=" + MD5Util.getMD5Str(val));
		list.add("htmlMD5=" + MD5Util.getMD5Str(htmlStr));
		list.add("imagesArrMD5=" + MD5Util.getMD5Str(imagesArrStr));
		list.add("artid=" + artid);
		list.add("type=" + this.type);
		String signTxt = SignKeyHelp.createSign(list, AccountUtil.getUser(this.getActivity()).getSignKeyGD(), AccountUtil.getUser(this.getActivity()).getNumber());

		// 发送图文到服务器

		String url = Constant.server_gd + "api/art/add.json?" + signTxt;

		// The check comes after the payload is built, so a second tap during an upload still runs
		// validation before it is turned away.
		if (saveing) {
			try {
				DialogView.alert(MaterialAddActivity.this, "提醒", "正在保存,请稍等", "确定", new OnDialogClickListener()).show();
			}
			catch (Exception e) {
			}
			return null;
		}
		saveing = true;

		DialogView.loadingShow(this, "正在保存...");

		tool.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				saveing = false;
				DialogView.loadingHide();
				try {
					DialogView.CreateDialog(MaterialAddActivity.this, "提示", "提交信息失败了,可能是网络不太给力,是否尝试重新保存？", "确定", "取消", false, "", false, new OnDialogClickListener() {
						@Override
						public void onCancelClick(Dialog dialog, View view, String text) {

							super.onCancelClick(dialog, view, text);
						}

						@Override
						public void onConfirmClick(Dialog dialog, View view, String text) {

							super.onConfirmClick(dialog, view, text);
							// A retry rebuilds the payload from the current blocks.
							save(true);

						}

					}).show();
				}
				catch (Exception e) {
				}
			}

			@Override
			public void onSuccess(String data) {

				DialogView.loadingHide();
				JSONObject jsonObject = JSONObject.parseObject(data);
				// On success, the raw response, the sent HTML and initData go back to the caller,
				// and the timer and snapshot are cleared because the draft is now stored.
				if (jsonObject.getBooleanValue("success")) {
					Intent intent = new Intent();
					intent.putExtra("initData", initData);
					intent.putExtra("itemData", data);
					intent.putExtra("htmlData", htmlStr);
					MaterialAddActivity.this.setResult(RESULT_OK, intent);
					MaterialAddActivity.this.finish();
					timer.cancel();
					LocalStorageDBHelp.getInstance().removeItem(cacheKey);
				}
				else {
					saveing = false;
					Dialog dialog = null;
					try {
						dialog = DialogView.CreateDialog(MaterialAddActivity.this, "提示", "提交信息失败了,可能是网络不太给力,是否尝试重新保存？", "确定", "取消", false, "", false, new OnDialogClickListener() {
							@Override
							public void onCancelClick(Dialog dialog, View view, String text) {

								super.onCancelClick(dialog, view, text);
							}

							@Override
							public void onConfirmClick(Dialog dialog, View view, String text) {

								super.onConfirmClick(dialog, view, text);
								save(true);

							}

						});
					}
					catch (Exception e) {
					}
					dialog.show();

				}

			}
		});

		return null;
	}

	private void setSoftListener() {
		activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				final Rect r = new Rect();
				activityRoot.getWindowVisibleDisplayFrame(r);
				// A gap of more than 100 px below the visible frame is taken to mean the soft
				// keyboard is open, and the bottom bar is hidden until the gap closes.
				int heightDiff = activityRoot.getRootView().getHeight() - r.bottom;
				if (heightDiff > 100) { // 说明键盘是弹出状态
					webview_bottomBar.setVisibility(View.GONE);

				}
				else {
					webview_bottomBar.setVisibility(View.VISIBLE);

				}
			}
		});
	}

	@Override
	public WebView_CustomView getCurrentWebView() throws Exception {
		// Returns null because this editor has no web view.
		return null;
	}

	@Override
	public Activity getActivity() {

		return this;
	}

	@Override
	public void reloadCurrentWebView() {

	}

	// 临时保存
	Timer timer = new Timer();
	/**
	 * The timer runs this on its own thread every 5 s; each run replaces the previous snapshot
	 * under cacheKey.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			// The snapshot reads the item views, so it is taken on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JSONObject jsonObject = cacheChange();
					LocalStorageDBHelp.getInstance().setItem(cacheKey, jsonObject.toJSONString());
				}
			});
		}
	};

}
