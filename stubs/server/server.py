#!/usr/bin/env python3
# Stand-in for the app's backend server (fitness-api.example, server.example, service.example), the blog
# feed hosts (fitness-blog.example, fitblog.example, news.example: /feed), the video Data API
# (www.googleapis.com/youtube/v3/playlistItems and /videos) and the thumbnail host (img.youtube.com),
# replaced for this machine. Stdlib only, no network needed. Routes by path, every host, http and https.
#   sudo python3 server.py --cert CERT.pem --key KEY.pem [--data data.json] [--http-port 80] [--https-port 443]
# State is kept in memory, loaded from data.json. Test hooks (each answers {"response_error":0}):
#   POST /stub/reset                        reload data.json
#   POST /stub/add  collection=K item=JSON  append item to top-level list K, stamp K's update date
#   POST /stub/set  path=a.b.0 value=JSON   set that value, stamp the update date of its top-level key
#   GET  /stub/state                        the whole state (with response_error added)
import argparse
import json
import os
import re
import secrets
import ssl
import sys
import threading
from datetime import datetime, timedelta, timezone
from email.utils import format_datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit
from xml.sax.saxutils import escape

HERE = os.path.dirname(os.path.abspath(__file__))
API = 'https://fitness-api.example'
AREAS = {'trainer': 'trainerinfo', 'users': 'profile', 'classes': 'classschedule'}
CODES = [(40, 'blog'), (50, 'featured'), (60, 'trainerinfo'), (80, 'profile'), (100, 'classschedule')]
S = {}
UPLOADS = {}
LOCK = threading.Lock()
ARGS = None


def load():
	with open(ARGS.data, encoding='utf-8') as f:
		data = json.load(f)
	S.clear()
	S.update(data)
	UPLOADS.clear()


def now():
	return datetime.now().strftime('%Y-%m-%d %H:%M:%S')


def stamp(key):
	S['updates'][AREAS.get(key, key)] = now()


def to_int(v):
	try:
		return int(v)
	except (TypeError, ValueError):
		return 0


def ok(**kw):
	return dict(response_error=0, **kw)


def err(code):
	return {'response_error': 1, 'response_error_code': str(code)}


def next_id(items):
	return max([i.get('id', 0) for i in items] + [0]) + 1


def prefixed(prefix, d, skip=()):
	return {prefix + k: v for k, v in d.items() if k not in skip}


def exercise_out(e):
	out = dict(e, rel_exerciseid=e.get('rel_exerciseid', 0))
	if 'exercises' in e:
		out['exercises'] = [exercise_out(c) for c in e['exercises']]
	return out


def serie_out(s, exkey):
	out = prefixed('response_serie_', s, ('exercises',))
	out[exkey] = [exercise_out(e) for e in s['exercises']]
	return out


def account(u):
	return ok(response_name=u['firstname'], response_lastname=u['lastname'], response_email=u['email'],
		response_apikey=u['apikey'], response_level=u['level'], response_id=u['id'], response_trainer_id=u['trainer_id'])


def find_user(email):
	return next((u for u in S['users'] if u['email'].lower() == email.strip().lower()), None)


def store_item(tid):
	return next((i for i in S['store'] if i['id'] == tid), None)


# --- backend calls: f(params, user) -> dict ---

def authorize(p, u):
	u = find_user(p.get('email', ''))
	if not u or u['password'] != p.get('password'):
		return err(500)
	if p.get('app') != S['settings']['app']:
		return err(501)
	u['tokenid'] = p.get('tokenid', '')
	return account(u)


def signup(p, u):
	if not all(p.get(k) for k in ('name', 'lastname', 'email', 'password')):
		return err(609)
	if find_user(p['email']):
		return err(802)
	u = {'id': next_id(S['users']), 'email': p['email'].strip(), 'password': p['password'], 'firstname': p['name'],
		'lastname': p['lastname'], 'level': 4, 'trainer_id': S['trainer']['id'], 'apikey': secrets.token_hex(16),
		'tokenid': p.get('tokenid', ''), 'birthday': '', 'height': '', 'weight': '', 'gender': '', 'photo': ''}
	S['users'].append(u)
	return account(u)


def forgot(p, u):
	return ok() if find_user(p.get('email', '')) else err(803)


def training(p, u):
	series = [s for t in S['trainings'] if t['trainee_id'] == u['id'] and not t.get('store_id') for s in t['series']]
	return ok(training=[serie_out(s, 'response_serie_exercises') for s in series])


def update_ack(p, u):
	u['synced_' + p.get('filter', '')] = now()
	return ok()


