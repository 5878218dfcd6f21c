#!/bin/sh
# Makes the stand-in server's TLS key (its SAN lists every host in the hosts file) and a
# truststore holding its certificate, for the JVM's javax.net.ssl.trustStore setting.
# Usage: tls.sh <out dir> <password> <hosts file>
set -e
out=$1; pass=$2; hosts=$3
[ -f "$out/trust.p12" ] && exit 0
mkdir -p "$out"
san=$(awk '{printf "%sdns:%s", (NR > 1 ? "," : ""), $2}' "$hosts")
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
  -ext "san=$san,ip:127.0.0.1" -keystore "$out/server.p12" -storetype PKCS12 -storepass "$pass" -keypass "$pass"
keytool -exportcert -alias server -keystore "$out/server.p12" -storepass "$pass" -file "$out/server.crt"
keytool -importcert -noprompt -alias server -file "$out/server.crt" -keystore "$out/trust.p12" \
  -storetype PKCS12 -storepass "$pass"
