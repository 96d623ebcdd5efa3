#!/usr/bin/env bash
# AAR "transform" for plain Maven (called by exec-maven-plugin in the android-deps modules).
#
#   aar-unpack.sh <build dir> <local repo> <aar list>
#
# <aar list>: file written by maven-dependency-plugin:build-classpath with includeTypes=aar, i.e.
# ':'-separated paths of the resolved .aar files in Maven's resolution order (nearest first).
#  1. unzips every AAR once into <build>/aars/<groupId>_<artifactId>-<version>/
#  2. unzips its classes.jar and libs/*.jar into <build>/classes, which becomes this module's jar
#     (in a reactor `mvn test`, dependants get <build>/classes on their class path)
#  3. jetifies those classes if they still use the old support library (tools/Jetify.java)
#  4. writes, in Maven order, <build>/aar-res.txt (res dirs), <build>/aar-packages.txt (packages
#     that need an R class) and <build>/aar-assets.txt (assets dirs) for aapt-res.sh
set -euo pipefail
OUT=$1; REPO=$2; LIST=$3
mkdir -p "$OUT/classes" "$OUT/aars"; OUT=$(cd "$OUT" && pwd)

# <repo>/androidx/core/core/1.3.2/core-1.3.2.aar -> androidx.core_core-1.3.2
aar_name() {
  local rel=${1#"$REPO"/}; rel=$(dirname "$(dirname "$(dirname "$rel")")")
  echo "${rel//\//.}_$(basename "$1" .aar)"
}

# AAR resources are written for aapt2; aapt2-isms that break aapt1 are rewritten here:
#  - <attr format="..." name="android:xxx"/> inside <declare-styleable> (constraintlayout 2.x):
#    aapt1: 'Attribute "android:alpha" has already been defined'. A framework attr's format can't
#    be redefined anyway, so the format is dropped.
#  - <id name="x"/> in values (lifecycle 2.3, savedstate 1.1): aapt1 knows only <item type="id" .../>.
#  - layouts that use an id (`@id/x`) declared later in the same file (material 1.4+):
#    aapt1: 'No resource found that matches the given name'. `@+id/x` declares it.
aapt1_fixups() {
  [ -d "$1/res" ] || return 0
  find "$1/res" -path '*/values*/*.xml' -type f -print0 |
    xargs -0 -r sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g; s/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g'
  find "$1/res" -path '*/layout*/*.xml' -type f -print0 |
    xargs -0 -r sed -i -E 's/="@id\//="@+id\//g'
}

: > "$OUT/aar-res.txt"; : > "$OUT/aar-packages.txt"; : > "$OUT/aar-assets.txt"
seen=" "
for aar in $(tr ':' '\n' < "$LIST" | sed '/^$/d'); do
  name=$(aar_name "$aar"); ga=${name%-*}
  case "$seen" in *" $ga "*) echo "aar-unpack.sh: $ga twice in $LIST" >&2; exit 1;; esac
  seen="$seen$ga "
  dir=$OUT/aars/$name
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    aapt1_fixups "$dir"
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] || continue
      # -n: never overwrite, so the nearer dependency (earlier in Maven order) wins
      unzip -q -n "$j" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' \
        -d "$OUT/classes" 2> >(grep -v 'caution: excluded filename not matched' >&2) || [ $? -eq 11 ]
    done
    touch "$dir/.unpacked"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then echo "$dir/res" >> "$OUT/aar-res.txt"; fi
  if [ -d "$dir/assets" ]; then echo "$dir/assets" >> "$OUT/aar-assets.txt"; fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # a library needs an R class when it has resources of its own or uses its dependencies' ones
  if [ -n "$pkg" ] && [ -s "$dir/R.txt" ]; then echo "$pkg" >> "$OUT/aar-packages.txt"; fi
done
# Old AARs compiled against the support library (arouter-api 1.5.2: support-v4) need what
# Gradle's Jetifier does: rewrite android.support.* references to androidx (tools/jetify-map.txt).
TOOLS=$(cd "$(dirname "$0")" && pwd)
if grep -rlq --include='*.class' 'android/support/' "$OUT/classes"; then
  [ -n "${JETIFY_CP:-}" ] || { echo "aar-unpack.sh: JETIFY_CP (asm jars) not set" >&2; exit 1; }
  ${JAVA_HOME:+$JAVA_HOME/bin/}java -cp "$JETIFY_CP" "$TOOLS/Jetify.java" "$TOOLS/jetify-map.txt" "$OUT/classes"
fi
echo "aar-unpack.sh: $(echo $seen | wc -w) AARs, $(wc -l < "$OUT/aar-res.txt") with res -> $OUT/classes"