def owns(u, tid):
	return any(b['user_id'] == u['id'] and b['training_id'] == tid for b in S['purchases'])


def getworkout(p, u):
	tid = to_int(p.get('training_id'))
	if not owns(u, tid):
		return err(403)
	series = [s for t in S['trainings'] if t['trainee_id'] == u['id'] and t.get('store_id') == tid for s in t['series']]
	if not series and store_item(tid):
		series = store_item(tid)['series']
	return ok(workout=[serie_out(s, 'exercises') for s in series])


def upload_photo(p, u):
	UPLOADS[u['id']] = p.get('image', b'')
	u['photo'] = '%s/images/profile/%d.jpg' % (API, u['id'])
	stamp('users')
	return ok(response_photo=u['photo'])


def checkupdate(p, u):
	codes = [c for c, area in CODES if (area != 'profile' or u) and S['updates'][area] > (p.get(area) or '1970-01-01 00:00:00')]
	return ok(updates=codes)


def setup(p, u):
	st = S['settings']
	return ok(response_chat_has=st['chat_has'], response_blog_has=st['blog_has'],
		response_classschedule_has=st['classschedule_has'], response_blog_url=st['blog_url'])


def featured(p, u):
	return ok(response_lastupdate=S['updates']['featured'], images=S['featured'])


def trainerinfo(p, u):
	t = S['trainer']
	out = prefixed('response_', t, ('id', 'firstname'))
	return ok(response_name=t['firstname'], response_lastupdate=S['updates']['trainerinfo'], **out)


def blog(p, u):
	return ok(response_blog_url=S['settings']['blog_url'], response_blog_has=S['settings']['blog_has'])


def classschedule(p, u):
	return ok(classschedule=[prefixed('response_class_', c) for c in S['classes']],
		response_classschedule_has=S['settings']['classschedule_has'])


def profile(p, u):
	return ok(response_name=u['firstname'], response_lastname=u['lastname'], response_email=u['email'],
		response_birthday=u['birthday'], response_height=u['height'], response_weight=u['weight'],
		response_gender=u['gender'], response_photo=u['photo'], response_lastupdate=S['updates']['profile'])


def sync_profile(p, u):
	for key, field in (('name', 'firstname'), ('lastname', 'lastname'), ('birthday', 'birthday'),
			('height', 'height'), ('weight', 'weight'), ('gender', 'gender')):
		if key in p:
			u[field] = p[key]
	stamp('users')
	return ok()


def history(p, u):
	return ok(history=[prefixed('response_history_', h, ('user_id',)) for h in S['history'] if h['user_id'] == u['id']])


def sync_history(p, u):
	h = {'id': next_id(S['history']), 'user_id': u['id'], 'training_id': to_int(p.get('training_id')),
		'training_name': p.get('training_name', ''), 'enddate': p.get('enddate', ''),
		'description': p.get('description', ''), 'isclass': to_int(p.get('isclass'))}
	S['history'].append(h)
	return ok(response_history_id=h['id'])


def my_messages(u, unread=False):
	return [prefixed('response_message_', m) for m in S['messages'] if (m['recipient_id'] == u['id'] and (not unread or not m['read']))
		or (not unread and m['sender_id'] == u['id'])]


def chat(p, u):
	return ok(messages=my_messages(u), response_chat_has=S['settings']['chat_has'])


def chat_check(p, u):
	return ok(response_total_unread=len(my_messages(u, True)))


def chat_unread(p, u):
	return ok(messages=my_messages(u, True))


def chat_confirm(p, u):
	ids = {to_int(i) for i in p.get('messages', '').split(',')}
	for m in S['messages']:
		if m['id'] in ids and m['recipient_id'] == u['id']:
			m['read'] = 1
	return ok()


def chat_send(p, u):
	m = {'id': next_id(S['messages']), 'sender_id': u['id'], 'recipient_id': to_int(p.get('recipient_id')) or u['trainer_id'],
		'created': datetime.now(timezone.utc).strftime('%Y-%m-%d %H:%M:%S'), 'text': p.get('message', ''), 'read': 0}
	S['messages'].append(m)
	return ok(response_message_id=m['id'], response_message_created=m['created'])


def gettrainings(p, u):
	out = []
	for i in S['store']:
		d = prefixed('response_training_', i, ('series',))
		d['series'] = [dict(serie_out(s, 'exercises'), response_serie_islock=s.get('islock', 0)) for s in i['series']]
		out.append(d)
	return ok(trainings=out)


