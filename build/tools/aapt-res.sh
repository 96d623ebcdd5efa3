#!/usr/bin/env bash
# Android resources for an app module built by plain Maven (called by exec-maven-plugin).
#
#   aapt-res.sh <module basedir> <build dir> <app package> <deps build dir>...
#
# <deps build dir>: target/ of android-deps modules (aar-unpack.sh wrote aar-res.txt etc. there).
#  1. runs Debian's aapt once over src/main/res + every AAR res dir (app first = wins), making
#     R.java for the app package and, with --extra-packages, for every library package (all with
#     the same final ids) into <build>/generated-sources/r, and the binary resource APK
#     <build>/android/resources.ap_ (resources.arsc + compiled XML + assets + manifest)
#  2. writes <build>/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASEDIR=$(cd "$1" && pwd); OUT=$2; APP_PKG=$3; shift 3
mkdir -p "$OUT"; OUT=$(cd "$OUT" && pwd)
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
GEN=$OUT/generated-sources/r
APKDIR=$OUT/android
APK=$APKDIR/resources.ap_

command -v "$AAPT" >/dev/null || { echo "aapt-res.sh: aapt not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "aapt-res.sh: $FRAMEWORK_RES missing (apt-get install -y android-framework-res)" >&2; exit 1; }

res_args=(-S "$BASEDIR/src/main/res")
pkgs=()
assets=()
[ -d "$BASEDIR/src/main/assets" ] && assets+=("$BASEDIR/src/main/assets")
for deps in "$@"; do
  while read -r d; do [ -n "$d" ] && res_args+=(-S "$d"); done < "$deps/aar-res.txt"
  while read -r p; do [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && pkgs+=("$p"); done < "$deps/aar-packages.txt"
  while read -r a; do [ -n "$a" ] && assets+=("$a"); done < "$deps/aar-assets.txt"
done
# the project's own R packages beside the app's (EXTRA_R_PACKAGES, ':'-separated): one resource set, same ids
IFS=':' read -r -a own <<< "${EXTRA_R_PACKAGES:-}"
for p in "${own[@]}"; do [ -n "$p" ] && pkgs+=("$p"); done

mkdir -p "$APKDIR"
asset_args=()
if [ ${#assets[@]} -gt 0 ]; then   # aapt1 takes one -A: merge, app last so that it wins
  rm -rf "$APKDIR/assets"; mkdir -p "$APKDIR/assets"
  for ((i=${#assets[@]}-1; i>=0; i--)); do cp -r "${assets[$i]}/." "$APKDIR/assets/"; done
  asset_args=(-A "$APKDIR/assets")
fi
extra=()
[ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")

rm -rf "$GEN"; mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" "${extra[@]}" \
  -J "$GEN" -F "$APK"
# the app's Manifest.java (its permission names) is checked in: generate no second copy
rm -f "$GEN/${APP_PKG//.//}/Manifest.java"

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
EOP
echo "aapt-res.sh: $(( ${#res_args[@]} / 2 )) res dirs, ${#pkgs[@]} library R classes -> $APK"
