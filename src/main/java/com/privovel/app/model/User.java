/*
 * Holds one account as a row in the afinal SQLite table user_4, with a number, an encrypted
 * userinfo JSON string, a theme JSON string, a password and a login date. On first use, getTemp
 * decrypts userinfo and parses it into the transient temp object. Most getters read keys from that
 * object, and getIntValue gives 0 for a missing key. getThemeObj parses theme lazily in the same
 * way, and the theme setters write the changed object back through setTheme so the stored column
 * follows. getKeys collects sign keys from temp into a map keyed by server host, for use when
 * signing requests.
 */
package com.privovel.app.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.interfaces.IModel;
import com.privovel.app.interfaces.IUser;
import com.privovel.app.util.AccountUtil;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "user_4")
public class User implements IModel, Serializable, IUser
{

	/**
	 * Transient, so afinal does not map the serialization id as a column.
	 */
	@Transient
	private static final long	serialVersionUID	= -7380271111997054490L;

	@Id
	private int		id;

	private String					number;
	private String					userinfo;
	private String					theme;
	private String					pw						= "";

	private long					loginDate;
	/**
	 * Parsed userinfo cache, rebuilt by getTemp only while it is null.
	 */
	@Transient
	private JSONObject				temp;
	/**
	 * Parsed theme cache, filled by getThemeObj.
	 */
	@Transient
	private JSONObject				themeObj;

	public int getCanting()
	{
		return getTemp().getIntValue("canting");

	}

	@JSONField(serialize = false)
	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	/**
	 * Built once by getInfo; later changes to temp are not reflected in the cached string.
	 */
	@Transient
	String cacheJsUserInfo;
	@JSONField(serialize = false)
	public String getInfo()
	{
		// Serializes this object with fastjson, which skips getters marked serialize = false, then
		// sets user_photo from temp explicitly.
		if (cacheJsUserInfo == null)
		{
			String user_photo=getUser_photo();
			JSONObject js = JSONObject.parseObject(JSONObject.toJSONString(this));
			js.put("user_photo", user_photo);
			cacheJsUserInfo = js.toJSONString();
		}
		return cacheJsUserInfo;
	}

	/**
	 * Builds a map of "host_" plus the host name to a sign key. The cms host gets signKey3G, UC
	 * gets signKeyUC, gf gets signKeyGF and ad gets signKeyAD; every other host gets signKeyGD. A
	 * later put for the same host overwrites an earlier one. If any URL is malformed, the
	 * remaining puts are skipped and a partial map is returned.
	 */
	@JSONField(serialize = false)
	public JSONObject getKeys()
	{
		JSONObject result = new JSONObject();
		try
		{
			result.put("host_" + new URL(Constant.server_cms).getHost(), getSignKey3G());
			result.put("host_" + new URL(Constant.server_gd).getHost(), getSignKeyGD());
			result.put("host_" + new URL(Constant.server_manger).getHost(), getSignKeyGD());
			result.put("host_" + new URL(Constant.server_cmt).getHost(), getSignKeyGD());
			result.put("host_" + new URL(Constant.server_UC).getHost(), getSignKeyUC());
			result.put("host_" + new URL(Constant.server_gf).getHost(), getSignKeyGF());
			result.put("host_" + new URL(Constant.server_ad).getHost(), getSignKeyAD());
			result.put("host_" + new URL(Constant.server_app).getHost(), getSignKeyGD());
			result.put("host_" + new URL(Constant.server_gt).getHost(), getSignKeyGD());
			result.put("host_" + new URL(Constant.server_agent).getHost(), getSignKeyGD());

			result.put("host_" + new URL("http://gapp.appvendor.example").getHost(), getSignKeyGD());

			result.put("host_" + new URL("http://res.appvendor.example").getHost(), getSignKeyGD());

			result.put("host_" + new URL("http://cate.3g.appvendor.example").getHost(), getSignKeyGD());

			result.put("host_" + new URL("http://img5.appvendor.example").getHost(), getSignKeyGD());

			result.put("host_" + new URL("http://sgt.appvendor.example").getHost(), getSignKeyGD());

			result.put("host_" + new URL("http://gm.appvendor.example").getHost(), getSignKeyGD());

			result.put("host_" + new URL("http://203.0.113.92").getHost(), getSignKeyGD());

			// The local network host is added only in debug builds.
			if (Constant.isDEBUG())
				result.put("host_" + new URL("http://192.168.100.150").getHost(), getSignKeyGD());

		}
		catch (MalformedURLException e)
		{

		}
		return result;
	}

