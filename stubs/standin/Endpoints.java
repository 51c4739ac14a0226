// Stand-in of the app's server: the endpoints under client/ and admin/, each answered from the
// Store and the request, in the shapes the app's parsers read.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import standin.Store.Address;
import standin.Store.AskPrize;
import standin.Store.Contest;
import standin.Store.Coupon;
import standin.Store.Member;
import standin.Store.Message;
import standin.Store.Region;
import standin.Store.Review;
import standin.Store.Show;
import standin.Store.Topic;
import standin.Store.Work;

final class Endpoints {

	static final int PAGE = 10;

	private final Store s;
	private final String root;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	Endpoints(Store store, String root) {
		this.s = store;
		this.root = root;
	}

	/** The reply to client/&lt;name&gt;, or null for a name this server does not know. */
	StandInServer.Reply handle(String name, Request q) {
		switch (name) {
		// members and accounts
		case "memberregister": return memberRegister(q);
		case "memberlogin": return memberLogin(q);
		case "dsFLogin": return thirdPartyLogin(q);
		case "checkMember": return checkMember(q);
		case "getMembersImg": return memberImage(q);
		case "modifynickname": return modifyMember(q, "nickName");
		case "modifysex": return modifyMember(q, "sex");
		case "modifyage": return modifyMember(q, "age");
		case "modifylogo": return modifyLogo(q);
		case "updatepassword": return updatePassword(q);
		case "bindingphone": return bindPhone(q);
		case "bindingPhoneForAndroid": return bindPhoneWithCode(q);
		case "memberphoneregister": return phoneRegister(q);
		case "resetPassword": return resetPassword(q);
		case "getSMSSDKKey": return smsKeys();
		case "searchfriends": return searchMembers(q, true);
		case "searchcanbeattention": return searchMembers(q, false);
		case "attentionmember": return follow(q);
		case "cancelattention": return unfollow(q);
		case "membersdetails": return memberDetails(q);
		case "listopusformembers": return photoList(page(worksOf(q.getInt("membersId", 0)), q.page()));
		case "ifAskPrize": return ifAskPrize(q);
		case "getAskPrizes": return askPrizes();
		case "ckeckAsk": return checkAsk(q);
		case "saveUMengAlias": return saveAlias(q);
		case "getLatestMedal": return latestMedal(q);
		case "modifyemail.do": return modifyEmail(q);
		case "getmember.do": return bareMember(q);
		case "mobilevalidatecode.do": return validateCode(q);
		// contests
		case "listactivity": return listContests(q, false);
		case "listvalidactivity": return listContests(q, true);
		case "activitydetails": return contestDetails(q);
		case "activityLikeCount": return contestLikeCount(q);
		case "activityIflike": return contestLiked(q);
		case "activityLike": return likeContest(q, true);
		case "activityUnlike": return likeContest(q, false);
		case "markpath": return watermark(q);
		case "prizelist": return prizeList(q);
		case "getActivityDetailk": return contestPage(q, false);
		case "getActivitySharePage": return contestPage(q, true);
		// works, reviews, praise
		case "releaseopus": return releaseWork(q);
		case "listopusforactivity":
		case "listForLatestOpus": return photoList(page(latestWorks(q.getInt("activityId", 0)), q.page()));
		case "listForRankingOpus": return photoList(page(rankedWorks(q.getInt("activityId", 0)), q.page()));
		case "listForAwardsOpus": return photoList(page(awardedWorks(q.getInt("activityId", 0)), q.page()));
		case "listForMyOpus": return myWorks(q);
		case "searchOpus": return searchWorks(q);
		case "opusdetails": return workDetails(q);
		case "listopusforfriends": return photoList(page(friendsWorks(q.getInt("membersId", 0)), q.page()));
		case "reviewlist.do": return bareReviews(q);
		case "getReviewByOpusId": return workReviews(q);
		case "reportreview": return reviewWork(q);
		case "praiseopus": return praiseWork(q);
		case "Ifprise": return workPraised(q);
		// topics
		case "topicDetails": return topicDetails(q);
		case "listTopicForFriends": return topicList(page(latestTopics(null), q.page()));
		case "searchTopic": return topicList(latestTopics(q.get("searchKey")));
		case "releaseTopic": return releaseTopic(q);
		case "reportTopicReview": return reviewTopic(q);
		case "addPraiseTopic": return praiseTopic(q);
		case "getAllListTopicPraBrowse": return topicPraises(q, true);
		case "topicPraiseDetail": return topicPraises(q, false);
		case "addShareTopic": return shareTopic(q);
		case "reportTopic": return reportTopic(q);
		case "listAdPositionId": return ads();
		case "getTopicSharePage": return topicPage(q);
		// coupons and prize shows
		case "listCouponCU": return coupons(q, true);
		case "listMAll": return coupons(q, false);
		case "useCoupon": return useCoupon(q);
		case "show": return showPrize(q);
		case "getAllShowbypage": return shows(q);
		// addresses and regions
		case "showaddress": return showAddress(q);
		case "modifyaddress": return modifyAddress(q);
		case "listprovince": return regions("provinceList", "province", s.provinces, true);
		case "listcity": return regions("cityList", "city", childrenOf(s.provinces, q.getInt("id", 0)), true);
		case "listarea": return regions("areaList", "area", childrenOf(cities(), q.getInt("id", 0)), true);
		case "citylist.do": return regions(null, "city", childrenOf(s.provinces, q.getInt("provinceid", 0)), false);
		case "arealist.do": return regions(null, "area", childrenOf(cities(), q.getInt("cityid", 0)), false);
		case "modifylocation": return modifyLocation(q);
		case "modifycity.do": return modifyCity(q);
		// messages, version, cover story
		case "messageslist": return messages(q);
		case "checkversion": return checkVersion(q);
		case "getIsOpenCoverStory": return coverStoryFlag();
		case "getCoverStoryImagePath": return coverStoryImage();
		default: return null;
		}
	}

	/** admin/uploadExceptionFile: keeps the crash log; result 1 lets the app delete its copy. */
	StandInServer.Reply uploadCrashLog(Request q) {
		JsonObject o = new JsonObject();
		if (q.uploads.isEmpty()) {
			o.addProperty("result", 0);
			return json(o);
		}
		for (Request.Upload u : q.uploads) {
			s.crashLogs.add(new String(u.bytes, StandardCharsets.UTF_8));
			System.out.println("stand-in server: crash log " + u.fileName + " (" + u.bytes.length + " bytes) received");
		}
		o.addProperty("result", 1);
		return json(o);
	}

	// ---------------------------------------------------------------- members and accounts

	private StandInServer.Reply memberRegister(Request q) {
		String name = q.get("members.name");
		String password = q.get("members.password");
		if (name == null || password == null) {
			return result(0, "用户名和密码不能为空");
		}
		if (s.memberByName(name) != null) {
			return result(2, "用户名已存在");
		}
		s.addMember(name, password, q.get("members.nickName"));
		return result(9, "注册成功");
	}