def purchase_out(b):
	normal = next((t for t in S['trainings'] if t['id'] == b['training_id'] and not t.get('store_id')), None)
	i = store_item(b['training_id']) or (dict(name=normal['name'], description=normal['description']) if normal else {})
	days = i.get('days', 0)
	exp = (datetime.strptime(b['date'][:10], '%Y-%m-%d') + timedelta(days=days)).strftime('%Y-%m-%d') if days and b['date'] else ''
	return prefixed('response_purchase_', {
		'training_id': b['training_id'], 'transaction': b['transaction'], 'date': b['date'], 'price': b['price'],
		'inappid': b['inappid'], 'name': i.get('name', ''), 'description': i.get('description', ''), 'video': i.get('video', ''),
		'isonlineadvisor': i.get('isonlineadvisor', to_int(b.get('isonlineadvisor'))), 'welcomevideo': i.get('welcomevideo', ''),
		'isnormaltraining': 1 if normal else 0, 'expiration': exp, 'image': i.get('image', ''), 'image2': i.get('image2', ''),
		'days': days, 'showanamnese': i.get('showanamnese', 0)})


def getpurchases(p, u):
	normal = [{'training_id': t['id'], 'transaction': '', 'date': '', 'price': '0', 'inappid': ''}
		for t in S['trainings'] if t['trainee_id'] == u['id'] and not t.get('store_id')]
	return ok(purchases=[purchase_out(b) for b in normal + [b for b in S['purchases'] if b['user_id'] == u['id']]])


def buy(p, u):
	tid = to_int(p.get('training_id'))
	S['purchases'][:] = [b for b in S['purchases'] if not (b['user_id'] == u['id'] and b['training_id'] == tid)]
	S['purchases'].append({'user_id': u['id'], 'training_id': tid, 'inappid': p.get('inappid', ''),
		'transaction': p.get('transaction', ''), 'date': p.get('purchasedate') or now(), 'price': p.get('price', ''),
		'isonlineadvisor': to_int(p.get('isonlineadvisor'))})
	return ok()


def questionary_of(u, tid):
	q = next((q for q in S['questionary'] if q['user_id'] == u['id'] and q['training_id'] == tid), None)
	if not q:
		q = {'user_id': u['id'], 'training_id': tid, 'q1': 0, 'q2': 0, 'q3': 0, 'q4': 0, 'answers': []}
		S['questionary'].append(q)
	return q


def getquestionary(p, u):
	q = questionary_of(u, to_int(p.get('training_id')))
	return ok(response_q1=q['q1'], response_q2=q['q2'], response_q3=q['q3'], response_q4=q['q4'],
		answers=[prefixed('response_answer_', a) for a in q['answers']])


def questionary(p, u):
	qn = p.get('questionary', '').upper()
	try:
		answers = json.loads(p.get('answers') or '{}')
	except ValueError:
		answers = None
	if qn not in ('Q1', 'Q2', 'Q3', 'Q4') or not isinstance(answers, dict):
		return err(609)
	q = questionary_of(u, to_int(p.get('training_id')))
	q[qn.lower()] = 2
	q['answers'] = [a for a in q['answers'] if a['questionary'] != qn] + \
		[{'questionary': qn, 'qkey': k, 'value': v if isinstance(v, str) else json.dumps(v)} for k, v in answers.items()]
	return ok()


# path -> (function, needs a valid apikey)
ROUTES = {
	'/api/authorize': (authorize, False), '/api/signup': (signup, False), '/api/forgot': (forgot, False),
	'/api/training_v3': (training, True), '/api/training_v2': (training, True), '/api/update': (update_ack, True),
	'/api/inapp/getworkout': (getworkout, True), '/api/sync/upload_image_profile': (upload_photo, True),
	'/api/checkupdate': (checkupdate, False), '/api/setup': (setup, False), '/api/featured': (featured, False),
	'/api/trainerinfo': (trainerinfo, False), '/api/blog': (blog, False), '/api/classschedule': (classschedule, False),
	'/api/profile': (profile, True), '/api/sync/profile': (sync_profile, True), '/api/history': (history, True),
	'/api/sync/history': (sync_history, True), '/api/chat': (chat, True), '/api/chat/check': (chat_check, True),
	'/api/chat/unread': (chat_unread, True), '/api/chat/confirm': (chat_confirm, True), '/api/chat/send': (chat_send, True),
	'/api/inapp/gettrainings': (gettrainings, False), '/api/inapp/getpurchases': (getpurchases, True),
	'/api/inapp/buy': (buy, True), '/api/inapp/getquestionary': (getquestionary, True), '/api/inapp/questionary': (questionary, True),
}


# --- feed, video API, images, test hooks ---

