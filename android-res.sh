#!/bin/bash
# Android resources and AAR libraries for a plain-Maven build (no Gradle, no Android SDK).
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs to
# target/aar/ (compile scope), target/aar-test/ (test scope, e.g. androidx.test:monitor) and the
# PullToRefresh apklib (sources and res only) to target/apklib/.
#  0. unpack each AAR to target/aar*/<groupId.artifactId-version>/, the apklib to target/apklib/
#  1. its classes.jar and libs/*.jar -> target/classes (test scope: target/test-classes)
#  2. Debian's aapt over src/main/res + every library's res/ -> R.java for the app package and for
#     every library package (AARs ship no R classes), and the binary resource APK target/app.ap_
#  3. target/test-classes/com/android/tools/test_config.properties: tells Robolectric where app.ap_ is
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")"
B=$PWD T=$PWD/target
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FRAMEWORK_RES ]; then
  echo "missing tools: apt-get install -y aapt android-framework-res unzip" >&2; exit 1
fi
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

# 0 + 1
for a in $T/aar/*.aar $T/aar-test/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  case $a in $T/aar-test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
done
rm -rf $T/classes/META-INF $T/test-classes/META-INF
for a in $T/apklib/*.apklib; do unzip -qo "$a" -d $T/apklib; done

# 2. the app's res/ comes first and wins; then each library's res/
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
res=(-S src/main/res) libs=()
for d in $T/aar/*/ $T/apklib/; do
  d=${d%/}
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ] || [ -d "$d/src" ]; then libs+=("$(pkg "$d/AndroidManifest.xml")"); fi  # a library with resources
done
extra=()
if [ ${#libs[@]} -gt 0 ]; then extra=(--extra-packages "$(printf '%s\n' "${libs[@]}" | sort -u | paste -sd: -)"); fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I $FRAMEWORK_RES \
  -J $T/generated-sources/r "${extra[@]}" \
  -F $T/app.ap_

# 3.
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/app.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=$(pkg src/main/AndroidManifest.xml)
PROPS