	/** Login by name or by bound telephone; a reply without "members" means a wrong password. */
	private StandInServer.Reply memberLogin(Request q) {
		String name = q.get("members.name");
		Member m = s.memberByName(name);
		if (m == null) {
			m = s.memberByPhone(name);
		}
		if (m == null) {
			return result(12, "用户不存在");
		}
		if (m.password == null || !m.password.equals(q.get("members.password"))) {
			return result(2, "用户名或密码错误");
		}
		return membersAll(m);
	}

	/** Third-party login: finds the member by the platform's name, or creates it. */
	private StandInServer.Reply thirdPartyLogin(Request q) {
		String name = q.get("members.name");
		if (name == null) {
			return result(0, "缺少用户名");
		}
		Member m = s.memberByName(name);
		if (m == null) {
			m = s.addMember(name, null, q.get("members.nickName"));
		}
		return membersAll(m);
	}

	private StandInServer.Reply checkMember(Request q) {
		return s.memberByPhone(q.get("membersName")) != null ? result(2, "用户已注册") : result(12, "用户未注册");
	}

	private StandInServer.Reply memberImage(Request q) {
		String name = q.get("membersName");
		Member m = s.memberByName(name);
		if (m == null) {
			m = s.memberByPhone(name);
		}
		JsonObject o = new JsonObject();
		o.addProperty("result", m == null || m.img == null ? "" : m.img);
		return json(o);
	}

	private StandInServer.Reply modifyMember(Request q, String field) {
		Member m = s.member(q.getInt("members.id", 0));
		String value = q.get("members." + field);
		if (m == null || value == null) {
			return result(2, "修改失败");
		}
		if ("nickName".equals(field)) {
			m.nickName = value;
		} else if ("sex".equals(field)) {
			m.sex = value;
		} else {
			m.age = value;
		}
		return result(1, "修改成功");
	}

	private StandInServer.Reply modifyLogo(Request q) {
		Member m = s.member(q.getInt("members.id", 0));
		JsonObject o = new JsonObject();
		if (m == null || q.uploads.isEmpty()) {
			o.addProperty("url", "");
			return json(o);
		}
		m.img = store("logo", q.uploads.get(0));
		o.addProperty("url", m.img);
		return json(o);
	}

	private StandInServer.Reply updatePassword(Request q) {
		Member m = s.member(q.getInt("login.memberId", 0));
		String newPassword = q.get("login.updatePassword");
		if (m == null || newPassword == null) {
			return result(0, "修改失败");
		}
		if (m.password == null || !m.password.equals(q.get("login.basePassword"))) {
			return result(2, "原密码错误");
		}
		m.password = newPassword;
		return result(1, "修改成功");
	}

	private StandInServer.Reply bindPhone(Request q) {
		Member m = s.member(q.getInt("members.id", 0));
		String phone = q.get("members.telephone");
		if (m == null || phone == null || phoneTakenByOther(phone, m)) {
			return result(2, "绑定失败");
		}
		m.telephone = phone;
		return result(1, "绑定成功");
	}

	private StandInServer.Reply bindPhoneWithCode(Request q) {
		Member m = s.member(q.getInt("members.id", 0));
		String phone = q.get("phones");
		if (m == null || phone == null) {
			return result(2, "绑定失败");
		}
		int check = s.checkSms(phone, q.get("code"));
		if (check != 0) {
			return result(check, check == 10 ? "验证码已过期" : "验证码错误");
		}
		if (phoneTakenByOther(phone, m)) {
			return result(2, "该手机号已被绑定");
		}
		m.telephone = phone;
		return result(1, "绑定成功");
	}

	private boolean phoneTakenByOther(String phone, Member m) {
		Member owner = s.memberByPhone(phone);
		return owner != null && owner != m;
	}

	/** Registration by phone: the phone becomes the login name and the bound telephone. */
	private StandInServer.Reply phoneRegister(Request q) {
		String phone = q.get("phones");
		String password = q.get("pwd");
		if (phone == null || password == null) {
			return result(0, "手机号和密码不能为空");
		}
		if (s.memberByPhone(phone) != null) {
			return result(2, "用户已存在");
		}
		int check = s.checkSms(phone, q.get("code"));
		if (check != 0) {
			return result(check, check == 10 ? "验证码已过期" : "验证码错误");
		}
		Member m = s.addMember(phone, password, q.get("nickname"));
		m.telephone = phone;
		m.sex = q.get("sex");
		return result(9, "注册成功");
	}

	private StandInServer.Reply resetPassword(Request q) {
		String phone = q.get("phones");
		Member m = s.memberByPhone(phone);
		if (m == null) {
			return result(12, "不存在该用户");
		}
		String password = q.get("pwd");
		if (password == null) {
			return result(2, "重置密码失败");
		}
		int check = s.checkSms(phone, q.get("code"));
		if (check != 0) {
			return result(check, check == 10 ? "验证码已过期" : "验证码错误");
		}
		m.password = password;
		return result(1, "重置密码成功");
	}

	private StandInServer.Reply smsKeys() {
		JsonObject o = new JsonObject();
		o.addProperty("APPKEY", s.smsKey);
		o.addProperty("APPSECRET", s.smsSecret);
		return json(o);
	}

	/** Followed members (friends) or those one may still follow, by name or nickname. */
	private StandInServer.Reply searchMembers(Request q, boolean followed) {
		Member me = s.member(q.getInt("membersId", 0));
		String key = q.get("searchKey");
		List<Member> found = new ArrayList<Member>();
		if (me != null) {
			for (Member m : s.members.values()) {
				if (m == me || me.following.contains(m.id) != followed) {
					continue;
				}
				if (key == null || contains(m.nickName, key) || contains(m.name, key)) {
					found.add(m);
				}
			}
		}
		JsonArray a = new JsonArray();
		for (Member m : page(found, q.page())) {
			a.add(member(m));
		}
		return list("membersList", a);
	}

	private StandInServer.Reply follow(Request q) {
		Member me = s.member(q.getInt("membersId", 0));
		Member other = s.member(q.getInt("attentionId", 0));
		if (me == null || other == null || me == other) {
			return result(0, "关注失败");
		}
		if (!me.following.add(other.id)) {
			return result(2, "已经关注过了");
		}
		s.message(other.id, me.id, me.nickName + " 关注了你");
		return result(7, "关注成功");
	}

	private StandInServer.Reply unfollow(Request q) {
		Member me = s.member(q.getInt("membersId", 0));
		if (me == null) {
			return result(0, "取消关注失败");
		}
		if (!me.following.remove(q.getInt("attentionId", 0))) {
			return result(2, "没有关注该用户");
		}
		return result(8, "已取消关注");
	}

	/** The member with the first page of their works in "opusViewList". */
	private StandInServer.Reply memberDetails(Request q) {
		Member m = s.member(q.getInt("membersId", 0));
		if (m == null) {
			return result(0, "用户不存在");
		}
		JsonObject o = member(m);
		o.add("opusViewList", photos(page(worksOf(m.id), q.page())));
		JsonObject all = new JsonObject();
		all.add("members", o);
		return json(all);
	}

	private StandInServer.Reply ifAskPrize(Request q) {
		Member m = s.member(q.getInt("membersId", 0));
		JsonObject o = new JsonObject();
		o.addProperty("result", m == null ? "null" : "1".equals(m.askstatus) ? "yes" : "no");
		return json(o);
	}

