#!/usr/bin/env bash
# Called by Maven (antrun, generate-sources) after maven-dependency-plugin has copied every AAR
# to target/aars/*.aar. Does what AGP would do for a unit-test build:
#   1. AAR classes.jar (+ libs/*.jar) -> unzipped into target/classes (so compile and surefire see them)
#   2. Debian's aapt over app res + all AAR res: R.java for the app and every library package,
#      plus a binary resource package (resources.ap_, with src/main/assets) for Robolectric's binary-resources mode
#   3. com/android/tools/test_config.properties (read by Robolectric) -> target/test-classes
set -euo pipefail
base=$1 target=$2 appPackage=$3 appExtra=${4:-}
aars=$target/aars
gen=$target/generated-sources/r
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install android-framework-res" >&2; exit 1; }
shopt -s nullglob

rm -rf "$gen"; mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"
res=(-S "$base/src/main/res")      # first -S wins; library res dirs are overlays (--auto-add-overlay)
pkgs=()
for a in "$aars"/*.aar; do
  d=${a%.aar}
  rm -rf "$d"; mkdir -p "$d"
  unzip -q "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$target/classes"; fi
  done
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    # aapt2-era values that aapt1 rejects: the <id name=x/> shorthand; format= on a redeclared android: attr
    find "$d/res" -path '*/values*/*.xml' -exec perl -pi -e '
      s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<attr\b([^>]*\bname="android:[^"]*"[^>]*)>}{my $x=$1; $x=~s/\s+format="[^"]*"//; "<attr$x>"}ge;
    ' {} +
    # aapt1 resolves ids in file order: a layout that names an id before it declares it fails
    find "$d/res" -path '*/layout*/*.xml' -exec perl -pi -e 's{="\@id/}{="\@+id/}g' {} +
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ "$p" != "$appPackage" ]; then pkgs+=("$p"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" ${appExtra//:/ } | sort -u | paste -sd: -)

set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$fw" "${res[@]}" -A "$base/src/main/assets" \
  -J "$gen" --extra-packages "$extra" \
  -F "$target/resources.ap_"
{ set +x; } 2>/dev/null

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=$appPackage
PROPS
