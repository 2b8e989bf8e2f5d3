#!/usr/bin/env python3
"""Stand-in for the school's server (SchoolLineService), which can't be had here.

It answers the app's requests from stubs/data.json: it checks sign-ins, tokens, registrations and
password reset requests for real and keeps what is posted in memory. It listens on 127.0.0.1:443
with a certificate it makes at start for the host names in stubs/hosts, and answers the service
only there; :80 serves just the images. The JVM
reaches it through -Djdk.net.hosts.file=stubs/hosts and trusts target/stub-trust.p12.

    python3 stubs/server.py                 serves until stopped
    python3 stubs/server.py COMMAND ...     serves while COMMAND runs, and exits with its status
"""
import datetime
import json
import os
import re
import secrets
import ssl
import subprocess
import sys
import threading
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
TARGET = os.path.join(HERE, '..', 'target')
KEY, CERT, TRUST = (os.path.join(TARGET, name) for name in ('stub-key.pem', 'stub-cert.pem', 'stub-trust.p12'))
DATA_FILE = os.path.join(HERE, 'data.json')
DATA, LOADED = {}, [None]
REGISTERED = []  # parents registered since the start, pending approval
TOKENS = {}    # access token -> user id
DEVICES = []   # devices registered by signed-in users
DENIED = (401, {'Message': 'Authorization has been denied for this request.'})


def load():
    """Reads the data file again whenever it has changed, so edits show on the app's next request."""
    if LOADED[0] != os.path.getmtime(DATA_FILE):
        LOADED[0] = os.path.getmtime(DATA_FILE)
        with open(DATA_FILE) as f:
            DATA.update(json.load(f))
        DATA['users'] += REGISTERED


def find(table, **match):
    return next((row for row in DATA[table] if all(str(row.get(k, '')).lower() == str(v).lower() for k, v in match.items())), None)


def rows(table, **match):
    return [row for row in DATA[table] if all(row.get(k) == v for k, v in match.items())]


def signed_in(handler, user_id):
    """True when the request carries a token this server gave to that user."""
    token = handler.headers.get('Authorization', '').replace('Bearer ', '', 1)
    return user_id is not None and TOKENS.get(token) == user_id


def token(q, form, handler):
    user = find('users', UserName=form.get('username', ''))
    if form.get('grant_type') != 'password' or user is None or user['Password'] != form.get('password'):
        return 400, {'error': 'invalid_grant', 'error_description': 'The user name or password is incorrect.'}
    if user['Status'] != 'Approved':
        return 400, {'error': 'invalid_grant', 'error_description': 'Your registration is waiting for the school\'s approval.'}
    access = secrets.token_hex(16)
    TOKENS[access] = user['UserId']
    now = datetime.datetime.utcnow()
    return 200, {'access_token': access, 'token_type': 'bearer', 'expires_in': 86399, 'userId': user['UserId'],
                 'client_id': 'piworldschool', 'issued': now.isoformat(), 'expires': (now + datetime.timedelta(days=1)).isoformat()}


def initial_details(user_id, handler):
    user = find('users', UserId=user_id)
    if not signed_in(handler, user_id):
        return DENIED
    school = find('schools', SchoolID=user['SchoolId'])
    details = {'SchoolId': school['SchoolID']}
    details.update({k: school[k] for k in ('SchoolName', 'SchoolDescription', 'Address', 'LogoURL', 'Settings')})
    return 200, {'UserProfile': {'SchoolId': user['SchoolId'], 'Email': user['Email'], 'RoleId': user['RoleId']},
                 'SchoolDetails': details}


def menus(q, body, handler):
    user_id = q.get('userId')
    if not signed_in(handler, user_id):
        return DENIED
    now = datetime.datetime.now().strftime('%Y-%m-%dT%H:%M:%S')
    answer = []
    for menu in rows('menus', SchoolId=q.get('schoolId')):
        menu = dict(menu, ServerDateTime=now)
        menu['MenuItems'] = [dict({k: v for k, v in item.items() if k != 'PinnedBy'}, IsPinned=user_id in item['PinnedBy'])
                             for item in menu['MenuItems']]
        answer.append(menu)
    return 200, answer