	private StandInServer.Reply askPrizes() {
		JsonArray a = new JsonArray();
		long now = System.currentTimeMillis();
		for (AskPrize p : s.askPrizes) {
			if (p.end > now) {
				JsonObject o = new JsonObject();
				o.addProperty("id", p.id);
				o.addProperty("name", p.name);
				o.addProperty("endtime", date(p.end));
				o.addProperty("content", p.content);
				o.addProperty("num", p.num);
				o.addProperty("img", p.img);
				a.add(o);
			}
		}
		return list("askPrizeList", a);
	}

	/** Enters an invitation: userId names the inviting member (by id, name or phone). */
	private StandInServer.Reply checkAsk(Request q) {
		Member me = s.member(q.getInt("membersId", 0));
		String inviterKey = q.get("userId");
		Member inviter = inviterKey == null ? null : s.member(q.getInt("userId", 0));
		if (inviter == null) {
			inviter = s.memberByPhone(inviterKey);
		}
		String answer;
		if (me == null || inviter == null || "1".equals(me.askstatus)) {
			answer = "no";
		} else if (inviter == me) {
			answer = "error";
		} else {
			me.askstatus = "1";
			inviter.asknum++;
			s.message(inviter.id, me.id, me.nickName + " 接受了你的邀请");
			answer = "ok";
		}
		JsonObject o = new JsonObject();
		o.addProperty("result", answer);
		return json(o);
	}

	private StandInServer.Reply saveAlias(Request q) {
		Member m = s.member(q.getInt("members.id", 0));
		String device = q.get("deviceCode");
		JsonObject o = new JsonObject();
		if (m == null || device == null) {
			o.addProperty("result", 0);
		} else {
			m.deviceCode = device;
			o.addProperty("result", 1);
		}
		return json(o);
	}

	/** The medal of the contest of the member's latest prize coupon; none without a prize. */
	private StandInServer.Reply latestMedal(Request q) {
		int memberId = q.getInt("memberId", 0);
		Coupon latest = null;
		for (Coupon c : s.coupons.values()) {
			if (c.memberId == memberId && (latest == null || c.begin >= latest.begin)) {
				latest = c;
			}
		}
		Contest contest = latest == null ? null : s.contests.get(latest.activityId);
		JsonObject o = new JsonObject();
		if (contest != null && contest.medal != null) {
			JsonObject medal = new JsonObject();
			medal.addProperty("imgPath", contest.medal);
			o.add("medal", medal);
		}
		return json(o);
	}

	private StandInServer.Reply modifyEmail(Request q) {
		Member m = s.member(q.getInt("memberid", 0));
		String email = q.get("email");
		if (m == null || email == null) {
			return result(2, "绑定失败");
		}
		m.email = email;
		return result(1, "绑定成功");
	}

	private StandInServer.Reply bareMember(Request q) {
		Member m = s.member(q.getInt("memberid", 0));
		return json(m == null ? new JsonObject() : member(m));
	}

	private StandInServer.Reply validateCode(Request q) {
		String phone = q.get("mobile");
		if (phone == null) {
			return bareResult(0, "手机号不能为空", 0);
		}
		s.issueSms(phone);
		return bareResult(1, "验证码已发送", 0);
	}

	// ---------------------------------------------------------------- contests

	/** Contests of the city and those open everywhere (no city); all of them without a city. */
	private StandInServer.Reply listContests(Request q, boolean runningOnly) {
		final long now = System.currentTimeMillis();
		String city = q.get("cityName");
		List<Contest> found = new ArrayList<Contest>();
		for (Contest c : s.contests.values()) {
			if (runningOnly && !c.running(now)) {
				continue;
			}
			if (city == null || city.length() == 0 || c.city == null || c.city.length() == 0 || city.equals(c.city)) {
				found.add(c);
			}
		}
		Collections.sort(found, new Comparator<Contest>() {
			public int compare(Contest a, Contest b) {
				boolean ra = a.stop > now;
				boolean rb = b.stop > now;
				if (ra != rb) {
					return ra ? -1 : 1;
				}
				return Long.compare(b.start, a.start);
			}
		});
		JsonArray a = new JsonArray();
		for (Contest c : page(found, q.page())) {
			a.add(contest(c));
		}
		return list("activityViewList", a);
	}

	private StandInServer.Reply contestDetails(Request q) {
		Contest c = s.contests.get(q.getInt("activityId", 0));
		JsonObject o = new JsonObject();
		if (c != null) {
			o.add("activityView", contest(c));
		}
		return json(o);
	}

	private StandInServer.Reply contestLikeCount(Request q) {
		Contest c = s.contests.get(q.getInt("activityId", 0));
		JsonObject o = new JsonObject();
		o.addProperty("count", c == null ? 0 : c.likes.size());
		return json(o);
	}

	private StandInServer.Reply contestLiked(Request q) {
		Contest c = s.contests.get(q.getInt("activityId", 0));
		JsonObject o = new JsonObject();
		o.addProperty("like", c != null && c.likes.contains(q.getInt("membersId", 0)) ? 1 : 0);
		return json(o);
	}

	private StandInServer.Reply likeContest(Request q, boolean like) {
		Contest c = s.contests.get(q.getInt("activityId", 0));
		Member m = s.member(q.getInt("membersId", 0));
		if (c == null || m == null) {
			return result(0, "操作失败");
		}
		boolean changed = like ? c.likes.add(m.id) : c.likes.remove(m.id);
		return changed ? result(1, like ? "已赞" : "已取消") : result(2, like ? "已经赞过了" : "还没有赞过");
	}

	private StandInServer.Reply watermark(Request q) {
		Contest c = s.contests.get(q.getInt("activityId", 0));
		JsonObject o = new JsonObject();
		o.addProperty("markpath", c == null || c.markpath == null ? "" : c.markpath);
		return json(o);
	}

	/** The prize places as they stand: prize name, winner's nickname, the work's praise count. */
	private StandInServer.Reply prizeList(Request q) {
		Contest c = s.contests.get(q.getInt("activityId", 0));
		JsonArray a = new JsonArray();
		if (c != null) {
			List<Work> awarded = awardedWorks(c.id);
			int place = 0;
			for (Store.Prize p : c.prizes) {
				for (int i = 0; i < p.count && place < awarded.size(); i++, place++) {
					Work w = awarded.get(place);
					Member m = s.member(w.memberId);
					JsonObject o = new JsonObject();
					o.addProperty("activityId", c.id);
					o.addProperty("mname", p.name);
					o.addProperty("nickname", m == null ? "" : m.nickName);
					o.addProperty("totalNum", String.valueOf(w.praisedBy.size()));
					a.add(o);
				}
			}
		}
		return list("prizelist", a);
	}

