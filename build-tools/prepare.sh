#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs onto the class path and the apklib's sources into
# target/generated-sources/ptr, compiles the resources
# with aapt into the R classes and the resource package, and writes Robolectric's test config.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes" "$t/aar-res" "$t/generated-sources/r" "$t/test-config/com/android/tools"
res_args=()
pkgs=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar-res/$name"
  out="$t/classes"
  case "$name" in androidx.test.*) out="$t/test-classes" ;; esac
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qq -o "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
  done
  if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# apklib (pull-to-refresh): its src/ is compiled with the app, its res/ gets an R with the app's ids
for apklib in "$t"/aars/*.apklib; do
  [ -f "$apklib" ] || continue
  dir="$t/aar-res/$(basename "$apklib" .apklib)"
  if [ ! -d "$dir" ] || [ ! -d "$t/generated-sources/ptr" ] || [ "$apklib" -nt "$dir" ]; then
    rm -rf "$dir" "$t/generated-sources/ptr"; mkdir -p "$dir" "$t/generated-sources/ptr"
    unzip -q -o "$apklib" -d "$dir"
    cp -r "$dir/src/." "$t/generated-sources/ptr/"
  fi
  res_args+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]:-}")
extra="${extra:+$extra:}com.android.lib:us.zoom.videomeetings"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$fw" -J "$t/generated-sources/r" --custom-package com.talrorel.student --extra-packages "$extra" \
  -F "$t/app.ap_"
cat > "$t/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_custom_package=com.talrorel.student
PROPS
