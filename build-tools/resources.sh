#!/usr/bin/env bash
# Resources step of the Maven build (generate-sources): unpacks the AARs that maven-dependency-plugin
# copied to target/aars, runs Debian's aapt once over the app's and the AARs' resources (R.java for
# every package, and the binary resources that Robolectric reads), and makes the backend stand-in's
# TLS key with keytool.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=${MANIFEST:-src/main/AndroidManifest.xml}
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar-unpacked"

unpack() { # $1: aar file, $2: where its classes go
  local dir="$T/aar-unpacked/$(basename "$1" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    # Debian's aapt rejects <id name="x"/> in values files.
    if [ -d "$dir/res" ]; then
      grep -rl '<id name=' "$dir/res" | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' || true
    fi
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
  echo "$dir"
}

RES_ARGS=()
PACKAGES=()
for aar in "$T"/aars/main/*.aar; do
  dir=$(unpack "$aar" "$T/classes")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$T"/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes" >/dev/null
done

EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -S src/main/res "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=in.co.meldario.homecabvendor
EOF

# The stand-in's key: one SAN for each host in stubs/server/hosts; the test JVM trusts its certificate.
if [ ! -f "$T/stub-truststore.p12" ] || [ stubs/server/hosts -nt "$T/stub-truststore.p12" ]; then
  SAN="ip:127.0.0.1,dns:localhost"
  for h in $(awk '!/^#/ && NF>1 {print $2}' stubs/server/hosts); do SAN="$SAN,dns:$h"; done
  rm -f "$T/stub-keystore.p12" "$T/stub-truststore.p12" "$T/stub.cer"
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" \
    -ext "san=$SAN" -keystore "$T/stub-keystore.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias stub -keystore "$T/stub-keystore.p12" -storepass changeit -file "$T/stub.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -alias stub -file "$T/stub.cer" -keystore "$T/stub-truststore.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
