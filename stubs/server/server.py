#!/usr/bin/env python3
# Stand-in for the app's API server, which can't be had. Python 3 standard library only.
# The app POSTs each request bean as JSON to <host><Interface>/<Method> (net/HttpManager.java) through the
# JVM's proxy settings: plain HTTP requests carry the absolute URL in the request line (a plain path works too);
# HTTPS to the API hosts comes as CONNECT, and the tunnel ends here in TLS with a self-signed certificate made at
# start (openssl), whose file the first line of stdout names ("CERT <path>") for the client to trust. Every answer
# is computed from the request and the in-memory state, seeded from seed.json beside this file.
# GET serves the images the answers name (placeholder PNGs), the splash image /img/start.jpg, and for tests
# /sms (the SMS outbox: captchas) and /state (what the server holds).
# Start: python3 server.py --port N   (0 = a free port; stdout then prints "PORT <n>" when ready).
# Needs the openssl command.
import argparse
import json
import math
import os
import random
import ssl
import subprocess
import struct
import sys
import tempfile
import threading
import time
import traceback
import uuid
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

# Uploaded and seeded images live under this base; StudentMineActivity sends back substring(26) of it.
IMG_BASE = "http://coachapp.example/i/"
assert len(IMG_BASE) == 26
OK = "执行成功"
CAPTCHA_TTL = 600
API_HOSTS = ["api.coachapp.example", "open.api-host.example"]
SEED = os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json")


class ApiError(Exception):
	def __init__(self, code, msg):
		Exception.__init__(self, msg)
		self.code = code
		self.msg = msg


def now():
	return time.strftime("%Y-%m-%d %H:%M")


def png(w, h, color):
	rgb = bytes(int(color[i:i + 2], 16) for i in (1, 3, 5))
	raw = (b"\x00" + rgb * w) * h

	def chunk(kind, data):
		return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
	return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
		+ chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def img_url(name):
	if not name:
		return ""
	return name if name.startswith("http") else IMG_BASE + name


def img_name(url):
	# Keeps a head as the name under IMG_BASE, whether the app sends the full URL or its tail.
	url = url or ""
	return url[len(IMG_BASE):] if url.startswith(IMG_BASE) else url


def distance_km(lat1, lng1, lat2, lng2):
	p1, p2 = math.radians(lat1), math.radians(lat2)
	dp, dl = p2 - p1, math.radians(lng2 - lng1)
	a = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
	return 6371.0 * 2 * math.asin(math.sqrt(a))


def distance_text(km):
	return "%dm" % round(km * 1000) if km < 1 else "%.1fkm" % km


def number(text):
	digits = "".join(c for c in str(text or "") if c.isdigit() or c == ".")
	try:
		return float(digits)
	except ValueError:
		return 0.0


def price_ok(text):
	try:
		return float(text) >= 0
	except (TypeError, ValueError):
		return False


