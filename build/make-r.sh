#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes beside the app's, and makes R
# (and the resource package Robolectric reads) with aapt. The pom calls it in generate-sources.
set -e
B=$1
mkdir -p "$B/aar" "$B/classes" "$B/generated-sources/r" "$B/test-classes/com/android/tools"
res=(); pkgs=com.y.library
for a in "$B"/aars/*.aar; do
  d="$B/aar/$(basename "$a" .aar)"
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$a" -d "$d"; }
  case "$a" in *androidx.test*) continue;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$B/classes" -x 'META-INF/*' 2>/dev/null || true
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J "$B/generated-sources/r" -F "$B/resources.ap_"
rm -f "$B/generated-sources/r/com/evtevo/cdmanager/Manifest.java"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$(cd "$B" && pwd)/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.evtevo.cdmanager
P
