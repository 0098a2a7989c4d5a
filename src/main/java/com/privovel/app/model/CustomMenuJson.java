/*
 * Describes a custom top bar as a list of MenuButtonParam buttons plus one CustomButtonStyle. Each
 * button either runs its own action and param or, when its type is list, carries ListItem entries
 * that each have their own action and param. The style is resolved lazily: reading it when none
 * was set stores the WHITE2 style from CustomButtonStyle and returns it, so after the first read
 * the field is no longer null.
 */
package com.privovel.app.model;

import com.privovel.app.help.CustomButtonStyle;

import java.util.List;

/**
 * 自定义顶部菜单栏(CUSTOMTOPBAR{...})
 */
public class CustomMenuJson {

	private List<MenuButtonParam> buttons;
	private CustomButtonStyle style;

	public List<MenuButtonParam> getButtons() {
		return buttons;
	}

	public void setButtons(List<MenuButtonParam> buttons) {
		this.buttons = buttons;
	}

	/**
	 * 没有指定样式时使用默认样式
	 */
	public CustomButtonStyle getStyle() {
		// The default is written back into the field, so later reads return that same instance,
		// and a later setStyle(null) brings the default back on the next read.
		if (style == null) {
			style = CustomButtonStyle.getStyle(CustomButtonStyle.WHITE2);
		}
		return style;
	}

	public void setStyle(CustomButtonStyle style) {
		this.style = style;
	}

	/**
	 * 菜单按钮。type 为 list 时点击弹出 itemData 列表，否则执行 action/param；algin 为 left 或 right
	 */
	public static class MenuButtonParam {
		private String id;
		private String type;
		private String title;
		private String ftitle;
		private String img;
		private String rightImg;
		private String action;
		private String param;
		private String algin;
		/**
		 * A primitive boolean, so a button built without setting it reads as false.
		 */
		private boolean enable;
		private List<ListItem> itemData;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * 是否有标题(没有标题时只显示图标)
		 */
		public boolean hasTitle() {
			// An empty string counts as no title, the same as null. For example, "" gives false
			// and "OK" gives true.
			return title != null && title.length() > 0;
		}

		public String getFtitle() {
			return ftitle;
		}

		public void setFtitle(String ftitle) {
			this.ftitle = ftitle;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getRightImg() {
			return rightImg;
		}

		public void setRightImg(String rightImg) {
			this.rightImg = rightImg;
		}

		public String getAction() {
			return action;
		}

		public void setAction(String action) {
			this.action = action;
		}

		public String getParam() {
			return param;
		}

		public void setParam(String param) {
			this.param = param;
		}

		public String getAlgin() {
			return algin;
		}

		public void setAlgin(String algin) {
			this.algin = algin;
		}

		public boolean isEnable() {
			return enable;
		}

		public void setEnable(boolean enable) {
			this.enable = enable;
		}

		public List<ListItem> getItemData() {
			return itemData;
		}

		public void setItemData(List<ListItem> itemData) {
			this.itemData = itemData;
		}
	}

	/**
	 * 列表按钮中的一项
	 */
	public static class ListItem {
		/**
		 * The ListItem id is an int while the MenuButtonParam id is a String, so the two ids
		 * cannot be compared directly.
		 */
		private int id;
		private String title;
		private String img;
		private String action;
		private String param;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getAction() {
			return action;
		}

		public void setAction(String action) {
			this.action = action;
		}

		public String getParam() {
			return param;
		}

		public void setParam(String param) {
			this.param = param;
		}
	}
}
