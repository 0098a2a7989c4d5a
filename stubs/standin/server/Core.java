// Stand-in for the app's core server (Constant.server_* bases): accounts, sign-in, register/reset codes, contacts, friend requests, conversations, system messages, materials, uploads, update and menu files, the camera firmware's version and file.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every answer is computed from what was sent before: an account exists once registered, a password
 * is checked against the one registered (sent plain or as its MD5, as the app does), each signed
 * request is checked against the keys issued to its signun account, codes are random and kept per
 * number until used.
 */
public class Core {

	static class Account {
		String number;
		String pwMd5;
		String nick;
		String photo;
		String signature = "";
		String talkUUID;
		String sysID;
		String openID;
		final Map<String, String> keys = new LinkedHashMap<String, String>();
		String lng, lat;
		/** the company the person works for (null: none) */
		String company;
		/** the account's smart-home function (a home is then registered or joined in it) */
		boolean smartHome = true;
		/** when the system messages' item of the messages list was last read (its unread count: the messages since) */
		long sysSeen;
		long created = System.currentTimeMillis();
	}

	static class Code {
		String code;
		long time;
	}

	static class SysMsg {
		String uuid = UUID.randomUUID().toString().replace("-", "");
		String title, context, url = "";
		long time = System.currentTimeMillis();
		boolean readed;
	}

	static class Conv {
		String text = "";
		long time;
		int unread;
		long top;
		boolean deleted;
	}

	/** A company's office menu ([{title, items:[{title, img, param}]}]) and its staff's news, newest first. */
	static class Company {
		String menu = "[]";
		final List<JSONObject> dynamics = new ArrayList<JSONObject>();
	}

	static class Upload {
		String id, name, type;
		byte[] data;
	}

	static final String[] KEY_NAMES = { "signKeyGD", "signKeySH", "signKeyGF", "signKeyUC", "signKeyAD", "signKey3G" };

	static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	static final Map<String, Code> regCodes = new LinkedHashMap<String, Code>();
	static final Map<String, Code> resetCodes = new LinkedHashMap<String, Code>();
	/** owner -> friend -> remark ("" for none); kept on both sides */
	static final Map<String, Map<String, String>> friends = new LinkedHashMap<String, Map<String, String>>();
	/** target -> requester -> greeting */
	static final Map<String, Map<String, String>> requests = new LinkedHashMap<String, Map<String, String>>();
	static final Map<String, List<SysMsg>> sysMsgs = new LinkedHashMap<String, List<SysMsg>>();
	/** owner -> partner -> conversation */
	static final Map<String, Map<String, Conv>> convs = new LinkedHashMap<String, Map<String, Conv>>();
	/** owner -> mc item id -> pin time, for the non-chat items */
	static final Map<String, Map<String, Long>> tops = new LinkedHashMap<String, Map<String, Long>>();
	static final Map<String, Map<String, JSONObject>> arts = new LinkedHashMap<String, Map<String, JSONObject>>();
	/** shop owner -> followers */
	static final Map<String, List<String>> followers = new LinkedHashMap<String, List<String>>();
	static final Map<String, Map<String, JSONObject>> groups = new LinkedHashMap<String, Map<String, JSONObject>>();
	/** company name -> its menu and news */
	static final Map<String, Company> companies = new LinkedHashMap<String, Company>();
	static final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();
	static final Map<String, String> weather = new LinkedHashMap<String, String>();
	static final Map<String, JSONObject> pushIds = new LinkedHashMap<String, JSONObject>();
	static final List<String> crashes = new ArrayList<String>();
	/** the version last released (its fields over ver.json's) and its apk; null: ver.json as it is */
	static JSONObject release;
	static byte[] releaseApk;

	private static final SecureRandom random = new SecureRandom();
	private static int pinSeq;
	private static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	static void reset() {
		pinSeq = 0;
		accounts.clear();
		regCodes.clear();
		resetCodes.clear();
		friends.clear();
		requests.clear();
		sysMsgs.clear();
		convs.clear();
		tops.clear();
		arts.clear();
		groups.clear();
		followers.clear();
		companies.clear();
		uploads.clear();
		weather.clear();
		pushIds.clear();
		crashes.clear();
		release = null;
		releaseApk = null;
	}

	/** Releases a new version: the update file then names it, forced below forceUpdate, and serves its apk. */
	public static void release(String versionName, int versionCode, int forceUpdate, byte[] apk) {
		synchronized (Standin.class) {
			release = new JSONObject();
			release.put("VersionName", versionName);
			release.put("VersionCode", String.valueOf(versionCode));
			release.put("forceUpdate", String.valueOf(forceUpdate));
			releaseApk = apk;
		}
	}

	/** The register code last issued to mobile and not yet used (null if none). */
	public static String registerCode(String mobile) {
		synchronized (Standin.class) {
			Code c = regCodes.get(mobile);
			return c == null ? null : c.code;
		}
	}

	/** A person registers number with password pw (as the register screen would). */
	public static void addAccount(String number, String pw) {
		synchronized (Standin.class) {
			create(number, pw);
		}
	}

	/** Two registered people are friends (as after one accepted the other's request). */
	public static void makeFriends(String a, String b) {
		synchronized (Standin.class) {
			map(friends, a).put(b, "");
			map(friends, b).put(a, "");
		}
	}

	/** Registered person from asks registered person to to be friends (as the add-contact screen does). */
	public static void requestFriend(String from, String to, String greeting) {
		synchronized (Standin.class) {
			map(requests, to).put(from, greeting);
		}
	}

	/** Registered person follower follows the shop of registered person owner. */
	public static void followShop(String follower, String owner) {
		synchronized (Standin.class) {
			list(followers, owner).add(follower);
		}
	}

	/** Registered person number joins company companyName as a staff member. */
	public static void joinCompany(String number, String companyName) {
		synchronized (Standin.class) {
			accounts.get(number).company = companyName;
		}
	}

	/** Registered person number signs in on another phone, whose device id is sysID. */
	public static void signInElsewhere(String number, String sysID) {
		synchronized (Standin.class) {
			accounts.get(number).sysID = sysID;
		}
	}

	/** The system sends registered person number a message (url: the page it links to, or ""). */
	public static void systemMessage(String number, String title, String text, String url) {
		synchronized (Standin.class) {
			sysMsg(number, title, text);
			list(sysMsgs, number).get(0).url = url;
		}
	}

