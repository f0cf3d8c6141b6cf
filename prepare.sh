#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources). Unpacks the AARs that
# maven-dependency-plugin copied to target/aar, runs Debian's aapt (R.java for the app and
# for every library package that has resources, plus the resource apk), extracts the AARs'
# classes into target/classes (Maven puts no AAR on a class path), writes Robolectric's
# test_config.properties and makes the tests' TLS keystore.
set -euo pipefail
cd "$(dirname "$0")"
T="$PWD/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "prepare.sh: run apt-get install -y aapt android-framework-res" >&2; exit 1; }
rm -rf "$T/aar/x" "$T/generated-sources/r" "$T/aapt"
mkdir -p "$T/aar/x" "$T/generated-sources/r" "$T/aapt" "$T/classes" \
  "$T/generated-test-resources/com/android/tools"
res=(-S src/main/res) pkgs=()
for aar in "$T"/aar/*.aar; do
  d="$T/aar/x/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    # aapt 1 lacks three things that aapt2 (which built these AARs) allows; rewrite them:
    # <id name="x"/>, a format on an android: attr in a styleable, @id/x before its @+id/x
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  # a library whose R.txt is non-empty needs an R class in its own package
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qq -o "$j" -d "$T/classes"; fi
  done
done
aapt package -f -m --auto-add-overlay -I "$FRAMEWORK" \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -J "$T/generated-sources/r" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" \
  -F "$T/aapt/resources.ap_"
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/aapt/resources.ap_
PROPS
# TLS key + self-signed cert for the tests' HttpsServer; the same file is the test JVM's trustStore
rm -f "$T/test-tls.p12"
keytool -genkeypair -keystore "$T/test-tls.p12" -storetype PKCS12 -storepass changeit \
  -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend.example \
  -ext SAN=dns:backend.example,dns:api.learning.example,dns:api.exam-service.example,dns:localhost,ip:127.0.0.1