def paged(items, req):
	page = max(int(req.get("Page") or 1), 1)
	size = int(req.get("Size") or 10)
	size = size if size > 0 else 10
	return items[(page - 1) * size:page * size], dict(Page=page, Size=size, Total=len(items),
		PageCount=(len(items) + size - 1) // size)


class State:
	def __init__(self, seed):
		self.lock = threading.RLock()
		self.members = {m["Id"]: dict(m) for m in seed["Members"]}
		self.coaches = {c["Id"]: dict(c) for c in seed["Coaches"]}
		self.courses = seed["Courses"]
		self.labels = seed["Labels"]
		self.ads = seed["Ads"]
		self.share = seed["Share"]
		self.tickets = [dict(t) for t in seed["Tickets"]]
		self.messages = [dict(m) for m in seed["Messages"]]
		self.reserves = {r["Id"]: dict(r) for r in seed["Reserves"]}
		self.statuses = seed["Statuses"]
		self.images = {name: png(*spec) for name, spec in seed["Images"].items()}
		self.splash = png(*seed["Splash"])
		self.tokens = {}       # token -> member id, or None for an anonymous token
		self.captchas = {}     # (purpose, phone) -> (code, time)
		self.sms = []
		self.suggestions = []
		self.calls = []
		self.pay_orders = []
		self.recharge_orders = []
		self.uploads = []
		self.counts = {}       # "<Interface>/<Method>" -> calls

	def next_id(self, items, start):
		return max([start] + list(items)) + 1

	# ---- tokens and members
	def member(self, req):
		tok = req.get("Token")
		if not tok or tok not in self.tokens:
			raise ApiError(401, "您的登录已过期，请重新登录")
		mid = self.tokens[tok]
		if mid is None or mid not in self.members:
			raise ApiError(401, "请先登录")
		return self.members[mid]

	def by_phone(self, phone):
		for m in self.members.values():
			if m["Cellphone"] == phone:
				return m
		return None

	def bind(self, req, m):
		tok = req.get("Token")
		if not tok or tok not in self.tokens:
			tok = uuid.uuid4().hex
		self.tokens[tok] = m["Id"]
		return tok

	def coach_of(self, m):
		for c in self.coaches.values():
			if c["MemberId"] == m["Id"]:
				return c
		return None

	def own_coach(self, req):
		c = self.coach_of(self.member(req))
		if c is None:
			raise ApiError(403, "您还不是平台教练")
		return c

	def send_captcha(self, purpose, phone):
		code = "%06d" % random.randint(0, 999999)
		self.captchas[(purpose, phone)] = (code, time.time())
		text = "【学车】您的%s验证码是%s，10分钟内有效。" % ("注册" if purpose == "reg" else "找回密码", code)
		self.sms.append(dict(Phone=phone, Code=code, Purpose=purpose, Text=text, Time=now()))
		print("SMS %s %s" % (phone, text), flush=True)

	def use_captcha(self, purpose, phone, code):
		got = self.captchas.get((purpose, phone))
		if not got or got[0] != code or time.time() - got[1] > CAPTCHA_TTL:
			raise ApiError(400, "验证码错误或已过期")
		del self.captchas[(purpose, phone)]

	# ---- views of the state as the beans name them
	def course_name(self, cid):
		for c in self.courses:
			if str(c["Id"]) == str(cid):
				return c["Name"]
		return ""

	def main_course(self, c):
		if not c["Courses"]:
			return "", ""
		cid = sorted(c["Courses"], key=int)[0]
		return self.course_name(cid), c["Courses"][cid] + "元"

	def offer(self, c, partner):
		# The course and price a list row or detail shows: a partner's hour, or the coach's first course.
		if partner:
			return "陪练", (c["PartnerPrice"] + "元/小时" if c["PartnerPrice"] else "")
		return self.main_course(c)

	def label_names(self, c):
		return [l["Name"] for l in self.labels if l["Id"] in c["Labels"]]

	def comment_item(self, msg):
		w = self.members.get(msg["WriterId"], {})
		return dict(Id=msg["Id"], MemberId=msg["WriterId"], Head=img_url(w.get("Head")), Name=w.get("Alias") or "匿名",
			Time=msg["Time"], Content=msg["Content"])

	def ticket_items(self, m, state=None):
		return [dict(Id=t["Id"], Title=t["Title"], Value=t["Value"], Time=t["Time"], State=t["State"])
			for t in self.tickets if t["MemberId"] == m["Id"] and state in (None, t["State"])]

	def status(self, r):
		return self.statuses.get(r["Status"], r["Status"])


S = None


def gender_of(req):
	gender = req.get("Gender") or ""
	if gender not in ("", "男", "女"):
		raise ApiError(400, "性别只能是男或女")
	return gender


def member_api(name, req):
	if name == "GetToken":
		tok = uuid.uuid4().hex
		S.tokens[tok] = None
		return dict(Token=tok)
	if name == "SignIn":
		m = S.by_phone(req.get("Cellphone") or "")
		if m is None or m["Password"] != (req.get("Password") or ""):
			raise ApiError(400, "手机号或密码错误")
		return dict(_msg="登录成功", Token=S.bind(req, m), Type=m["Type"])
	if name in ("GetRegCaptcha", "GetPwdCaptcha"):
		phone = req.get("Cellphone") or ""
		if len(phone) != 11 or not phone.isdigit():
			raise ApiError(400, "请输入正确的手机号码")
		m = S.by_phone(phone)
		if name == "GetRegCaptcha" and m is not None and m["Type"] == "coach":
			raise ApiError(400, "该手机号已是平台教练")
		if name == "GetPwdCaptcha" and m is None:
			raise ApiError(404, "该手机号尚未注册")
		S.send_captcha("reg" if name == "GetRegCaptcha" else "pwd", phone)
		return dict(_msg="验证码已发送")
	if name == "ResetPwd":
		phone = req.get("Cellphone") or ""
		m = S.by_phone(phone)
		if m is None:
			raise ApiError(404, "该手机号尚未注册")
		if not req.get("Password"):
			raise ApiError(400, "密码不能为空")
		S.use_captcha("pwd", phone, req.get("Captcha") or "")
		m["Password"] = req["Password"]
		return dict(_msg="密码已重置")
	if name == "GetProfile":
		m = S.member(req)
		return dict(Head=img_url(m["Head"]), Gender=m["Gender"], Alias=m["Alias"], Cellphone=m["Cellphone"],
			Balance=m["Balance"], Type=m["Type"], FocusCount=m["FocusCount"], CallCount=m["CallCount"])
	if name == "SetProfile":
		S.member(req).update(Head=img_name(req.get("Head")), Gender=gender_of(req), Alias=req.get("Alias") or "")
		return dict(_msg="保存成功")
	if name == "GetAd":
		if req.get("Token") and req["Token"] not in S.tokens:
			raise ApiError(403, "令牌无效，请重新打开应用")
		return dict(Content=[dict(ImageUrl=img_url(a["ImageUrl"]), GotoUrl=a["GotoUrl"]) for a in S.ads])
	if name == "GetShare":
		return dict(S.share)
	if name == "GetIsCoach":
		return dict(IsCoach=S.member(req)["Type"] == "coach")
	if name == "SetSuggest":
		tok = req.get("Token")
		if tok not in S.tokens:
			raise ApiError(401, "您的登录已过期，请重新登录")
		if not (req.get("Content") or "").strip():
			raise ApiError(400, "反馈内容不能为空")
		S.suggestions.append(dict(MemberId=S.tokens[tok], Contact=req.get("Contact") or "", Content=req["Content"], Time=now()))
		return dict(_msg="提交成功，感谢您的反馈")
	if name == "SetRechargeOrder":
		m = S.member(req)
		amount = float(req.get("Amount") or 0)
		if amount <= 0:
			raise ApiError(400, "充值金额必须大于0")
		if req.get("Platform") not in ("alipay", "weixin"):
			raise ApiError(400, "不支持的支付方式")
		order = dict(OrderNum="R%s%04d" % (time.strftime("%Y%m%d%H%M%S"), len(S.recharge_orders) + 1),
			PrepayId="wx" + uuid.uuid4().hex[:24], MemberId=m["Id"], Amount=amount, Platform=req["Platform"])
		S.recharge_orders.append(order)
		return dict(OrderNum=order["OrderNum"], PrepayId=order["PrepayId"])
	if name == "getticketlist":
		rows, page = paged(S.ticket_items(S.member(req)), req)
		return dict(page, Tickets=rows)
	if name == "UploadImage":
		return upload(req)
	return None


def upload(req):
	data, filename = req.get("_file"), req.get("_filename") or ""
	if not data:
		raise ApiError(400, "上传文件为空")
	ext = os.path.splitext(filename)[1].lower() or ".jpg"
	name = "u%d_%s%s" % (len(S.uploads) + 1, uuid.uuid4().hex[:8], ext)
	S.images[name] = data
	S.uploads.append(dict(Name=name, Url=IMG_BASE + name, FileName=filename, Size=len(data), Time=now()))
	return dict(_msg=IMG_BASE + name)


def list_item(c, req, partner):
	m = S.members[c["MemberId"]]
	course, price = S.offer(c, partner)
	site = c["TeachingSite"]
	lat, lng = float(req.get("Latitude") or 0), float(req.get("Longitude") or 0)
	known = (lat or lng) and (site["Latitude"] or site["Longitude"])
	km = distance_km(lat, lng, site["Latitude"], site["Longitude"]) if known else None
	return dict(Id=c["Id"], Head=img_url(m["Head"]), Name=c["Name"], Distance="未知" if km is None else distance_text(km),
		Course=course, Price=price, Address=site["Address"], TeachAge=str(c["TeachAge"]), IsRecommend=c["IsRecommend"],
		Labels=S.label_names(c), _km=km, _age=c["NatureAge"], _focus=m["FocusCount"])


def coach_list(req, partner):
	gender = req.get("Gender") or ""
	rows = []
	for c in S.coaches.values():
		if not (c["IsPartner"] if partner else c["IsCoach"]):
			continue
		if gender in ("男", "女") and S.members[c["MemberId"]]["Gender"] != gender:
			continue
		rows.append(list_item(c, req, partner))
	# Stable sorts, lowest priority first: id, distance, focus count, teaching years, age, price.
	rows.sort(key=lambda r: r["Id"])
	if req.get("SortByAddress"):
		rows.sort(key=lambda r: r["_km"] if r["_km"] is not None else float("inf"))
	if req.get("SortByFocus"):
		rows.sort(key=lambda r: -r["_focus"])
	if req.get("SortByTeaching"):
		rows.sort(key=lambda r: -int(r["TeachAge"]))
	if req.get("SortByYoung") or req.get("SortByEld"):
		rows.sort(key=lambda r: r["_age"], reverse=bool(req.get("SortByEld")))
	if req.get("SortByHigh") or req.get("SortByLow"):
		rows.sort(key=lambda r: number(r["Price"]), reverse=bool(req.get("SortByHigh")))
	rows, page = paged(rows, req)
	for r in rows:
		for k in ("_km", "_age", "_focus"):
			del r[k]
	return dict(page, Coaches=rows)


def coach_detail(req, partner):
	c = S.coaches.get(int(req.get("CoachId") or 0))
	if c is None or not (c["IsPartner"] if partner else c["IsCoach"]):
		raise ApiError(404, "该陪练不存在" if partner else "该教练不存在")
	m = S.members[c["MemberId"]]
	name, price = S.offer(c, partner)
	site = c["TeachingSite"]
	return dict(Head=img_url(m["Head"]), Name=c["Name"], Gender=m["Gender"], Age=c["NatureAge"], Teaching=c["TeachAge"],
		Address=c["LivingSite"]["Address"], FocusCount=m["FocusCount"], CallCount=m["CallCount"], Site=site["Address"],
		School=c["School"], Longitude=site["Longitude"], Latitude=site["Latitude"], IsAssistant=c["IsAssistant"],
		ClassName=name, ClassPrice=price, Activity=c["Activity"], ActivityUrl=c["ActivityUrl"], Introduce=c["Introduce"],
		MemberId=m["Id"], Cellphone=m["Cellphone"])


def courses_of(c, all_courses):
	rows = []
	for k in S.courses:
		price = c["Courses"].get(str(k["Id"]), "")
		if all_courses or price:
			rows.append(dict(Id=k["Id"], Name=k["Name"], Price=price))
	return dict(Courses=rows, PartnerPrice=c["PartnerPrice"])


def set_site(req, key):
	c = S.own_coach(req)
	lat, lng = float(req.get("Latitude") or 0), float(req.get("Longitude") or 0)
	if not (req.get("Address") or "").strip() or not (-90 <= lat <= 90 and -180 <= lng <= 180) or (lat == 0 and lng == 0):
		raise ApiError(400, "地址信息不完整")
	c[key] = dict(Address=req["Address"], Latitude=lat, Longitude=lng)
	return dict(_msg="地址已保存")


def coach_api(name, req):
	if name == "SetNewCoach":
		phone = req.get("Cellphone") or ""
		if not req.get("Password"):
			raise ApiError(400, "密码不能为空")
		S.use_captcha("reg", phone, req.get("Captcha") or "")
		m = S.by_phone(phone)
		if m is None:
			mid = S.next_id(S.members, 0)
			m = S.members[mid] = dict(Id=mid, Cellphone=phone, Password="", Type="student", Alias="", Gender="", Head="",
				Balance=0.0, FocusCount=0, CallCount=0)
		m["Password"] = req["Password"]
		m["Type"] = "coach"
		c = S.coach_of(m)
		if c is None:
			cid = S.next_id(S.coaches, 100)
			c = S.coaches[cid] = dict(Id=cid, MemberId=m["Id"], Name=None, School="", City="", NatureAge=0, TeachAge=0,
				IsCoach=True, IsPartner=False, IsRecommend=False, IsAssistant=False, Labels=[], Courses={}, PartnerPrice="",
				Activity="", ActivityUrl="", Introduce="", LivingSite=dict(Address="", Latitude=0.0, Longitude=0.0),
				TeachingSite=dict(Address="", Latitude=0.0, Longitude=0.0))
		if req.get("BePartner"):
			c["IsPartner"] = True
		if req.get("Images"):
			c["Images"] = [dict(Type=x.get("Type"), Url=x.get("Url")) for x in req["Images"]]
		return dict(_msg="申请成功", Token=S.bind(req, m), Type="coach")
	if name in ("GetList", "GetPartnerList"):
		return coach_list(req, name == "GetPartnerList")
	if name in ("GetDetail", "GetPartnerDetail"):
		return coach_detail(req, name == "GetPartnerDetail")
	if name in ("GetComment", "GetGuestbook"):
		if name == "GetComment":
			reader = int(req.get("ReaderId") or 0)
			msgs = [x for x in S.messages if x["ReaderId"] == reader]
		else:
			reader = S.member(req)["Id"]
			msgs = [x for x in S.messages if x["ReaderId"] == reader and x["Kind"] == "guestbook"]
		msgs = sorted(msgs, key=lambda x: (x["Time"], x["Id"]), reverse=True)
		rows, page = paged([S.comment_item(x) for x in msgs], req)
		del page["PageCount"]
		return dict(page, Comments=rows)
	if name == "AddGuestbook":
		m = S.member(req)
		if int(req.get("MemberId") or 0) not in S.members:
			raise ApiError(404, "留言对象不存在")
		if not (req.get("Content") or "").strip():
			raise ApiError(400, "留言内容不能为空")
		S.messages.append(dict(Id=max(x["Id"] for x in S.messages) + 1, Kind="guestbook", ReaderId=int(req["MemberId"]),
			WriterId=m["Id"], Content=req["Content"], Time=now()))
		return dict(_msg="留言成功")
	if name == "SetCallRecord":
		m = S.member(req)
		c = S.coaches.get(int(req.get("CoachId") or 0))
		if c is None:
			raise ApiError(404, "该教练不存在")
		S.members[c["MemberId"]]["CallCount"] += 1
		S.calls.append(dict(CoachId=c["Id"], CallerId=m["Id"], Time=now()))
		return {}
	if name == "GetProfile":
		c = S.own_coach(req)
		m = S.members[c["MemberId"]]
		return dict(Head=img_url(m["Head"]), Gender=m["Gender"] or None, Name=c["Name"], City=c["City"], School=c["School"],
			NatureAge=c["NatureAge"], TeachAge=c["TeachAge"], LivingSite=c["LivingSite"], TeachingSite=c["TeachingSite"])
	if name == "SetProfile":
		c = S.own_coach(req)
		gender = gender_of(req)
		nature, teach = int(req.get("NatureAge") or 0), int(req.get("TeachAge") or 0)
		if not (0 <= teach <= nature <= 120):
			raise ApiError(400, "年龄或教龄不正确")
		S.members[c["MemberId"]].update(Head=img_name(req.get("Head")), Gender=gender)
		c.update(Name=req.get("Name") or "", School=req.get("School") or "", NatureAge=nature, TeachAge=teach)
		return dict(_msg="保存成功")
	if name == "SetLiveSite":
		return set_site(req, "LivingSite")
	if name == "SetTeachSite":
		return set_site(req, "TeachingSite")
	if name == "UploadImage":
		return upload(req)
	if name == "GetCourses":
		return courses_of(S.own_coach(req), True)
	if name == "GetCoachCourses":
		c = S.coaches.get(int(req.get("CoachId") or 0))
		if c is None:
			raise ApiError(404, "该教练不存在")
		return courses_of(c, False)
	if name == "SetCourses":
		c = S.own_coach(req)
		known = {str(k["Id"]) for k in S.courses}
		prices = {}
		for item in req.get("Courses") or []:
			cid, price = str(item.get("Id")), (item.get("Price") or "").strip()
			if cid not in known:
				raise ApiError(404, "课程不存在")
			if price and not price_ok(price):
				raise ApiError(400, "价格必须是数字")
			prices[cid] = price
		c["Courses"] = {k: v for k, v in dict(c["Courses"], **prices).items() if v}
		return dict(_msg="保存成功")
	if name == "GetLabels":
		c = S.own_coach(req)
		return dict(Labels=[dict(Id=l["Id"], Name=l["Name"], IsChecked=l["Id"] in c["Labels"]) for l in S.labels])
	if name == "SetLabels":
		c = S.own_coach(req)
		known = {l["Id"] for l in S.labels}
		checked = set(c["Labels"])
		for item in req.get("Labels") or []:
			lid = int(item.get("Id") or 0)
			if lid not in known:
				raise ApiError(404, "标签不存在")
			(checked.add if item.get("IsChecked") else checked.discard)(lid)
		c["Labels"] = sorted(checked)
		return dict(_msg="保存成功")
	if name == "GetIntroduce":
		return dict(_msg=S.own_coach(req)["Introduce"] or OK)
	if name == "SetIntroduce":
		c = S.own_coach(req)
		if not (req.get("Content") or "").strip():
			raise ApiError(400, "介绍内容不能为空")
		c["Introduce"] = req["Content"]
		return dict(_msg="提交成功")
	if name == "SetComment":
		m = S.member(req)
		r = S.reserves.get(int(req.get("ReserveId") or 0))
		if r is None or r["StudentId"] != m["Id"]:
			raise ApiError(404, "预定不存在")
		if r["Status"] != "finished":
			raise ApiError(400, "该预定目前不能评价")
		coach_member = S.coaches[r["CoachId"]]["MemberId"]
		if int(req.get("MemberId") or coach_member) != coach_member:
			raise ApiError(400, "评价对象与预定不符")
		if not (req.get("Content") or "").strip():
			raise ApiError(400, "评价内容不能为空")
		S.messages.append(dict(Id=max(x["Id"] for x in S.messages) + 1, Kind="comment", ReaderId=coach_member,
			WriterId=m["Id"], ReserveId=r["Id"], Content=req["Content"], Time=now()))
		r["Status"] = "commented"
		return dict(_msg="评价成功")
	return None


def reserve_api(name, req):
	if name not in ("GetReserve", "GetDetail", "SetPayOrder"):
		return None
	m = S.member(req)
	if name == "GetReserve":
		mine = []
		for r in sorted(S.reserves.values(), key=lambda r: (r["Time"], r["Id"]), reverse=True):
			c = S.coaches[r["CoachId"]]
			if r["StudentId"] == m["Id"]:
				other = dict(S.members[c["MemberId"]], Alias=c["Name"])
			elif c["MemberId"] == m["Id"]:
				other = S.members[r["StudentId"]]
			else:
				continue
			mine.append(dict(Id=r["Id"], Head=img_url(other["Head"]), Name=other["Alias"], Time=r["Time"], Course=r["Course"],
				Price=r["Price"] + "元", Status=S.status(r)))
		rows, page = paged(mine, req)
		del page["PageCount"]
		return dict(page, Reserves=rows)
	r = S.reserves.get(int(req.get("ReserveId") or 0))
	c = S.coaches[r["CoachId"]] if r else None
	if r is None or m["Id"] not in (r["StudentId"], c["MemberId"]):
		raise ApiError(404, "预定不存在")
	if name == "GetDetail":
		is_coach = c["MemberId"] == m["Id"]
		other = S.members[r["StudentId"]] if is_coach else dict(S.members[c["MemberId"]], Alias=c["Name"])
		tickets = S.ticket_items(m, "未使用")
		return dict(ClassName=r["Course"], ClassPrice=r["Price"] + "元", Head=img_url(other["Head"]), Name=other["Alias"],
			Cellphone=other["Cellphone"], IsCoach=is_coach, Status=S.status(r), StatusValue=r["Status"], Tickets=tickets,
			AllowComment=not is_coach and r["Status"] == "finished", MemberId=c["MemberId"])
	if name == "SetPayOrder":
		if r["StudentId"] != m["Id"] or r["Status"] != "waiting":
			raise ApiError(400, "该预定目前无需支付")
		if req.get("Platform") not in ("alipay", "weixin"):
			raise ApiError(400, "不支持的支付方式")
		order = dict(OrderNum="P%s%04d" % (time.strftime("%Y%m%d%H%M%S"), len(S.pay_orders) + 1), ReserveId=r["Id"],
			Amount=number(r["Price"]), Platform=req["Platform"], PrepayId="wx" + uuid.uuid4().hex[:24])
		S.pay_orders.append(order)
		return dict(OrderNum=order["OrderNum"], Amount=order["Amount"], PrepayId=order["PrepayId"])
	return None


APIS = {"Member": member_api, "Coach": coach_api, "Reserve": reserve_api}


def call(path, req):
	parts = path.strip("/").split("/")
	if len(parts) != 2 or parts[0] not in APIS:
		return None
	S.counts[path.strip("/")] = S.counts.get(path.strip("/"), 0) + 1
	try:
		ans = APIS[parts[0]](parts[1], req)
	except ApiError as e:
		return dict(Code=e.code, Message=e.msg)
	except (ValueError, TypeError) as e:
		traceback.print_exc()
		return dict(Code=400, Message="请求参数有误")
	except Exception:
		traceback.print_exc()
		return dict(Code=500, Message="服务器内部错误")
	if ans is None:
		return None
	msg = ans.pop("_msg", OK)
	return dict(Code=200, Message=msg, **ans)


def dump_state():
	coaches = []
	for c in S.coaches.values():
		coaches.append(dict(c, CallCount=S.members[c["MemberId"]]["CallCount"]))
	members = [{k: v for k, v in m.items() if k != "Password"} for m in S.members.values()]
	return dict(Members=members, Coaches=coaches, Tokens=S.tokens, Messages=S.messages, Suggestions=S.suggestions,
		Calls=S.calls, Reserves=list(S.reserves.values()), Tickets=S.tickets, PayOrders=S.pay_orders,
		RechargeOrders=S.recharge_orders, Uploads=S.uploads, Counts=S.counts)


def parse_multipart(body, ctype):
	boundary = ctype.split("boundary=", 1)[1].split(";")[0].strip().strip('"').encode()
	if b"--" + boundary + b"--" not in body:
		raise ValueError("no closing delimiter")
	fields = {}
	for chunk in body.split(b"--" + boundary):
		if chunk.startswith(b"\r\n"):
			chunk = chunk[2:]
		head, sep, data = chunk.partition(b"\r\n\r\n")
		if not sep:
			continue
		if data.endswith(b"\r\n"):
			data = data[:-2]
		disp = {}
		for line in head.decode("utf-8", "replace").split("\r\n"):
			if line.lower().startswith("content-disposition:"):
				for item in line.split(";")[1:]:
					k, _, v = item.strip().partition("=")
					disp[k] = v.strip('"')
		if "name" in disp:
			fields[disp["name"]] = (data, disp.get("filename"))
	return fields


class Handler(BaseHTTPRequestHandler):
	protocol_version = "HTTP/1.1"

	def log_message(self, fmt, *args):
		sys.stderr.write("%s\n" % (fmt % args))

	def answer(self, status, body, ctype="application/json; charset=utf-8"):
		if not isinstance(body, bytes):
			body = json.dumps(body, ensure_ascii=False).encode("utf-8")
		self.send_response(status)
		self.send_header("Content-Type", ctype)
		self.send_header("Content-Length", str(len(body)))
		self.end_headers()
		self.wfile.write(body)

	def do_POST(self):
		url = urlparse(self.path)
		raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
		ctype = self.headers.get("Content-Type") or ""
		try:
			if ctype.startswith("multipart/form-data"):
				fields = parse_multipart(raw, ctype)
				req = json.loads(fields.get("param", (b"{}", None))[0].decode("utf-8") or "{}")
				req["_file"], req["_filename"] = fields.get("file", (b"", None))
			else:
				req = json.loads(raw.decode("utf-8") or "{}")
			if not isinstance(req, dict):
				raise ValueError("not an object")
		except (ValueError, IndexError, UnicodeDecodeError):
			return self.answer(200, dict(Code=400, Message="请求格式错误"))
		with S.lock:
			ans = call(url.path, req)
		if ans is None:
			return self.answer(404, dict(Code=404, Message="接口不存在"))
		self.answer(200, ans)

	def do_CONNECT(self):
		self.send_response(200)
		self.end_headers()
		Handler(TLS.wrap_socket(self.connection, server_side=True), self.client_address, self.server)
		self.close_connection = True

	def do_GET(self):
		url = urlparse(self.path)
		path = url.path
		with S.lock:
			if path == "/sms":
				phone = parse_qs(url.query).get("phone", [None])[0]
				return self.answer(200, [s for s in S.sms if phone in (None, s["Phone"])])
			if path == "/state":
				return self.answer(200, dump_state())
			if path == "/img/start.jpg":
				return self.answer(200, S.splash, "image/png")
			if path.startswith("/i/") and path[3:] in S.images:
				data = S.images[path[3:]]
				kind = "image/png" if data[:4] == b"\x89PNG" else "image/jpeg" if data[:2] == b"\xff\xd8" else "application/octet-stream"
				return self.answer(200, data, kind)
		self.answer(404, b"not found", "text/plain")


def tls_context():
	folder = tempfile.mkdtemp(prefix="api-stand-in-")
	cert, key = os.path.join(folder, "cert.pem"), os.path.join(folder, "key.pem")
	subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30", "-subj",
		"/CN=" + API_HOSTS[0], "-addext", "subjectAltName=" + ",".join("DNS:" + h for h in API_HOSTS),
		"-keyout", key, "-out", cert], check=True, capture_output=True)
	ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
	ctx.load_cert_chain(cert, key)
	return ctx, cert


def main():
	global S, TLS
	ap = argparse.ArgumentParser(description="API server stand-in")
	ap.add_argument("--port", type=int, default=8080)
	args = ap.parse_args()
	with open(SEED, encoding="utf-8") as f:
		S = State(json.load(f))
	server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
	server.daemon_threads = True
	TLS, cert = tls_context()
	print("CERT %s" % cert, flush=True)
	print("PORT %d" % server.server_address[1], flush=True)
	try:
		server.serve_forever()
	except KeyboardInterrupt:
		pass


if __name__ == "__main__":
	main()