	private StandInServer.Reply contestPage(Request q, boolean share) {
		Contest c = s.contests.get(q.getInt("activityId", 0));
		if (c == null) {
			return StandInServer.Reply.html(404, htmlPage("活动不存在", "<p>活动不存在。</p>"));
		}
		long now = System.currentTimeMillis();
		StringBuilder b = new StringBuilder();
		b.append("<img class=\"wide\" src=\"").append(esc(root + c.adimge)).append("\">");
		b.append("<p>").append(esc(c.intro)).append("</p>");
		b.append("<p>主办：").append(esc(c.enterName)).append("　地点：").append(esc(c.adress)).append("</p>");
		b.append("<p>时间：").append(esc(date(c.start).replace('T', ' '))).append(" 至 ")
				.append(esc(date(c.stop).replace('T', ' '))).append(c.running(now) ? "" : "（已结束）").append("</p>");
		b.append("<p>参与人数：").append(actorCount(c)).append("　作品：").append(latestWorks(c.id).size()).append("</p>");
		if (!share) {
			b.append("<h2>活动要求</h2><p>").append(esc(c.require)).append("</p>");
			b.append("<h2>奖项设置</h2><ul>");
			for (Store.Prize p : c.prizes) {
				b.append("<li>").append(esc(p.name)).append(" × ").append(p.count).append("</li>");
			}
			b.append("</ul><p>").append(esc(c.content)).append("</p>");
			for (String img : c.receive) {
				b.append("<img class=\"prize\" src=\"").append(esc(root + img)).append("\">");
			}
			if (c.content1 != null && c.content1.length() > 0) {
				b.append("<p class=\"note\">").append(esc(c.content1)).append("</p>");
			}
		} else {
			List<Work> ranked = rankedWorks(c.id);
			for (Work w : ranked.subList(0, Math.min(3, ranked.size()))) {
				b.append("<img class=\"prize\" src=\"").append(esc(root + w.images.get(0))).append("\">");
			}
		}
		return StandInServer.Reply.html(200, htmlPage(c.name, b.toString()));
	}

	// ---------------------------------------------------------------- works, reviews, praise

	private StandInServer.Reply releaseWork(Request q) {
		Member m = s.member(q.getInt("opus.user.id", 0));
		Contest c = s.contests.get(q.getInt("opus.activity.id", 0));
		if (m == null || c == null || q.uploads.isEmpty()) {
			return result(0, "发布失败");
		}
		if (!c.running(System.currentTimeMillis())) {
			return result(0, "活动已结束");
		}
		Work w = new Work();
		w.id = s.newId();
		w.memberId = m.id;
		w.activityId = c.id;
		w.intro = q.get("opus.intro");
		// Where the photo was taken; the member's own location when the app sends none.
		w.province = q.get("opus.provinceName") != null ? q.get("opus.provinceName") : m.province;
		w.city = q.get("opus.cityName") != null ? q.get("opus.cityName") : m.city;
		w.area = q.get("opus.areaName") != null ? q.get("opus.areaName") : m.area;
		w.time = System.currentTimeMillis();
		for (Request.Upload u : q.uploads) {
			w.images.add(store("opus", u));
		}
		s.works.put(w.id, w);
		return result(1, "发布成功");
	}

	private List<Work> worksOf(int memberId) {
		List<Work> found = new ArrayList<Work>();
		for (Work w : s.works.values()) {
			if (w.memberId == memberId) {
				found.add(w);
			}
		}
		Collections.reverse(found);
		return found;
	}

	/** Works of a contest, newest first. */
	private List<Work> latestWorks(int activityId) {
		List<Work> found = new ArrayList<Work>();
		for (Work w : s.works.values()) {
			if (w.activityId == activityId) {
				found.add(w);
			}
		}
		Collections.reverse(found);
		return found;
	}

	/** Works of a contest by praise count, the earlier work first on a tie. */
	private List<Work> rankedWorks(int activityId) {
		List<Work> found = latestWorks(activityId);
		Collections.sort(found, new Comparator<Work>() {
			public int compare(Work a, Work b) {
				int byPraise = b.praisedBy.size() - a.praisedBy.size();
				return byPraise != 0 ? byPraise : Long.compare(a.time, b.time);
			}
		});
		return found;
	}

	/** The prize places: the best-praised works (with at least one praise), as many as prizes. */
	private List<Work> awardedWorks(int activityId) {
		Contest c = s.contests.get(activityId);
		List<Work> found = new ArrayList<Work>();
		if (c != null) {
			for (Work w : rankedWorks(activityId)) {
				if (found.size() < c.prizeCount() && w.praisedBy.size() > 0) {
					found.add(w);
				}
			}
		}
		return found;
	}

	private List<Work> friendsWorks(int memberId) {
		Member me = s.member(memberId);
		List<Work> found = new ArrayList<Work>();
		if (me != null) {
			for (Work w : s.works.values()) {
				if (me.following.contains(w.memberId)) {
					found.add(w);
				}
			}
		}
		Collections.reverse(found);
		return found;
	}

	private StandInServer.Reply myWorks(Request q) {
		int memberId = q.getInt("membersId", 0);
		List<Work> found = new ArrayList<Work>();
		for (Work w : latestWorks(q.getInt("activityId", 0))) {
			if (w.memberId == memberId) {
				found.add(w);
			}
		}
		// No works: an empty object, which the app reads as no list.
		return found.isEmpty() ? json(new JsonObject()) : photoList(page(found, q.page()));
	}

	/** Works of the contest whose text, author or number matches the key. */
	private StandInServer.Reply searchWorks(Request q) {
		String key = q.get("searchKey");
		String activity = q.get("activityId");
		List<Work> found = new ArrayList<Work>();
		for (Work w : s.works.values()) {
			if (activity != null && w.activityId != q.getInt("activityId", 0)) {
				continue;
			}
			Member m = s.member(w.memberId);
			if (key == null || contains(w.intro, key) || (m != null && (contains(m.nickName, key)
					|| contains(m.name, key))) || key.equals(String.valueOf(w.id))) {
				found.add(w);
			}
		}
		Collections.reverse(found);
		return photoList(found);
	}

	private StandInServer.Reply workDetails(Request q) {
		Work w = s.works.get(q.getInt("id", 0));
		JsonObject o = new JsonObject();
		if (w != null) {
			JsonObject photo = photo(w);
			// The first page of comments; the app asks reviewlist.do for the next ones.
			photo.add("reviewViewList", reviewPage(w.id, 1));
			o.add("opusView", photo);
		}
		return json(o);
	}

	/** The legacy reply: a bare array of comments (with their replies), one page. */
	private StandInServer.Reply bareReviews(Request q) {
		return json(reviewPage(q.getInt("photoid", 0), q.page()));
	}

	/** One page of a work's comments, each with its replies. */
	private JsonArray reviewPage(int workId, int page) {
		JsonArray all = reviewTree(s.workReviews, workId, 0, false);
		JsonArray a = new JsonArray();
		int from = (page - 1) * PAGE;
		for (int i = from; i < all.size() && i < from + PAGE; i++) {
			a.add(all.get(i));
		}
		return a;
	}

	private StandInServer.Reply workReviews(Request q) {
		return list("reviewList", reviewTree(s.workReviews, q.getInt("id", 0), 0, false));
	}

