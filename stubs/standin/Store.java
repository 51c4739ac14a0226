// Stand-in of the app's server: its state (members, contests, works, topics, reviews, praises,
// follows, coupons, addresses, messages, SMS codes), seeded from seed.json.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

	static final long DAY = 24L * 60 * 60 * 1000;
	static final long SMS_VALID = 10L * 60 * 1000;

	static final class Member {
		int id;
		String name, password, nickName, img, age, sex, province, city, area, telephone, email, deviceCode;
		String askstatus = "0";
		int asknum;
		Address address;
		final Set<Integer> following = new LinkedHashSet<Integer>();
	}

	static final class Address {
		String linkman, phone, province, city, area, street, code;
	}

	static final class Region {
		int id;
		String name;
		final List<Region> children = new ArrayList<Region>();
	}

	static final class Prize {
		String name;
		int count;
	}

	static final class Contest {
		int id;
		String name, province, city, enterName, adress, intro, content, content1, require;
		String logo, picture, adimge, markpath, medal;
		final List<String> receive = new ArrayList<String>();
		final List<Prize> prizes = new ArrayList<Prize>();
		long start, stop;
		final Set<Integer> likes = new LinkedHashSet<Integer>();

		boolean running(long now) {
			return start <= now && now < stop;
		}

		int prizeCount() {
			int n = 0;
			for (Prize p : prizes) {
				n += p.count;
			}
			return n;
		}
	}

	static final class Work {
		int id, memberId, activityId;
		String intro, province, city, area;
		final List<String> images = new ArrayList<String>();
		long time;
		final Set<Integer> praisedBy = new LinkedHashSet<Integer>();
	}

	/** A comment on a work or a topic; parentId 0 for a comment, else the comment answered. */
	static final class Review {
		int id, targetId, memberId, parentId;
		String content;
		long time;
	}

	static final class Topic {
		int id, memberId, share;
		String title, info, province, city, area;
		final List<String> images = new ArrayList<String>();
		long time;
		/** member id -> time of the praise, in praise order. */
		final Map<Integer, Long> praises = new LinkedHashMap<Integer, Long>();
		/** member id -> time of the latest visit, and how many visits in all. */
		final Map<Integer, Long> browsers = new LinkedHashMap<Integer, Long>();
		int browse;
		/** "reporter:yyyy-MM-dd", one report per member and day. */
		final Set<String> reports = new HashSet<String>();
	}

	static final class Coupon {
		int id, memberId, activityId, ctype;
		/** 1 = not used yet, 0 = used (proof not shown yet), 2 = used and shown. */
		int state;
		String title, content, code;
		long begin, end;
	}

	static final class Show {
		int id, memberId, activityId, couponId;
		String content, activityName;
		final List<String> images = new ArrayList<String>();
		long time;
	}

	static final class Message {
		int id, memberId, senderId;
		String text;
		long time;
		boolean delivered;
	}

	static final class AskPrize {
		int id, num;
		String name, content, img;
		long end;
	}

	static final class Sms {
		String code;
		long issued;
		boolean used;
	}

	final long started = System.currentTimeMillis();
	String appVersion = "1.0";
	String smsKey, smsSecret;
	boolean coverStoryOpen;
	String coverStoryImage;

	final List<Region> provinces = new ArrayList<Region>();
	final Map<Integer, Member> members = new LinkedHashMap<Integer, Member>();
	final Map<Integer, Contest> contests = new LinkedHashMap<Integer, Contest>();
	final Map<Integer, Work> works = new LinkedHashMap<Integer, Work>();
	final Map<Integer, Review> workReviews = new LinkedHashMap<Integer, Review>();
	final Map<Integer, Topic> topics = new LinkedHashMap<Integer, Topic>();
	final Map<Integer, Review> topicReviews = new LinkedHashMap<Integer, Review>();
	final Map<Integer, Coupon> coupons = new LinkedHashMap<Integer, Coupon>();
	final Map<Integer, Show> shows = new LinkedHashMap<Integer, Show>();
	final Map<Integer, Message> messages = new LinkedHashMap<Integer, Message>();
	/** Push messages sent and not yet handed on (StandInServer.takePushes). */
	final List<StandInServer.Push> pushes = new ArrayList<StandInServer.Push>();
	final List<JsonObject> ads = new ArrayList<JsonObject>();
	final List<AskPrize> askPrizes = new ArrayList<AskPrize>();
	/** Uploaded files by their relative path, served back byte for byte. */
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** Crash logs the app uploaded, as text. */
	final List<String> crashLogs = new ArrayList<String>();
	final Map<String, Sms> sms = new HashMap<String, Sms>();

	private final SecureRandom random = new SecureRandom();
	private int nextId = 1;

	Store() {
		load(readSeed());
	}

	/** New ids of every kind come from one counter that starts past every seeded id. */
	int newId() {
		return nextId++;
	}

	// ---- members

	Member member(int id) {
		return members.get(id);
	}

	Member memberByName(String name) {
		if (name == null) {
			return null;
		}
		for (Member m : members.values()) {
			if (name.equals(m.name)) {
				return m;
			}
		}
		return null;
	}

	/** The member whose login name or bound telephone is the given one. */
	Member memberByPhone(String phone) {
		if (phone == null) {
			return null;
		}
		for (Member m : members.values()) {
			if (phone.equals(m.telephone) || phone.equals(m.name)) {
				return m;
			}
		}
		return null;
	}

	Member addMember(String name, String password, String nickName) {
		Member m = new Member();
		m.id = newId();
		m.name = name;
		m.password = password;
		m.nickName = nickName == null ? name : nickName;
		m.img = "images/avatar/default.png";
		members.put(m.id, m);
		return m;
	}

	void message(int toMember, int fromMember, String text) {
		if (toMember == fromMember || member(toMember) == null) {
			return;
		}
		Message msg = new Message();
		msg.id = newId();
		msg.memberId = toMember;
		msg.senderId = fromMember;
		msg.text = text;
		msg.time = System.currentTimeMillis();
		messages.put(msg.id, msg);
	}

	// ---- SMS codes

	/** Issues a fresh 4-digit code for the phone and delivers it: to the log and the inbox. */
	void issueSms(String phone) {
		Sms s = new Sms();
		s.code = String.format("%04d", random.nextInt(10000));
		s.issued = System.currentTimeMillis();
		sms.put(phone, s);
		System.out.println("SMS to " + phone + ": " + s.code);
	}

	String lastSms(String phone) {
		Sms s = phone == null ? null : sms.get(phone);
		return s == null ? null : s.code;
	}

	/** 0 = the code is right (it is used up), 10 = expired or used, 11 = wrong or none issued. */
	int checkSms(String phone, String code) {
		Sms s = phone == null ? null : sms.get(phone);
		if (s == null || code == null || !s.code.equals(code)) {
			return 11;
		}
		if (s.used || System.currentTimeMillis() - s.issued > SMS_VALID) {
			return 10;
		}
		s.used = true;
		return 0;
	}

	// ---- seed

	private static JsonObject readSeed() {
		InputStream in = Store.class.getClassLoader().getResourceAsStream("standin/seed.json");
		try {
			if (in == null) {
				File f = new File("stubs/standin/seed.json");
				if (!f.isFile()) {
					throw new IllegalStateException("stand-in server: seed standin/seed.json not found");
				}
				in = new FileInputStream(f);
			}
			Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
			try {
				return JsonParser.parseReader(reader).getAsJsonObject();
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server: cannot read the seed", e);
		}
	}

	private long days(JsonObject o, String key) {
		return started + (o.has(key) ? o.get(key).getAsLong() : 0) * DAY;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static int num(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	private void load(JsonObject seed) {
		appVersion = str(seed, "appVersion");
		JsonObject keys = seed.getAsJsonObject("smsKeys");
		smsKey = str(keys, "APPKEY");
		smsSecret = str(keys, "APPSECRET");
		JsonObject cover = seed.getAsJsonObject("coverStory");
		coverStoryOpen = cover.get("open").getAsBoolean();
		coverStoryImage = str(cover, "image");

		int areaId = 1;
		for (JsonElement pe : seed.getAsJsonArray("provinces")) {
			JsonObject p = pe.getAsJsonObject();
			Region province = new Region();
			province.id = num(p, "id");
			province.name = str(p, "province");
			for (JsonElement ce : p.getAsJsonArray("cities")) {
				JsonObject c = ce.getAsJsonObject();
				Region city = new Region();
				city.id = num(c, "id");
				city.name = str(c, "city");
				for (JsonElement ae : c.getAsJsonArray("areas")) {
					Region area = new Region();
					area.id = areaId++;
					area.name = ae.getAsString();
					city.children.add(area);
				}
				province.children.add(city);
			}
			provinces.add(province);
		}

		for (JsonElement me : seed.getAsJsonArray("members")) {
			JsonObject o = me.getAsJsonObject();
			Member m = addMember(str(o, "name"), str(o, "password"), str(o, "nickName"));
			m.telephone = str(o, "telephone");
			m.sex = str(o, "sex");
			m.age = str(o, "age");
			m.province = str(o, "province");
			m.city = str(o, "city");
			m.area = str(o, "area");
			if (str(o, "img") != null) {
				m.img = str(o, "img");
			}
		}

		int maxId = nextId;
		for (JsonElement ae : seed.getAsJsonArray("activities")) {
			JsonObject o = ae.getAsJsonObject();
			Contest c = new Contest();
			c.id = num(o, "id");
			c.name = str(o, "name");
			c.province = str(o, "province");
			c.city = str(o, "city");
			c.enterName = str(o, "enterName");
			c.adress = str(o, "adress");
			c.intro = str(o, "intro");
			c.content = str(o, "content");
			c.content1 = str(o, "content1");
			c.require = str(o, "require");
			c.logo = str(o, "logo");
			c.picture = str(o, "picture");
			c.adimge = str(o, "adimge");
			c.markpath = str(o, "markpath");
			c.medal = str(o, "medal");
			for (JsonElement r : o.getAsJsonArray("receive")) {
				c.receive.add(r.getAsString());
			}
			for (JsonElement pe : o.getAsJsonArray("prizes")) {
				Prize p = new Prize();
				p.name = str(pe.getAsJsonObject(), "name");
				p.count = num(pe.getAsJsonObject(), "count");
				c.prizes.add(p);
			}
			c.start = days(o, "startInDays");
			c.stop = days(o, "stopInDays");
			contests.put(c.id, c);
			maxId = Math.max(maxId, c.id + 1);
		}

		for (JsonElement ce : seed.getAsJsonArray("coupons")) {
			JsonObject o = ce.getAsJsonObject();
			Coupon c = new Coupon();
			c.id = num(o, "id");
			c.memberId = memberByName(str(o, "member")).id;
			c.activityId = num(o, "activityId");
			c.title = str(o, "title");
			c.content = str(o, "content");
			c.ctype = num(o, "ctype");
			c.code = str(o, "couponCode");
			c.begin = days(o, "beginInDays");
			c.end = days(o, "endInDays");
			c.state = num(o, "state");
			coupons.put(c.id, c);
			maxId = Math.max(maxId, c.id + 1);
		}

		for (JsonElement ae : seed.getAsJsonArray("ads")) {
			ads.add(ae.getAsJsonObject());
		}

		for (JsonElement ae : seed.getAsJsonArray("askPrizes")) {
			JsonObject o = ae.getAsJsonObject();
			AskPrize a = new AskPrize();
			a.id = num(o, "id");
			a.name = str(o, "name");
			a.content = str(o, "content");
			a.num = num(o, "num");
			a.img = str(o, "img");
			a.end = days(o, "endInDays");
			askPrizes.add(a);
		}

		nextId = maxId;
		for (JsonElement me : seed.getAsJsonArray("messages")) {
			JsonObject o = me.getAsJsonObject();
			message(memberByName(str(o, "member")).id, 0, str(o, "text"));
		}
	}
}
