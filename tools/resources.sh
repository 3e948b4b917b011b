#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): unpacks the AndroidX/Material AARs, keeps
# res/values/public.xml in step with res/, runs Debian's aapt to write R for every package the
# code imports it under, and writes the resource APK and test_config.properties for Robolectric.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
here=$(cd "$(dirname "$0")/.." && pwd)
target=$here/target
main=$here/src/main
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar/unpacked"

unpack() { # aar, folder for its classes
  local aar=$1 into=$2 dir=$target/aar/unpacked/$(basename "$1" .aar)
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$into"
  return 0
}

res_args=(-S "$main/res")
packages=(com.evnelia.app.cross.stitch)
while read -r pkg; do [ -n "$pkg" ] && packages+=("$pkg"); done < "$here/tools/r-packages.txt"
for aar in "$target"/aar/main/*.aar; do
  unpack "$aar" "$target/classes"
  dir=$target/aar/unpacked/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in "$target"/aar/test/*.aar; do
  [ -e "$aar" ] && unpack "$aar" "$target/test-classes"
done

python3 "$here/tools/public_xml.py" "$main/res" "$main/java/com/evnelia/app/cross/stitch"

asset_args=()
[ -d "$main/assets" ] && asset_args=(-A "$main/assets")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$target/generated-sources/r" -M "$main/AndroidManifest.xml" "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$extra" -I "$framework" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$main/assets
android_custom_package=com.creative.cross.stitch.relaxing.game
PROPS