	/** The last text of owner's conversation with partner as the server keeps it (null if none). */
	public static String lastTalk(String owner, String partner) {
		synchronized (Standin.class) {
			Conv c = map(convs, owner).get(partner);
			return c == null ? null : c.text;
		}
	}

	/** Registered person number changes the password to pw (on another phone). */
	public static void changePassword(String number, String pw) {
		synchronized (Standin.class) {
			accounts.get(number).pwMd5 = Sign.md5(pw);
		}
	}

	/** The names of the contact groups the server keeps for number. */
	public static List<String> groupNames(String number) {
		synchronized (Standin.class) {
			List<String> names = new ArrayList<String>();
			for (JSONObject g : map(groups, number).values())
				names.add(g.getJSONObject("groupinfo").getString("group_name"));
			return names;
		}
	}

	/** The reset-password code last issued to mobile and not yet used (null if none). */
	public static String resetCode(String mobile) {
		synchronized (Standin.class) {
			Code c = resetCodes.get(mobile);
			return c == null ? null : c.code;
		}
	}

	/** The crash reports received so far ("email content", as posted), oldest first. */
	public static List<String> crashReports() {
		synchronized (Standin.class) {
			return new ArrayList<String>(crashes);
		}
	}

	static void routes() {
		Standin.route("/api/user/checkUserPw.json", Core::checkUserPw);
		Standin.route("/api/user/getRegeditSms.json", Core::regeditSms);
		Standin.route("/api/user/postRegeditV2.json", Core::postRegedit);
		Standin.route("/api/user/getResetPwSms.json", Core::resetPwSms);
		Standin.route("/api/user/postNewPw.json", Core::postNewPw);
		Standin.route("/api/user/exists_bind", Core::existsBind);
		Standin.route("/api/user/thirdLogin/wx.json", Core::wxLogin);
		Standin.route("/api/user/msgLogin2.json", Core::msgLogin);
		Standin.route("/api/companyUser/getAccinfo.json", Core::accinfo);
		Standin.route("/api/notice/getMyNotice4.json", Core::notice);
		Standin.route("/api/mc/getList.json", Core::mcList);
		Standin.route("/api/mc/setTop.json", r -> mcTop(r, true));
		Standin.route("/api/mc/setUnTop.json", r -> mcTop(r, false));
		Standin.route("/api/mc/del.json", Core::mcDel);
		Standin.route("/api/mc/setRead.json", Core::mcRead);
		Standin.route("/api/1/getMsg.json", Core::sysList);
		Standin.route("/api/1/readMsg.json", Core::sysRead);
		Standin.route("/api/1/delMsg.json", Core::sysDel);
		Standin.route("/api/1/delCacheMsg.json", Core::delCacheMsg);
		Standin.route("/api/1/getMyContacters.json", Core::myContacts);
		Standin.route("/api/1/searchContacters.json", Core::search);
		Standin.route("/api/1/nearByUser.json", Core::nearByUser);
		Standin.route("/api/1/nearByShop.json", r -> new JSONArray());
		Standin.route("/api/1/isRegedit.json", Core::isRegedit);
		Standin.route("/api/1/getRequestFriends.json", Core::requestFriends);
		Standin.route("/api/1/agreeFriend.json", Core::agreeFriend);
		Standin.route("/api/1/modifyRemark.json", Core::modifyRemark);
		Standin.route("/api/1/addWatch.json", Core::addWatch);
		Standin.route("/api/1/cancelWatch.json", Core::cancelWatch);
		Standin.route("/api/1/getAttentionsMyShopList.json", Core::shopFollowers);
		Standin.route("/api/conatct/getContact.json", Core::getContact);
		Standin.route("/api/conatct/v3/getContactInfo.json", Core::contactInfo);
		Standin.route("/api/contact/saveGroup.json", Core::saveGroup);
		Standin.route("/api/contact/delGroup.json", Core::delGroup);
		Standin.route("/api/art/getArtByType.json", Core::artList);
		Standin.route("/api/art/getArtById.json", Core::artGet);
		Standin.route("/api/art/add.json", Core::artAdd);
		Standin.route("/api/art/delete.json", Core::artDelete);
		Standin.route("/api/art/danfa.json", r -> artSend(r, true));
		Standin.route("/api/art/qunfa.json", r -> artSend(r, false));
		Standin.route("/editor/qunfa_view.html", Core::artView);
		Standin.route("/api/1/getAccountInfoWithRight.json", r -> company(r, false));
		Standin.route("/api/1/dynamicList.json", r -> company(r, true));
		Standin.route("/api/group/getNearest.json", Core::nearest);
		Standin.route("/Wallet/GetUserMoney", Core::wallet);
		Standin.route("/api/getWeather.json", r -> weather.containsKey(r.p("city", "")) ? weather.get(r.p("city", "")) : "{}");
		Standin.route("/api/postWeather.json", Core::postWeather);
		Standin.route("/upload/uploadImage.json", r -> upload(r, "document"));
		Standin.route("/upload/uploadFile.json", r -> upload(r, "fileApi"));
		Standin.route("/document/delete.json", Core::deleteFile);
		Standin.route("/fileApi/delete.json", Core::deleteFile);
		Standin.prefix("/document/", Core::file);
		Standin.prefix("/fileApi/", Core::file);
		Standin.route("/api/saveThrowable.json", Core::saveThrowable);
		Standin.route("/app/ver.json", Core::updateFile);
		Standin.route("/app/release.apk", r -> releaseApk == null ? new Standin.Raw(404, "text/plain", new byte[0])
				: new Standin.Raw(200, "application/vnd.android.package-archive", releaseApk));
		Standin.route("/app/menu.json", r -> Standin.fileText("menu.json"));
		Standin.route("/9812/baleba.txt", r -> Standin.fileText("baleba.txt"));
		Standin.route("/9812/baleba.bin", r -> Standin.fileText("baleba.bin"));
		Standin.route("/download.html", r -> new Standin.Raw(200, "text/html; charset=UTF-8", "<html><body>download</body></html>".getBytes(StandardCharsets.UTF_8)));
	}

	// ---------------------------------------------------------------- accounts

	static Account byTalk(String talkId) {
		if (talkId == null)
			return null;
		for (Account a : accounts.values()) {
			if (talkId.equals(a.talkUUID))
				return a;
		}
		return null;
	}