def rss():
	items = ''.join(
		'<item><title>%s</title><link>%s</link><guid>%s</guid><pubDate>%s</pubDate><description>%s</description>'
		'<content:encoded><![CDATA[%s]]></content:encoded></item>' % (escape(b['title']), escape(b['link']), escape(b['link']),
			format_datetime(datetime.strptime(b['date'], '%Y-%m-%d %H:%M:%S').replace(tzinfo=timezone.utc)),
			escape(b['description']), b['content'])
		for b in sorted(S['blog'], key=lambda b: b['date'], reverse=True))
	return ('<?xml version="1.0" encoding="UTF-8"?>\n<rss version="2.0" xmlns:content="http://purl.org/rss/1.0/modules/content/">'
		'<channel><title>Blog</title><link>https://fitness-blog.example</link><description>Dicas de treino</description>'
		'<language>pt-BR</language>%s</channel></rss>' % items).encode('utf-8')


def yt_snippet(v, pos=None):
	yt = S['youtube']
	sn = {'publishedAt': v['published'].replace(' ', 'T') + 'Z', 'channelId': yt['channel_id'], 'title': v['title'],
		'description': v['description'], 'channelTitle': yt['channel_title'],
		'thumbnails': {k: {'url': 'http://img.youtube.com/vi/%s/%s.jpg' % (v['id'], n), 'width': w, 'height': h}
			for k, n, w, h in (('default', 'default', 120, 90), ('medium', 'mqdefault', 320, 180), ('high', 'hqdefault', 480, 360))}}
	if pos is not None:
		sn.update(playlistId=yt['playlist_id'], position=pos, resourceId={'kind': 'youtube#video', 'videoId': v['id']})
	return sn


def playlist_items(p):
	vids = S['videos']
	n = min(max(to_int(p.get('maxResults', '5')), 0), 50)
	tok = p.get('pageToken', '')
	start = to_int(tok[1:]) if tok.startswith('P') else 0
	out = {'kind': 'youtube#playlistItemListResponse', 'etag': 'stub-%d-%d' % (start, n),
		'pageInfo': {'totalResults': len(vids), 'resultsPerPage': n},
		'items': [{'kind': 'youtube#playlistItem', 'etag': 'stub-' + v['id'], 'id': 'PI' + v['id'], 'snippet': yt_snippet(v, start + i),
			'contentDetails': {'videoId': v['id'], 'videoPublishedAt': v['published'].replace(' ', 'T') + 'Z'}}
			for i, v in enumerate(vids[start:start + n])]}
	if n and start + n < len(vids):
		out['nextPageToken'] = 'P%d' % (start + n)
	if start > 0:
		out['prevPageToken'] = 'P%d' % max(start - n, 0)
	return out


def videos(p):
	ids = p.get('id', '').split(',')
	items = [{'kind': 'youtube#video', 'etag': 'stub-' + v['id'], 'id': v['id'], 'snippet': yt_snippet(v),
		'contentDetails': {'duration': v['duration']}, 'statistics': {'viewCount': str(v['views'])}}
		for v in S['videos'] if v['id'] in ids]
	return {'kind': 'youtube#videoListResponse', 'pageInfo': {'totalResults': len(items), 'resultsPerPage': len(items)}, 'items': items}


def image(path):
	m = re.fullmatch(r'/images/profile/(\d+)\.jpg', path)
	if m:
		return UPLOADS.get(int(m.group(1)))
	name = 'video.png' if path.startswith('/vi/') else os.path.basename(path)
	f = os.path.join(HERE, 'images', name)
	if os.path.isfile(f):
		with open(f, 'rb') as fh:
			return fh.read()
	return None


def stub(path, p):
	if path == '/stub/reset':
		load()
	elif path == '/stub/add':
		item = json.loads(p['item'])
		items = S[p['collection']]
		if isinstance(item, dict) and items and isinstance(items[0], dict) and 'id' in items[0] and 'id' not in item:
			item['id'] = next_id(items)
		if p['collection'] == 'messages':
			item.setdefault('created', datetime.now(timezone.utc).strftime('%Y-%m-%d %H:%M:%S'))
			item.setdefault('read', 0)
		if p['collection'] == 'blog':
			item.setdefault('date', now())
		items.append(item)
		stamp(p['collection'])
	elif path == '/stub/set':
		keys = p['path'].split('.')
		node = S
		for k in keys[:-1]:
			node = node[int(k)] if isinstance(node, list) else node[k]
		node[int(keys[-1]) if isinstance(node, list) else keys[-1]] = json.loads(p['value'])
		stamp(keys[0])
	elif path == '/stub/state':
		return dict(S, response_error=0)
	else:
		return None
	return ok()