	/** One handler for the three callers: {"code","message","reviewId"}, reviewId 0 on failure. */
	private StandInServer.Reply reviewWork(Request q) {
		Work w = s.works.get(q.getInt("review.opus.id", 0));
		Member m = s.member(q.getInt("review.members.id", 0));
		String content = q.get("review.content");
		int parentId = q.getInt("review.parent.id", 0);
		Review parent = s.workReviews.get(parentId);
		if (w == null || m == null || content == null || (parentId != 0 && (parent == null || parent.targetId != w.id))) {
			return bareResult(0, "评论失败", 0);
		}
		Review r = addReview(s.workReviews, w.id, m, parentId, content);
		if (parent != null) {
			s.message(parent.memberId, m.id, m.nickName + " 回复了你的评论：" + content);
		} else {
			s.message(w.memberId, m.id, m.nickName + " 评论了你的作品：" + content);
		}
		return bareResult(1, "评论成功", r.id);
	}

	private StandInServer.Reply praiseWork(Request q) {
		Work w = s.works.get(q.getInt("id", 0));
		// membersId is the work's author; the member who praises is userId.
		Member m = s.member(q.getInt("userId", 0));
		if (w == null || m == null) {
			return result(0, "点赞失败");
		}
		Contest c = s.contests.get(w.activityId);
		if (c != null && !c.running(System.currentTimeMillis())) {
			return result(0, "活动已结束");
		}
		if (!w.praisedBy.add(m.id)) {
			return result(2, "已经赞过了");
		}
		s.message(w.memberId, m.id, m.nickName + " 赞了你的作品");
		return result(1, "点赞成功");
	}

	private StandInServer.Reply workPraised(Request q) {
		Work w = s.works.get(q.getInt("opusId", 0));
		JsonObject o = new JsonObject();
		o.addProperty("num", w != null && w.praisedBy.contains(q.getInt("membersId", 0)) ? 1 : 0);
		return json(o);
	}

	// ---------------------------------------------------------------- topics

	private List<Topic> latestTopics(String key) {
		List<Topic> found = new ArrayList<Topic>();
		for (Topic t : s.topics.values()) {
			Member m = s.member(t.memberId);
			if (key == null || contains(t.title, key) || contains(t.info, key)
					|| (m != null && contains(m.nickName, key))) {
				found.add(t);
			}
		}
		Collections.reverse(found);
		return found;
	}

	/** Details count as a visit; the member id, when given, is recorded among the visitors. */
	private StandInServer.Reply topicDetails(Request q) {
		Topic t = s.topics.get(q.getInt("topicId", 0));
		if (t == null) {
			// An empty body is what the details parser takes for "no such topic".
			return StandInServer.Reply.text(200, "application/json;charset=UTF-8", "");
		}
		t.browse++;
		int visitor = q.getInt("topicBrowse.members.id", 0);
		if (s.member(visitor) != null) {
			t.browsers.remove(visitor);
			t.browsers.put(visitor, System.currentTimeMillis());
		}
		JsonObject o = topic(t);
		o.add("topicReviewViewList", reviewTree(s.topicReviews, t.id, 0, true));
		o.add("topicPraiseRecordsList", praiseRecords(t, 1, false));
		JsonArray browsers = new JsonArray();
		for (Integer id : t.browsers.keySet()) {
			JsonObject b = new JsonObject();
			b.add("members", member(s.member(id)));
			b.addProperty("browseDate", date(t.browsers.get(id)));
			browsers.add(b);
		}
		o.add("topicBrowseList", browsers);
		JsonObject all = new JsonObject();
		all.add("topicView", o);
		return json(all);
	}

	private StandInServer.Reply releaseTopic(Request q) {
		Member m = s.member(Request.toInt(q.first("topic.user.id", "Topic.User.id"), 0));
		String info = q.first("topic.info", "Topic.info");
		if (m == null || (info == null && q.uploads.isEmpty())) {
			return result(0, "发布失败");
		}
		Topic t = new Topic();
		t.id = s.newId();
		t.memberId = m.id;
		t.title = q.first("topic.title", "Topic.title");
		t.info = info;
		t.province = m.province;
		t.city = m.city;
		t.area = m.area;
		t.time = System.currentTimeMillis();
		for (Request.Upload u : q.uploads) {
			t.images.add(store("topic", u));
		}
		s.topics.put(t.id, t);
		return result(1, "发布成功");
	}

	private StandInServer.Reply reviewTopic(Request q) {
		Topic t = s.topics.get(q.getInt("topicReview.topic.topicId", 0));
		Member m = s.member(q.getInt("topicReview.members.id", 0));
		String content = q.get("topicReview.content");
		int parentId = q.getInt("topicReview.parent.reviewId", 0);
		Review parent = s.topicReviews.get(parentId);
		if (t == null || m == null || content == null || (parentId != 0 && (parent == null || parent.targetId != t.id))) {
			return bareResult(0, "评论失败", 0);
		}
		Review r = addReview(s.topicReviews, t.id, m, parentId, content);
		if (parent != null) {
			s.message(parent.memberId, m.id, m.nickName + " 回复了你的评论：" + content);
			pushReview(parent.memberId, 2, t, r, m);
		} else {
			s.message(t.memberId, m.id, m.nickName + " 评论了你的话题：" + content);
			pushReview(t.memberId, 1, t, r, m);
		}
		return bareResult(1, "评论成功", r.id);
	}

	/**
	 * The push a topic review sends to the member it answers: customType 1 = a review of the
	 * member's topic, 2 = a reply to the member's review; the topic goes as JSON in customContent.
	 */
	private void pushReview(int toMember, int type, Topic t, Review r, Member from) {
		if (toMember == from.id || s.member(toMember) == null) {
			return;
		}
		StandInServer.Push p = new StandInServer.Push(toMember, "话题动态",
				from.nickName + (type == 1 ? " 评论了你的话题" : " 回复了你的评论"));
		JsonObject topic = new JsonObject();
		topic.addProperty("topicId", t.id);
		topic.addProperty("title", t.title);
		p.extra.put("customType", String.valueOf(type));
		p.extra.put("customContent", gson.toJson(topic));
		p.extra.put("reviewId", String.valueOf(r.id));
		p.extra.put("memberId", String.valueOf(toMember));
		p.extra.put("replyMemberId", String.valueOf(from.id));
		p.extra.put("replyMemberImagePath", from.img);
		p.extra.put("memberNickName", from.nickName);
		s.pushes.add(p);
		System.out.println("push to member " + toMember + ": " + p.text);
	}

	/** Code 0 = praised now, 1 = praised before (this endpoint's own codes), 2 = failed. */
	private StandInServer.Reply praiseTopic(Request q) {
		Topic t = s.topics.get(q.getInt("topicId", 0));
		Member m = s.member(q.getInt("membersId", 0));
		if (t == null || m == null) {
			return result(2, "点赞失败");
		}
		if (t.praises.containsKey(m.id)) {
			return result(1, "已经赞过了");
		}
		t.praises.put(m.id, System.currentTimeMillis());
		s.message(t.memberId, m.id, m.nickName + " 赞了你的话题");
		return result(0, "点赞成功");
	}

	private StandInServer.Reply topicPraises(Request q, boolean paged) {
		Topic t = s.topics.get(q.getInt("topicId", 0));
		return list("topicPraiseRecordsList", t == null ? new JsonArray() : praiseRecords(t, q.page(), paged));
	}