	static String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	static Account create(String number, String pw) {
		Account a = new Account();
		a.number = number;
		a.pwMd5 = Sign.md5(pw);
		a.nick = number;
		a.talkUUID = "talk_" + hex(12);
		for (String k : KEY_NAMES)
			a.keys.put(k, hex(16));
		accounts.put(number, a);
		return a;
	}

	/** The app sends the password plain (login screen) or as its MD5 (saved after register, WeChat bind). */
	static boolean pwMatches(Account a, String pasw) {
		if (pasw == null || pasw.length() == 0)
			return false;
		return a.pwMd5.equalsIgnoreCase(Sign.md5(pasw)) || a.pwMd5.equalsIgnoreCase(pasw);
	}

	/** The signun account of a signed request whose sign matches one of that account's keys. */
	static Account auth(Req r) {
		Account a = accounts.get(r.p("signun", ""));
		if (a == null)
			return null;
		return Sign.check(r, a.keys.values().toArray(new String[0])) ? a : null;
	}

	static JSONObject fail(String msg) {
		JSONObject o = new JSONObject();
		o.put("success", false);
		o.put("msg", msg);
		return o;
	}

	static JSONObject ok(String msg) {
		JSONObject o = new JSONObject();
		o.put("success", true);
		o.put("msg", msg);
		return o;
	}

	static final JSONObject SIGN_FAIL = fail("签名验证失败,请重新登录");

	/** The account JSON the app keeps as User.userinfo. */
	static JSONObject accountJson(Account a) {
		JSONObject o = ok("登录成功");
		o.put("name", a.number);
		o.put("nick_name", a.nick);
		o.put("user_photo", a.photo);
		o.put("signature", a.signature);
		o.put("talkUUID", a.talkUUID);
		o.putAll(a.keys);
		o.put("sysID", a.sysID);
		o.put("vsite", 0);
		o.put("vshop", 0);
		o.put("vshopversion", 0);
		o.put("staff_vshopversion", 0);
		o.put("is_dealer", false);
		o.put("canting", 0);
		o.put("cs_shopUid", "[]");
		return o;
	}

	static Object checkUserPw(Req r) {
		String number = r.p("usernumber", "");
		Account a = accounts.get(number);
		Account signer = accounts.get(r.p("signun", ""));
		List<String> keys = new ArrayList<String>();
		// a first sign-in is signed with no key (or the guest's missing key, "null")
		keys.add("");
		keys.add("null");
		if (signer != null)
			keys.addAll(signer.keys.values());
		if (!Sign.check(r, keys.toArray(new String[0])))
			return SIGN_FAIL;
		if (a == null)
			return fail("账号不存在");
		if (!pwMatches(a, r.p("pasw")))
			return fail("账号或密码错误");
		String sysID = r.p("sysID");
		if (a.sysID != null && sysID != null && !a.sysID.equals(sysID))
			sysMsg(a.number, "账号在新设备登录", "您的账号于" + DATE.format(new Date()) + "在另一台设备登录");
		if (sysID != null)
			a.sysID = sysID;
		return accountJson(a);
	}

	static Code issue(Map<String, Code> codes, String mobile, String what) {
		Code c = new Code();
		c.code = String.format("%06d", random.nextInt(1000000));
		c.time = System.currentTimeMillis();
		codes.put(mobile, c);
		Standin.log(what + "验证码 " + mobile + ": " + c.code);
		return c;
	}

	static boolean fresh(Code c) {
		return c != null && System.currentTimeMillis() - c.time < 30 * 60 * 1000L;
	}

	static Object regeditSms(Req r) {
		String mobile = r.p("mobile", "");
		String t = r.p("t", "");
		if (!Sign.md5(mobile + t + "SMS_SIGN_SALT").equalsIgnoreCase(r.p("sign", "")))
			return fail("签名错误");
		if (!mobile.matches("1\\d{10}"))
			return fail("请输入正确的手机号码");
		if (accounts.containsKey(mobile))
			return fail("该手机号已注册");
		Code c = issue(regCodes, mobile, "注册");
		JSONObject o = ok(Sign.md5(c.code + "CHECK_CODE_SALT"));
		o.put("code", c.code);
		return o;
	}

	static Object postRegedit(Req r) {
		String id = r.p("id", ""), mobile = r.p("mobile", ""), pw = r.p("pw", ""), t = r.p("t", "");
		if (!Sign.md5(id + mobile + pw + t + "REGISTER_SIGN_SALT").equalsIgnoreCase(r.p("sign", "")))
			return fail("签名错误");
		if (accounts.containsKey(mobile))
			return fail("该手机号已注册");
		if (!fresh(regCodes.get(mobile)))
			return fail("请先获取短信验证码");
		if (pw.length() < 6)
			return fail("请输入不少于6位的密码");
		regCodes.remove(mobile);
		Account a = create(mobile, pw);
		a.sysID = id;
		sysMsg(mobile, "注册成功", "欢迎使用，您的账号" + mobile + "已注册成功");
		return ok(mobile);
	}

	static Object resetPwSms(Req r) {
		String mobile = r.p("mobile", "");
		String t = r.p("t", "");
		if (!Sign.md5(mobile + t + "SMS_SIGN_SALT_PLACEHOLDER").equalsIgnoreCase(r.p("sign", "")))
			return fail("签名错误");
		if (!accounts.containsKey(mobile))
			return fail("该手机号未注册");
		Code c = issue(resetCodes, mobile, "找回密码");
		return ok(Sign.md5(c.code + "CHECK_CODE_SALT_PLACEHOLDER"));
	}

	static Object postNewPw(Req r) {
		String mobile = r.p("mobile", ""), pw = r.p("pw", ""), t = r.p("t", "");
		if (!Sign.md5(mobile + pw + t + "RESET_PW_SIGN_SALT_PLACEHOLDER").equalsIgnoreCase(r.p("sign", "")))
			return fail("签名错误");
		Account a = accounts.get(mobile);
		if (a == null)
			return fail("该手机号未注册");
		if (!fresh(resetCodes.get(mobile)))
			return fail("请先获取短信验证码");
		if (pw.length() < 6)
			return fail("请输入不少于6位的密码");
		resetCodes.remove(mobile);
		a.pwMd5 = Sign.md5(pw);
		sysMsg(mobile, "密码已修改", "您的登录密码已于" + DATE.format(new Date()) + "修改");
		return ok("密码修改成功");
	}