def multipart(body, ctype):
	boundary = ctype.split('boundary=', 1)[1].split(';')[0].strip('"').encode()
	fields = {}
	for part in body.split(b'--' + boundary)[1:-1]:
		head, _, data = part.partition(b'\r\n\r\n')
		m = re.search(rb'name="([^"]*)"', head)
		if m:
			data = data[:-2] if data.endswith(b'\r\n') else data
			fields[m.group(1).decode()] = data if b'filename=' in head else data.decode('utf-8', 'replace')
	return fields


class Handler(BaseHTTPRequestHandler):
	timeout = 30

	def do_ANY(self):
		url = urlsplit(self.path)
		path = url.path.rstrip('/') or '/'
		body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
		ctype = self.headers.get('Content-Type', '')
		p = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
		if ctype.startswith('multipart/'):
			p.update(multipart(body, ctype))
		elif body:
			p.update({k: v[-1] for k, v in parse_qs(body.decode('latin-1'), keep_blank_values=True, encoding='iso-8859-1').items()})
		with LOCK:
			try:
				status, mime, data = self.route(path, p)
			except Exception as e:
				self.log_error('%s failed: %r', path, e)
				status, mime, data = 400, 'application/json; charset=utf-8', json.dumps(err(400)).encode('utf-8')
		self.send_response(status)
		self.send_header('Content-Type', mime)
		self.send_header('Content-Length', str(len(data)))
		self.end_headers()
		if self.command != 'HEAD':
			self.wfile.write(data)

	def route(self, path, p):
		js = 'application/json; charset=utf-8'
		if path == '/api':
			return 200, js, b'{"response_error":0}'
		if path in ROUTES:
			fn, needs_user = ROUTES[path]
			u = next((u for u in S['users'] if p.get('apikey') and u['apikey'] == p['apikey']), None)
			res = err(401) if needs_user and not u else fn(p, u)
			return 200, js, json.dumps(res, ensure_ascii=False).encode('utf-8')
		if path.startswith('/stub/'):
			res = stub(path, p)
			if res is not None:
				return 200, js, json.dumps(res, ensure_ascii=False).encode('utf-8')
		if path == '/feed':
			return 200, 'application/rss+xml; charset=utf-8', rss()
		if path in ('/youtube/v3/playlistItems', '/youtube/v3/videos'):
			res = playlist_items(p) if path.endswith('playlistItems') else videos(p)
			return 200, js, json.dumps(res, ensure_ascii=False).encode('utf-8')
		if path.startswith('/images/') or path.startswith('/vi/'):
			data = image(path)
			if data is not None:
				return 200, 'image/jpeg' if path.endswith('.jpg') and path.startswith('/images/profile/') else 'image/png', data
		return 404, js, json.dumps(err(404)).encode('utf-8')

	do_GET = do_POST = do_PUT = do_DELETE = do_HEAD = do_ANY

	def log_message(self, fmt, *args):
		host = self.headers.get('Host', '-') if getattr(self, 'headers', None) else '-'
		sys.stderr.write('%s %s %s\n' % (datetime.now().strftime('%H:%M:%S'), host, fmt % args))


class TLSServer(ThreadingHTTPServer):
	def finish_request(self, sock, addr):
		sock.settimeout(Handler.timeout)
		try:
			sock = self.ctx.wrap_socket(sock, server_side=True)
		except (OSError, ssl.SSLError) as e:
			sys.stderr.write('TLS handshake from %s failed: %s\n' % (addr[0], e))
			return
		try:
			super().finish_request(sock, addr)
		finally:
			sock.close()


def main():
	global ARGS
	ap = argparse.ArgumentParser()
	ap.add_argument('--cert', required=True)
	ap.add_argument('--key', required=True)
	ap.add_argument('--data', default=os.path.join(HERE, 'data.json'))
	ap.add_argument('--bind', default='127.0.0.1')
	ap.add_argument('--http-port', type=int, default=80)
	ap.add_argument('--https-port', type=int, default=443)
	ARGS = ap.parse_args()
	load()
	plain = ThreadingHTTPServer((ARGS.bind, ARGS.http_port), Handler)
	tls = TLSServer((ARGS.bind, ARGS.https_port), Handler)
	tls.ctx = ssl.create_default_context(ssl.Purpose.CLIENT_AUTH)
	tls.ctx.load_cert_chain(ARGS.cert, ARGS.key)
	threading.Thread(target=plain.serve_forever, daemon=True).start()
	sys.stderr.write('stub server on %s: http %d, https %d, data %s\n' % (ARGS.bind, ARGS.http_port, ARGS.https_port, ARGS.data))
	tls.serve_forever()


if __name__ == '__main__':
	main()