	private StandInServer.Reply shareTopic(Request q) {
		Topic t = s.topics.get(q.getInt("topicId", 0));
		if (t == null) {
			return result(0, "分享失败");
		}
		t.share++;
		return result(1, "分享成功");
	}

	/** Code 1 = reported, 2 = this member reported this topic today already, 0 = failed. */
	private StandInServer.Reply reportTopic(Request q) {
		Topic t = s.topics.get(q.getInt("topicReport.topicId", 0));
		Member m = s.member(q.getInt("topicReport.reportId", 0));
		if (t == null || m == null || m.id == t.memberId) {
			return result(0, "举报失败");
		}
		String key = m.id + ":" + date(System.currentTimeMillis()).substring(0, 10);
		if (!t.reports.add(key)) {
			return result(2, "今天已经举报过该话题了");
		}
		String reason = q.get("content");
		System.out.println("stand-in server: topic " + t.id + " reported by member " + m.id
				+ (reason == null ? "" : ": " + reason));
		return result(1, "举报成功");
	}

	private StandInServer.Reply ads() {
		JsonArray a = new JsonArray();
		for (JsonObject ad : s.ads) {
			if (!"1".equals(ad.get("isShow").getAsString())) {
				continue;
			}
			JsonObject o = ad.deepCopy();
			String content = o.get("contentPath").getAsString();
			if (content.length() > 0 && !content.startsWith("http")) {
				o.addProperty("contentPath", root + content);
			}
			a.add(o);
		}
		return list("advertisementList", a);
	}

	private StandInServer.Reply topicPage(Request q) {
		Topic t = s.topics.get(q.getInt("topicId", 0));
		if (t == null) {
			return StandInServer.Reply.html(404, htmlPage("话题不存在", "<p>话题不存在。</p>"));
		}
		Member m = s.member(t.memberId);
		StringBuilder b = new StringBuilder();
		b.append("<p class=\"note\">").append(esc(m == null ? "" : m.nickName)).append("　")
				.append(esc(date(t.time).replace('T', ' '))).append("</p>");
		b.append("<p>").append(esc(t.info)).append("</p>");
		for (String img : t.images) {
			b.append("<img class=\"wide\" src=\"").append(esc(root + img)).append("\">");
		}
		b.append("<p class=\"note\">赞 ").append(t.praises.size()).append("　评论 ")
				.append(countReviews(s.topicReviews, t.id)).append("　浏览 ").append(t.browse).append("</p>");
		return StandInServer.Reply.html(200, htmlPage(t.title == null ? "话题" : t.title, b.toString()));
	}

	// ---------------------------------------------------------------- coupons and prize shows

	private StandInServer.Reply coupons(Request q, boolean usableOnly) {
		int memberId = q.getInt("memberId", 0);
		long now = System.currentTimeMillis();
		JsonArray a = new JsonArray();
		for (Coupon c : s.coupons.values()) {
			if (c.memberId != memberId || (usableOnly && (c.state != 1 || c.end <= now))) {
				continue;
			}
			Contest contest = s.contests.get(c.activityId);
			JsonObject o = new JsonObject();
			o.addProperty("id", c.id);
			o.addProperty("toActivityId", c.activityId);
			o.addProperty("ctype", c.ctype);
			o.addProperty("overtime", c.end > now ? 1 : 0);
			o.addProperty("state", c.state);
			o.addProperty("title", c.title);
			o.addProperty("content", c.content);
			o.addProperty("activityname", contest == null ? "" : contest.name);
			o.addProperty("begindate", date(c.begin));
			o.addProperty("enddate", date(c.end));
			a.add(o);
		}
		return list("couponList", a);
	}

	/** Code 2 = used now; 0 = no such coupon of the member, 3 = wrong check code, 4 = used, 5 = expired. */
	private StandInServer.Reply useCoupon(Request q) {
		Coupon c = s.coupons.get(q.getInt("couponId", 0));
		if (c == null || c.memberId != q.getInt("memberId", 0)) {
			return result(0, "代金券不存在");
		}
		if (c.end <= System.currentTimeMillis()) {
			return result(5, "代金券已过期");
		}
		if (c.state != 1) {
			return result(4, "代金券已使用");
		}
		String code = q.get("couponCode");
		if (code == null || !code.equalsIgnoreCase(c.code)) {
			return result(3, "消费码错误");
		}
		c.state = 0;
		return result(2, "代金券使用成功");
	}

	/** Shows a used prize coupon with photos; the coupon is then marked as shown (state 2). */
	private StandInServer.Reply showPrize(Request q) {
		Member m = s.member(q.getInt("members.id", 0));
		String couponKey = q.get("showprize.toCouponId");
		Coupon c = s.coupons.get(q.getInt("showprize.toCouponId", 0));
		if (m == null || (couponKey != null && (c == null || c.memberId != m.id || c.state != 0))) {
			return result(0, "晒单失败");
		}
		Show show = new Show();
		show.id = s.newId();
		show.memberId = m.id;
		show.activityId = q.getInt("showprize.toActivityId", c == null ? 0 : c.activityId);
		show.couponId = c == null ? 0 : c.id;
		show.content = q.get("showprize.content");
		show.activityName = q.get("showprize.activityname");
		if (show.activityName == null && s.contests.get(show.activityId) != null) {
			show.activityName = s.contests.get(show.activityId).name;
		}
		show.time = System.currentTimeMillis();
		for (Request.Upload u : q.uploads) {
			show.images.add(store("show", u));
		}
		s.shows.put(show.id, show);
		if (c != null) {
			c.state = 2;
		}
		return result(1, "晒单成功");
	}

	private StandInServer.Reply shows(Request q) {
		List<Show> all = new ArrayList<Show>(s.shows.values());
		Collections.reverse(all);
		JsonArray a = new JsonArray();
		for (Show show : page(all, q.page())) {
			Member m = s.member(show.memberId);
			JsonObject o = new JsonObject();
			o.addProperty("id", show.id);
			o.addProperty("activityName", show.activityName);
			o.addProperty("content", show.content);
			o.addProperty("image", images(show.images));
			o.addProperty("stempimage", images(show.images));
			o.addProperty("memberimage", m.img);
			o.addProperty("membername", m.nickName);
			o.addProperty("showtime", date(show.time));
			a.add(o);
		}
		return list("listshowprize", a);
	}

	// ---------------------------------------------------------------- addresses and regions

	private StandInServer.Reply showAddress(Request q) {
		Member m = s.member(q.getInt("membersId", 0));
		JsonObject o = new JsonObject();
		if (m != null && m.address != null) {
			o.add("address", address(m.address));
		}
		return json(o);
	}

	private StandInServer.Reply modifyAddress(Request q) {
		Member m = s.member(q.getInt("id", 0));
		if (m == null) {
			return result(2, "修改失败");
		}
		Address a = new Address();
		a.linkman = q.get("address.linkman");
		a.phone = q.get("address.phone");
		a.province = q.get("address.province");
		a.city = q.get("address.city");
		a.area = q.get("address.area");
		a.street = q.get("address.street");
		a.code = q.get("address.code");
		m.address = a;
		return result(1, "修改成功");
	}