def user_info(q, body, handler):
    user = find('users', UserId=q.get('userId'))
    if not signed_in(handler, q.get('userId')):
        return DENIED
    return 200, {k: user[k] for k in ('UserId', 'UserName', 'FirstName', 'Email')}


def students(q, body, handler):
    if not signed_in(handler, q.get('parentUserId')):
        return DENIED
    return 200, find('users', UserId=q['parentUserId'])['Students']


def add_device(q, body, handler):
    device = json.loads(body)
    if not signed_in(handler, device.get('UserId')):
        return DENIED
    DEVICES.append(device)
    return 200, 'Device registered.'


def route_trip(q, body, handler):
    route = find('routes', ID=q.get('routeId', ''))
    if route is None:
        return 404, {'Message': 'No route has that id.'}
    return 200, route['TripId'] or 'No trip is running on this route now.'


def register(q, body, handler):
    form = json.loads(body)
    field = lambda name: str(form.get(name, '')).strip()
    errors = {}
    if not re.fullmatch(r'[A-Za-z0-9]{6,}', field('UserName')):
        errors['model.UserName'] = ['The user name needs at least 6 letters or digits.']
    elif find('users', UserName=field('UserName')):
        errors['model.UserName'] = ['The user name ' + field('UserName') + ' is already taken.']
    if not re.fullmatch(r'[A-Za-z0-9]{6,}', field('Password')):
        errors['model.Password'] = ['The password needs at least 6 letters or digits.']
    if field('Password') != field('ConfirmPassword'):
        errors['model.ConfirmPassword'] = ['The password and its confirmation do not match.']
    if not re.fullmatch(r'[^@\s]+@[^@\s]+\.[^@\s]+', field('EmailAddress')):
        errors['model.EmailAddress'] = ['The email address is not valid.']
    for name in ('FirstName', 'StudentName', 'StudentId'):
        if not field(name):
            errors['model.' + name] = ['The ' + name + ' field is required.']
    for name, table, key in (('SchoolId', 'schools', 'SchoolID'), ('ClassId', 'classes', 'Id'), ('SectionId', 'sections', 'Id')):
        if not find(table, **{key: field(name)}):
            errors['model.' + name] = ['The ' + name + ' is not known.']
    if field('Gender') not in ('M', 'F'):
        errors['model.Gender'] = ['The gender is not valid.']
    if errors:
        return 400, {'Message': 'The request is invalid.', 'ModelState': errors}
    REGISTERED.append({'UserId': str(uuid.uuid4()), 'UserName': field('UserName'), 'Password': field('Password'),
                          'FirstName': field('FirstName'), 'Email': field('EmailAddress'), 'SchoolId': field('SchoolId'),
                          'RoleId': field('RoleID'), 'Status': 'Pending',
                          'Students': [{'StudentId': field('StudentId'), 'StudentName': field('StudentName')}]})
    DATA['users'].append(REGISTERED[-1])
    return 200, 'Registration received: the school will approve it.'


def reset_password(q, body, handler):
    user = find('users', Email=q.get('EmailAddress', ''))
    if user is None:
        return 400, {'Message': 'No account uses this email address.'}
    return 200, 'A link to reset your password has been sent to ' + user['Email'] + '.'


