#!/usr/bin/env bash
# Stand-in chat server for tests and runs (NOT the real chat service): starts Debian's prosody on
# loopback (c2s 5222 with STARTTLS, HTTP 5280 for the stub back end's account calls) as a normal
# background process, with a self-signed certificate for "localhost" made at the first start and
# a Java trust store holding it (javax.net.ssl.trustStore for the JVM).
# Data dir: $NORROVEL_XMPP_DIR (default /tmp/norrovel-xmpp). Idempotent: returns at once when
# the server already answers. "start.sh stop" stops it.
set -euo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
DATA="${NORROVEL_XMPP_DIR:-/tmp/norrovel-xmpp}"
C2S_PORT="${NORROVEL_XMPP_PORT:-5222}"
HTTP_PORT="${NORROVEL_XMPP_HTTP_PORT:-5280}"
SECRET="${NORROVEL_XMPP_SECRET:-norrovel-stub-secret}"
mkdir -p "$DATA"

# Up = c2s accepts connections and mod_norrovel answers (403 without the secret), so another
# XMPP server on the port (e.g. the system's prosody) is not mistaken for this one.
up() {
  (exec 3<>"/dev/tcp/127.0.0.1/$C2S_PORT") 2>/dev/null &&
    [ "$(curl -s -o /dev/null -w '%{http_code}' -X POST "http://127.0.0.1:$HTTP_PORT/norrovel/account")" = 403 ]
}

if [ "${1:-}" = stop ]; then
  [ -f "$DATA/prosody.pid" ] && kill "$(cat "$DATA/prosody.pid")" 2>/dev/null || true
  exit 0
fi
command -v prosody >/dev/null || { echo "prosody is not installed (apt-get install prosody)" >&2; exit 1; }

if [ ! -f "$DATA/localhost.crt" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=localhost" \
    -addext "subjectAltName=DNS:localhost,DNS:conference.localhost" \
    -keyout "$DATA/localhost.key" -out "$DATA/localhost.crt" >/dev/null 2>&1
  chmod 600 "$DATA/localhost.key"
fi
if [ ! -f "$DATA/truststore.jks" ]; then
  keytool -importcert -noprompt -alias norrovel-xmpp -file "$DATA/localhost.crt" \
    -keystore "$DATA/truststore.jks" -storepass changeit >/dev/null 2>&1
fi
sed -e "s|@DATA@|$DATA|g" -e "s|@STUBS@|$HERE|g" -e "s|@C2S_PORT@|$C2S_PORT|g" \
    -e "s|@HTTP_PORT@|$HTTP_PORT|g" -e "s|@SECRET@|$SECRET|g" \
    "$HERE/prosody.cfg.lua.in" > "$DATA/prosody.cfg.lua"

if up; then exit 0; fi
if (exec 3<>"/dev/tcp/127.0.0.1/$C2S_PORT") 2>/dev/null; then
  echo "port $C2S_PORT is taken by another server (stop the system prosody: service prosody stop)" >&2
  exit 1
fi
nohup prosody --config "$DATA/prosody.cfg.lua" -F >"$DATA/prosody.out" 2>&1 </dev/null &
echo $! > "$DATA/prosody.pid"
for _ in $(seq 1 100); do
  if up; then echo "prosody up on 127.0.0.1:$C2S_PORT (data $DATA)"; exit 0; fi
  sleep 0.1
done
echo "prosody did not start; see $DATA/prosody.out and $DATA/prosody.err" >&2
exit 1