	static Object existsBind(Req r) {
		JSONObject o = new JSONObject();
		String openid = r.p("openid", "");
		boolean bound = false;
		for (Account a : accounts.values())
			bound |= openid.equals(a.openID);
		o.put("result", bound);
		return o;
	}

	static Object wxLogin(Req r) {
		String openID = r.p("openID", ""), token = r.p("access_token", ""), state = r.p("state", "");
		String sysID = r.p("sysID", ""), un = r.p("un", ""), pw = r.p("pw", "");
		String expect = "bind".equals(state) ? Sign.md5("SIGN_SALT_PLACEHOLDER" + openID + token + pw + un + state + sysID)
				: Sign.md5("SIGN_SALT_PLACEHOLDER" + openID + token + state + sysID);
		if (!expect.equalsIgnoreCase(r.p("sign", "")))
			return fail("签名错误");
		if (openID.length() == 0)
			return fail("微信授权无效");
		if ("bind".equals(state)) {
			Account a = accounts.get(un);
			if (a == null || !pwMatches(a, pw))
				return fail("账号或密码错误");
			a.openID = openID;
			a.sysID = sysID;
			return accountJson(a);
		}
		for (Account a : accounts.values()) {
			if (openID.equals(a.openID)) {
				a.sysID = sysID;
				return accountJson(a);
			}
		}
		if ("regedit".equals(state)) {
			// 注册新账号: a new account (a free 11-digit number, a password no one knows) bound to this WeChat id
			String number;
			do
				number = "19" + (100000000 + random.nextInt(900000000));
			while (accounts.containsKey(number));
			Account a = create(number, hex(16));
			a.openID = openID;
			a.sysID = sysID;
			return accountJson(a);
		}
		return fail("该微信未绑定账号,请先绑定手机账号");
	}

	static Object msgLogin(Req r) {
		Account a = auth(r);
		if (a == null)
			return SIGN_FAIL;
		JSONObject ids = new JSONObject();
		for (String k : new String[] { "userId", "channelId", "jpushID", "miPushID" })
			ids.put(k, r.p(k));
		pushIds.put(a.number, ids);
		return ok("");
	}

	static Object accinfo(Req r) {
		Account a = auth(r);
		if (a == null)
			return SIGN_FAIL;
		JSONObject o = ok("");
		o.put("member", a.company != null);
		if (a.company != null) {
			JSONObject unit = new JSONObject();
			unit.put("companyName", a.company);
			o.put("orgunitUser", unit);
		}
		o.put("smartHome", a.smartHome);
		o.put("camera", Home.hasCamera(a.number));
		o.put("car", Car.hasCar(a.number));
		if (a.company != null) {
			// the office menu, at the version the update file names (GMMenuVer)
			o.put("menu", company(a.company).menu);
			o.put("menuVer", 0);
		}
		return o;
	}

	static Object notice(Req r) {
		Account a = auth(r);
		if (a == null)
			return SIGN_FAIL;
		String sysID = r.p("sysID");
		if (a.sysID != null && sysID != null && !a.sysID.equalsIgnoreCase(sysID)) {
			JSONObject o = fail("quit");
			o.put("cacheSysID", a.sysID);
			return o;
		}
		if (r.p("lng", "").length() > 0 && r.p("lat", "").length() > 0) {
			a.lng = r.p("lng");
			a.lat = r.p("lat");
		}
		JSONObject o = ok("");
		int unread = 0;
		for (SysMsg m : list(sysMsgs, a.number))
			unread += m.readed || m.time <= a.sysSeen ? 0 : 1;
		unread += map(requests, a.number).size();
		o.put("textMsgCount", unread);
		o.put("cacheSocketMsgCount", Chat.cachedCount(a.talkUUID));
		o.put("showLoginPoint", "");
		return o;
	}

	// ---------------------------------------------------------------- system messages, conversations

	static <K, V> Map<K, V> map(Map<String, Map<K, V>> all, String owner) {
		Map<K, V> m = all.get(owner);
		if (m == null) {
			m = new LinkedHashMap<K, V>();
			all.put(owner, m);
		}
		return m;
	}

	static <V> List<V> list(Map<String, List<V>> all, String owner) {
		List<V> l = all.get(owner);
		if (l == null) {
			l = new ArrayList<V>();
			all.put(owner, l);
		}
		return l;
	}

	/** Keeps a system message for number and tells its chat session (a push the app notifies). */
	static void sysMsg(String number, String title, String context) {
		SysMsg m = new SysMsg();
		m.title = title;
		m.context = context;
		list(sysMsgs, number).add(0, m);
		Account a = accounts.get(number);
		if (a != null) {
			JSONObject push = new JSONObject();
			push.put("title", title);
			push.put("context", context);
			push.put("action", "sysMsg");
			Chat.push(a.talkUUID, push);
		}
	}

	/** Called by the chat server for each talk message passed from sender to target. */
	static void talked(Account from, Account to, JSONObject item, long time) {
		String text = summary(item);
		Conv mine = map(convs, from.number).get(to.number);
		if (mine == null) {
			mine = new Conv();
			map(convs, from.number).put(to.number, mine);
		}
		mine.text = text;
		mine.time = time;
		mine.deleted = false;
		Conv theirs = map(convs, to.number).get(from.number);
		if (theirs == null) {
			theirs = new Conv();
			map(convs, to.number).put(from.number, theirs);
		}
		theirs.text = text;
		theirs.time = time;
		theirs.unread++;
		theirs.deleted = false;
	}

	static String summary(JSONObject item) {
		String mt = item.getString("mt");
		String m = item.getString("m");
		if ("IC".equals(mt))
			return "[图片]";
		if ("VC".equals(mt))
			return "[语音]";
		if ("SLT".equals(mt))
			return "[位置]";
		if ("SNC".equals(mt))
			return "[名片]";
		if ("SC".equals(mt))
			return "[分享]" + (m == null ? "" : m);
		return m == null ? "" : m;
	}

	static String nameFor(String owner, Account other) {
		String remark = map(friends, owner).get(other.number);
		return remark != null && remark.length() > 0 ? remark : other.nick;
	}

