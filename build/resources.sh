#!/usr/bin/env bash
# Android build step for Maven. Unpacks each AAR that maven-dependency-plugin copied to target/aars:
# its classes go into target/classes (Maven puts no AAR on a class path) and its res/ to aapt. aapt
# then writes R for the app and for every library, and the resource apk that Robolectric reads
# through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-res $T/generated-sources/r
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-res
res_args=(); pkgs=()
for aar in $T/aars/*.aar; do
  d=$T/aar-res/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qq -o "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null; fi
  done
  if [ -d "$d/res" ]; then
    # aapt v1 rejects <id name="x"/>; written as an item it compiles
    grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name=\("[^"]*"\)[[:space:]]*\/>/<item type="id" name=\1\/>/g' || true
    res_args+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" -A src/main/assets -0 mp4 -0 mp3 -0 wav \
  -J $T/generated-sources/r -F $T/resources.apk
echo "android_resource_apk=$T/resources.apk" > $T/test-classes/com/android/tools/test_config.properties
