"""The mail server of a test (Debian's python3-aiosmtpd): SMTP with implicit TLS on 127.0.0.1,
under a self-signed certificate made for the host name the test gives. It takes any login and
keeps each mail it receives as mailN.eml in the folder given; it stops when its input closes.
Usage: python3 smtps_server.py HOST PORT FOLDER   (prints "ready" once it listens)"""
import os
import ssl
import subprocess
import sys

from aiosmtpd.controller import Controller
from aiosmtpd.smtp import AuthResult

host, port, folder = sys.argv[1], int(sys.argv[2]), sys.argv[3]
cert, key = os.path.join(folder, "cert.pem"), os.path.join(folder, "key.pem")
subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "2",
                "-subj", "/CN=" + host, "-addext", "subjectAltName=DNS:" + host,
                "-keyout", key, "-out", cert], check=True, capture_output=True)
context = ssl.create_default_context(ssl.Purpose.CLIENT_AUTH)
context.load_cert_chain(cert, key)


class Mailbox:
    received = 0

    async def handle_DATA(self, server, session, envelope):
        Mailbox.received += 1
        path = os.path.join(folder, "mail%d.eml" % Mailbox.received)
        with open(path + ".part", "wb") as out:
            out.write(envelope.original_content)
        os.rename(path + ".part", path)
        return "250 OK"


def any_login(server, session, envelope, mechanism, auth_data):
    return AuthResult(success=True)


controller = Controller(Mailbox(), hostname="127.0.0.1", port=port, ssl_context=context,
                        server_hostname=host, authenticator=any_login, auth_require_tls=False)
controller.start()
print("ready", flush=True)
sys.stdin.read()
controller.stop()