	static Object mcList(Req r) {
		Account a = auth(r);
		if (a == null)
			return SIGN_FAIL;
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Map.Entry<String, Conv> e : map(convs, a.number).entrySet()) {
			Conv c = e.getValue();
			Account other = accounts.get(e.getKey());
			if (c.deleted || other == null)
				continue;
			JSONObject o = new JSONObject();
			o.put("id", a.number + "_TALK_" + other.number);
			o.put("title", nameFor(a.number, other));
			o.put("secTitle", c.text);
			o.put("img", other.photo);
			o.put("action", "openFun");
			o.put("param", "openTalk");
			o.put("post_time", c.time);
			o.put("noReadCount", c.unread);
			o.put("topV", c.top);
			o.put("un", other.number);
			o.put("readed", c.unread == 0);
			items.add(o);
		}
		List<SysMsg> msgs = list(sysMsgs, a.number);
		if (!msgs.isEmpty()) {
			int unread = 0;
			for (SysMsg m : msgs)
				unread += m.readed || m.time <= a.sysSeen ? 0 : 1;
			// the app names this item "<number>_system" (the system messages' screen reads it so)
			items.add(mcItem(a, "_system", "系统消息", msgs.get(0).title, "openMessageCenterList", msgs.get(0).time, unread));
		}
		Map<String, String> reqs = map(requests, a.number);
		if (!reqs.isEmpty()) {
			Account last = null;
			for (String n : reqs.keySet())
				last = accounts.get(n);
			items.add(mcItem(a, "_FRIEND_REQUEST", "新的朋友", (last == null ? "" : last.nick) + "请求添加你为好友", "openRequestFriendList",
					System.currentTimeMillis(), reqs.size()));
		}
		JSONObject notice = Home.latestNotice(a.number);
		if (notice != null) {
			items.add(mcItem(a, "_HOME_NOTICE", "家居消息", notice.getString("content"), "openSmartHomeMessageList", notice.getLongValue("time"),
					Home.unreadNotices(a.number)));
		}
		Collections.sort(items, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject x, JSONObject y) {
				int c = Long.compare(y.getLongValue("topV"), x.getLongValue("topV"));
				return c != 0 ? c : Long.compare(y.getLongValue("post_time"), x.getLongValue("post_time"));
			}
		});
		JSONObject o = ok("");
		o.put("list", page(items, r.i("page", 1), r.i("pageSize", 20)));
		return o;
	}

	static JSONObject mcItem(Account a, String suffix, String title, String sec, String param, long time, int unread) {
		JSONObject o = new JSONObject();
		String id = a.number + suffix;
		Long top = map(tops, a.number).get(id);
		o.put("id", id);
		o.put("title", title);
		o.put("secTitle", sec);
		o.put("action", "openFun");
		o.put("param", param);
		o.put("post_time", time);
		o.put("noReadCount", unread);
		o.put("topV", top == null ? 0 : top);
		o.put("un", a.number);
		o.put("readed", unread == 0);
		return o;
	}

	static <T> List<T> page(List<T> all, int page, int size) {
		if (size <= 0)
			size = 20;
		int from = Math.max(0, (page - 1) * size);
		if (from >= all.size())
			return new ArrayList<T>();
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static Conv conv(Account a, String id) {
		int i = id.indexOf("_TALK_");
		return i < 0 ? null : map(convs, a.number).get(id.substring(i + 6));
	}

	static Object mcTop(Req r, boolean top) {
		Account a = auth(r);
		if (a == null)
			return SIGN_FAIL;
		String id = r.p("id", "");
		// topV is an int in the app: a rising count, the latest pin highest
		long v = top ? ++pinSeq : 0;
		Conv c = conv(a, id);
		if (c != null)
			c.top = v;
		else
			map(tops, a.number).put(id, v);
		return ok(top ? "已置顶" : "已取消置顶");
	}

	static Object mcDel(Req r) {
		Account a = auth(r);
		if (a == null)
			return SIGN_FAIL;
		String id = r.p("id", "");
		Conv c = conv(a, id);
		if (c != null) {
			c.deleted = true;
			c.unread = 0;
		} else if (id.endsWith("_system")) {
			list(sysMsgs, a.number).clear();
		}
		return ok("已删除");
	}

	static Object mcRead(Req r) {
		Account a = auth(r);
		if (a == null)
			return SIGN_FAIL;
		String id = r.p("id", "");
		Conv c = conv(a, id);
		if (c != null)
			c.unread = 0;
		else if (id.endsWith("_system")) {
			// the item read; each message stays unread until it is opened (readMsg)
			a.sysSeen = System.currentTimeMillis();
		} else if (id.endsWith("_HOME_NOTICE")) {
			Home.readNotices(a.number);
		}
		return ok("");
	}

	static Object sysList(Req r) {
		Account a = auth(r);
		if (a == null)
			return SIGN_FAIL;
		JSONArray arr = new JSONArray();
		for (SysMsg m : page(list(sysMsgs, a.number), r.i("page", 1), r.i("size", 20))) {
			JSONObject o = new JSONObject();
			o.put("msg_uuid", m.uuid);
			o.put("msg_title", m.title);
			o.put("msg_context", m.context);
			o.put("msg_postDate", DATE.format(new Date(m.time)));
			o.put("msg_url", m.url);
			o.put("msg_readed", m.readed);
			arr.add(o);
		}
		JSONObject o = ok("");
		o.put("msgList", arr);
		return o;
	}

	static Object sysRead(Req r) {
		Account a = auth(r);
		if (a == null)
			return SIGN_FAIL;
		for (SysMsg m : list(sysMsgs, a.number)) {
			if (m.uuid.equals(r.p("msg_uuid")))
				m.readed = true;
		}
		return ok("");
	}

	static Object sysDel(Req r) {
		Account a = auth(r);
		if (a == null)
			return SIGN_FAIL;
		for (Iterator<SysMsg> it = list(sysMsgs, a.number).iterator(); it.hasNext();) {
			if (it.next().uuid.equals(r.p("msg_uuid"))) {
				it.remove();
				return ok("已删除");
			}
		}
		return fail("消息不存在");
	}

	static Object delCacheMsg(Req r) {
		Account a = auth(r);
		if (a == null)
			return SIGN_FAIL;
		String msg = r.p("msg", "");
		if (!Sign.md5(msg).equalsIgnoreCase(r.p("md5", "")))
			return "fail";
		for (String id : msg.split(",")) {
			if (id.length() > 0 && !id.equals("customMsg_postTalkNew"))
				Chat.uncache(a.talkUUID, id);
		}
		return "success";
	}

	// ---------------------------------------------------------------- contacts

	static String pinyin(String s) {
		if (s == null)
			return "#";
		HanyuPinyinOutputFormat f = new HanyuPinyinOutputFormat();
		f.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		f.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		f.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, f);
			} catch (Exception e) {
			}
			if (py != null && py.length > 0)
				sb.append(py[0]);
			else
				sb.append(Character.toLowerCase(c));
		}
		return sb.length() == 0 ? "#" : sb.toString();
	}

	/** other as owner sees it (ContactBaseBean). */
	static JSONObject bean(String owner, Account other) {
		JSONObject o = new JSONObject();
		String name = owner == null ? other.nick : nameFor(owner, other);
		o.put("userId", other.number);
		o.put("userName", name);
		o.put("userPhone", other.number);
		o.put("userHeadImageUrl", other.photo);
		// the search and nearby lists name no searcher: no one there is known as a contact (no talk id)
		o.put("userTalkid", owner == null ? null : other.talkUUID);
		o.put("pinyin", pinyin(name));
		o.put("friend", owner != null && map(friends, owner).containsKey(other.number));
		return o;
	}

	static Object myContacts(Req r) {
		String me = r.p("userId", "");
		JSONArray users = new JSONArray();
		for (String n : map(friends, me).keySet()) {
			Account f = accounts.get(n);
			if (f != null)
				users.add(bean(me, f));
		}
		JSONObject o = new JSONObject();
		o.put("UserList", users);
		o.put("ServiceList", new JSONArray());
		o.put("ServiceListCount", 0);
		JSONArray fans = new JSONArray();
		for (String n : list(followers, me)) {
			Account f = accounts.get(n);
			if (f != null)
				fans.add(bean(me, f));
		}
		o.put("AttentionsMyshopList", fans);
		o.put("AttentionsMyShopListCount", fans.size());
		return o;
	}

	static Object search(Req r) {
		String key = r.p("key", "").trim().toLowerCase();
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (key.length() > 0) {
			for (Account a : accounts.values()) {
				if (a.number.contains(key) || a.nick.toLowerCase().contains(key))
					found.add(bean(null, a));
			}
		}
		// the search screen counts pages from 0, 30 a page
		return page(found, r.i("page", 0) + 1, 30);
	}

	static Object nearByUser(Req r) {
		String[] loc = r.p("location", "").split(",");
		JSONArray arr = new JSONArray();
		try {
			double lng = Double.parseDouble(loc[0]), lat = Double.parseDouble(loc[1]);
			for (Account a : accounts.values()) {
				if (a.lng == null)
					continue;
				double d = distance(lng, lat, Double.parseDouble(a.lng), Double.parseDouble(a.lat));
				if (d <= 5000)
					arr.add(bean(null, a));
			}
		} catch (Exception e) {
		}
		return arr;
	}

	static double distance(double lng1, double lat1, double lng2, double lat2) {
		double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.asin(Math.sqrt(h));
	}

	static Object isRegedit(Req r) {
		JSONArray arr = new JSONArray();
		for (String phone : r.p("phones", "").split(",")) {
			phone = Req.decode(phone).trim();
			if (phone.length() == 0)
				continue;
			JSONObject o = new JSONObject();
			o.put("userPhone", phone);
			o.put("is", accounts.containsKey(phone.replace(" ", "").replace("-", "").replaceFirst("^\\+86", "")));
			arr.add(o);
		}
		return arr;
	}

	static Object shopFollowers(Req r) {
		Account a = auth(r);
		if (a == null)
			return SIGN_FAIL;
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (String n : list(followers, a.number)) {
			Account f = accounts.get(n);
			if (f != null)
				all.add(bean(a.number, f));
		}
		return page(all, r.i("page", 1), r.i("pageSize", 20));
	}

	static Object requestFriends(Req r) {
		String me = r.p("myId", "");
		JSONArray arr = new JSONArray();
		for (Map.Entry<String, String> e : map(requests, me).entrySet()) {
			Account from = accounts.get(e.getKey());
			if (from != null) {
				JSONObject b = bean(me, from);
				// the request screen shows the greeting from belongUserId
				b.put("belongUserId", e.getValue());
				arr.add(b);
			}
		}
		return arr;
	}

	static Object addWatch(Req r) {
		String me = r.p("myId", ""), tar = r.p("tarId", "");
		Account a = accounts.get(me), t = accounts.get(tar);
		if (!"friend".equals(r.p("type")))
			return fail("店铺不存在");
		if (a == null || t == null)
			return fail("用户不存在");
		if (me.equals(tar))
			return fail("不能添加自己为好友");
		if (map(friends, me).containsKey(tar))
			return fail("你们已经是好友了");
		map(requests, tar).put(me, r.p("msg", ""));
		JSONObject push = new JSONObject();
		push.put("title", "好友请求");
		push.put("context", a.nick + "请求添加你为好友");
		push.put("action", "addWhoAttMe");
		Chat.push(t.talkUUID, push);
		return ok("好友申请已发送,请等待对方通过");
	}

	static Object agreeFriend(Req r) {
		String me = r.p("myId", ""), tar = r.p("tarId", "");
		Account a = accounts.get(me), t = accounts.get(tar);
		if (a == null || t == null || !map(requests, me).containsKey(tar))
			return fail("好友请求不存在或已处理");
		map(requests, me).remove(tar);
		map(requests, tar).remove(me);
		map(friends, me).put(tar, "");
		map(friends, tar).put(me, "");
		JSONObject push = new JSONObject();
		push.put("title", "好友添加成功");
		push.put("context", a.nick + "已通过你的好友请求");
		push.put("action", "questFriendSuccess");
		push.put("actionInfo", bean(tar, a).toJSONString());
		Chat.push(t.talkUUID, push);
		JSONObject o = ok("已添加好友");
		o.put("addNewFriend", bean(me, t));
		return o;
	}

	static Object cancelWatch(Req r) {
		String me = r.p("myId", ""), tar = r.p("tarId", "");
		if (!"friend".equals(r.p("type")))
			return fail("店铺不存在");
		if (!map(friends, me).containsKey(tar))
			return fail("对方不是你的好友");
		map(friends, me).remove(tar);
		map(friends, tar).remove(me);
		Account t = accounts.get(tar);
		if (t != null) {
			JSONObject push = new JSONObject();
			push.put("title", "好友变更");
			push.put("context", "");
			push.put("action", "deleteFriend");
			Chat.push(t.talkUUID, push);
		}
		JSONObject o = ok("已取消好友");
		o.put("deleteFriend", tar);
		return o;
	}

	static Object modifyRemark(Req r) {
		String me = r.p("myId", ""), tar = r.p("tarId", ""), remark = r.p("remark", "").trim();
		if (!map(friends, me).containsKey(tar))
			return fail("对方不是你的好友");
		if (remark.length() == 0)
			return fail("备注名称不能为空");
		map(friends, me).put(tar, remark);
		JSONObject o = ok("修改成功");
		o.put("pinyin", pinyin(remark));
		return o;
	}

	static JSONObject detail(String me, Account t, String base) {
		JSONObject d = bean(me, t);
		d.put("isFriend", map(friends, me).containsKey(t.number));
		d.put("userName_real", t.nick);
		d.put("shopid", "");
		d.put("QRcode", base + "/api/conatct/getContact.json?userId=" + t.number);
		return d;
	}

	static Object getContact(Req r) {
		Account t = accounts.get(r.p("userId", ""));
		if (t == null)
			return fail("用户不存在");
		JSONObject o = ok("");
		o.put("user_detail", detail(null, t, r.base()));
		return o;
	}

	static JSONObject item(String type, String key, String value, int style) {
		JSONObject o = new JSONObject();
		o.put("type", type);
		o.put("key", key);
		o.put("value", value);
		o.put("styleType", style);
		return o;
	}

	static Object contactInfo(Req r) {
		String me = r.p("myID", "");
		Account t = accounts.get(r.p("tarID", ""));
		if (t == null)
			return fail("用户不存在");
		JSONObject o = ok("");
		o.put("user_detail", detail(me, t, r.base()));
		JSONArray info = new JSONArray();
		info.add(item("text", "账号", t.number, 0));
		if (t.signature.length() > 0)
			info.add(item("text", "签名", t.signature, 0));
		if (!me.equals(t.number)) {
			if (map(friends, me).containsKey(t.number)) {
				info.add(item("btn", "发消息", "openChatPanel", 0));
				info.add(item("btn", "删除好友", "removeFriend", 1));
			} else {
				info.add(item("btn", "加为好友", "addFriend", 0));
			}
		}
		o.put("user_info", info);
		return o;
	}

	// ---------------------------------------------------------------- groups, materials

	static Object saveGroup(Req r) {
		Account a = auth(r);
		if (a == null)
			return SIGN_FAIL;
		String info = r.p("groupinfo", "");
		if (!Sign.md5(info).equalsIgnoreCase(r.p("groupinfoMd5", "")))
			return fail("数据校验失败");
		JSONObject g = JSON.parseObject(info);
		JSONObject gi = g.getJSONObject("groupinfo");
		String gid = gi == null ? null : gi.getString("group_id");
		if (gid == null)
			return fail("群组ID为空");
		map(groups, a.number).put(gid, g);
		return ok("保存成功");
	}

	static Object delGroup(Req r) {
		Account a = auth(r);
		if (a == null)
			return SIGN_FAIL;
		return map(groups, a.number).remove(r.p("gid", "")) != null ? ok("已删除") : fail("群组不存在");
	}

	static Object artList(Req r) {
		Account a = auth(r);
		if (a == null)
			return SIGN_FAIL;
		String type = r.p("type", "");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject art : map(arts, a.number).values()) {
			// "all" (全部) lists every type
			if (type.length() == 0 || "all".equals(type) || type.equals(art.getString("type")))
				list.add(0, art.getJSONObject("item"));
		}
		return page(list, r.i("page", 1), r.i("size", 20));
	}

	static Object artGet(Req r) {
		Account a = auth(r);
		if (a == null)
			return SIGN_FAIL;
		JSONObject art = map(arts, a.number).get(r.p("artId", ""));
		if (art == null)
			return fail("素材不存在");
		JSONObject o = ok("");
		o.put("art", art.getJSONObject("val"));
		return o;
	}

	static Object artAdd(Req r) {
		Account a = auth(r);
		if (a == null)
			return SIGN_FAIL;
		String val = r.p("val", ""), html = r.p("html", ""), images = r.p("imagesArr", "");
		if (!Sign.md5(val).equalsIgnoreCase(r.p("artMD5", "")) || !Sign.md5(html).equalsIgnoreCase(r.p("htmlMD5", ""))
				|| !Sign.md5(images).equalsIgnoreCase(r.p("imagesArrMD5", "")))
			return fail("数据校验失败");
		JSONObject v = JSON.parseObject(val);
		String artid = r.p("artid", "");
		if (artid.length() == 0 || "null".equals(artid))
			artid = hex(8);
		JSONObject item = new JSONObject();
		item.put("artid", artid);
		item.put("title", v.getString("title"));
		item.put("sectitle", v.getString("secTitle"));
		item.put("photo", v.containsKey("photo") ? v.getString("photo") : (images.length() > 0 ? images.split("\\|")[0] : null));
		JSONObject art = new JSONObject();
		art.put("type", r.p("type", ""));
		art.put("val", v);
		art.put("html", html);
		art.put("item", item);
		map(arts, a.number).put(artid, art);
		JSONObject o = ok("保存成功");
		o.putAll(item);
		return o;
	}

	static Object artDelete(Req r) {
		Account a = auth(r);
		if (a == null)
			return SIGN_FAIL;
		return map(arts, a.number).remove(r.p("aid", "")) != null ? ok("已删除") : fail("素材不存在");
	}

	static Object artView(Req r) {
		String artid = r.p("artid", "");
		for (Map<String, JSONObject> m : arts.values()) {
			JSONObject art = m.get(artid);
			if (art != null) {
				String page = "<html><head><meta charset='utf-8'><title>" + art.getJSONObject("item").getString("title") + "</title></head><body>"
						+ art.getString("html") + "</body></html>";
				return new Standin.Raw(200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
			}
		}
		return new Standin.Raw(404, "text/html; charset=UTF-8", "<html><body>not found</body></html>".getBytes(StandardCharsets.UTF_8));
	}

	/** Sends the article as a share card in chat, from its owner to one user or to a saved group. */
	static Object artSend(Req r, boolean single) {
		Account a = auth(r);
		if (a == null)
			return SIGN_FAIL;
		JSONObject art = map(arts, a.number).get(r.p("aid", ""));
		if (art == null)
			return fail("素材不存在");
		List<String> to = new ArrayList<String>();
		if (single) {
			to.add(r.p("userid", ""));
		} else if ("allWhoAttMyShop".equals(r.p("groupid", ""))) {
			// the group of all my shop's followers (群组 screen's 全部成员)
			to.addAll(list(followers, a.number));
		} else {
			JSONObject g = map(groups, a.number).get(r.p("groupid", ""));
			if (g == null)
				return fail("群组不存在");
			JSONArray users = g.getJSONArray("users");
			if (users != null)
				to.addAll(users.toJavaList(String.class));
		}
		int sent = 0;
		JSONObject item = art.getJSONObject("item");
		for (String n : to) {
			Account t = accounts.get(n);
			if (t == null)
				continue;
			JSONObject talk = new JSONObject();
			talk.put("m", item.getString("title"));
			talk.put("mt", "SC");
			talk.put("sc", item.getString("sectitle"));
			talk.put("iurl", item.getString("photo"));
			// the page where the app itself shows it (server_gt), its port written: under privovel.host gd's address is the
			// same, and the chat reads a card on gd's address as a page of its own downloaded gd module (MessageAdapter)
			talk.put("url", "http://" + r.host.replaceFirst(":\\d+$", "") + ":" + r.localPort + "/editor/qunfa_view.html?artid=" + item.getString("artid"));
			talk.put("cid", a.number);
			talk.put("u", t.number);
			Chat.talk(a, t, talk);
			sent++;
		}
		return sent > 0 ? ok("已发送给" + sent + "位联系人") : fail("没有可发送的联系人");
	}

	static Object company(Req r, boolean dynamics) {
		Account a = auth(r);
		if (a == null)
			return SIGN_FAIL;
		if (a.company == null)
			return fail("您还未加入企业");
		Company c = company(a.company);
		JSONObject o = ok("");
		if (dynamics) {
			o.put("list", page(c.dynamics, r.i("page", 1), r.i("pageSize", 20)));
		} else {
			o.put("menu", c.menu);
			o.put("menuVer", 0);
		}
		return o;
	}

	/** Company companyName's office menu is menuJson ([{title, items:[{title, img, param}]}]). */
	public static void companyMenu(String companyName, String menuJson) {
		synchronized (Standin.class) {
			company(companyName).menu = menuJson;
		}
	}

	/** realName posts a news item (content, opening link) to the staff of company companyName. */
	public static void postDynamic(String companyName, String realName, String content, String link) {
		synchronized (Standin.class) {
			JSONObject d = new JSONObject();
			d.put("realName", realName);
			d.put("content", content);
			d.put("link", link);
			d.put("post_date", DATE.format(new Date()));
			company(companyName).dynamics.add(0, d);
		}
	}

	static Company company(String name) {
		Company c = companies.get(name);
		if (c == null) {
			c = new Company();
			companies.put(name, c);
		}
		return c;
	}

	static Object nearest(Req r) {
		JSONObject o = ok("");
		o.put("list", new JSONArray());
		return o;
	}

	static Object wallet(Req r) {
		Account a = auth(r);
		if (a == null)
			return SIGN_FAIL;
		JSONObject o = ok("");
		o.put("commission", "0.00");
		return o;
	}

	static Object postWeather(Req r) {
		String city = r.p("city", ""), str = r.p("weatherStr", "");
		if (city.length() == 0 || !str.contains("currentCity"))
			return fail("天气数据无效");
		weather.put(city, str);
		return ok("");
	}

	static Object updateFile(Req r) throws IOException {
		if (release == null)
			return Standin.fileText("ver.json");
		JSONObject o = JSONObject.parseObject(new String(Standin.file("ver.json"), StandardCharsets.UTF_8));
		o.putAll(release);
		o.put("url", r.base() + "/app/release.apk");
		return o;
	}

	// ---------------------------------------------------------------- uploads

	static Object upload(Req r, String kind) {
		Account a = auth(r);
		JSONObject o = new JSONObject();
		if (a == null) {
			o.put("result", "fail");
			o.put("cause", "签名验证失败");
			return o;
		}
		Req.Part part = r.file();
		if (part == null || part.data == null || part.data.length == 0) {
			o.put("result", "fail");
			o.put("cause", "没有上传文件");
			return o;
		}
		Upload u = new Upload();
		u.id = hex(12);
		u.name = part.filename == null ? "file" : part.filename;
		u.type = part.contentType;
		u.data = part.data;
		uploads.put(u.id, u);
		String ext = u.name.lastIndexOf('.') >= 0 ? u.name.substring(u.name.lastIndexOf('.')) : "";
		String url;
		if ("document".equals(kind)) {
			int[] wh = size(u.data);
			url = r.base() + "/document/" + u.id + "_0/1.0+" + wh[0] + "-" + wh[1] + "+" + (ext.length() > 0 ? ext : ".jpg");
		} else {
			url = r.base() + "/fileApi/" + u.id + "_1/" + java.net.URLEncoder.encode(u.name, StandardCharsets.UTF_8).replace("+", "%20");
		}
		o.put("result", "success");
		o.put("url", url);
		o.put("id", u.id);
		return o;
	}

	static int[] size(byte[] data) {
		try {
			java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
			if (img != null)
				return new int[] { img.getWidth(), img.getHeight() };
		} catch (Throwable e) {
		}
		return new int[] { 1000, 1000 };
	}

	static Object file(Req r) {
		String rest = r.path.substring(r.path.indexOf('/', 1) + 1);
		int us = rest.indexOf('_');
		String id = us < 0 ? rest : rest.substring(0, us);
		Upload u = uploads.get(id);
		if (u == null)
			return new Standin.Raw(404, "text/plain", new byte[0]);
		return new Standin.Raw(200, u.type == null ? "application/octet-stream" : u.type, u.data);
	}

	static Object deleteFile(Req r) {
		Account a = auth(r);
		if (a == null)
			return SIGN_FAIL;
		return uploads.remove(r.p("id", "")) != null ? ok("已删除") : fail("文件不存在");
	}

	static Object saveThrowable(Req r) {
		crashes.add(r.p("email", "") + " " + r.p("content", ""));
		return ok("");
	}
}
