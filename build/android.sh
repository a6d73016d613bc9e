#!/usr/bin/env bash
# Unpacks the Android libraries that Maven copied to target/libs (AARs and the
# pull-to-refresh apklib), puts their classes into target/classes, and runs
# Debian's aapt over the app's res and theirs: R.java and the resource apk.
set -euo pipefail
target=$1 classes=$2
libs=$target/libs aar=$target/aar
mkdir -p "$aar" "$classes" "$target/generated-sources/r"
res=(-S src/main/res) pkgs=()
for f in "$libs"/*.aar; do
  d=$aar/$(basename "$f" .aar)
  rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && { unzip -qq -o "$d/classes.jar" -d "$classes" -x 'META-INF/*' || [ $? = 11 ]; }
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d "$classes" -x 'META-INF/*'; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for f in "$libs"/*.apklib; do
  rm -rf "$target/ptr" && mkdir -p "$target/ptr" && unzip -q -o "$f" -d "$target/ptr"
  res+=(-S "$target/ptr/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target/ptr/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/app.ap_"