	private List<Region> cities() {
		List<Region> all = new ArrayList<Region>();
		for (Region p : s.provinces) {
			all.addAll(p.children);
		}
		return all;
	}

	private static List<Region> childrenOf(List<Region> parents, int id) {
		for (Region r : parents) {
			if (r.id == id) {
				return r.children;
			}
		}
		return new ArrayList<Region>();
	}

	/** {"&lt;key&gt;":[{"id":..,"&lt;field&gt;":..}]}, or the bare array when key is null. */
	private StandInServer.Reply regions(String key, String field, List<Region> regions, boolean wrapped) {
		JsonArray a = new JsonArray();
		for (Region r : regions) {
			JsonObject o = new JsonObject();
			o.addProperty("id", r.id);
			o.addProperty(field, r.name);
			a.add(o);
		}
		return wrapped ? list(key, a) : json(a);
	}

	private StandInServer.Reply modifyLocation(Request q) {
		Member m = s.member(q.getInt("members.id", 0));
		JsonObject o = new JsonObject();
		if (m != null) {
			m.province = q.get("members.province");
			m.city = q.get("members.city");
			m.area = q.get("members.area");
			JsonObject p = new JsonObject();
			p.addProperty("membersId", m.id);
			p.addProperty("province", m.province);
			p.addProperty("city", m.city);
			p.addProperty("area", m.area);
			o.add("positionView", p);
		}
		return json(o);
	}

	private StandInServer.Reply modifyCity(Request q) {
		Member m = s.member(q.getInt("memberid", 0));
		int cityId = q.getInt("cityid", 0);
		for (Region p : s.provinces) {
			for (Region c : p.children) {
				if (c.id == cityId && m != null) {
					m.province = p.name;
					m.city = c.name;
					m.area = null;
					return bareResult(1, "修改成功", 0);
				}
			}
		}
		return bareResult(2, "修改失败", 0);
	}

	// ---------------------------------------------------------------- messages, version, cover

	/** Each message is handed out once (the app keeps what it got); new ones come unread (1). */
	private StandInServer.Reply messages(Request q) {
		int memberId = q.getInt("memberid", 0);
		JsonArray a = new JsonArray();
		for (Message msg : s.messages.values()) {
			if (msg.memberId != memberId || msg.delivered) {
				continue;
			}
			msg.delivered = true;
			Member sender = s.member(msg.senderId);
			JsonObject from = new JsonObject();
			from.addProperty("id", msg.senderId);
			from.addProperty("nickName", sender == null ? "系统消息" : sender.nickName);
			JsonObject o = new JsonObject();
			o.addProperty("id", msg.id);
			o.addProperty("text", msg.text);
			o.addProperty("readStatus", 1);
			o.addProperty("releaseDate", date(msg.time));
			o.add("sender", from);
			a.add(o);
		}
		return list("messageView", a);
	}

	/** Code 2 = a newer version than the edition sent exists, 1 = up to date. */
	private StandInServer.Reply checkVersion(Request q) {
		String edition = q.get("edition");
		if (compareVersions(s.appVersion, edition == null ? "0" : edition) > 0) {
			return result(2, "发现新版本 " + s.appVersion);
		}
		return result(1, "已是最新版本");
	}

