#!/usr/bin/env bash
# Runs a command with the stand-in web server (stubs/server/StandInServer.java) up: the stand-in for the web
# services the app calls, on 127.0.0.1:80 and :443.
# Usage (from the repo root): bash stubs/with-servers.sh <command...>
# Makes in target/stubs/: server.p12 (key + self-signed cert for the stood-in hosts, made here, never committed),
# server.pem and truststore.jks (password changeit) holding that cert, hosts (the host names -> 127.0.0.1),
# server.log. JVMs reach the server with:
#   -Djdk.net.hosts.file=target/stubs/hosts -Djavax.net.ssl.trustStore=target/stubs/truststore.jks
#   -Djavax.net.ssl.trustStorePassword=changeit
# If something already listens on 127.0.0.1:443 (another run's server), the command runs against it.
# Env: AD_SCREEN_ACTIVE (YES/NO, default NO) is passed to the server.
set -u
if [ $# -eq 0 ]; then echo "usage: bash stubs/with-servers.sh <command...>" >&2; exit 2; fi

ROOT=$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)
DIR="$ROOT/target/stubs"
PASS=changeit
HOSTS="www.googleapis.com www.youtube.com i.ytimg.com api.soundcloud.com i1.sndcdn.com suggestqueries.google.com itunes.apple.com adservice.example soundcloud.com"
JAVA="${JAVA_HOME:+$JAVA_HOME/bin/}java"
KEYTOOL="${JAVA_HOME:+$JAVA_HOME/bin/}keytool"
mkdir -p "$DIR"

listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

# Runs started together take turns until a server is up (the key files and the log are shared).
exec 9>"$DIR/.lock"
if command -v flock >/dev/null; then flock -w 90 9 || echo "with-servers: lock wait timed out" >&2; fi

already=no
if listening 443; then already=yes; fi

# Key and trust store (remade when missing or older than 25 days; the cert is valid for 30).
if [ "$already" = no ] && [ -f "$DIR/server.p12" ] && [ -n "$(find "$DIR/server.p12" -mtime +25 2>/dev/null)" ]; then
  rm -f "$DIR/server.p12"
fi
if [ ! -f "$DIR/server.p12" ]; then
  [ "$already" = yes ] && echo "with-servers: warning: a server is already on 443 but $DIR/server.p12 is missing; making a new key" >&2
  rm -f "$DIR/truststore.jks" "$DIR/server.pem"
  san=$(printf 'dns:%s,' $HOSTS); san=${san%,}
  "$KEYTOOL" -genkeypair -keyalg RSA -keysize 2048 -validity 30 -storetype PKCS12 -alias stub \
    -dname CN=stand-in -ext "san=$san" -keystore "$DIR/server.p12" -storepass "$PASS" -keypass "$PASS" \
    >/dev/null 2>&1 || { echo "with-servers: keytool -genkeypair failed" >&2; exit 1; }
fi
if [ ! -f "$DIR/truststore.jks" ] || [ ! -f "$DIR/server.pem" ]; then
  rm -f "$DIR/truststore.jks"
  "$KEYTOOL" -exportcert -rfc -alias stub -keystore "$DIR/server.p12" -storetype PKCS12 -storepass "$PASS" \
    -file "$DIR/server.pem" >/dev/null 2>&1 &&
  "$KEYTOOL" -importcert -noprompt -alias stub -file "$DIR/server.pem" -keystore "$DIR/truststore.jks" \
    -storetype JKS -storepass "$PASS" >/dev/null 2>&1 || { echo "with-servers: trust store export failed" >&2; exit 1; }
fi

{ echo "# stand-in hosts (stubs/with-servers.sh)"; for h in $HOSTS; do echo "127.0.0.1 $h"; done; } >"$DIR/hosts.tmp.$$" &&
  mv -f "$DIR/hosts.tmp.$$" "$DIR/hosts"

pid=
cleanup() {
  if [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null; then
    kill "$pid" 2>/dev/null
    for _ in 1 2 3 4 5 6 7 8 9 10; do kill -0 "$pid" 2>/dev/null || break; sleep 0.5; done
    kill -9 "$pid" 2>/dev/null
    wait "$pid" 2>/dev/null
  fi
}
trap cleanup EXIT
trap 'exit 130' INT
trap 'exit 143' TERM

if [ "$already" = yes ]; then
  echo "with-servers: a server already listens on 127.0.0.1:443; using it" >&2
else
  (cd "$ROOT" && exec "$JAVA" stubs/server/StandInServer.java "$DIR/server.p12" "$PASS") >"$DIR/server.log" 2>&1 9>&- &
  pid=$!
  ready=no
  for _ in $(seq 1 60); do
    if listening 80 && listening 443; then ready=yes; break; fi
    if ! kill -0 "$pid" 2>/dev/null; then
      sleep 1; listening 80 && listening 443 && { ready=yes; pid=; break; }   # another run won the ports
      echo "with-servers: the stand-in server exited; log:" >&2; cat "$DIR/server.log" >&2; exit 1
    fi
    sleep 0.5
  done
  if [ "$ready" = no ]; then
    echo "with-servers: the stand-in server did not come up within 30 s; log:" >&2; cat "$DIR/server.log" >&2; exit 1
  fi
fi
exec 9>&-

"$@"
status=$?
exit $status
