#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aars, target/test-aars) onto the class paths and runs aapt:
# R.java for the app, its module R packages and every AAR package, and the resource apk for Robolectric.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
rm -rf "$target/aar" "$target/test-aar" "$target/classes" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack_jars() { # $1 unpacked aar dir, $2 class folder
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  rm -rf "$2/META-INF"
  return 0
}

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$target/aar/$name"
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  unpack_jars "$dir" "$target/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ] || [ -d "$dir/res" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
# AARs that only the tests bring (androidx.test): their classes go to the test class folder.
for aar in "$target"/test-aars/*.aar; do
  name="$(basename "$aar" .aar)"
  [ -f "$target/aars/$name.aar" ] && continue
  dir="$target/test-aar/$name"
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  unpack_jars "$dir" "$target/test-classes"
done

modules=(com.zalnerex.launcher.application com.zalnerex.launcher.common com.zalnerex.launcher.compat
  com.zalnerex.launcher.component com.zalnerex.launcher.control com.zalnerex.launcher.library
  com.zalnerex.launcher.user com.zalnerex.service.lib)
extra="$(IFS=:; echo "${packages[*]}:${modules[*]}")"

# The stand-in Wi-Fi manager (build/wifimanager) becomes the asset apk/wifimanager.apk that WiFi管理 installs.
mkdir -p "$target/assets/apk"
aapt package -f -M "$base/build/wifimanager/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/assets/apk/wifimanager.apk"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) -A "$target/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
# com.zalnerex.provider.R is kept from the first commit with its own fixed ids.
rm -rf "$target/generated-sources/r/com/zalnerex/provider"