	public long getLoginDate()
	{
		return loginDate;
	}

	public void setLoginDate(long loginDate)
	{
		this.loginDate = loginDate;
	}

	@JSONField(serialize = false)
	public int getMenuColorBG()
	{
		int color = this.getThemeObj().getIntValue("bgcolor");
		// A stored 0 means no colour was chosen, so a fixed default colour is returned instead.
		return color == 0 ? 0xff71cb29 : color;

	}

	public JSONArray getMyCsShopList()
	{
		String str = getTemp().getString("cs_shopUid");
		// cs_shopUid holds a JSON array as a string; when it is missing, callers get an empty
		// array rather than null.
		return str == null ? new JSONArray() : JSONObject.parseArray(str);

	}

	public String getName()
	{
		return getNumber();
	}

	public String getNickName()
	{
		return getTemp().getString("nick_name");
	}

	public String getNick_name()
	{
		return getTemp().getString("nick_name");
	}

	public int getNoticeModleVer()
	{
		return this.getThemeObj().getIntValue("NoticeModleVer");
	}

	public void setNoticeModleVer(int v)
	{
		this.getThemeObj().put("NoticeModleVer", v);
		// Writes the changed object back to the theme string so the persisted column matches the
		// cache.
		setTheme(getThemeObj().toJSONString());
	}

	public String getNumber()
	{
		// A missing number becomes the guest account, and it is stored in the field, so isGuest
		// and getTalkUUID see the same value.
		if (number == null)
		{
			number = AccountUtil.GUEST;
		}

		return number;
	}

	public void setNumber(String number)
	{
		this.number = number;
	}

	@JSONField(serialize = false)
	public String getPassWord()
	{
		// Decrypts on first read and keeps the plain text in pw, so after this getPw also returns
		// plain text.
		if (pw.startsWith("_"))
		{
			pw = PrivovelApp.getUserEncrypt(null).decryptString(pw.substring(1));
		}
		return pw;
	}

	@JSONField(serialize = false)
	@Deprecated
	public String getPw()
	{

		return pw;
	}

	// Values prefixed with "_" are stored encrypted
	public void setPw(String pw)
	{
		// pw must not be null. Empty strings and values already starting with "_" are kept as
		// given. For example "abc" becomes "_" followed by the encrypted form of "abc".
		if (!pw.startsWith("_") && pw.length() > 0)
		{
			pw = "_" + PrivovelApp.getUserEncrypt(null).encryptString(pw);
		}
		this.pw = pw;
	}

	public String getShopCmsID()
	{
		return getTemp().getString("shopCmsID");
	}

	@JSONField(serialize = false)
	public String getSignKey3G()
	{
		return getTemp().getString("signKey3G");
	}

	@JSONField(serialize = false)
	public String getSignKeyAD()
	{
		return getTemp().getString("signKeyAD");
	}

	@JSONField(serialize = false)
	public String getSignKeyGD()
	{
		return getTemp().getString("signKeyGD");
	}

	@JSONField(serialize = false)
	public String getSignKeyGF()
	{
		return getTemp().getString("signKeyGF");
	}

	@JSONField(serialize = false)
	public String getSignKeySH()
	{
		return getTemp().getString("signKeySH");
	}

	@JSONField(serialize = false)
	public String getSignKeyUC()
	{
		return getTemp().getString("signKeyUC");
	}

	public String getSignature()
	{
		return getTemp().getString("signature");
	}

	public int getStaffVshopversion()
	{
		return getTemp().getIntValue("staff_vshopversion");
	}

	public void setStaffVshopversion(int v)
	{
		getTemp().put("staff_vshopversion", v);
	}

	@JSONField(serialize = false)
	public String getSysId()
	{
		return getTemp().getString("sysID");
	}

	@JSONField(serialize = false)
	public String getTalkUUID()
	{

		// Guests have no talk id, so this returns null even if temp holds one.
		if (getNumber().equals(AccountUtil.GUEST))
			return null;
		else
			return getTemp().getString("talkUUID");
	}

