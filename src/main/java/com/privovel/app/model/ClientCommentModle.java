/*
 * Serializable type with no fields; only its fixed serialVersionUID is declared.
 */
package com.privovel.app.model;

import java.io.Serializable;

/**
 * 商家评论中的一条(BusinessCommenModle.user_fb)，界面未读取其中的字段
 */
public class ClientCommentModle implements Serializable {

	private static final long serialVersionUID = 1L;
}
