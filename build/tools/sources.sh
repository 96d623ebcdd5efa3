#!/usr/bin/env bash
# The first-commit sources that the build compiles (called by exec-maven-plugin in app/).
#
#   sources.sh <src/main/java> <not-yet-built list> <out dir>
#
# Copies <src/main/java> to <out dir>, less each folder or file named in the list (one path a
# line, relative to src/main/java; '#' starts a comment). The list holds the parts that don't
# compile yet: it only shrinks, as each part comes into the build.
set -euo pipefail
SRC=$1; LIST=$2; OUT=$3
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r "$SRC/." "$OUT/"
n=0
while read -r p; do
  p=${p%%#*}; p=$(echo "$p" | xargs)
  [ -n "$p" ] || continue
  [ -e "$OUT/$p" ] || { echo "sources.sh: $p (in $LIST) does not exist" >&2; exit 1; }
  rm -rf "${OUT:?}/$p"; n=$((n+1))
done < "$LIST"
echo "sources.sh: $(find "$OUT" -name '*.kt' -o -name '*.java' | wc -l) source files, $n parts left out"
