#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the support library's AAR classes on the
# class path, compiles the app's and the libraries' resources with Debian's aapt (R classes and
# target/resources.ap_ for Robolectric), and makes the stand-in server's TLS key pair.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aars/unpacked
rm -rf "$work" && mkdir -p "$work" "$target/classes" "$target/test-classes"

# unzip answers 11 when a jar has no META-INF to leave out
jar_into() { unzip -q -o "$1" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]; }
res_args=()
packages=()
unpack() { # aar, classes dir
  local dir=$work/$(basename "$1" .aar)
  mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then jar_into "$jar" "$2"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
}
for aar in "$target"/aars/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aars/test/*.aar; do
  unzip -q -o "$aar" classes.jar -d "$work/test" && jar_into "$work/test/classes.jar" "$target/test-classes"
done

scratch=$target/aapt-out
rm -rf "$scratch" "$target/generated-sources/r" && mkdir -p "$scratch" "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$scratch" -F "$target/resources.ap_"
# only the R classes: the hand-written Manifest.java stays the app's own
(cd "$scratch" && find . -name R.java -exec cp --parents {} "$target/generated-sources/r/" \;)

mkdir -p "$target/test-classes/com/android/tools"
echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"

if [ ! -f "$target/stub-trust.p12" ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -dname CN=maps.googleapis.com -ext SAN=dns:maps.googleapis.com,dns:api.example \
    -keystore "$target/stub-tls.p12" -storepass changeit -keypass changeit
  keytool -exportcert -alias stub -keystore "$target/stub-tls.p12" -storepass changeit -file "$target/stub.crt"
  keytool -importcert -noprompt -alias stub -file "$target/stub.crt" -storetype PKCS12 \
    -keystore "$target/stub-trust.p12" -storepass changeit
fi