ROUTES = {
    ('POST', '/token'): token,
    ('GET', '/api/menus/getschoolmenus'): menus,
    ('GET', '/api/account/getuserinfo'): user_info,
    ('GET', '/api/schoolstudent/getstudentsbyparentid'): students,
    ('POST', '/api/userdevice/add'): add_device,
    ('GET', '/api/document/getmenudocuments'): lambda q, b, h: (200, rows('documents', MenuId=q.get('menuId'))),
    ('GET', '/api/gallery/getmenugallaries'): lambda q, b, h: (200, rows('galleries', MenuId=q.get('menuId'))),
    ('GET', '/api/image/getgalleryimages'): lambda q, b, h: (200, rows('images', GalleryId=q.get('galleryId'))),
    ('GET', '/api/vehicleroute/getschoolroutes'): lambda q, b, h: (200, rows('routes', SchoolId=q.get('schoolId'))),
    ('GET', '/api/vehicletrack/getroutetrip'): route_trip,
    ('GET', '/api/vehicletrack/getlocation'): lambda q, b, h: (200, rows('positions', TripId=q.get('tripId'))),
    ('GET', '/getschooleforms'): lambda q, b, h: (200, rows('eforms', SchoolId=q.get('schoolId'))),
    ('GET', '/api/planner/school/getschoolplanners'): lambda q, b, h: (200, rows('planners', SchoolId=q.get('schoolId'))),
    ('GET', '/api/school/getallschools'): lambda q, b, h: (200, [{k: s[k] for k in ('SchoolID', 'SchoolName')} for s in DATA['schools']]),
    ('GET', '/api/classes/getallclasses'): lambda q, b, h: (200, DATA['classes']),
    ('GET', '/api/section/getallsections'): lambda q, b, h: (200, DATA['sections']),
    ('POST', '/api/account/registerparent'): register,
    ('POST', '/api/account/resetpasswordmail'): reset_password,
}


class Handler(BaseHTTPRequestHandler):

    def do_GET(self):
        self.answer('GET')

    def do_POST(self):
        self.answer('POST')

    def answer(self, method):
        load()
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8')
        path = url.path.lower()
        if path.startswith('/images/') and os.path.isfile(os.path.join(HERE, 'images', os.path.basename(path))):
            with open(os.path.join(HERE, 'images', os.path.basename(path)), 'rb') as f:
                return self.send(200, f.read(), 'image/png')
        path = path.replace('/schoollineservice', '', 1)
        if not isinstance(self.connection, ssl.SSLSocket):  # the service answers over TLS only
            code, answer = 403, {'Message': 'HTTPS Required'}
        elif method == 'GET' and path.startswith('/api/user/getinitialdetails/'):
            code, answer = initial_details(url.path.rsplit('/', 1)[1], self)
        elif (method, path) in ROUTES:
            form = {k: v[0] for k, v in parse_qs(body).items()} if method == 'POST' and path == '/token' else body
            code, answer = ROUTES[method, path](q, form, self)
        else:
            code, answer = 404, {'Message': 'No HTTP resource was found that matches the request URI.'}
        self.send(code, json.dumps(answer).encode('utf-8'), 'application/json; charset=utf-8')

    def send(self, code, data, content_type):
        self.send_response(code)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def make_certificate():
    with open(os.path.join(HERE, 'hosts')) as f:
        names = [name for line in f if not line.startswith('#') for name in line.split()[1:]]
    os.makedirs(TARGET, exist_ok=True)
    subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '30', '-subj', '/CN=' + names[0],
                    '-addext', 'subjectAltName=' + ','.join('DNS:' + n for n in names), '-keyout', KEY, '-out', CERT],
                   check=True, capture_output=True)
    if os.path.exists(TRUST):
        os.remove(TRUST)
    subprocess.run(['keytool', '-importcert', '-noprompt', '-alias', 'stub', '-file', CERT, '-keystore', TRUST,
                    '-storetype', 'PKCS12', '-storepass', 'changeit'], check=True, capture_output=True)


def main():
    make_certificate()
    servers = [ThreadingHTTPServer(('127.0.0.1', port), Handler) for port in (80, 443)]
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(CERT, KEY)
    servers[1].socket = context.wrap_socket(servers[1].socket, server_side=True)
    for server in servers:
        threading.Thread(target=server.serve_forever, daemon=True).start()
    print('stand-in server: listening on 127.0.0.1:80 and :443', flush=True)
    if len(sys.argv) > 1:
        sys.exit(subprocess.call(sys.argv[1:]))
    threading.Event().wait()


if __name__ == '__main__':
    main()