	@JSONField(serialize = false)
	public JSONObject getTemp()
	{
		// Parsing runs only while temp is still unset. Any failure to decrypt or parse leaves temp
		// null, and it then becomes an empty object, so this method never returns null.
		if (temp == null && userinfo != null)
		{
			try
			{
				if (userinfo.startsWith("_"))
				{
					// Replaces the field with plain text; getUserinfo and setUserinfo add the
					// prefix back when the value is read for storage.
					userinfo = PrivovelApp.getUserEncrypt(null).decryptString(userinfo.substring(1));
				}
				this.temp = JSONObject.parseObject(this.userinfo);
			}
			catch (Exception e)
			{}
		}
		if (temp == null)
		{
			temp = new JSONObject();
		}

		return temp;
	}

	@JSONField(serialize = false)
	public String getTheme()
	{
		return theme;
	}

	public void setTheme(String theme)
	{
		this.theme = theme;
	}

	@JSONField(serialize = false)
	public JSONObject getThemeObj()
	{
		if (this.themeObj == null)
		{
			// fastjson gives null when there is no theme string; the next check turns that into an
			// empty object.
			this.themeObj = JSONObject.parseObject(this.getTheme());
		}
		if (this.themeObj == null)
			themeObj = new JSONObject();
		return themeObj;
	}

	public String getUser_photo()
	{
		return getTemp().getString("user_photo");
	}

	@JSONField(serialize = false)
	public String getUserinfo()
	{
		// Re-encrypts a value that getTemp left in plain text, so the stored form always carries
		// the "_" prefix.
		if (userinfo != null && !userinfo.startsWith("_"))
		{
			userinfo = "_" + PrivovelApp.getUserEncrypt(null).encryptString(userinfo);
		}
		return userinfo;
	}

	public void setUserinfo(String userinfo)
	{
		if (userinfo != null && !userinfo.startsWith("_"))
		{
			userinfo = "_" + PrivovelApp.getUserEncrypt(null).encryptString(userinfo);
		}
		// Clears the flag that getVshopversion sets.
		initBuyMsg = false;
		this.userinfo = userinfo;
	}

	public int getVshop()
	{
		// When vsite is 1, vshop is forced to 0.
		if (getVsite() == 1)
			return 0;

		return getTemp().getIntValue("vshop");
	}

	public int getVshoptemplateid()
	{

		return getTemp().getIntValue("vshoptemplateid");
	}

	@Transient
	boolean	initBuyMsg	= false;

	public int getVshopversion()
	{
		// When vsite is 1, the version is forced to 0, which makes isShop, isOpenShop and
		// isServerVer all false.
		int result = getVsite() == 1 ? 0 : getTemp().getIntValue("vshopversion");

		if (!initBuyMsg)
		{
			initBuyMsg = true;

		}
		return result;
	}

	public int getVsite()
	{

		return getTemp().getIntValue("vsite");
	}

	public boolean isDealer()
	{
		try
		{
			// getBoolean returns null for a missing key; unboxing that null throws, and the catch
			// turns it into false.
			return getTemp().getBoolean("is_dealer");

		}
		catch (Exception ee)
		{
			return false;
		}
	}

	@JSONField(serialize = false)
	public boolean isGuest()
	{
		if (getNumber().equals(AccountUtil.GUEST))
			return true;
		else
			return false;
	}

	public boolean isOpenShop()
	{
		// Version 9 marks a shop and 21 a server version; either one counts as an open shop.
		return getVshopversion() == 9 || getVshopversion() == 21;
	}

	public boolean isServerVer()
	{
		return getVshopversion() == 21;
	}

	public boolean isShop()
	{
		return getVshopversion() == 9;
	}

	public void setMenuBGColor(int color)
	{
		this.getThemeObj().put("bgcolor", color);
		setTheme(getThemeObj().toJSONString());
	}

	@Override
	public String getUserHeadImageUrl()
	{
		return this.getUser_photo();
	}

	@Override
	public String getUserId()
	{
		// Returns the raw field, which can be null, unlike getNumber, which falls back to the
		// guest account.
		return this.number;
	}

	@Override
	public String getUserName()
	{
		return this.getTemp().getString("nick_name");
	}

	public void updateSysId()
	{
		// Changes only the parsed temp object; the userinfo string is left as it was.
		getTemp().put("sysID", PrivovelApp.getAndroid_id(null));
	}
}