	static int compareVersions(String a, String b) {
		String[] pa = a.split("[^0-9]+");
		String[] pb = b.split("[^0-9]+");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			long x = i < pa.length && pa[i].length() > 0 ? Long.parseLong(pa[i]) : 0;
			long y = i < pb.length && pb[i].length() > 0 ? Long.parseLong(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private StandInServer.Reply coverStoryFlag() {
		JsonObject o = new JsonObject();
		o.addProperty("code", s.coverStoryOpen ? "1" : "0");
		return json(o);
	}

	private StandInServer.Reply coverStoryImage() {
		JsonObject o = new JsonObject();
		o.addProperty("coverStory", s.coverStoryOpen && s.coverStoryImage != null ? s.coverStoryImage : "0");
		return json(o);
	}

	// ---------------------------------------------------------------- views

	JsonObject member(Member m) {
		JsonObject o = new JsonObject();
		o.addProperty("id", m.id);
		o.addProperty("name", m.name);
		o.addProperty("nickName", m.nickName);
		o.addProperty("img", m.img);
		o.addProperty("age", m.age);
		o.addProperty("sex", m.sex);
		o.addProperty("province", m.province);
		o.addProperty("city", m.city);
		o.addProperty("area", m.area);
		o.addProperty("telephone", m.telephone);
		o.addProperty("email", m.email);
		o.addProperty("serverPath", root);
		o.addProperty("askstatus", m.askstatus);
		o.addProperty("asknum", m.asknum);
		if (m.address != null) {
			o.add("address", address(m.address));
		}
		return o;
	}

	private StandInServer.Reply membersAll(Member m) {
		JsonObject o = new JsonObject();
		o.add("members", member(m));
		return json(o);
	}

	private static JsonObject address(Address a) {
		JsonObject o = new JsonObject();
		o.addProperty("linkman", a.linkman);
		o.addProperty("phone", a.phone);
		o.addProperty("province", a.province);
		o.addProperty("city", a.city);
		o.addProperty("area", a.area);
		o.addProperty("street", a.street);
		o.addProperty("code", a.code);
		return o;
	}

	private int actorCount(Contest c) {
		List<Integer> seen = new ArrayList<Integer>();
		for (Work w : s.works.values()) {
			if (w.activityId == c.id && !seen.contains(w.memberId)) {
				seen.add(w.memberId);
			}
		}
		return seen.size();
	}

	private JsonObject contest(Contest c) {
		JsonObject o = new JsonObject();
		o.addProperty("activityId", c.id);
		o.addProperty("name", c.name);
		o.addProperty("actorCount", actorCount(c));
		o.addProperty("adimge", c.adimge);
		o.addProperty("adress", c.adress);
		// The app shows "content" as the contest's title (list rows, the details' banner, the share
		// text); the prize text is on the contest's page.
		o.addProperty("content", c.name);
		o.addProperty("content1", c.content1);
		o.addProperty("enterName", c.enterName);
		o.addProperty("intro", c.intro);
		o.addProperty("logo", c.logo);
		o.addProperty("picture", c.picture);
		o.addProperty("receive", images(c.receive));
		o.addProperty("require", c.require);
		o.addProperty("provinceName", c.province);
		o.addProperty("cityName", c.city);
		o.addProperty("startTime", date(c.start));
		o.addProperty("stopTime", date(c.stop));
		return o;
	}

	private JsonObject photo(Work w) {
		Member m = s.member(w.memberId);
		JsonObject o = new JsonObject();
		o.addProperty("photoId", w.id);
		o.addProperty("memberId", w.memberId);
		o.addProperty("activityId", w.activityId);
		o.addProperty("praise", w.praisedBy.size());
		o.addProperty("review", countReviews(s.workReviews, w.id));
		o.addProperty("img", w.images.get(0));
		o.addProperty("tempImg", w.images.get(0));
		o.addProperty("headPhoto", m.img);
		o.addProperty("nickname", m.nickName);
		o.addProperty("intro", w.intro);
		o.addProperty("photoTime", date(w.time));
		o.addProperty("province", w.province);
		o.addProperty("city", w.city);
		o.addProperty("area", w.area);
		return o;
	}

	private JsonArray photos(List<Work> works) {
		JsonArray a = new JsonArray();
		for (Work w : works) {
			a.add(photo(w));
		}
		return a;
	}

	private StandInServer.Reply photoList(List<Work> works) {
		return list("opusViewList", photos(works));
	}

	private JsonObject topic(Topic t) {
		Member m = s.member(t.memberId);
		JsonObject o = new JsonObject();
		o.addProperty("topicId", t.id);
		o.addProperty("title", t.title);
		o.addProperty("into", t.info);
		o.addProperty("userId", t.memberId);
		o.addProperty("uImg", m.img);
		o.addProperty("nickname", m.nickName);
		o.addProperty("releaseDate", date(t.time));
		o.addProperty("releaseState", 1);
		if (!t.images.isEmpty()) {
			o.addProperty("img", images(t.images));
		}
		o.addProperty("tempImg", t.images.isEmpty() ? "" : t.images.get(0));
		o.addProperty("praise", t.praises.size());
		o.addProperty("review", countReviews(s.topicReviews, t.id));
		o.addProperty("share", t.share);
		o.addProperty("browse", t.browse);
		o.addProperty("isTop", 0);
		o.addProperty("provinceName", t.province);
		o.addProperty("cityName", t.city);
		o.addProperty("areaName", t.area);
		return o;
	}

	private StandInServer.Reply topicList(List<Topic> topics) {
		JsonArray a = new JsonArray();
		for (Topic t : topics) {
			a.add(topic(t));
		}
		return list("topicViewList", a);
	}

	/** Praises of a topic, newest first: {"members","topic","releaseDate"}. */
	private JsonArray praiseRecords(Topic t, int page, boolean paged) {
		List<Integer> ids = new ArrayList<Integer>(t.praises.keySet());
		Collections.reverse(ids);
		JsonArray a = new JsonArray();
		for (Integer id : paged ? page(ids, page) : ids) {
			JsonObject topic = new JsonObject();
			topic.addProperty("topicId", t.id);
			topic.addProperty("title", t.title);
			JsonObject o = new JsonObject();
			o.add("members", member(s.member(id)));
			o.add("topic", topic);
			o.addProperty("releaseDate", date(t.praises.get(id)));
			a.add(o);
		}
		return a;
	}

	private Review addReview(Map<Integer, Review> reviews, int targetId, Member m, int parentId, String content) {
		Review r = new Review();
		r.id = s.newId();
		r.targetId = targetId;
		r.memberId = m.id;
		r.parentId = parentId;
		r.content = content;
		r.time = System.currentTimeMillis();
		reviews.put(r.id, r);
		return r;
	}

	private static int countReviews(Map<Integer, Review> reviews, int targetId) {
		int n = 0;
		for (Review r : reviews.values()) {
			if (r.targetId == targetId) {
				n++;
			}
		}
		return n;
	}

	/**
	 * The comments under parentId with their replies nested in "childrenList": comments newest
	 * first, replies in the order written. Topic comments carry the topic fields.
	 */
	private JsonArray reviewTree(Map<Integer, Review> reviews, int targetId, int parentId, boolean topic) {
		List<Review> level = new ArrayList<Review>();
		for (Review r : reviews.values()) {
			if (r.targetId == targetId && r.parentId == parentId) {
				level.add(r);
			}
		}
		if (parentId == 0) {
			Collections.reverse(level);
		}
		JsonArray a = new JsonArray();
		for (Review r : level) {
			Member m = s.member(r.memberId);
			Review parent = reviews.get(r.parentId);
			Member pm = parent == null ? null : s.member(parent.memberId);
			JsonObject o = new JsonObject();
			o.addProperty("reviewId", r.id);
			o.addProperty("content", r.content);
			o.addProperty("membersId", m.id);
			o.addProperty("membersLogo", m.img);
			o.addProperty("membersNickName", m.nickName);
			o.addProperty("releaseDate", date(r.time));
			o.addProperty("parentId", r.parentId);
			if (pm != null) {
				o.addProperty("parentMembersId", pm.id);
				o.addProperty("parentMembersNickName", pm.nickName);
				o.addProperty("parentMembersLogo", pm.img);
			}
			if (topic) {
				o.addProperty("topicReviewId", targetId);
			} else {
				Work w = s.works.get(targetId);
				o.addProperty("nickNmae", m.nickName);
				o.addProperty("opusId", targetId);
				o.addProperty("opusImg", w.images.get(0));
				o.addProperty("tempImg", w.images.get(0));
			}
			o.add("childrenList", reviewTree(reviews, targetId, r.id, topic));
			a.add(o);
		}
		return a;
	}

	// ---------------------------------------------------------------- helpers

	/** Keeps an uploaded file under upload/&lt;kind&gt;/ and hands back its relative path. */
	private String store(String kind, Request.Upload u) {
		String ext = "jpg";
		if (u.fileName != null && u.fileName.lastIndexOf('.') >= 0) {
			String e = u.fileName.substring(u.fileName.lastIndexOf('.') + 1).toLowerCase();
			if (e.matches("[a-z0-9]{1,5}")) {
				ext = e;
			}
		}
		String path = "upload/" + kind + "/" + s.newId() + "." + ext;
		s.uploads.put(path, u.bytes);
		return path;
	}

	/** Several image paths as one string: "***a.png***b.png" (the app drops the first 3 chars). */
	private static String images(List<String> paths) {
		StringBuilder b = new StringBuilder();
		for (String p : paths) {
			b.append("***").append(p);
		}
		return b.toString();
	}

	static String date(long time) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(time));
	}

	private static boolean contains(String text, String key) {
		return text != null && text.toLowerCase().contains(key.toLowerCase());
	}

	static <T> List<T> page(List<T> all, int page) {
		int from = (page - 1) * PAGE;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	private StandInServer.Reply json(JsonElement e) {
		return StandInServer.Reply.text(200, "application/json;charset=UTF-8", gson.toJson(e));
	}

	/** A list reply wrapped in its key, e.g. {"opusViewList":[]}, never shorter than 6 chars. */
	private StandInServer.Reply list(String key, JsonArray items) {
		JsonObject o = new JsonObject();
		o.add(key, items);
		return json(o);
	}

	/** ResultAll: {"result":{"code":..,"message":..}}. */
	private StandInServer.Reply result(int code, String message) {
		JsonObject r = new JsonObject();
		r.addProperty("code", code);
		r.addProperty("message", message);
		JsonObject o = new JsonObject();
		o.add("result", r);
		return json(o);
	}

	/** A bare Result: {"code":..,"message":..,"reviewId":..}. */
	private StandInServer.Reply bareResult(int code, String message, int reviewId) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		o.addProperty("reviewId", reviewId);
		return json(o);
	}

	private static String esc(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String htmlPage(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:12px}"
				+ "img.wide{width:100%}img.prize{width:30%;margin:1%}.note{color:#888}</style></head>"
				+ "<body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
	}
}
