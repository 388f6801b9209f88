# Stands in for the app's content server at http://cms.example/ (update.php, img_url.php, rating.php, download.php and its picture, icon and e-card files), which can't be had.
"""Answers from data.json beside it and from what the app posts.

Run as root: python3 stubs/cms/server.py   (listens on 127.0.0.1:80)
Dates compare as "YYYY-MM-DD HH:MM:SS" strings; the app's last_sync may be "0".
"""
import json
import os
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, 'files')
with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
    DATA = json.load(f)
LOCK = threading.Lock()  # guards the download counts
TYPES = {'.jpg': 'image/jpeg', '.jpeg': 'image/jpeg', '.png': 'image/png',
         '.gif': 'image/gif', '.mp4': 'video/mp4'}
FOLDERS = ('images', 'icons', 'ecards')


def pick(item, keys):
    return {k: item[k] for k in keys.split()}


def num(q, key):
    try:
        return int(q.get(key, 0))
    except ValueError:
        return 0


def after(date, q):  # dated change newer than the app's last sync
    return bool(date) and date > q.get('last_sync', '0')


def now():
    return time.strftime('%Y-%m-%d %H:%M:%S')


def paths(pic):  # relative to the domain, as the server has always sent them
    s = pic['server_id']
    return {'url': 'images/%d.jpg' % s, 'preview': 'images/p%d.jpg' % s, 'uni': 'images/u%d.jpg' % s}


def picture_state():
    cats = {c['cat_id']: c for c in DATA['picture_categories']}
    live_cats = [c for c in cats.values() if 'deleted' not in c]
    live = [p for p in DATA['pictures'] if 'deleted' not in p and 'deleted' not in cats[p['cat_id']]]
    return cats, live_cats, live


def update(q):  # shayari: UpdateContent
    cats = DATA['shayari_categories']
    return {
        'cat_list': [dict(pick(c, 'cat_id cat_name lang_id on_top'), img_link='icons/%d.png' % c['cat_id'])
                     for c in cats if c['cat_id'] > num(q, 'cat_id')],
        'sms_list': [s for s in DATA['shayari'] if s['sms_id'] > num(q, 'sms_id')],
        'top_list': [pick(c, 'cat_id on_top cat_name') for c in cats if after(c.get('top_changed'), q)],
        'sync_time': now()}


def img_url(q):  # pictures: SyncManager
    cats, live_cats, live = picture_state()
    return {
        'del_cat': [{'cat_id': c['cat_id']} for c in cats.values() if after(c.get('deleted'), q)],
        'del_img': [{'img_id': p['image_id'], 'cat_id': p['cat_id'], 'path': DATA['domain'] + paths(p)['url']}
                    for p in DATA['pictures'] if after(p.get('deleted'), q)],
        'modi_cat': [pick(c, 'cat_id lang_id cat_name') for c in live_cats if after(c.get('renamed'), q)],
        'cat_list': [pick(c, 'cat_id cat_name lang_id on_top') for c in live_cats if c['cat_id'] > num(q, 'cat_id')],
        'img_list': [dict(pick(p, 'image_id cat_id server_id'), lang_id=cats[p['cat_id']]['lang_id'], **paths(p))
                     for p in live if p['image_id'] > num(q, 'img_id')],
        'toplist': [pick(c, 'cat_id on_top') for c in live_cats if after(c.get('top_changed'), q)],
        'sync_time': now()}


def rating(q):  # most downloaded pictures: ImageHome's recommended row
    with LOCK:
        top = sorted(picture_state()[2], key=lambda p: -p['downloads'])[:10]
    return {'images': [dict(pick(p, 'image_id server_id'), **paths(p)) for p in top]}


def download(q):  # MediaScanner.downloadForServer
    for p in picture_state()[2]:
        if p['server_id'] == num(q, 'server_id'):
            with LOCK:
                p['downloads'] += 1
            return {'success': 1}
    return {'success': 0}


POSTS = {'update.php': update, 'img_url.php': img_url, 'rating.php': rating, 'download.php': download}


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body, ctype):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    def not_found(self):
        self.reply(404, b'Not found\n', 'text/plain')

    def do_POST(self):
        url = urlsplit(self.path)
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8', 'replace')
        q = {k: v[-1] for k, v in parse_qs(url.query + '&' + body).items()}
        handler = POSTS.get(url.path.lstrip('/'))
        if not handler:
            return self.not_found()
        self.reply(200, json.dumps(handler(q)).encode(), 'application/json; charset=utf-8')

    def do_GET(self):  # files/<path>, else the placeholder of the requested type
        rel = unquote(urlsplit(self.path).path).lstrip('/')
        parts = rel.split('/')
        ext = os.path.splitext(rel)[1].lower()
        if parts[0] not in FOLDERS or ext not in TYPES or '..' in parts or '' in parts:
            return self.not_found()
        path = os.path.join(FILES, *parts)
        if not os.path.isfile(path):
            path = os.path.join(FILES, 'placeholder' + ('.jpg' if ext == '.jpeg' else ext))
        with open(path, 'rb') as f:
            self.reply(200, f.read(), TYPES[ext])

    do_HEAD = do_GET


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', 80), Handler).serve_forever()
